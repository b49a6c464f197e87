// Stand-in for the AMap (Gaode) map SDK's com.amap.mapapi.core.AMapException (SDK not to be had):
// a failed search.
package com.amap.mapapi.core;

public class AMapException extends Exception
{
    private static final long serialVersionUID = 1L;

    public AMapException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
