/*
 * Codes passed to iThreadGet.taskComplete: payload kinds, three errors and a device info response.
 */
package au.com.dalsara.phoneapplibrary.interfaces;

public enum ReturnType {

    Store,
    Image,
    StoreByLocation,
    Suburbs,
    Catalogue,
    Images,
    MapImage,
    ErrorStoreUnavailable,
    ErrorCatalogueUnavailable,
    ErrorNetworkUnavailable,
    DeviceInfoResponse
}
