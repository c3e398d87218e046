// Stand-in for the Baidu map SDK's InfoWindow: only used as a field type; none is ever shown.
package com.baidu.mapapi.map;

public class InfoWindow {
}
