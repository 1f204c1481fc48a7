/*
 * Static geometry helpers: a linear rescale, a distance and a projection on HeartBeatPoint values,
 * and a clamp for horizontal translation.
 */
package com.zalrebex.project.utils;

import com.zalrebex.project.screens.phone.HeartBeatPoint;

public class ZangiMathUtils {

    /**
     * With minX=0, maxX=10, xPosition=2 and xPositionInChildCoordinates=4 this gives
     * (20-8+40-0)/10 = 5.2. Equal minX and maxX divide by zero, giving an infinite or NaN float.
     */
    public static float scaleThisValues(float xPosition,float minX, float maxX, float xPositionInChildCoordinates)
    {
        return (xPosition * maxX - xPosition * xPositionInChildCoordinates + xPositionInChildCoordinates * maxX - minX * maxX) / (maxX - minX);
    }

    public static double getDistance(HeartBeatPoint o1, HeartBeatPoint o2) {
        double a = o1.x - o2.x;
        double b = o1.y - o2.y;
        return  Math.sqrt(a*a + b*b);
    }

    public static Double[] getFloatPointProjectionDistance(HeartBeatPoint point, HeartBeatPoint lineStart, HeartBeatPoint lineEnd, double distance) {
        double distTopLeft = getDistance(lineStart, lineEnd);
        double numerator = Math.abs(((lineStart.y - lineEnd.y)* point.x) + ((lineEnd.x - lineStart.x)*point.y) + ((lineStart.x*lineEnd.y) - (lineEnd.x*lineStart.y)));
        double denominator = Math.sqrt(Math.pow((lineStart.y - lineEnd.y), 2) + Math.pow((lineEnd.x - lineStart.x), 2));
        // h is the perpendicular distance from point to the line through both ends. When distance
        // is below h, the square root on the next line is NaN.
        double h = (numerator / denominator);
        double s1xF = Math.sqrt(Math.pow(distance, 2) - Math.pow(h, 2));
        Double[] array = new Double[2];
        array[0] = s1xF;
        array[1] = distTopLeft;
        return array;
    }

    /**
     * Clamps delta to the range 0 to containerWidth-width. For width 100, container 300 and delta
     * 250 it returns 200.
     */
    public static float getTranslation(float delta, int width, int containerWidth) {
        if (delta < 0.0f) {
            return 0.0f;
        }
        if (width + delta >= containerWidth) {
            return containerWidth - width;
        }
        return delta;
    }
}
