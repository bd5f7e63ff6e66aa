/*
 * Holds the web-service query prefixes and parameter fragments that the request tasks append
 * values to, plus helpers that format shop opening times. Times are integers in HHMM form, and a
 * start time of HOURS_CLOSED_VALUE marks a closed day.
 */
package au.com.dalsara.phoneapplibrary.webservice;

import au.com.dalsara.phoneapplibrary.data.StaticSaveData;

public class WebService
{
    /**
     * Sentinel start time for a closed day; GetTime checks it before any formatting.
     */
    public static final int HOURS_CLOSED_VALUE = -1;

    public static String GetSuburbsUrl = "http://webservice.example/WebServices/Postcode.ashx?query=";

    public static String GetStoresByLocationUrl = "http://webservice.example/WebServices/Store.ashx?";

    public static String GetStoreUrl = "http://webservice.example/WebServices/Store.ashx?store=";

    public static String GetStoreVersionUrl = "http://webservice.example/WebServices/GetStoreVersion.ashx?store=";

    public static String GetCatalogueUrl = "http://webservice.example/WebServices/GetCatalogue.ashx?store=";

    public static String GetCatalogueIdUrl = "http://webservice.example/WebServices/GetCatalogueID.ashx?store=";

    public static String GetCouponsUrl = "";

    public static String GetImageInformationUrl = "http://webservice.example/WebServices/GetImageInfo.ashx?id=";
    public static String GetImageUrl = "http://webservice.example/WebServices/GetImage.ashx?id=";


    public static String SendDeviceInfoUrl = "http://webservice.example/WebServices/ProcessDeviceInfo.ashx?DeviceId=";
    public static String GroupUrlAppendage = "&group=" + StaticSaveData.GroupId;
    /**
     * GroupId is read once, when WebService is initialised, so later changes to
     * StaticSaveData.GroupId do not reach this fragment.
     */
    public static String GroupIdUrlAppendage = "&GroupId=" + StaticSaveData.GroupId;
    public static String StoreIdUrlPrependage = "&StoreId=";
    public static String ReceiveNotificiationPrependage = "&ReceiveNotification=";
    public static String AppVersionPrependage = "&AppVersion=";

    // Converts a time as HHMM (e.g. 1730) to "5:30 pm"
    public static String IntToFormattedTime(int time)
    {
        // Splits HHMM by decimal digits: 905 gives Minutes 5 and Hours 9.
        int Minutes = time % 100;
        int Hours = (time - Minutes) / 100;

        String MinuteString = "" + Minutes;
        if (Minutes < 10)
            MinuteString = "0" + MinuteString;

        // Noon stays 12, so 1200 gives "12:00 pm"; 1730 subtracts 12 to give 5.
        if (Hours >= 12)
            return (Hours > 12 ? Hours - 12 : Hours) + ":" + MinuteString + " pm";

        // Midnight hours map to 12, so 5 (00:05) gives "12:05 am".
        return (Hours == 0 ? 12 : Hours) + ":" + MinuteString + " am";
    }

    public static String GetTime(int startTime, int endTime)
    {
        // Only the start time is tested; when it is not the sentinel, the end time is formatted as
        // is.
        if (startTime == HOURS_CLOSED_VALUE)
            return "Closed";
        else
            return IntToFormattedTime(startTime) + " - " + IntToFormattedTime(endTime);
    }
}
