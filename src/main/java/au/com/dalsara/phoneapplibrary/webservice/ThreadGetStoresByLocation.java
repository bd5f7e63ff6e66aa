/*
 * Fetches the stores near a position from the web service on a background thread and hands them to
 * the delegate. doInBackground builds a query from latitude, longitude and distance and parses the
 * JSON reply into a Store array. onPostExecute keeps that array for getStores and then signals
 * StoreByLocation.
 */
package au.com.dalsara.phoneapplibrary.webservice;

import android.content.Context;
import android.os.AsyncTask;

import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.dataclasses.Store;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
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

public class ThreadGetStoresByLocation extends AsyncTask<Void, Void, Store[]> {

	
	private String			exceptionErrorMessage 	= "";
	/**
	 * Null after a failed or empty lookup, and before the task finishes.
	 */
	private Store[] 		Stores;
	private int				Distance				= 0;
	private Double			Longitude				= null;
	private Double			Latitude				= null;
	private Context			ActivityContext 		= null;
	private iThreadGet  	Delegate 				= null;
	
	
	public ThreadGetStoresByLocation(iThreadGet delegate, Double latitude, Double longitude, int distance, Context context) {
        this.Delegate = delegate;	
        this.Longitude = longitude;
        this.Latitude = latitude;
        this.Distance = distance;
        this.ActivityContext = context;
    }
	
	public Store[] getStores() {
		return Stores;
	}
	
    @Override
    protected Store[] doInBackground(Void... params) {
    	
    	// The one-element array supplies the Store[] class for Gson and is replaced by the parsed
    	// array. If the request or parsing fails, null is returned.
    	Store[] stores = new Store[1];
		
		//----------------------
    	// Reads web service and creates the returned store object
        //----------------------
		try {
	        HttpClient httpclient = new DefaultHttpClient();
	        
	    	HttpContext localContext = new BasicHttpContext();  

	    	// Checks between steps end the task early; a cancelled AsyncTask runs onCancelled
	    	// instead of onPostExecute, so the delegate hears nothing.
	    	if (this.isCancelled()) return null;
        	// The Double values are joined using Java's default formatting: latitude -33.5,
        	// longitude 151.25 and distance 5 give lat=-33.5&lon=151.25&dist=5, and a null
        	// coordinate appears as the text null.
        	String webServiceUrl = WebService.GetStoresByLocationUrl + "lat=" + Latitude + "&lon=" + Longitude + "&dist=" + Distance + WebService.GroupUrlAppendage;
	    	HttpGet httpget = new HttpGet(webServiceUrl);
	    	
	    	if (this.isCancelled()) return null;
        	HttpResponse response = httpclient.execute(httpget, localContext);
	    			
	    	if (this.isCancelled()) return null;
    		HttpEntity entity = response.getEntity();

    		if (this.isCancelled()) return null;
	    	Gson gson = new Gson();
	    	
	    	//Read the response as a JSON string
	    	if (this.isCancelled()) return null;
	    	String jsonString = EntityUtils.toString(entity);
	    	
	    	//Parse the JSON object into store info
	    	if (this.isCancelled()) return null;
	    	stores = gson.fromJson(jsonString, stores.getClass());
	    	   
	    	if (this.isCancelled()) return null;       

	    } catch (Exception e) {  
        	// Any failure shows a message and yields null, which onPostExecute treats the same as
        	// an empty result.
        	StaticMethods.MessageBox(ActivityContext, e.getMessage(), "ThreadGetStoresByLocation.doInBackground");
        	exceptionErrorMessage = e.getMessage();
        	stores = null;
        }
                 
    	if (this.isCancelled()) return null;
    	return stores;
    }
    
    @Override
    protected void onPostExecute(Store[] result) {
    	try {
        	if (!this.isCancelled()){
	        	// Empty and failed results both become null, so callers of getStores only need to
	        	// check for null; the delegate is told StoreByLocation in either case.
	        	if (result == null || result.length == 0) {
	        		Stores = null; 
	        	} else {   
	        		Stores = result; 
	        	}
		        Delegate.taskComplete(ReturnType.StoreByLocation);    
            }
    	} catch (Exception e) {
    		StaticMethods.MessageBox(ActivityContext, e.getMessage(), "ThreadGetStoresByLocation.onPostExecute");	
    	}
    }
}
