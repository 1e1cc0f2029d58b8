/**
 * Stand-in for the navigation SDK's AMapNaviCross, the enlarged picture of a coming intersection
 * (own code). The stand-in navigation has no intersections, so it never makes one; the type is
 * what AMapNaviViewCore and ZoomInIntersectionView pass around.
 */
package com.amap.api.navi.model;

public class AMapNaviCross {
}
