package app.locator;

/**
 * Static helpers for pixel geometry; every method is stateless.
 */
public abstract class GeometryUtils {

   /**
    * Returns the distance between two coordinates in 2-dimensional space.
    * @param x1 x-coordinate of first point
    * @param y1 y-coordinate of first point
    * @param x2 x-coordinate of second point
    * @param y2 y-coordinate of second point
    * @return distance between points according to the 2D distance formula
    */
   public static float distance(float x1, float y1, float x2, float y2) {
      float xdiff = x1 - x2;
      float ydiff = y1 - y2;
      return (float) Math.sqrt(xdiff * xdiff + ydiff * ydiff);
   }
   
   /**
    * Returns the distance between two coordinates in 2-dimensional space.
    * @param x1 x-coordinate of first point
    * @param y1 y-coordinate of first point
    * @param x2 x-coordinate of second point
    * @param y2 y-coordinate of second point
    * @return distance between points according to the 2D distance formula
    */
   public static float distance(int x1, int y1, int x2, int y2) {
      // Squares are computed in int before the sqrt, so a difference beyond 46340 overflows.
      int xdiff = x1 - x2;
      int ydiff = y1 - y2;
      return (float) Math.sqrt(xdiff * xdiff + ydiff * ydiff);
   }
   
   /**
    * Rounds float to int cast, halves away from zero.
    */
   public static int round(float value) {
      // Adds ±0.5 and truncates toward zero: 2.5 gives 3, -2.5 gives -3, -2.4 gives -2.
      return (int) (value + (value < 0.0f ? -0.5f : 0.5f));
   }
   
   /**
    * An empty array gives 0; the total wraps on int overflow.
    */
   public static int sum(int[] array) {
      int count = 0;
      for (int a : array) {
          count += a;
      }
      return count;
   }
}
