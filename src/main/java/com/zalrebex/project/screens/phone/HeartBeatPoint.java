/*
 * Holds x and y coordinates, a PointEnum tag and a distance, and orders points by distance so that
 * collections of them can be sorted.
 */
package com.zalrebex.project.screens.phone;

import com.zalrebex.project.enums.PointEnum;

public class HeartBeatPoint implements Comparable<HeartBeatPoint> {
    public Double distanse;
    public Double x;
    public Double y;
    public PointEnum manEnum;

    public HeartBeatPoint(Double x, Double y, PointEnum manEnum) {
        this.x = x;
        this.y = y;
        this.manEnum = manEnum;
    }

    @Override
    public String toString() {
        return "P.x = " + x + " P.y = " + y + " P.distanse = " + distanse + " P.manEnum = " + manEnum.name();
    }

    /**
     * Compares by distance only; the constructor leaves distanse null, so both points need it
     * assigned before sorting, or unboxing throws.
     */
    @Override
    public int compareTo(HeartBeatPoint another) {
        return distanse.compareTo(another.distanse);
    }

}
