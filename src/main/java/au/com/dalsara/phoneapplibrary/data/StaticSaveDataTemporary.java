/*
 * Holds process-wide runtime state in static fields: the Context and SharedPreferences that
 * StaticSaveData works through, the loaded store, and the app fonts.
 */
package au.com.dalsara.phoneapplibrary.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import au.com.dalsara.phoneapplibrary.dataclasses.Store;

public class StaticSaveDataTemporary {

	// Public Static Variables
	public static Context SaveContext = null;

	public static SharedPreferences Settings = null;

	public static Store MyStoreObject = null;
	public static int CouponCount = 3;

	public static String DefaultFragment = "";

	public static boolean ExitCommand = false;
	public static Typeface tfLight;
	public static Typeface tfBold;
	public static Typeface tfMedium;
	public static Typeface tfHeavy;
	public static Typeface tfDemi;

	/**
	 * Loads three fonts from the app's assets; tfHeavy and tfDemi are not assigned here and keep
	 * whatever value they already had.
	 */
	public static void createTypeFaces(Context PassedContext) {
		
		tfLight = Typeface.createFromAsset(PassedContext.getAssets(),"appfont-light.otf");
		tfBold = Typeface.createFromAsset(PassedContext.getAssets(),"appfont-bold.otf");
		tfMedium = Typeface.createFromAsset(PassedContext.getAssets(),"appfont-medium.otf");

	}

}
