/*
 * Serializable record of one catalogue. ThreadGetCatalogue fills it with Gson, which writes the
 * private fields by matching JSON keys to their names (id, type, startDate and so on), so only the
 * id and image ids have setters.
 */
package au.com.dalsara.phoneapplibrary.dataclasses;

import java.io.Serializable;

public class Catalogue implements Serializable
{
    private String id;
    private String type;
    private String startDate;
    private String endDate;
    private int fileSizeKB;
    private int noPages;
    private int[] imageIds;

    public Catalogue()
    {
    }

    public String getCatalogueId()
    {
        return id;
    }

    public void setCatalogueId(String catalogueId)
    {
        id = catalogueId;
    }

    public String getType()
    {
        return type;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public int getFileSizeKB()
    {
        return fileSizeKB;
    }

    public int getNoPages()
    {
        return noPages;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public int[] getImageIds()
    {
        return imageIds;
    }

    public void setImages(int[] imageIds)
    {
        this.imageIds = imageIds;
    }

}
