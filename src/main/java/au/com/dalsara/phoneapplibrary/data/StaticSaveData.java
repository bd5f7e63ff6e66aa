/*
 * Persists the app's state in two stores. The public settings fields go to the SharedPreferences
 * in StaticSaveDataTemporary.Settings, while the store, the catalogue and images are
 * Java-serialized into private files through writeObject and readObject. Images live in files
 * named IMAGE_STRING plus the id, and the store and catalogue keep the ids of their images, so the
 * delete methods read an object first, empty each image file it names, then empty the object's own
 * file. Settings must be set before any preference method runs, and
 * StaticSaveDataTemporary.SaveContext before any method that takes no Context. The image, store
 * and catalogue read methods return null instead of throwing, and the save and delete methods pass
 * errors to StaticMethods.MessageBox, whose body is empty, so callers never see them.
 */
package au.com.dalsara.phoneapplibrary.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import au.com.dalsara.phoneapplibrary.dataclasses.Catalogue;
import au.com.dalsara.phoneapplibrary.dataclasses.Images;
import au.com.dalsara.phoneapplibrary.dataclasses.Store;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class StaticSaveData {

	// Public Static Variables
	public static String MyStoreId = "";
	/**
	 * These are the values for a fresh install: retrieveFromInternalStorage passes the current
	 * field values as defaults, so a key that was never saved leaves its field unchanged, e.g.
	 * MyStoreName stays My Store.
	 */
	public static String MyStoreName = "My Store";
	
	public static boolean CatalogueSave = true;
	/**
	 * Saved and read under CATALOGUE_UPDATE_STRING, not under a key named after this field.
	 */
	public static boolean CatalogueNotify = true;
	
	public static String DeviceId = "";
	
	public static float IconSize = 0;

	public static ArrayList<String> CatalogueImageIds = new ArrayList<String>();
	public static ArrayList<String> CouponImageIds = new ArrayList<String>();
	public static ArrayList<String> StoreImageIds = new ArrayList<String>();
	
	/**
	 * A static final copied once, when this class is first initialised; if that happens before
	 * AppGroupIndex is set, it keeps the -1 start value, and later changes to AppGroupIndex never
	 * reach it.
	 */
	public final static int GroupId = StaticVariables.AppGroupIndex;
	
	// Static writeImage() method
	public static void writeImage(Context fContext, String ImageId, Bitmap ImageBitmap) {
		
		try {
			
			// For id 17 the file is Image17, the same name that the Images overloads of readImage,
			// saveImage and deleteImage use.
			String fileName = StaticVariables.IMAGE_STRING + ImageId;

			// A Bitmap can't be serialized, so it is kept as PNG bytes in an Images object, the
			// same form saveImage writes under these names.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// PNG is lossless, so the quality of 100 has no effect on the bytes.
			ImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			Images image = new Images();
			image.setImageByteArray(bytes.toByteArray());
			// A failure here reaches the catch below, whose MessageBox does nothing, so the caller
			// gets no sign that the image was not written.
			writeObject(fContext, fileName, image);
			
		} catch (Exception e) {
			StaticMethods.MessageBox(fContext, e.getMessage(), "StaticSaveData.writeImage");
		}

	}

	// Static readImage() method
	public static Bitmap readImage(Context fContext, String ImageId) {

		Bitmap ImageBitmap = null;
		
		try {
			
			String fileName = StaticVariables.IMAGE_STRING + ImageId;		
			
			// Returns null when the file is missing or holds no Images object. The Images object,
			// written here by writeImage or saveImage, is decoded to a new Bitmap.
			ImageBitmap = ((Images) readObject(fContext, fileName)).getImageBitmap();

		} catch (FileNotFoundException e) {
			//DO NOTHING
		} catch (Exception e) {
			// Other failures, such as a file emptied by deleteObject or one holding another type,
			// are printed and leave the result null.
			StaticMethods.ConsolePrintLine(fContext, e.getMessage(), "ThreadGetImages.convertEntityContentToByteArray");
		}
		
		return ImageBitmap;
		
	}

	// Static saveToInternalStorage() method
	public static void saveToInternalStorage() {

		// Each setter opens its own editor and commits, so every call is a separate synchronous
		// write to disk; StaticSaveDataTemporary.Settings must be non-null.
		SharedPreferences.Editor editor = StaticSaveDataTemporary.Settings.edit();

		editor.putString(StaticVariables.MYSTORE_ID_STRING, MyStoreId);
		editor.putString(StaticVariables.MYSTORE_NAME_STRING, MyStoreName);
		
		editor.putBoolean(StaticVariables.CATALOGUE_SAVE_STRING, CatalogueSave);
		editor.putBoolean(StaticVariables.CATALOGUE_UPDATE_STRING, CatalogueNotify);
		
		editor.putString(StaticVariables.DEVICE_ID_STRING, DeviceId);

		editor.putFloat(StaticVariables.ICON_SIZE_STRING, IconSize);
		
		editor.commit();
		
	}

	// Static retrieveFromInternalStorage() method
	public static void retrieveFromInternalStorage() {

		MyStoreId = StaticSaveDataTemporary.Settings.getString(StaticVariables.MYSTORE_ID_STRING, MyStoreId);
		MyStoreName = StaticSaveDataTemporary.Settings.getString(StaticVariables.MYSTORE_NAME_STRING, MyStoreName);
		
		CatalogueSave = StaticSaveDataTemporary.Settings.getBoolean(StaticVariables.CATALOGUE_SAVE_STRING, CatalogueSave);
		CatalogueNotify = StaticSaveDataTemporary.Settings.getBoolean(StaticVariables.CATALOGUE_UPDATE_STRING, CatalogueNotify);
		
		DeviceId = StaticSaveDataTemporary.Settings.getString(StaticVariables.DEVICE_ID_STRING, DeviceId);

		IconSize = StaticSaveDataTemporary.Settings.getFloat(StaticVariables.ICON_SIZE_STRING, IconSize);
		
	}

	// Static saveToInternalStorage() method - save boolean
	public static void saveToInternalStorage(String PassedString, boolean PassedBoolean) {

		// Java picks the overload by the value's static type: saveToInternalStorage(key, 3) stores
		// an int, 3L a long and 3f a float, so the matching retrieve overload must be called with
		// the same type.
		SharedPreferences.Editor editor = StaticSaveDataTemporary.Settings.edit();

		editor.putBoolean(PassedString, PassedBoolean);

		editor.commit();
		
	}

	// Static retrieveFromInternalStorage() method - retrieve boolean
	public static boolean retrieveFromInternalStorage(String PassedString, boolean PassedBoolean) {

		// SharedPreferences throws ClassCastException if the key holds a value of another type,
		// for example one saved with the int overload.
		return StaticSaveDataTemporary.Settings.getBoolean(PassedString, PassedBoolean);

	}

	// Static saveToInternalStorage() method - save float
	public static void saveToInternalStorage(String PassedString, float PassedFloat) {

		SharedPreferences.Editor editor = StaticSaveDataTemporary.Settings.edit();

		editor.putFloat(PassedString, PassedFloat);

		editor.commit();
		
	}

	// Static retrieveFromInternalStorage() method - retrieve float
	public static float retrieveFromInternalStorage(String PassedString, float PassedFloat) {

		return StaticSaveDataTemporary.Settings.getFloat(PassedString, PassedFloat);

	}

	// Static saveToInternalStorage() method - save integer
	public static void saveToInternalStorage(String PassedString, int PassedInteger) {

		SharedPreferences.Editor editor = StaticSaveDataTemporary.Settings.edit();

		editor.putInt(PassedString, PassedInteger);

		editor.commit();

	}

	// Static retrieveFromInternalStorage() method - retrieve integer
	public static int retrieveFromInternalStorage(String PassedString, int PassedInteger) {

		return StaticSaveDataTemporary.Settings.getInt(PassedString, PassedInteger);

	}
	// Static saveToInternalStorage() method - save long
	public static void saveToInternalStorage(String PassedString, long PassedLong) {

		SharedPreferences.Editor editor = StaticSaveDataTemporary.Settings.edit();

		editor.putLong(PassedString, PassedLong);

		editor.commit();

	}

	// Static retrieveFromInternalStorage() method - retrieve long
	public static long retrieveFromInternalStorage(String PassedString, long PassedLong) {

		return StaticSaveDataTemporary.Settings.getLong(PassedString, PassedLong);

	}

	// Static saveToInternalStorage() method - save string
	public static void saveToInternalStorage(String PassedString, String PassedStringTwo) {

		SharedPreferences.Editor editor = StaticSaveDataTemporary.Settings.edit();

		editor.putString(PassedString, PassedStringTwo);

		editor.commit();

	}

	// Static retrieveFromInternalStorage() method - retrieve string
	public static String retrieveFromInternalStorage(String PassedString, String PassedStringTwo) {

		return StaticSaveDataTemporary.Settings.getString(PassedString, PassedStringTwo);

	}

	// Static public writeObject() method
	public static void writeObject(Context FragmentContext, String PassedString, Object PassedObject) throws Exception {

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		// MODE_PRIVATE replaces any earlier content of the file; PassedObject and everything it
		// references must be Serializable, or writeObject throws NotSerializableException.
		fos = FragmentContext.openFileOutput(PassedString, Context.MODE_PRIVATE);
		oos = new ObjectOutputStream(fos);

		try {
			oos.writeObject(PassedObject);
		} catch (Exception e) {			
			// The exception propagates to the caller, after the streams are closed below.
			throw e;
		} finally {
			// Closing the object stream flushes it, so the object's bytes reach the file before
			// the file stream closes.
			oos.close();
			fos.close();
		}

	}

	// Static public readObject() method
	public static Object readObject(Context FragmentContext, String PassedString) throws Exception {

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object PassedObject = null;

		// A missing file throws FileNotFoundException here, which each read method in this class
		// catches apart from other errors and treats as no data.
		fis = FragmentContext.openFileInput(PassedString);
		try {
			ois = new ObjectInputStream(fis);
			// Returns whatever object the file holds; callers cast it, and a cast to the wrong
			// type ends in their general catch.
			PassedObject = ois.readObject();
		} finally {
			fis.close();
		}

		return PassedObject;

	}

	// Static public deleteObject() method - overwrites the file with an empty object stream
	public static void deleteObject(Context FragmentContext, String PassedString) throws Exception {

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		// The file is kept but holds only a stream header, so a later openFileInput succeeds and
		// readObject meets the end of the stream; the read methods then take their general catch
		// and return null.
		fos = FragmentContext.openFileOutput(PassedString, Context.MODE_PRIVATE);
		oos = new ObjectOutputStream(fos);

		try {

			oos.reset();

		} catch (Exception e) {
			throw e;
		}

		oos.close();
		fos.close();

	}

	// Static public readMyStore() method
	public static Store readMyStore() {

		Store ReturnValue = null;

		try {

			ReturnValue = (Store) readObject(StaticSaveDataTemporary.SaveContext, StaticVariables.MYSTORE_STRING);
			
		} catch (FileNotFoundException e) {
			//DO NOTHING
		} catch (Exception e) {
			ReturnValue = null;
			StaticMethods.ConsolePrintLine(StaticSaveDataTemporary.SaveContext, e.getMessage(), "ThreadGetImages.convertEntityContentToByteArray");
		}
		
		return ReturnValue;

	}

	// Static public saveMyStore() method
	public static void saveMyStore(Store StoreParam) {

		try {

			writeObject(StaticSaveDataTemporary.SaveContext, StaticVariables.MYSTORE_STRING, StoreParam);

		} catch (Exception e) {
			StaticMethods.MessageBox(StaticSaveDataTemporary.SaveContext, e.getMessage(), "StaticSaveData.saveMyStore");
		}
	
	}

	// Static public deleteMyStore() method
	public static void deleteMyStore() {

		try {

			// The store is read before its file is emptied, since its image ids and map id are
			// only known from it.
			Store TempStore = readMyStore();
		
			if (TempStore != null && TempStore.getImageIds() != null) {
		    	for (int i = 0; i < TempStore.getImageIds().length; i++) {
		    		// deleteImage catches its own errors, so one failed image doesn't stop the
		    		// loop or the steps after it.
		    		deleteImage(String.valueOf(TempStore.getImageIds()[i]));
		    	}
		    }
			
			// A map id of -1 is skipped, so no file named Image-1 is touched.
			if (TempStore != null && TempStore.getStoreMapId() != -1) {
				deleteImage(String.valueOf(TempStore.getStoreMapId()));
			}
			
			// deleteCatalogue reads the catalogue again itself; this read only decides whether to
			// call it, so an absent or unreadable catalogue is left alone.
			Catalogue TempCatalogue = readCatalogue();
			
			if (TempCatalogue != null) {
				deleteCatalogue();
			}
			
			// Emptied last, after the images and the catalogue that were found through it.
			deleteObject(StaticSaveDataTemporary.SaveContext, StaticVariables.MYSTORE_STRING);

		} catch (Exception e) {
			StaticMethods.MessageBox(StaticSaveDataTemporary.SaveContext, e.getMessage(), "StaticSaveData.deleteMyStore");
		}
		
	}

	// Static public readCatalogue() method
	public static Catalogue readCatalogue() {

		Catalogue ReturnValue = null;
		
		try {

			ReturnValue = (Catalogue) readObject(StaticSaveDataTemporary.SaveContext, StaticVariables.CATALOGUE_STRING);

		} catch (FileNotFoundException e) {
			//DO NOTHING
		} catch (Exception e) {
			ReturnValue = null;
			StaticMethods.ConsolePrintLine(StaticSaveDataTemporary.SaveContext, e.getMessage(), "ThreadGetImages.convertEntityContentToByteArray");
		}
		
		return ReturnValue;
		
	}

	// Static public saveCatalogue() method
	public static void saveCatalogue(Catalogue CatalogueParam) {

		try {

			writeObject(StaticSaveDataTemporary.SaveContext, StaticVariables.CATALOGUE_STRING, CatalogueParam);

		} catch (Exception e) {
			StaticMethods.MessageBox(StaticSaveDataTemporary.SaveContext, e.getMessage(), "StaticSaveData.saveCatalogue");
		}
		
	}

	// Static public deleteCatalogue() method
	public static void deleteCatalogue() {
		
		try {
		
			Catalogue TempCatalogue = readCatalogue();
			
		    // Each catalogue image id is passed to deleteImage as it is; either overload builds
		    // the file name Image plus the id.
		    for (int i = 0; i < TempCatalogue.getImageIds().length; i++) {
		    	deleteImage(TempCatalogue.getImageIds()[i]);
		    }

		    deleteObject(StaticSaveDataTemporary.SaveContext, StaticVariables.CATALOGUE_STRING);

		} catch (Exception e) {
			StaticMethods.MessageBox(StaticSaveDataTemporary.SaveContext, e.getMessage(), "StaticSaveData.deleteCatalogue");
		}
		
	}

	// Static public readImage() method
	public static Images readImage(String ImageId) {

		Images ReturnValue = null;
		
		try {

			String fileName = StaticVariables.IMAGE_STRING + ImageId;		
			
			ReturnValue = (Images) readObject(StaticSaveDataTemporary.SaveContext, fileName);

		} catch (FileNotFoundException e) {
			//DO NOTHING
		} catch (Exception e) {
			ReturnValue = null;
			StaticMethods.ConsolePrintLine(StaticSaveDataTemporary.SaveContext, e.getMessage(), "ThreadGetImages.convertEntityContentToByteArray");
		}
		
		return ReturnValue;

	}

	// Static public saveImage() method
	public static void saveImage(Images ImageParam, String ImageId) {

		try {

			String fileName = StaticVariables.IMAGE_STRING + ImageId;		
			
			writeObject(StaticSaveDataTemporary.SaveContext, fileName, ImageParam);

		} catch (Exception e) {
			StaticMethods.MessageBox(StaticSaveDataTemporary.SaveContext, e.getMessage(), "StaticSaveData.saveImage");
		}
		
	}

	// Static public deleteImage() method
	public static void deleteImage(String ImageId) {

		try {

			String fileName = StaticVariables.IMAGE_STRING + ImageId;		

			deleteObject(StaticSaveDataTemporary.SaveContext, fileName);
			
		} catch (Exception e) {
			StaticMethods.MessageBox(StaticSaveDataTemporary.SaveContext, e.getMessage(), "StaticSaveData.deleteImage");
		}
		
	}

	// Static public readImage() method
	public static Images readImage(int ImageId) {

		Images ReturnValue = null;
		
		try {

			// The int and String overloads build the same name, so id 42 and "42" reach the same
			// Image42 file.
			String fileName = StaticVariables.IMAGE_STRING + ImageId;		
			
			ReturnValue = (Images) readObject(StaticSaveDataTemporary.SaveContext, fileName);

		} catch (FileNotFoundException e) {
			//DO NOTHING
		} catch (Exception e) {
			ReturnValue = null;
			StaticMethods.ConsolePrintLine(StaticSaveDataTemporary.SaveContext, e.getMessage(), "ThreadGetImages.convertEntityContentToByteArray");
		}
		
		return ReturnValue;

	}

	// Static public saveImage() method
	public static void saveImage(Images ImageParam, int ImageId) {

		try {

			String fileName = StaticVariables.IMAGE_STRING + ImageId;		
			
			writeObject(StaticSaveDataTemporary.SaveContext, fileName, ImageParam);

		} catch (Exception e) {
			StaticMethods.MessageBox(StaticSaveDataTemporary.SaveContext, e.getMessage(), "StaticSaveData.saveImage");
		}
		
	}

	// Static public deleteImage() method
	public static void deleteImage(int ImageId) {

		try {

			String fileName = StaticVariables.IMAGE_STRING + ImageId;		

			deleteObject(StaticSaveDataTemporary.SaveContext, fileName);
			
		} catch (Exception e) {
			StaticMethods.MessageBox(StaticSaveDataTemporary.SaveContext, e.getMessage(), "StaticSaveData.deleteImage");
		}
		
	}

}
