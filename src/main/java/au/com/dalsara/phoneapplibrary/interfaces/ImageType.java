/*
 * Four image kinds: Product, Store, Map and Catalogue; no attached data.
 */
package au.com.dalsara.phoneapplibrary.interfaces;

public enum ImageType {

    Product,
    Store,
    Map,
    Catalogue
}
