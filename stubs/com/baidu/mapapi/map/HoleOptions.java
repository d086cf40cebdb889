// Stand-in for the map SDK: base type of a hole cut out of a polygon.
package com.baidu.mapapi.map;

public abstract class HoleOptions {
}
