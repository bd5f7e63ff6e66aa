/*
 * Read-only record of one locality's postcode, state and coordinates; with no setters, its values
 * come only from Gson, so the field names must match the JSON keys exactly.
 */
package au.com.dalsara.phoneapplibrary.dataclasses;

/**
 * Suburb filled by Gson from field names.
 */
public class Suburb
{
    private String PostCode;
    private String Locality;
    private String State;
    private double Latitude;
    private double Longitude;

    public Suburb()
    {
    }

    public String getPostCode()
    {
        return PostCode;
    }

    public String getLocality()
    {
        return Locality;
    }

    public String getState()
    {
        return State;
    }

    public double getLatitude()
    {
        return Latitude;
    }

    public double getLongitude()
    {
        return Longitude;
    }
}
