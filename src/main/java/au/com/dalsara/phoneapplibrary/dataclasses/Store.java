/*
 * Plain holder for one store's details, with a getter and setter pair for most fields. StoreMapId
 * and Version have getters only, so their values arrive only through deserialisation; otherwise
 * they keep their initial values. Gson and Java serialisation both work from the field names.
 * Renaming a field changes which JSON key fills it and can stop older saved files from reading
 * back.
 */
package au.com.dalsara.phoneapplibrary.dataclasses;

import java.io.Serializable;

/**
 * Store filled by Gson from field names and saved to a file by StaticSaveData. TradingHours run
 * Monday first; StoreMapId is -1 when the store has no map image; Distance is in km.
 */
public class Store implements Serializable
{
    private String StoreId;
    private String Name;
    private double Latitude;
    private double Longitude;
    private String State;
    private String PostCode;
    private String Suburb;
    private String AddressLine1;
    private String AddressLine2;
    private String PhoneNumber;
    private String Email;
    private String Website;
    /**
     * One Hours entry per day; null when the JSON has no TradingHours key, so callers must check
     * before indexing.
     */
    private Hours[] TradingHours;
    /**
     * Ids of the store's saved images; the tests expect StaticSaveData.deleteMyStore to delete
     * these images along with the store.
     */
    private int[] ImageIds;
    private double Distance;
    /**
     * Gson builds the object through the no-argument constructor, which runs this initialiser, so
     * a JSON without StoreMapId leaves -1 in place.
     */
    private int StoreMapId = -1;
    private int Version;

    /**
     * Needed by Gson, which fills the fields after calling it; Latitude, Longitude and Distance
     * stay 0 when their keys are missing.
     */
    public Store()
    {
    }

    public String getStoreId()
    {
        return StoreId;
    }

    public void setStoreId(String storeId)
    {
        StoreId = storeId;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public double getLatitude()
    {
        return Latitude;
    }

    public void setLatitude(double latitude)
    {
        Latitude = latitude;
    }

    public double getLongitude()
    {
        return Longitude;
    }

    public void setLongitude(double longitude)
    {
        Longitude = longitude;
    }

    public String getState()
    {
        return State;
    }

    public void setState(String state)
    {
        State = state;
    }

    public String getPostCode()
    {
        return PostCode;
    }

    public void setPostCode(String postCode)
    {
        PostCode = postCode;
    }

    public String getSuburb()
    {
        return Suburb;
    }

    public void setSuburb(String suburb)
    {
        Suburb = suburb;
    }

    public String getAddressLine1()
    {
        return AddressLine1;
    }

    public void setAddressLine1(String addressLine1)
    {
        AddressLine1 = addressLine1;
    }

    public String getAddressLine2()
    {
        return AddressLine2;
    }

    public void setAddressLine2(String addressLine2)
    {
        AddressLine2 = addressLine2;
    }

    public String getPhoneNumber()
    {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        PhoneNumber = phoneNumber;
    }

    public String getEmail()
    {
        return Email;
    }

    public void setEmail(String email)
    {
        Email = email;
    }

    public String getWebsite()
    {
        return Website;
    }

    public void setWebsite(String website)
    {
        Website = website;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its entries change this store.
     */
    public Hours[] getTradingHours()
    {
        return TradingHours;
    }

    public void setTradingHours(Hours[] tradingHours)
    {
        TradingHours = tradingHours;
    }

    public int[] getImageIds()
    {
        return ImageIds;
    }

    public void setImageIds(int[] imageIds)
    {
        ImageIds = imageIds;
    }

    public double getDistance()
    {
        return Distance;
    }

    public void setDistance(double distance)
    {
        Distance = distance;
    }

    public int getStoreMapId()
    {
        return StoreMapId;
    }

    public int getVersion()
    {
        return Version;
    }
}
