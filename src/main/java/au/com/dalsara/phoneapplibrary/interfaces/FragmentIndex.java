/*
 * Seven constants each holding an int 0 through 6 in declaration order, so getValue() equals
 * ordinal(); Coupons gives 4.
 */
package au.com.dalsara.phoneapplibrary.interfaces;

public enum FragmentIndex
{
    Home(0),
    FindAStore(1),
    MyStore(2),
    Catalogue(3),
    Coupons(4),
    Test(5),
    None(6);

    private final int fIndex;

    private FragmentIndex(int fIndex)
    {
        this.fIndex = fIndex;
    }

    public int getValue()
    {
        return this.fIndex;
    }
}
