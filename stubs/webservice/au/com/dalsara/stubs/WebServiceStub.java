/*
 * Starts the stand-in for the app's web service (StandInWebService, standing in for the server
 * named in webservice/WebService.java) and points the app's WebService addresses at it. The tests
 * and the README's start command call WebServiceStub.startAndPoint() once before the app runs.
 */
package au.com.dalsara.stubs;

import au.com.dalsara.phoneapplibrary.webservice.WebService;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class WebServiceStub
{
    private static StandInWebService server;

    private WebServiceStub() { }

    /** Starts the stand-in on 127.0.0.1 and a free port, once per class loader, and returns it. */
    public static synchronized StandInWebService start()
    {
        if (server == null)
        {
            try
            {
                server = new StandInWebService(StandInWebService.dataFile(), 0);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException("stand-in web service: can't read "
                        + StandInWebService.dataFile().toAbsolutePath(), e);
            }
        }
        return server;
    }

    /** The running stand-in, or null before start(). */
    public static synchronized StandInWebService server() { return server; }

    /** Starts the stand-in, points WebService at it and returns its base URL (…/WebServices/). */
    public static String startAndPoint()
    {
        String base = start().baseUrl();
        point(base);
        return base;
    }

    /**
     * Points every WebService address at base (ending in "/WebServices/"), keeping each address's
     * call and query: http://webservice.example/WebServices/Store.ashx?store= becomes
     * base + "Store.ashx?store=". Empty addresses (GetCouponsUrl, which no call reads:
     * ThreadGetCoupons posts to GetCatalogueUrl) stay empty.
     *
     * WebService builds GroupUrlAppendage from StaticSaveData.GroupId, copied from
     * StaticVariables.AppGroupIndex when StaticSaveData first loads: point after LauncherActivity
     * has set the app's values, as AppHost does.
     */
    public static void point(String base)
    {
        WebService.GetSuburbsUrl = repoint(WebService.GetSuburbsUrl, base);
        WebService.GetStoresByLocationUrl = repoint(WebService.GetStoresByLocationUrl, base);
        WebService.GetStoreUrl = repoint(WebService.GetStoreUrl, base);
        WebService.GetStoreVersionUrl = repoint(WebService.GetStoreVersionUrl, base);
        WebService.GetCatalogueUrl = repoint(WebService.GetCatalogueUrl, base);
        WebService.GetCatalogueIdUrl = repoint(WebService.GetCatalogueIdUrl, base);
        WebService.GetCouponsUrl = repoint(WebService.GetCouponsUrl, base);
        WebService.GetImageInformationUrl = repoint(WebService.GetImageInformationUrl, base);
        WebService.GetImageUrl = repoint(WebService.GetImageUrl, base);
        WebService.SendDeviceInfoUrl = repoint(WebService.SendDeviceInfoUrl, base);
    }

    /** base + what follows "/WebServices/" in url; an empty url stays empty. */
    static String repoint(String url, String base)
    {
        if (url == null || url.isEmpty()) return url;
        int at = url.indexOf("/WebServices/");
        if (at < 0) throw new IllegalArgumentException("not a WebServices address: " + url);
        return base + url.substring(at + "/WebServices/".length());
    }
}
