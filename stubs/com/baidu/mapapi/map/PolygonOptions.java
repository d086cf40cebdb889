// Stand-in for the map SDK: polygon options that only keep their values; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolygonOptions extends OverlayOptions {
    private List<LatLng> points;
    private int fillColor;
    private List<HoleOptions> holeOptions;

    public PolygonOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public PolygonOptions addHoleOptions(List<HoleOptions> holeOptions) {
        this.holeOptions = holeOptions;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
