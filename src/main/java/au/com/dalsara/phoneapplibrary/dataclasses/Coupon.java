/*
 * Serializable record of one coupon: a buy side and a get side, each with a description and
 * quantity, plus a discount price with a dollar flag, a spend amount, start and end dates and an
 * image id. Only couponID has a setter; every other field keeps its default (null, 0 or false)
 * unless set by deserialization or reflection.
 */
package au.com.dalsara.phoneapplibrary.dataclasses;

import java.io.Serializable;

public class Coupon implements Serializable
{
    private String couponID;
    private String couponType;
    private String buyDescription;
    private int buyQty;
    private String getDescription;
    private int getQty;
    private int discountPrice;
    private boolean isDollar;
    private int spendAmount;
    private String startDate;
    private String endDate;
    private String imageID;

    public Coupon()
    {
    }

    public String getCouponId()
    {
        return couponID;
    }

    public void setCouponId(String couponId)
    {
        this.couponID = couponId;
    }

    public String getCouponType()
    {
        return couponType;
    }

    public String getBuyDescription()
    {
        return buyDescription;
    }

    public int getBuyQty()
    {
        return buyQty;
    }

    public String getGetDescription()
    {
        return getDescription;
    }

    public int getGetQty()
    {
        return getQty;
    }

    public int getDiscountPrice()
    {
        return discountPrice;
    }

    /**
     * Reads the isDollar field; the getter and field names differ.
     */
    public boolean isDollarValue()
    {
        return isDollar;
    }

    public int getSpendAmount()
    {
        return spendAmount;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public String getImageId()
    {
        return imageID;
    }

}
