package au.com.dalsara.phoneapplibrary.dataclasses;

public class CatalogueImage extends Images
{
    private int pageNo;

    public CatalogueImage()
    {
    }

    /**
     * Returns this class's own pageNo, not the value setPageNo stores in Images.
     */
    @Override
    public int getPageNo()
    {
        return pageNo;
    }

}
