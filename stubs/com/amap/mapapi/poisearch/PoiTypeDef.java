// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.poisearch.PoiTypeDef (SDK not to be
// had): POI categories.
package com.amap.mapapi.poisearch;

public class PoiTypeDef
{
    public static final String All = "";
}
