/*
 * Counts the sequences of positive values with the same length and sum that come before symbols
 * when each position is tried from 1 upward. It skips completions in which a later value exceeds
 * minimum, and, when mustCountAllMatches is set, those with no value of 1.
 */
package app.barcode;

public abstract class BinomialCounter {

  /**
   * Computes n choose k. It swaps so that k holds the larger of k and n-k, multiplies n down to
   * k+1 and divides by 1..m along the way to keep the product small; for binomial(5, 2), m=2 and
   * k=3, giving 5/1=5, then 20/2=10.
   */
  private static int binomial(int n, int k) {
    int m = n - k;

    if (m > k) {
      int tmp = m;
      m = k;
      k = tmp;
    }

    int b = 1;
    int i = 1;

    for (; n > k; --n) {
      b *= n;
      if (i <= m) {
        b /= i++;
      }
    }

    for (; i <= m; ++i)
      b /= i;

    return b;
  }

  public static int countSequences (int[] symbols, int minimum, boolean mustCountAllMatches) {
    int sum = 0;
    for (int s : symbols) {
      sum += s;
    }

    int n = symbols.length;
    int count = 0;
    // Bit i is set while position i is at value 1 and cleared once v grows, so mask is zero only
    // when no position up to the current one holds 1.
    int mask = 0;

    for (int i = 0; i < n-1; ++i) {

      final int bit = 1 << i;
      mask |= bit;

      int v;
      for (v = 1; v < symbols[i]; mask &= ~bit, ++v) {

        final int sumLeft = sum - v;

        int combinations = binomial (sumLeft - 1, n - i - 2);

        if (mustCountAllMatches && (mask == 0)) {
          if ((sumLeft - (n - i - 1)) >= (n - i - 1)) {
            combinations -= binomial (sumLeft - (n - i), n - i - 2);
          }
        }

        if ((n - i - 1) > 1) {

          int subSum = 0;

          for (int j = ((sum - v)- (n - 2 - i)); j > minimum; --j) {
            subSum += binomial (sumLeft - j - 1, n - i - 3);
          }

          combinations -= subSum * (n - 1 - i);
        } else if ((sum - v) > minimum) {
          --combinations;
        }

        count += combinations;
      }

      // Fixes position i at its actual value before moving to the next position; the last position
      // is never looped because the sum determines it.
      sum -= v;
    }

    return count;
  }
}
