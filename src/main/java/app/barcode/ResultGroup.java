/*
 * Groups a key with its bounds and two result points on row y, at x1 and x2. Equality and hash use
 * the key alone, so groups with equal keys count as the same in sets and maps whatever their
 * points or bounds. The bounds array is kept as passed.
 */
package app.barcode;

import com.google.zxing.ResultPoint;

public final class ResultGroup {
  private final int key;
  private final int[] bounds;
  private final ResultPoint[] points;

  public ResultGroup(int key, int[] bounds, int x1, int x2, int y) {
    this.key = key;
    this.bounds = bounds;
    points = new ResultPoint[2];

    this.points[0] = new ResultPoint(x1, y);
    this.points[1] = new ResultPoint(x2, y);
  }

  public ResultPoint[] getPoints() {
    return points;
  }

  public int[] getBounds() {
    return bounds;
  }

  public int getKey() {
    return key;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ResultGroup)) {
      return false;
    }

    ResultGroup other = (ResultGroup)o;

    return key == other.key;
  }

  @Override
  public int hashCode() {
    return key;
  }
}
