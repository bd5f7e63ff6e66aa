package au.com.dalsara.phoneapplibrary.dataclasses;

import java.io.Serializable;

/**
 * One day's trading hours as HHMM ints (e.g. 1730); -1 (WebService.HOURS_CLOSED_VALUE) means closed.
 */
public class Hours implements Serializable
{
    private int StartTime;
    private int EndTime;

    public Hours()
    {
    }

    public int getStartTime()
    {
        return StartTime;
    }

    public int getEndTime()
    {
        return EndTime;
    }
}
