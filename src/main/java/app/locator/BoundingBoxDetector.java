/*
 * Finds the four corners of a black shape in a binary image. The constructor fixes a small start
 * square around a point, by default 10 pixels at the image centre. detect grows it one side at a
 * time until every side has met black and stopped on a white line, and it fails if a side reaches
 * the image edge. It then walks diagonals in from each box corner to the first black pixel.
 * computeCorners shifts those four hits by one pixel each into the returned array.
 */
package app.locator;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

/**
 * 2D 1 channel image bounding box detector.
 */
public final class BoundingBoxDetector {

  private final BitMatrix image;
  
  private final int height;
  private final int width;
  
  private final int top;
  private final int left;
  
  private final int bottom;
  private final int right;

  public BoundingBoxDetector(BitMatrix image) throws NotFoundException {
    this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
  }

  /**
   * Throws NotFoundException if the initial box of initSize around (x, y) does not fit in the image
   */
  public BoundingBoxDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
    this.image = image;
    this.height = image.getHeight();
    this.width = image.getWidth();
    
    // Integer halving makes the box initSize + 1 pixels across for even sizes: initSize 10 at (50,
    // 40) gives left 45, right 55, top 35, bottom 45.
    int halfsize = initSize / 2;
    this.left = x - halfsize;
    this.right = x + halfsize;
    this.top = y - halfsize;
    this.bottom = y + halfsize;

    if (top < 0 || left < 0 || bottom >= height || right >= width) {
      throw NotFoundException.getNotFoundInstance();
    }
  }

  public ResultPoint[] detect() throws NotFoundException {
    int left = this.left;
    int right = this.right;
    int top = this.top;
    int bottom = this.bottom;

    boolean sizeExceeded = false;
    // Starts true so the first pass runs; each pass clears it, and any side that grows over black
    // sets it again.
    boolean aBlackPointFoundOnBorder = true;
    boolean atLeastOneBlackPointFoundOnBorder = false;
    // These per-side flags persist across passes: until a side has met black it keeps moving out
    // over white lines, and after that the first all-white line stops it.
    boolean atLeastOneBlackPointFoundOnRight = false;
    boolean atLeastOneBlackPointFoundOnBottom = false;
    boolean atLeastOneBlackPointFoundOnLeft = false;
    boolean atLeastOneBlackPointFoundOnTop = false;
    
    while (aBlackPointFoundOnBorder) {

      aBlackPointFoundOnBorder = false;

      // .....
      // .   |
      // .....
      boolean rightBorderNotWhite = true;
      // Example on a first pass: white columns at right and right + 1, black at right + 2 and
      // right + 3, white at right + 4; the side stops with right on that white column, just
      // outside the black.
      while ((rightBorderNotWhite || !atLeastOneBlackPointFoundOnRight) && right < width) {
        rightBorderNotWhite = containsBlack(top, bottom, right, false);
        if (rightBorderNotWhite) {
          ++right;
          aBlackPointFoundOnBorder = true;
          atLeastOneBlackPointFoundOnRight = true;
        } else if (!atLeastOneBlackPointFoundOnRight) {
          ++right;
        }
      }

      if (right >= width) {
        sizeExceeded = true;
        break;
      }

      // .....
      // .   .
      // .___.
      boolean bottomBorderNotWhite = true;
      while ((bottomBorderNotWhite || !atLeastOneBlackPointFoundOnBottom) && bottom < height) {
        bottomBorderNotWhite = containsBlack(left, right, bottom, true);
        if (bottomBorderNotWhite) {
          ++bottom;
          aBlackPointFoundOnBorder = true;
          atLeastOneBlackPointFoundOnBottom = true;
        } else if (!atLeastOneBlackPointFoundOnBottom) {
          ++bottom;
        }
      }

      if (bottom >= height) {
        sizeExceeded = true;
        break;
      }

      // .....
      // |   .
      // .....
      boolean leftBorderNotWhite = true;
      while ((leftBorderNotWhite || !atLeastOneBlackPointFoundOnLeft) && left >= 0) {
        leftBorderNotWhite = containsBlack(top, bottom, left, false);
        if (leftBorderNotWhite) {
          --left;
          aBlackPointFoundOnBorder = true;
          atLeastOneBlackPointFoundOnLeft = true;
        } else if (!atLeastOneBlackPointFoundOnLeft) {
          --left;
        }
      }

      if (left < 0) {
        sizeExceeded = true;
        break;
      }

      // .___.
      // .   .
      // .....
      boolean topBorderNotWhite = true;
      while ((topBorderNotWhite || !atLeastOneBlackPointFoundOnTop) && top >= 0) {
        topBorderNotWhite = containsBlack(left, right, top, true);
        if (topBorderNotWhite) {
          --top;
          aBlackPointFoundOnBorder = true;
          atLeastOneBlackPointFoundOnTop = true;
        } else if (!atLeastOneBlackPointFoundOnTop) {
          --top;
        }
      }

      if (top < 0) {
        sizeExceeded = true;
        break;
      }

      // Growth on one side can expose black on sides already checked, so another pass runs; a pass
      // with no growth ends with all four edge lines white.
      if (aBlackPointFoundOnBorder) {
        atLeastOneBlackPointFoundOnBorder = true;
      }
    }

    if (!sizeExceeded && atLeastOneBlackPointFoundOnBorder) {

      // The box width caps the diagonal length at all four corners, whatever the box height.
      int maxSize = right - left;

      ResultPoint z = null;
      //go up right
      for (int i = 1; i < maxSize; i++) {
        // Each step moves a 45-degree segment from the left edge to the bottom edge one pixel
        // further into the bottom-left corner; for i = 3 it runs from (left, bottom - 3) to (left
        // + 3, bottom), and the first black hit is kept.
        z = findBlackPoint(left, bottom - i, left + i, bottom);
        if (z != null) {
          break;
        }
      }

      if (z == null) {
        throw NotFoundException.getNotFoundInstance();
      }

      ResultPoint t = null;
      //go down right
      for (int i = 1; i < maxSize; i++) {
        t = findBlackPoint(left, top + i, left + i, top);
        if (t != null) {
          break;
        }
      }

      if (t == null) {
        throw NotFoundException.getNotFoundInstance();
      }

      ResultPoint x = null;
      //go down left
      for (int i = 1; i < maxSize; i++) {
        x = findBlackPoint(right, top + i, right - i, top);
        if (x != null) {
          break;
        }
      }

      if (x == null) {
        throw NotFoundException.getNotFoundInstance();
      }

      ResultPoint y = null;
      //go up left
      for (int i = 1; i < maxSize; i++) {
        y = findBlackPoint(right, bottom - i, right - i, bottom);
        if (y != null) {
          break;
        }
      }

      if (y == null) {
        throw NotFoundException.getNotFoundInstance();
      }      
      
      return computeCorners(y, z, x, t);
    } else {
      throw NotFoundException.getNotFoundInstance();
    }
  }

  /**
   * y - bottom right
   * z - bottom left
   * x - top right
   * t - top left
   */
  private ResultPoint[] computeCorners(ResultPoint y, ResultPoint z, ResultPoint x, ResultPoint t) {

    // The returned order is top-left, bottom-left, top-right, bottom-right, with each point moved
    // one pixel per axis; the signs differ by branch, e.g. top-left moves by (-1, +1) in the first
    // branch and (+1, +1) in the second.
    float tlX = t.getX();
    float tlY = t.getY();
    float blX = z.getX();
    float blY = z.getY();
    float trX = x.getX();
    float trY = x.getY();
    float brX = y.getX();
    float brY = y.getY();
    
    // If the bottom right corner lies in the left half of the image
    if (brX < (float) width / 2.0f) {
      return new ResultPoint[] {new ResultPoint(tlX -1, tlY + 1), new ResultPoint(blX + 1, blY + 1), new ResultPoint(trX - 1, trY - 1), new ResultPoint(brX + 1, brY - 1)};
    } else {
      return new ResultPoint[] {new ResultPoint(tlX + 1, tlY + 1), new ResultPoint(blX + 1, blY - 1), new ResultPoint(trX - 1, trY + 1), new ResultPoint(brX - 1, brY - 1)};
    }
  }

  /**
   * @param horizontal if true, row fixed is scanned from x = from to x = to
   *                   if false, column fixed is scanned from y = from to y = to
   */
  private boolean containsBlack(int from, int to, int fixed, boolean horizontal) {
    // Both ends of the range are included; detect only calls this with fixed inside the image.
    if (horizontal) {
      for (int x = from; x <= to; x++) {
        if (image.get(x, fixed)) {
          return true;
        }
      }
    } else {
      for (int y = from; y <= to; y++) {
        if (image.get(fixed, y)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Samples dx points one unit apart from the start, excluding the end point, and returns the
   * first black one with rounded coordinates, or null. From (10, 20) to (13, 17), length 4.24
   * rounds to 4 and steps are (0.75, -0.75), giving (10, 20), (11, 19), (12, 19), (12, 18).
   */
  private ResultPoint findBlackPoint(float fromX, float fromY, float toX, float toY) {

    int dx = GeometryUtils.round(GeometryUtils.distance(fromX, fromY, toX, toY));
    float xincrement = (toX - fromX) / dx;
    float yincrement = (toY - fromY) / dx;
    for (int i = 0; i < dx; i++) {
      int x = GeometryUtils.round(fromX + i * xincrement);
      int y = GeometryUtils.round(fromY + i * yincrement);
      if (image.get(x, y)) {
        return new ResultPoint(x, y);
      }
    }
    return null;
  }

}
