// Stand-in for AMap search SDK's com.amap.api.services.help.Tip (the SDK needs AMap's servers): an input-hint
// entry, named only as a type by the app's PoiResultCallback.
package com.amap.api.services.help;

public class Tip {
}
