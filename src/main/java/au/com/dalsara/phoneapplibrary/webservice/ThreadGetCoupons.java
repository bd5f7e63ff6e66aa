/*
 * Background task that posts a JSON array to the catalogue URL and parses the reply as an array of
 * Catalogue objects. doInBackground serializes a two-slot array of nulls as the request body,
 * reads the response as text and lets Gson build Catalogue[] from it; onPostExecute, on the UI
 * thread, stores that array and calls the delegate with ReturnType.Catalogue. Read the array
 * through getCatalogues() after the callback; it is null when any step threw.
 */
package au.com.dalsara.phoneapplibrary.webservice;

import android.content.Context;
import android.os.AsyncTask;

import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.dataclasses.Catalogue;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;

import com.google.gson.Gson;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ThreadGetCoupons extends AsyncTask<Void, Void, Catalogue[]>
{
    private Context ActivityContext;
    private iThreadGet Delegate;
    private String exceptionErrorMessage = "";
    /**
     * Set only in onPostExecute; null before then and after a failed request.
     */
    private Catalogue[] Catalogues;

    public ThreadGetCoupons(iThreadGet delegate, Context context)
    {
        super();
        Delegate = delegate;
        ActivityContext = context;
    }

    public Catalogue[] getCatalogues()
    {
        return Catalogues;
    }

    @Override
    protected Catalogue[] doInBackground(Void... nothing)
    {
        Catalogue[] catalogues = null;

        // Each isCancelled check returns null at once, so a cancelled task stops between steps;
        // AsyncTask then skips onPostExecute and the delegate is not called.
        if (isCancelled()) return null;

        HttpClient httpclient = new DefaultHttpClient();

        HttpContext localContext = new BasicHttpContext();

        String url;

        catalogues = new Catalogue[2];

        if (isCancelled()) return null;

        try
        {
            if (isCancelled()) return null;

            // Only the constant is used as the URL; nothing is appended.
            url = WebService.GetCatalogueUrl;

            HttpPost httpost = new HttpPost(url);

            httpost.setHeader("Accept", "application/json");
            httpost.setHeader("Content-type", "application/json; charset=UTF-8");

            if (isCancelled()) return null;

            Gson gson = new Gson();

            if (isCancelled()) return null;

            // The fresh two-slot array holds only nulls, so Gson writes the body as [null,null].
            String postValue = gson.toJson(catalogues);

            httpost.setEntity(new StringEntity(postValue));

            if (isCancelled()) return null;

            HttpResponse response = httpclient.execute(httpost, localContext);

            if (isCancelled()) return null;

            HttpEntity entity = response.getEntity();

            if (isCancelled()) return null;

            String catalogueData = EntityUtils.toString(entity);

            if (isCancelled()) return null;

            // catalogues.getClass() is Catalogue[].class, so the reply must be a JSON array. If
            // anything fails, null is returned.
            catalogues = gson.fromJson(catalogueData, catalogues.getClass());

            if (isCancelled()) return null;
        }
        catch (Exception ex)
        {
            // Any failure, including a reply that is not a JSON array, lands here and the method
            // returns null.
            StaticMethods.MessageBox(ActivityContext, ex.getMessage(), "ThreadGetCoupons.doInBackground");

            exceptionErrorMessage = ex.getMessage();

            catalogues = null;
        }

        if (isCancelled()) return null;

        return catalogues;
    }

    @Override
    protected void onPostExecute(Catalogue[] result)
    {
        try
        {
            if (isCancelled()) return;

            // result is null when the call failed, and the delegate is told
            // ReturnType.Catalogue either way.
            Catalogues = result;

            Delegate.taskComplete(ReturnType.Catalogue);
        }
        catch (Exception ex)
        {
            StaticMethods.MessageBox(ActivityContext, ex.getMessage(), "ThreadGetCoupons.onPostExecute");
        }
    }
}
