/*
 * An IntPair with a running count and the ResultGroup it belongs to; IntPair's equals and hashCode
 * are final, so neither the count nor the group affects equality.
 */
package app.barcode;

final class CountedPair extends IntPair {
  private int count;
  private final ResultGroup group;

  CountedPair(int key, int startRange, ResultGroup group) {
    super(key, startRange);

    this.group = group;
  }

  int getCount() {
    return count;
  }

  ResultGroup getGroup() {
    return group;
  }

  void increment() {
    this.count += 1;
  }
}
