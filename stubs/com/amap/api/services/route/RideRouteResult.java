// Stand-in for AMap search SDK's com.amap.api.services.route.RideRouteResult (the SDK needs AMap's servers): a type the app's
// route listener receives but never asks for.
package com.amap.api.services.route;

public class RideRouteResult {
}
