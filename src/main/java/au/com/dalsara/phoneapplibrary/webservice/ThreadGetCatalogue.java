/*
 * Background task that supplies one store's catalogue, preferring the saved copy. doInBackground
 * reads the saved catalogue and the network state; with no saved copy and a network it downloads
 * one, with a saved copy and a network it asks the server for the current id and downloads only
 * when the ids differ, and with no network it returns whatever was saved, possibly null.
 * onPostExecute then runs on the UI thread, keeps a non-null result for getCatalogue and tells the
 * delegate Catalogue, or ErrorNetworkUnavailable or ErrorCatalogueUnavailable depending on the
 * NetworkAvailable flag that doInBackground set.
 */
package au.com.dalsara.phoneapplibrary.webservice;

import android.content.Context;
import android.os.AsyncTask;

import au.com.dalsara.phoneapplibrary.data.CustomDialogManager;
import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.dataclasses.Catalogue;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.VersionStatus;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;

import com.google.gson.Gson;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ThreadGetCatalogue extends AsyncTask<Void, Void, Catalogue>
{
    private Context ActivityContext;
    private iThreadGet Delegate;
    private String exceptionErrorMessage = "";
    private Catalogue ReturnedCatalogue;
    private String StoreId;
    /**
     * Starts true; if readCatalogue throws before the network check, it stays true and a null
     * result is reported as ErrorCatalogueUnavailable.
     */
    private boolean NetworkAvailable = true;

    public ThreadGetCatalogue(iThreadGet delegate, String storeId, Context context)
    {
        super();
        Delegate = delegate;
        StoreId = storeId;
        ActivityContext = context;
    }

    /**
     * Null until onPostExecute receives a non-null result; read it after the delegate gets
     * ReturnType.Catalogue.
     */
    public Catalogue getCatalogue()
    {
        return ReturnedCatalogue;
    }

    @Override
    protected Catalogue doInBackground(Void... nothing)
    {
        Catalogue catalogue = null;

        VersionStatus isCurrentCatalogue;

        if (isCancelled()) return catalogue;

        try
        {
            catalogue = StaticSaveData.readCatalogue();

            NetworkAvailable = CustomDialogManager.isNetworkAvailable(ActivityContext);

            // A saved copy with no network matches none of the three branches, so the saved
            // catalogue is returned without an id check.
            if (catalogue == null && NetworkAvailable)
            {
                // no catalogue stored, call the webservice to get a new one
                catalogue = getCatalogueFromWebService();
            }
            else if (catalogue == null && !NetworkAvailable)
            {

                // no catalogue stored, but network unavailable.  Error

                return null;
            }
            else if (catalogue != null && NetworkAvailable)
            {

                // a catalogue already exists, check the catalogue id to see if it is current or needs updating

                isCurrentCatalogue = checkCatalogueId(catalogue);

                // Cancelled means the id check failed or the task was cancelled; the saved copy is
                // then discarded and null returned.
                if (isCurrentCatalogue == VersionStatus.Cancelled)
                {
                    return null;
                }

                // Current falls through, so the saved catalogue is returned unchanged and nothing
                // is downloaded.
                if (isCurrentCatalogue == VersionStatus.Obsolete)
                {
                    // catalogue is obsolete, call the webservice to get a new one, network is available if we are here
                    catalogue = getCatalogueFromWebService();
                }
            }
        }
        catch (Exception ex)
        {
            // catalogue keeps whatever was assigned before the throw; if readCatalogue succeeded
            // and a later step threw, the saved copy is still returned.
            StaticMethods.MessageBox(ActivityContext, ex.getMessage(), "ThreadGetCatalogue.doInBackground");

            exceptionErrorMessage = ex.getMessage();
        }

        if (isCancelled()) return null;

        return catalogue;
    }

    @Override
    protected void onPostExecute(Catalogue result)
    {
        try
        {
            if (isCancelled()) return;

            // A null result picks its error by the network flag: no network gives
            // ErrorNetworkUnavailable, otherwise the failure is reported as
            // ErrorCatalogueUnavailable.
            if (result == null)
            {
                if (NetworkAvailable)
                {
                    Delegate.taskComplete(ReturnType.ErrorCatalogueUnavailable);
                }
                else
                {
                    Delegate.taskComplete(ReturnType.ErrorNetworkUnavailable);
                }

                return;
            }
            else
            {
                // Stored before the callback so the delegate can call getCatalogue inside
                // taskComplete.
                ReturnedCatalogue = result;
                Delegate.taskComplete(ReturnType.Catalogue);
            }
        }
        catch (Exception ex)
        {
            StaticMethods.MessageBox(ActivityContext, ex.getMessage(), "ThreadGetCatalogue.onPostExecute");
        }
    }

    private Catalogue getCatalogueFromWebService()
    {
        // If any step below throws, null is returned, and the delegate is told
        // ErrorCatalogueUnavailable. The empty Catalogue only supplies its class to Gson.
        Catalogue catalogue = new Catalogue();

        try
        {
            HttpClient httpclient = new DefaultHttpClient();

            HttpContext localContext = new BasicHttpContext();

            if (isCancelled()) return null;

            // The store id sits between the two WebService constants.
            String url = WebService.GetCatalogueUrl + StoreId + WebService.GroupUrlAppendage;

            HttpGet httpGet = new HttpGet(url);

            if (isCancelled()) return null;

            HttpResponse response = httpclient.execute(httpGet, localContext);

            if (isCancelled()) return null;

            HttpEntity entity = response.getEntity();

            if (isCancelled()) return null;

            String responseData = EntityUtils.toString(entity);

            if (isCancelled()) return null;

            Gson gson = new Gson();

            // JSON that does not match Catalogue throws here and is caught below, giving null.
            catalogue = gson.fromJson(responseData, catalogue.getClass());

            if (isCancelled()) return null;

            // Saved so the next run's readCatalogue finds it; a cancel after this still returns
            // null but leaves the saved copy.
            StaticSaveData.saveCatalogue(catalogue);

        }
        catch (Exception ex)
        {
            StaticMethods.MessageBox(ActivityContext, ex.getMessage(), "ThreadGetCatalogue.getCatalogueFromWebService");

            catalogue = null;
        }

        if (isCancelled()) return null;
        return catalogue;
    }

    private VersionStatus checkCatalogueId(Catalogue catalogue)
    {
        // Starts as Cancelled so every early cancel return reports Cancelled.
        VersionStatus versionStatus = VersionStatus.Cancelled;

        try
        {
            HttpClient httpclient = new DefaultHttpClient();

            HttpContext localContext = new BasicHttpContext();

            if (isCancelled()) return versionStatus;

            String url = WebService.GetCatalogueIdUrl + StoreId + WebService.GroupUrlAppendage;

            HttpGet httpGet = new HttpGet(url);

            if (isCancelled()) return versionStatus;

            HttpResponse response = httpclient.execute(httpGet, localContext);

            if (isCancelled()) return versionStatus;

            HttpEntity entity = response.getEntity();

            if (isCancelled()) return versionStatus;

            Gson gson = new Gson();

            if (isCancelled()) return versionStatus;

            String catalogueVersionId = EntityUtils.toString(entity);

            if (isCancelled()) return versionStatus;

            // Exact match of the whole body with the saved id, with no trimming: saved id A with
            // body A gives Current, while body A followed by a newline gives Obsolete.
            if (catalogueVersionId.contentEquals(catalogue.getCatalogueId()))
            {
                versionStatus = VersionStatus.Current;
            }
            else
            {
                versionStatus = VersionStatus.Obsolete;
            }
        }
        catch (Exception ex)
        {
            StaticMethods.MessageBox(ActivityContext, ex.getMessage(), "ThreadGetCatalogue.checkCatalogueId");

            exceptionErrorMessage = ex.getMessage();

            // assume cancelled to stop catalogue being retrieved
            versionStatus = VersionStatus.Cancelled;
        }

        return versionStatus;
    }

}
