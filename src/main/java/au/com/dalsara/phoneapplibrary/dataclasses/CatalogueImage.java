package au.com.dalsara.phoneapplibrary.dataclasses;

public class CatalogueImage extends Images
{
    private int pageNo;

    public CatalogueImage()
    {
    }

    /**
     * Returns this class's own pageNo, which setPageNo below also writes.
     */
    @Override
    public int getPageNo()
    {
        return pageNo;
    }

    @Override
    public void setPageNo(int pageNo)
    {
        this.pageNo = pageNo;
    }

}
