// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeResult (the SDK needs AMap's servers): the
// type of the address-to-point answer, which the app's listener receives but never asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
