/*
 * Shows one catalogue page image in a fragment. The static factories pack the image into the
 * argument bundle under the key "Image", either as PNG bytes (from a Drawable, a Bitmap or a ready
 * byte array) or as a file path, with the page index under "Index". onCreateView reads that key
 * back, decodes bytes into the image field or loads a drawable from the path, and hides the
 * progress bar. The decoded bitmap belongs to the fragment: onDestroyView or recycleImage frees
 * it, and the next onCreateView decodes it again from the arguments.
 */
package au.com.dalsara.phoneapplibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import au.com.dalsara.phoneapplibrary.custom.ZoomableImageView;

import java.io.ByteArrayOutputStream;

public class CataloguePage extends Fragment{ 
	/**
	 * A simple fragment that shows a catalogue image in a ZoomableImageView
	 */
	
	int Index;
	/**
	 * Set only by the byte-array branch of onCreateView; it stays null for the file-path branch
	 * and after recycling.
	 */
	Bitmap image;
	
	public CataloguePage(){
		image = null;
	}
	
	/**
	 * With no arguments, onCreateView just inflates the layout and shows no image.
	 */
	public static final CataloguePage newInstance(){
		CataloguePage myFragment = new CataloguePage();
		return myFragment;
	}
	
	public static final CataloguePage newInstance(Drawable imageDrawable,int locationIndex){

		// The Drawable must be a BitmapDrawable or this cast throws ClassCastException; its bitmap
		// is recycled below, so the caller must not draw that Drawable again.
		Bitmap image = ((BitmapDrawable)imageDrawable).getBitmap();
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    // PNG is lossless and ignores the quality value; only these bytes survive in the
	    // arguments.
	    image.compress(Bitmap.CompressFormat.PNG, 100, stream);
	 	image.recycle();
	    
		Bundle bundle = new Bundle(1);
		bundle.putByteArray("Image", stream.toByteArray());
		bundle.putInt("Index", locationIndex);
		
		CataloguePage myFragment = new CataloguePage();
		myFragment.setArguments(bundle);
		return myFragment;
	}
	
	public static final CataloguePage newInstance(Bitmap image, int locationIndex){
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    image.compress(Bitmap.CompressFormat.PNG, 100, stream);
	 	// The passed bitmap is recycled here, so the caller gives up ownership and must not use it
	 	// afterwards.
	 	image.recycle();
	    
		Bundle bundle = new Bundle(1);
		bundle.putByteArray("Image", stream.toByteArray());
		bundle.putInt("Index", locationIndex);
		
		CataloguePage myFragment = new CataloguePage();
		myFragment.setArguments(bundle);
		return myFragment;
	}
	
	public static final CataloguePage newInstance(byte[] imageByteArray,int locationIndex){
		Bundle bundle = new Bundle(1);
		bundle.putByteArray("Image", imageByteArray);
		bundle.putInt("Index", locationIndex);
		
		CataloguePage myFragment = new CataloguePage();
		myFragment.setArguments(bundle);
		return myFragment;
	}
	
	public static final CataloguePage newInstance(String filePath,int locationIndex){
		Bundle bundle = new Bundle(1);
		// Uses the same "Image" key as the byte-array factories; onCreateView tells them apart
		// because reading a Bundle key as the wrong type returns null.
		bundle.putString("Image", filePath);
		bundle.putInt("Index", locationIndex);
		
		CataloguePage myFragment = new CataloguePage();
		myFragment.setArguments(bundle);
		return myFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		if(this.getArguments()!=null){	
		    //The image is retrieved from the bundle either in byte array
		    //format where it can then be recreated, or as a file path
			Index = getArguments().getInt("Index");
			byte[] imageByteArray = getArguments().getByteArray("Image");
			String filePath = getArguments().getString("Image");

			if(imageByteArray != null){
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				image = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length, opt);
				View view = inflater.inflate(R.layout.catalogue_page, container, false);
				ProgressBar pgCatalogueImage = (ProgressBar)view.findViewById(R.id.catalogue_progressbar);
				pgCatalogueImage.setVisibility(ProgressBar.INVISIBLE);
				ImageView ivCatalogueImage = (ImageView)view.findViewById(R.id.catalogue_image);
				ivCatalogueImage.setImageBitmap(image);
				return view;
			}else if(filePath != null){
				View view = inflater.inflate(R.layout.catalogue_page, container, false);
				ProgressBar pgCatalogueImage = (ProgressBar)view.findViewById(R.id.catalogue_progressbar);
				pgCatalogueImage.setVisibility(ProgressBar.INVISIBLE);
				ImageView ivCatalogueImage = (ImageView)view.findViewById(R.id.catalogue_image);
				Drawable d =  Drawable.createFromPath(filePath);
				ivCatalogueImage.setImageDrawable(d);
				return view;
			}else{
				// Arguments with neither a byte array nor a string under "Image" give a null view,
				// so the fragment shows nothing.
				return null;
			}
			
		}else{
			return inflater.inflate(R.layout.catalogue_page, container, false);
		}
	}
	public void recycleImage(){
		if(image != null)
			image.recycle();
		image = null;
	}
	
	/**
	 * Returns null before onCreateView or after the view is destroyed; the cast needs
	 * catalogue_image in the layout to be a ZoomableImageView.
	 */
	public ZoomableImageView getImageView(){
		if(this.getView() != null){
			ZoomableImageView zi;
			zi = (ZoomableImageView)this.getView().findViewById(R.id.catalogue_image);
			return zi;
		}else{
			return null;
		}
	}
	public void onDestroyView(){
		// The view that shows the bitmap is gone; it is decoded again from the arguments the next
		// time onCreateView runs.
		if(image != null)
			image.recycle();
		image = null;
		super.onDestroyView();
	}
}
