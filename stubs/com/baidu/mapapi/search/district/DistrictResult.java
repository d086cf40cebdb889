// Stand-in for the map SDK: a district search answer holding the district's boundary rings.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DistrictResult extends SearchResult {
    public List<List<LatLng>> polylines;
}
