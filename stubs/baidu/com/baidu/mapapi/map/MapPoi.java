// Stand-in for the Baidu map SDK: a labelled place of the base map; this map draws none, so none is ever tapped.
package com.baidu.mapapi.map;

public class MapPoi {
}
