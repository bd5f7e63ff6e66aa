/*
 * Loads the user's chosen store on a background thread, using the copy saved on the device and
 * going to the web service only when no copy exists or its version is out of date. doInBackground
 * chooses a path from two facts: whether a saved store exists and whether the network is
 * available. onPostExecute turns the result and the network flag into one ReturnType for the
 * delegate, which then reads the store through getStore. A downloaded store is saved before it is
 * returned, so the next run can start from it.
 */
package au.com.dalsara.phoneapplibrary.webservice;

import android.content.Context;
import android.os.AsyncTask;

import au.com.dalsara.phoneapplibrary.data.CustomDialogManager;
import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.dataclasses.Store;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.VersionStatus;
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

public class ThreadGetStore extends AsyncTask<Void, Void, Store> {
	
	private String 			exceptionErrorMessage 	= "";
	/**
	 * Set only when a store is delivered; it stays null after an error is reported.
	 */
	private Store 			CurrentStore;
	/**
	 * Set in doInBackground and read in onPostExecute, so that a null result can be reported as
	 * either a missing network or a failed lookup.
	 */
	private boolean 		NetworkAvailable 		= true;
	private iThreadGet  	Delegate 				= null;
	private String			StoreId					= null;
	private Context			ActivityContext 		= null;
	
	
	public ThreadGetStore(iThreadGet delegate, String storeId, Context context) {
    	this.Delegate = delegate;
    	this.StoreId = storeId;
    	this.ActivityContext = context;
    }
	
	public Store getStore() {
		return CurrentStore;
	}
	
    @Override
    protected Store doInBackground(Void... params) {
        Store coopStore = null;
        
        if (this.isCancelled()) return null;
        
        try {
	        //---------------------
	        // Reads the saved store and checks if network is available
	        //---------------------
	        if (this.isCancelled()) return null;
	        
	        // The saved store is read first so the app can work offline; with a saved copy and no
	        // network, none of the branches below runs and that copy is returned unchanged.
	        coopStore = StaticSaveData.readMyStore();
	        
	        NetworkAvailable = CustomDialogManager.isNetworkAvailable(ActivityContext);    
	   
			// With no saved copy and the network up, the store is downloaded; with no copy and no
			// network, the result is null and is reported as ErrorNetworkUnavailable; with a copy
			// and the network up, its version is checked.
			if (coopStore == null && NetworkAvailable == true) {	        
		        //---------------------
		        // Obtain details of store from webservice
		        //---------------------

		        coopStore = getStoreFromWebService();
		        	        
			} else if(coopStore == null && NetworkAvailable == false) {
				//---------------------
		        // No network available, display error message
		        //---------------------
				return null;
			} else if (coopStore != null && NetworkAvailable == true){
				//---------------------
		        // Verify current version of store
		        //---------------------
				
				VersionStatus status = checkStoreVersion(coopStore);
				
				// Cancelled ends the task with null, Current keeps the saved copy, and Obsolete
				// replaces it with a fresh download, which is null if that download fails.
				if (status == VersionStatus.Cancelled) {   
					return null;
				} else if (status == VersionStatus.Obsolete) {
					 coopStore = getStoreFromWebService();
				}
			}
	      
        } catch (Exception e) {
        	// An exception leaves coopStore as it stood, so a saved copy read before the failure
        	// is still returned.
        	exceptionErrorMessage = e.getMessage();
        }

        if (this.isCancelled()) return null;
        
        return coopStore;
    }
    
    @Override
    protected void onPostExecute(Store result) {
    	try {
        	if (!this.isCancelled()){	
            	// A null result with the network up means the download failed
            	// (ErrorStoreUnavailable); with the network down it is reported as
            	// ErrorNetworkUnavailable.
            	if (result == null && NetworkAvailable == true){
            		Delegate.taskComplete(ReturnType.ErrorStoreUnavailable);
			    } else if (result == null) {
			    	Delegate.taskComplete(ReturnType.ErrorNetworkUnavailable);
	            } else {
			        CurrentStore = result;
			    	Delegate.taskComplete(ReturnType.Store);
	            }
        	}	   

    	} catch (Exception e) {
    		StaticMethods.MessageBox(ActivityContext, e.getMessage(), "ThreadGetStore.onPostExecute");
		}    	
    }
	 
	/**
	 * Returns the parsed store and saves it, or null when cancelled. Errors are caught here and
	 * return null; the empty Store created below only supplies its class to Gson.
	 */
	public Store getStoreFromWebService() throws ClientProtocolException, IOException {
    	Store coopStore = new Store();
    	String webServiceUrl = "";
		
		//----------------------
    	// Reads web service and creates the returned store
        //----------------------
	 	try {
	        //----------------------
	        // Create a new HTTP Client
	        //----------------------
	        HttpClient httpclient = new DefaultHttpClient();
	        
	        // Prepare a request object
	    	HttpContext localContext = new BasicHttpContext();  
	        
	        if (this.isCancelled()) return null;
	        // The URL is GetStoreUrl, then the store id, then GroupUrlAppendage, the same shape as
	        // the version URL.
	        webServiceUrl = WebService.GetStoreUrl + StoreId + WebService.GroupUrlAppendage;
	    	HttpGet httpget = new HttpGet(webServiceUrl);
	    	
	    	if (this.isCancelled()) return null;
	    	HttpResponse response = httpclient.execute(httpget, localContext);
	    	
	    	if (this.isCancelled()) return null;
	    	HttpEntity entity = response.getEntity();
	    	
	    	if (this.isCancelled()) return null;
	    	String jsonString = EntityUtils.toString(entity);	
	    		    	
	    	// Deserialize JSON object
	    	if (this.isCancelled()) return null;
	    	Gson gson = new Gson();
	    	
	    	//Parse the JSON object into store info
	    	coopStore = gson.fromJson(jsonString, coopStore.getClass());
        	
	    	// Save my store to file
	    	if (this.isCancelled()) return null;
	    	// The store is saved only after a successful parse, so a failed download leaves the
	    	// previously saved file in place.
	    	StaticSaveData.saveMyStore(coopStore);
	    	
        } catch (Exception e) {
        	StaticMethods.MessageBox(ActivityContext, e.getMessage(), "ThreadGetStore.getStoreFromWebService");
	    	exceptionErrorMessage = e.getMessage();
	    	coopStore = null;
        }
 	 	 
        if (this.isCancelled()) return null;
        return coopStore;
    }
    
    private VersionStatus checkStoreVersion(Store currentStore) {

    	int storeVersion = -1;   
    	String webServiceUrl = "";
	       
	    //----------------------
        // Check current store's version
        //----------------------
	 	try {
	        //----------------------
	        // Create a new HTTP Client
	        //----------------------
	        HttpClient httpclient = new DefaultHttpClient();
	        
	        // Prepare a request object
	    	HttpContext localContext = new BasicHttpContext();  					
	        if (this.isCancelled()) return VersionStatus.Cancelled;            					
	        webServiceUrl = WebService.GetStoreVersionUrl + StoreId + WebService.GroupUrlAppendage;
	    	HttpGet httpget = new HttpGet(webServiceUrl);
	    	
	    	if (this.isCancelled()) return VersionStatus.Cancelled;            					
	    	HttpResponse response = httpclient.execute(httpget, localContext);
	    	
	    	if (this.isCancelled()) return VersionStatus.Cancelled;            					
	    	HttpEntity entity = response.getEntity();
	    	
	    	if (this.isCancelled()) return VersionStatus.Cancelled;
	    	String jsonString = EntityUtils.toString(entity);
	    	// The body is read as a plain integer such as "7"; any non-numeric text throws and
	    	// ends in the catch below.
	    	storeVersion = Integer.parseInt(jsonString);
	    	
        } catch (Exception e) {
        	StaticMethods.MessageBox(ActivityContext, e.getMessage() + ":" +  StoreId, "ThreadGetStore.checkStoreVersion");
         	exceptionErrorMessage = e.getMessage();
         	// A failed version check reports Current, so the saved store is kept rather than
         	// dropped.
         	return VersionStatus.Current;
        }
 	 	 
        if (this.isCancelled()) return VersionStatus.Cancelled;            					
        // Only an exact match keeps the saved copy; for example, server version 8 against saved
        // version 7 gives Obsolete and a new download.
        return  storeVersion == currentStore.getVersion() ? VersionStatus.Current : VersionStatus.Obsolete;
    }
}
