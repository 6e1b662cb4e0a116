// Stand-in for the Baidu map SDK (a renderer), which no registry here serves: something drawn on the map.
package com.baidu.mapapi.map;

public class Overlay {
}
