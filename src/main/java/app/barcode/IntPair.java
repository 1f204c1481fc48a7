/*
 * Immutable pair of ints compared by both values; equals, hashCode and toString are final, so
 * every subclass keeps this behaviour.
 */
package app.barcode;

public class IntPair {
  private final int first;
  private final int second;

  public IntPair(int first, int second) {
    this.first = first;
    this.second = second;
  }

  public final int getSecond() {
    return second;
  }

  public final int getFirst() {
    return first;
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof IntPair)) {
      return false;
    }
    IntPair other = (IntPair) o;
    return this.first == other.first && this.second == other.second;
  }

  @Override
  public final int hashCode() {
    // XOR makes swapped pairs such as (2,7) and (7,2) collide, and (3,3) hashes to 0 like (5,5).
    return first ^ second;
  }

  @Override
  public final String toString() {
    // Prints the pair (4, 9) as 4(9).
    return first + "(" + second + ')';
  }
}
