/*
 * Downloads one or more images on a background thread, taking each from local storage when its
 * type allows and otherwise fetching its JSON description and then its binary from the web
 * service. For each id, doInBackground resolves an Images object, records it in ReturnedImage and
 * publishes it. onProgressUpdate then runs on the UI thread and tells the delegate, which reads
 * the image back through getImage, getImages or getImageIndex. doInBackground always returns null,
 * so these progress callbacks are the only way results leave the task, and cancelling stops the
 * loop at its next check.
 */
package au.com.dalsara.phoneapplibrary.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.dataclasses.Images;
import au.com.dalsara.phoneapplibrary.interfaces.ImageType;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ThreadGetImages extends AsyncTask<Void, Images, Images> {
	
	//I return one image by default but have capability of returning multiple
	
	private String 			exceptionErrorMessage 	= "";
	/**
	 * Most recently resolved image, whether read from storage or downloaded; it is overwritten on
	 * each loop pass and again in onProgressUpdate with the published value.
	 */
	private Images 			ReturnedImage;
	/**
	 * One slot per requested id, filled only for images downloaded from the web service; a slot
	 * whose image came from storage stays null.
	 */
	private Images[] 		CurrentImages;
	private int[] 			ImageIds;
	/**
	 * Loop index of the last downloaded image; stored images don't update it, so it can point at
	 * an earlier image than the one getImage returns.
	 */
	private int 			ReturnedImageIndex;
	private Context			ActivityContext 		= null;
	private iThreadGet  	Delegate	            = null;
	private ImageType		ImageTypeIndex			= null;
	
	
	/**
	 * Wraps the single id in a one-element array so the loop in doInBackground handles both
	 * constructors the same way.
	 */
	public ThreadGetImages(iThreadGet delegate, int imageId, ImageType imageTypeIndex, Context context) {
		ImageIds = new int[1];
		ImageIds[0] = imageId;
    	this.Delegate = delegate;
    	this.CurrentImages = new Images[1];
    	this.ImageTypeIndex = imageTypeIndex;  	
    	this.ActivityContext = context;
    }
	
	/**
	 * The caller's array is used as given; its length fixes the size of CurrentImages, and an
	 * empty array makes the loop publish nothing.
	 */
	public ThreadGetImages(iThreadGet delegate, int[] imageIds, ImageType imageTypeIndex, Context context) {
		this.ImageIds = imageIds;
    	this.Delegate = delegate;
    	this.CurrentImages = new Images[ImageIds.length];
    	this.ImageTypeIndex = imageTypeIndex;     	
    	this.ActivityContext = context;
    }
	
	public Images getImage() {
		return ReturnedImage;
	}
	
	public Images[] getImages() {
		return this.CurrentImages;
	}	
	
	public int getImageIndex() {
		return ReturnedImageIndex;
	}
	
    @Override
    protected Images doInBackground(Void... params) {
        
    	Images image = null;
    	String webServiceUrl = "";
		
		//----------------------
    	// Reads web service and creates the returned Image object
        //----------------------		
    	try {
    		if (!this.isCancelled()) {
    	        // One client and context serve both requests for every id in the loop.
    	        HttpClient httpclient = new DefaultHttpClient();
    	    	HttpContext localContext = new BasicHttpContext();
    	    	
            	for (int i=0; i < ImageIds.length; i++) {
            		if (!this.isCancelled()) {
            			image = null;
            			
            			//----------------------
                    	// Check if the image is stored
                        //----------------------
            			if (ImageTypeIndex == ImageType.Store || ImageTypeIndex == ImageType.Map || (ImageTypeIndex == ImageType.Catalogue && StaticSaveData.CatalogueSave)) {
	            			// Store and Map images, and Catalogue images when CatalogueSave is
	            			// set, are looked up locally first; any other type, or a miss, falls
	            			// through to the web service.
	            			image = StaticSaveData.readImage(ImageIds[i]);	   		        		
	    				}
	                        		           			
	        			//----------------------
	                    // Get image from web service
	                    //----------------------
	            		if (image == null) {		
	            						
					        //----------------------
	                    	// Get JSON data from web service
	                        //----------------------
	            			webServiceUrl = WebService.GetImageInformationUrl + ImageIds[i];
			    			// The first request returns the image's JSON metadata, which Gson
			    			// turns into a new Images object in this id's slot.
			    			HttpGet httpget = new HttpGet(webServiceUrl);
			    			
			    			// Each isCancelled check before a network or parsing step ends the
			    			// task with null, so a cancelled task skips the remaining ids and
			    			// publishes nothing more.
			    			if (this.isCancelled()) return null;
			    			HttpResponse response = httpclient.execute(httpget, localContext);
			    			
			    			if (this.isCancelled()) return null;
			    			HttpEntity entity = response.getEntity();
			    			
			    			if (this.isCancelled()) return null;
			    			Gson gson = new Gson();
			    			
			    			if (this.isCancelled()) return null;
						    		
					    	// Deserialize JSON object
					    	Images jsonImage = new Images();
					    	if (this.isCancelled()) return null;
					    	String jsonString = EntityUtils.toString(entity);
					    	
					    	//Parse the JSON string into the image information
					    	if (this.isCancelled()) return null;
					    	CurrentImages[i] = gson.fromJson(jsonString, jsonImage.getClass());
					    	     
					    	
					    	//------------------------------
					        // Get image binary from webservice
					        //------------------------------
					    	if (this.isCancelled()) return null;
					        // The second request targets the image binary, and webServiceUrl keeps
					        // this value for the bitmap download below.
					        webServiceUrl = WebService.GetImageUrl + ImageIds[i];
					        HttpGet httpget1 = new HttpGet(webServiceUrl);
					        
					        if (this.isCancelled()) return null;
					        HttpResponse response1 = httpclient.execute(httpget1, localContext);
					    	
					        if (this.isCancelled()) return null;
					        HttpEntity entity1 = response1.getEntity(); 
					        
					        if (this.isCancelled()) return null;
					        convertEntityContentToByteArray(entity1);
					        
					        if (this.isCancelled()) return null;
					    	// The id is taken from the request list rather than from the JSON, so
					    	// the saved entry and later storage lookups use the id that was asked
					    	// for.
					    	CurrentImages[i].setImageId(ImageIds[i]);
					    	
					        //------------------------------
		                    //Get and save the image
		                    //------------------------------
				        	CurrentImages[i].setImageBitmap(getBitmapImageFromUrl(webServiceUrl));
				        	// PageNo is the position in the request list; for example, the third
				        	// id gets page 2.
				        	CurrentImages[i].setPageNo(i);
				        	ReturnedImageIndex = i;
				        	
				        	if (this.isCancelled()) return null;
					    	// Uses the same type rule as the lookup above, so only images that can
					    	// later be read back from storage are saved.
					    	if (ImageTypeIndex == ImageType.Store || ImageTypeIndex == ImageType.Map || (ImageTypeIndex == ImageType.Catalogue && StaticSaveData.CatalogueSave)) {
				    			StaticSaveData.saveImage(CurrentImages[i], CurrentImages[i].getImageId());	   		        		
				    		}
            		                    	
		                	//----------------------
		                    //Populate message
		                    //----------------------
		                	if (this.isCancelled()) return null;
		                	ReturnedImage = CurrentImages[i];		                	
		                
						} else {
							//return stored image
							ReturnedImage = image;
						}
	            		
	            		//update the activity
	                	this.publishProgress(ReturnedImage);
		    	    }		    	    
	    	    }			
        	}
    		    		    		
		    //--------------------------
	        // Handle exceptions
	        //-------------------------- 
        } catch (Exception e) {  	
        	// Any exception ends the whole loop: the message is shown, and images for ids not yet
        	// reached are never published.
        	StaticMethods.MessageBox(ActivityContext, e.getMessage(), "ThreadGetImages.doInBackground");
         	exceptionErrorMessage = e.getMessage();
        }

        return null;
    }
    
    @Override
    protected void onProgressUpdate(Images... image) {
    	// Update the activity with the newly downloaded image
    	try {  		
        	if (!this.isCancelled()) {
	        	// Sets ReturnedImage to the value published for this step, so the delegate's
	        	// getImage call reads that image and not a later one the background loop may have
	        	// stored since.
	        	ReturnedImage = image[0];
	        		             	
	    		// Map images report MapImage and every other type reports Image, once per
	    		// published image.
	    		if (ImageTypeIndex == ImageType.Map) {
	    			Delegate.taskComplete(ReturnType.MapImage);
	    		} else {
	    			Delegate.taskComplete(ReturnType.Image);
	    		}	
	    		
	    		if (this.isCancelled()) return;
            }
		    		
    	} catch (Exception e) {
    		StaticMethods.MessageBox(ActivityContext, e.getMessage(), "ThreadGetImages.onProgressUpdate");
		}    	
    }
    
    //Method not required
    @Override
    protected void onPostExecute(Images result) {
    	// Nothing is delivered here, because doInBackground always returns null.
    	if (this.isCancelled()) return;
    }
    
    // Get the image content as a byte[]
    public byte[] convertEntityContentToByteArray(HttpEntity entity)
            throws IOException {
        // Copies the entity's stream into memory in 16 KB (16384-byte) chunks until read returns
        // -1; a read failure is logged and null is returned instead of a partial array.
        InputStream is = entity.getContent();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 16];
        try {
            while (true) {
                int len = is.read(buffer, 0, buffer.length);
                if (len == -1) {
                    break;
                }
                bos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            StaticMethods.ConsolePrintLine(ActivityContext, e.getMessage(), "ThreadGetImages.convertEntityContentToByteArray");
            bos.flush();
            bos = null;
            return null;
        }
        byte[] array = bos.toByteArray();
        bos.flush();
        bos = null;
        return array;
    }
    
    // Get the image content as a bitmap scaled to half size, or null on failure
    public Bitmap getBitmapImageFromUrl(String url) {
    	
    	Bitmap bitmapImage = null;
        
        try {
            //Create a new URL object
            URL imageUrl = new URL(url);
       
            //Open the connection and connect
            URLConnection connectionUrl = imageUrl.openConnection();
            connectionUrl.connect();
 
            //Create a new input stream
            InputStream imageStream;
            try {
                imageStream = connectionUrl.getInputStream();
            } catch (Exception e) {
                // Failing to open the stream returns null without logging anything.
                return null;
            }
 
            //That stream can now be piped into a buffered
            //stream to improve the performance of your
            //app
            BufferedInputStream imageBufferedStream = new BufferedInputStream(imageStream);
            
            // Here i have used the decodeStream function
            // which returns the downloaded and stored
            // image in the form of Bitmap

            bitmapImage = BitmapFactory.decodeStream(imageBufferedStream);

            //Close the input and buffered streams, before the scaling below can fail
            imageBufferedStream.close();
            imageStream.close();

            // Halves both sides with integer division, so 801x600 becomes 400x300; a decode that
            // returns null, or a side of 1 pixel, makes this throw, and the catches below turn
            // that into a null bitmap.
            Bitmap smallBitmapImage = Bitmap.createScaledBitmap(bitmapImage, bitmapImage.getWidth() / 2,bitmapImage.getHeight() / 2, true);     

            // The full-size bitmap is released once the scaled copy exists, leaving only the
            // smaller one in memory.
            bitmapImage.recycle();
            bitmapImage = null;
 
            return smallBitmapImage;
        } catch (IOException e)       {
        	StaticMethods.ConsolePrintLine(ActivityContext, e.getMessage(), "ThreadGetImages.getBitmapImageFromUrl");
        }
        catch (Exception e) {
        	StaticMethods.ConsolePrintLine(ActivityContext, e.getMessage(), "ThreadGetImages.getBitmapImageFromUrl");
        }
        
        return null;
	}
}
