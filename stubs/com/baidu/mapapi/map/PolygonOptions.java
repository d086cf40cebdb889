// Stand-in for the map SDK: polygon options that keep only their points; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolygonOptions extends OverlayOptions {
    private List<LatLng> points;

    public PolygonOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        return this;
    }

    public PolygonOptions addHoleOptions(List<HoleOptions> holeOptions) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
