/*
 * Store subclass that pairs a copy of a Store's values with a map Marker. The constructor copies
 * the values through setStore, and getStore returns this object rather than the Store passed in.
 */
package au.com.dalsara.phoneapplibrary.dataclasses;

import com.google.android.gms.maps.model.Marker;

public class StoreMarker extends Store
{
    private Marker MarkerObject;

    public StoreMarker(Store store, Marker marker)
    {
        super();
        setStore(store);
        MarkerObject = marker;
    }

    public Store getStore()
    {
        return this;
    }

    /**
     * Copies fifteen values one by one through Store's getters and setters; a null store throws
     * NullPointerException at the first call.
     */
    public void setStore(Store store)
    {
        setStoreId(store.getStoreId());
        setName(store.getName());
        setLongitude(store.getLongitude());
        setLatitude(store.getLatitude());
        setState(store.getState());
        setPostCode(store.getPostCode());
        setSuburb(store.getSuburb());
        setAddressLine1(store.getAddressLine1());
        setAddressLine2(store.getAddressLine2());
        setPhoneNumber(store.getPhoneNumber());
        setEmail(store.getEmail());
        setWebsite(store.getWebsite());
        setTradingHours(store.getTradingHours());
        setImageIds(store.getImageIds());
        setDistance(store.getDistance());
    }

    public Marker getMarker()
    {
        return MarkerObject;
    }

    public void setMarker(Marker marker)
    {
        MarkerObject = marker;
    }
}
