// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
