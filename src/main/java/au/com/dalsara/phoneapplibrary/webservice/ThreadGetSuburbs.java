/*
 * Looks up suburbs matching a search text through the web service on a background thread. The
 * trimmed, URL-encoded text goes into the request, the JSON reply becomes a Suburb array, and
 * onPostExecute keeps it for getSuburbs before telling the delegate with ReturnType.Suburbs.
 */
package au.com.dalsara.phoneapplibrary.webservice;

import android.content.Context;
import android.os.AsyncTask;

import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.dataclasses.Suburb;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;

import com.google.gson.Gson;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ThreadGetSuburbs extends AsyncTask<Void, Void, Suburb[]> {
	
	/**
	 * Null when the lookup failed, returned nothing, or has not finished yet.
	 */
	private Suburb[] 		Suburbs;
	private String			exceptionErrorMessage;
	private Context			ActivityContext 		= null;
	private iThreadGet  	Delegate 				= null;
	private String			SearchString			= null;
	
	
	public Suburb[] getSuburbs() {
		return Suburbs;
	}
	
	public ThreadGetSuburbs(iThreadGet delegate, String searchString, Context context) {
        this.Delegate = delegate;	
        this.SearchString = searchString;
        this.ActivityContext = context;
    }
	
    @Override
    protected Suburb[] doInBackground(Void... params) {

		// The one-element array supplies the Suburb[] class for Gson. If the request or parsing
		// fails, null is returned.
		Suburb[] suburbs = new Suburb[1];
		
		//----------------------
    	// Reads web service and creates the returned objects
        //----------------------
		try {
			
	        HttpClient httpclient = new DefaultHttpClient();
	        
	    	HttpContext localContext = new BasicHttpContext();  

	    	// If the task is cancelled at any of these checks, it returns null, and AsyncTask then
	    	// skips onPostExecute, so no Suburbs callback is made.
	    	if (this.isCancelled()) return null;
        	// The text is trimmed and then form-encoded as UTF-8, so " north park " becomes
        	// north+park; a null search text throws here and ends in the catch with a null result.
        	String webServiceUrl = WebService.GetSuburbsUrl + URLEncoder.encode(SearchString.trim(), "UTF-8") + WebService.GroupUrlAppendage;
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
	    	
	    	//Parse the JSON object into suburb info
	    	if (this.isCancelled()) return null;
	    	suburbs = gson.fromJson(jsonString, suburbs.getClass());
	    	   
	    	if (this.isCancelled()) return null;       

	    } catch (Exception e) {  
        	// Errors show a message and produce null rather than a partial array.
        	StaticMethods.MessageBox(ActivityContext, e.getMessage(), "ThreadGetSuburbs.doInBackground");
        	exceptionErrorMessage = e.getMessage();
        	suburbs = null;
        }
                 
    	if (this.isCancelled()) return null;
    	return suburbs;
    }
    
    @Override
    protected void onPostExecute(Suburb[] result) {
    	try {
        	if (!this.isCancelled()){
        		// A null or zero-length reply leaves Suburbs null, and the delegate is still
        		// notified so it can treat that as no matches.
        		if (result == null || result.length == 0) {
            		Suburbs = null; 
            	} else {   
            		Suburbs = result; 
            	}
		        Delegate.taskComplete(ReturnType.Suburbs);
            }
    		
    	} catch (Exception e) {
    		StaticMethods.MessageBox(ActivityContext, e.getMessage(), "ThreadGetSuburbs.onPostExecute");	
    	}
    }
}
