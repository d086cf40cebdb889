// Stand-in for the map SDK: a polygon-shaped hole that only keeps its points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolygonHoleOptions extends HoleOptions {
    private List<LatLng> points;

    public PolygonHoleOptions addPoints(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
