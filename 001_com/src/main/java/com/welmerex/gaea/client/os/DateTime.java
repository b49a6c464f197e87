package com.welmerex.gaea.client.os;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A point in time, taken when the object is made. getSeconds() gives the seconds since
 * 1970-01-01 UTC, the numeric form the cache tables store in updatetime.
 */
public class DateTime
{
    private long millis_;

    public DateTime()
    {
        millis_ = System.currentTimeMillis();
    }

    public static DateTime getNow()
    {
        return new DateTime();
    }

    public int getSeconds()
    {
        return (int) (millis_ / 1000);
    }

    /**
     * Local time as "yyyy-MM-dd HH:mm:ss", the text form the cache tables use.
     */
    public String toDateString()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(millis_));
    }
}
