/**
 * Stand-in for the navigation SDK's RouteOverlayOptions, the styling of the drawn route (own code).
 * The view options hand it on to the view controller; nothing reads it here.
 */
package com.amap.api.navi.model;

public class RouteOverlayOptions {
}
