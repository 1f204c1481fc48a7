/*
 * Base for ZXing one-dimensional readers that adds per-instance scratch arrays and static helpers.
 * The arrays hold four counters, eight expanded counters, and four pattern starts, ends and
 * variances each. They are returned directly, so subclasses write into the same buffers on every
 * use. The helpers adjust the count with the lowest or highest variance, screen four-width runs by
 * proportion, and pick a pattern from a table.
 */
package app.barcode;

import com.google.zxing.NotFoundException;

import com.google.zxing.oned.OneDReader;

public abstract class PatternRowReader extends OneDReader {

  private final int[] counters = new int[4];
  private final int[] expandedCounters = new int[8];
  private final float[] lastVariances = new float[4];
  private final float[] currentVariances = new float[4];
  private final int[] patternStarts = new int[expandedCounters.length/2];
  private final int[] patternEnds = new int[expandedCounters.length/2];

  protected PatternRowReader() {
  }

  protected final int[] getExpandedCounters() {
    return expandedCounters;
  }

  protected final int[] getCounters() {
    return counters;
  }

  protected final int[] getPatternEnds() {
    return patternEnds;
  }

  protected final float[] getCurrentVariances() {
    return currentVariances;
  }

  protected final int[] getPatternStarts() {
    return patternStarts;
  }

  protected final float[] getLastVariances() {
    return lastVariances;
  }

  /**
   * Decrements the count whose variance is lowest, keeping the first index on ties; vars needs at
   * least n.length entries.
   */
  protected static void decrementMinCount(int[] n, float[] vars) {
    int i = 0;
    float min = vars[0];

    for (int j = 1; j < n.length; ++j) {
      if (vars[j] < min) {
        i = j;
        min = vars[j];
      }
    }

    --n[i];
  }

  /**
   * Same rule as decrementMinCount, but increments the count with the highest variance.
   */
  protected static void incrementMaxCount(int[] n, float[] vars) {
    int i = 0;
    float max = vars[0];

    for (int j = 1; j < n.length; ++j) {
      if (vars[j] > max) {
        i = j;
        max = vars[j];
      }
    }

    ++n[i];
  }

  protected static boolean isPatternCandidate(int [] counters) {
    int runningWidths = (counters[0] + counters[1]);

    // If all four counters are zero this is NaN, both comparisons below fail, and the run is
    // rejected.
    float ratio = (float) runningWidths /
        (float) (runningWidths + counters[2] + counters[3]);

    boolean candidate = (ratio >= 0.7916667f) && (ratio <= 0.89285713f);

    if (candidate) {
      int maximum = Integer.MIN_VALUE;
      int minimum = Integer.MAX_VALUE;

      for (int counter : counters) {
        if (counter > maximum) {
          maximum = counter;
        }
        if (counter < minimum) {
          minimum = counter;
        }
      }

      // Also rejects runs whose widest element is ten or more times the narrowest. For example,
      // {8,8,1,3} gives 16/20=0.8 and 8<10, so it is accepted, while {10,10,1,4} gives 0.8 but 10
      // is not below 10, so it is rejected.
      candidate = maximum < 10 * minimum;
    }

    return candidate;
  }

  /**
   * Returns the first pattern in table order whose variance against byPattern is under 0.2, not
   * the lowest one; throws NotFoundException when none qualifies.
   */
  protected static int findBestPattern (int[] byPattern, int[][] patterns)
    throws NotFoundException {

    for (int i = 0; i < patterns.length; ++i) {
      if (OneDReader.patternMatchVariance(byPattern, patterns[i], 0.45f) < 0.2f) {
        return i;
      }
    }

    throw NotFoundException.getNotFoundInstance();
  }

}
