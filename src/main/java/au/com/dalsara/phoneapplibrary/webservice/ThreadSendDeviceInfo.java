/*
 * Sends this device's registration details to the web service on a background thread and hands the
 * server's reply status back to a delegate. doInBackground checks the network, then calls
 * sendDeviceInfo. sendDeviceInfo builds a GET query from the saved device id, group, store,
 * notification flag and app version code, sends it, and parses the JSON reply into ResponseInfo.
 * onPostExecute stores the status in returnedResponse and calls the delegate's taskComplete with
 * DeviceInfoResponse, so the delegate should read getReturnedResponse only after that callback.
 * Cancellation is checked between steps, and a cancelled task yields null and never notifies the
 * delegate.
 */
package au.com.dalsara.phoneapplibrary.webservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import au.com.dalsara.phoneapplibrary.data.CustomDialogManager;
import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;

import com.google.gson.Gson;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ThreadSendDeviceInfo extends AsyncTask<Void, Void, String>
{
    // Json response object
    class ResponseInfo
    {
        public ResponseInfo()
        {

        }

        public ResponseInfo(String InStatus)
        {
            Status = InStatus;
        }

        // data
        private String Status = "";

        public String getStatus()
        {
            return Status;
        }

        public void setStatus(String inStatus)
        {
            Status = inStatus;
        }
    }

    private iThreadGet Delegate;
    private Context ActivityContext;

    private String returnedResponse = "";
    private String exceptionErrorMessage = "";
    /**
     * When the network check fails, no request is sent and the result stays the empty string.
     */
    private boolean NetworkAvailable = true;

    // Access individual responses
    public String getReturnedResponse()
    {
        return returnedResponse;
    }


    public ThreadSendDeviceInfo(iThreadGet delegate, Context InActivityContext)
    {
        // connect delegate and activity's context
        Delegate = delegate;
        ActivityContext = InActivityContext;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        // Stays null if the task is cancelled at either check, so onPostExecute gets null.
        String RetVal = null;

        String JsonInString = "";

        // Check not cancelled
        if (!isCancelled())
        {
            try
            {
                // Check network is available
                NetworkAvailable = CustomDialogManager.isNetworkAvailable(ActivityContext);

                if (NetworkAvailable)
                {
                    // Send device info, returns the response status
                    JsonInString = sendDeviceInfo();
                }
            }
            catch (Exception e)
            {
                exceptionErrorMessage = e.getMessage();
                // Covers exceptions from the network check itself, since sendDeviceInfo turns its
                // own failures into "Failure".
                JsonInString = "Failure";
            }

            // Check again not cancelled
            if (!isCancelled())
            {
                // Ends up as the server's status, "Failure", an empty string (no network), or null
                // if sendDeviceInfo saw cancellation.
                RetVal = JsonInString;
            }
        }

        return RetVal;
    }


    @Override
    protected void onPostExecute(String result)
    {
        try
        {
            // Check not cancelled
            if (!isCancelled())
            {
                // Store as response
                returnedResponse = result;
                // Notify delegate
                Delegate.taskComplete(ReturnType.DeviceInfoResponse);
            }
        }
        catch (Exception e)
        {
            StaticMethods.MessageBox(ActivityContext, e.getMessage(), "ThreadSendDeviceInfo.onPostExecute");
        }
    }


    public String sendDeviceInfo() throws ClientProtocolException, IOException, PackageManager.NameNotFoundException
    {
        // Create response object
        ResponseInfo responseInfo = new ResponseInfo();

        // create client
        try
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();

            // Each early null return lets a cancelled task stop before the next slow step, such as
            // the network call or reading the body.
            if (isCancelled()) return null;

            // Grab version number before sending
            PackageManager packageManager = ActivityContext.getPackageManager();
            // Throws NameNotFoundException if that package is not installed, which the catch below
            // turns into "Failure".
            PackageInfo packageInfo = packageManager.getPackageInfo(StaticVariables.AppPackageName, 0);
            int VersionNumber = packageInfo.versionCode;
            String VersionName = packageInfo.versionName;


            // Parameters must follow this order, with the device id right after the base query.
            String webServiceUrl = WebService.SendDeviceInfoUrl + StaticSaveData.DeviceId;
            webServiceUrl += WebService.GroupIdUrlAppendage;
            webServiceUrl += WebService.StoreIdUrlPrependage + StaticSaveData.MyStoreId;
            // The boolean flag is sent as 1 or 0.
            webServiceUrl += WebService.ReceiveNotificiationPrependage + (StaticSaveData.CatalogueNotify ? 1 : 0);
            webServiceUrl += WebService.AppVersionPrependage + VersionNumber;

            // gets response
            HttpGet httpget = new HttpGet(webServiceUrl);

            if (isCancelled()) return null;

            HttpResponse response = httpclient.execute(httpget, localContext);

            if (isCancelled()) return null;

            HttpEntity entity = response.getEntity();

            if (isCancelled()) return null;

            Gson gson = new Gson();

            if (isCancelled()) return null;

            String jsonString = EntityUtils.toString(entity);
            // Replaces the empty ResponseInfo with a new one holding the parsed status.
            responseInfo = gson.fromJson(jsonString, responseInfo.getClass());
        }
        catch (Exception e)
        {
            StaticMethods.MessageBox(ActivityContext, e.getMessage(), "ThreadSendDeviceInfo.sendDeviceInfo");
            // Any failure in building, sending or parsing is shown in a message box and reported
            // as status "Failure".
            responseInfo = new ResponseInfo("Failure");
        }

        if (isCancelled())
            return null;

        return responseInfo.getStatus();
    }
}
