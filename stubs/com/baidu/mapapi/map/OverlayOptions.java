// Stand-in for the map SDK: base type of the options an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
