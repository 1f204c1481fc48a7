/*
 * Keeps a list of HeartBeatPoint objects together with a reference point, and records the list's
 * first, second and last entries as min, second min and max. The constructor takes these positions
 * as they are, so for the labels to hold, the list must already be sorted in ascending order, for
 * example by distance. It must also contain at least two points, or get(1) throws.
 */
package com.zalrebex.project.screens.phone;

import java.util.ArrayList;

public class PointContainer {

    HeartBeatPoint maxPoint;
    HeartBeatPoint minPoint;
    HeartBeatPoint minPoint_2;
    ArrayList<HeartBeatPoint> points;
    HeartBeatPoint myPoint;

    public PointContainer(ArrayList<HeartBeatPoint> points, HeartBeatPoint myPoint) {
        this.points = points;
        this.myPoint = myPoint;
        setMinPoint(points.get(0));
        setMinPoint_2(points.get(1));
        setMaxPoint(points.get(points.size() - 1));
    }

    public HeartBeatPoint getMaxPoint() {
        return maxPoint;
    }

    public HeartBeatPoint getMinPoint() {
        return minPoint;
    }

    public HeartBeatPoint getMinPoint_2() {
        return minPoint_2;
    }

    public void setMaxPoint(HeartBeatPoint maxPoint) {
        this.maxPoint = maxPoint;
    }

    public void setMinPoint(HeartBeatPoint minPoint) {
        this.minPoint = minPoint;
    }

    public void setMinPoint_2(HeartBeatPoint minPoint_2) {
        this.minPoint_2 = minPoint_2;
    }
}
