package au.com.dalsara.bottlerphoneapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import au.com.dalsara.phoneapplibrary.MainActivity;
import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;

public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A new launch in the same process starts the app again after an earlier exit.
		StaticSaveDataTemporary.ExitCommand = false;
		
		// If a valid intent exists, get the bundle from the intent.
		if (this.getIntent() != null && this.getIntent().getExtras() != null){
			// Extras are kept so that onStart can forward them to MainActivity. A notification tap
			// arrives here carrying "DefaultFragment".
			BundleArguments = this.getIntent().getExtras();
		}
	}
	
	
	@Override
	protected void onStart() {
		// Static values and typefaces are assigned before startActivity, so they are already set
		// when MainActivity is launched.
		super.onStart();
		
		// Initialise the application's static variables.
		this.initialiseApp();
		
		// Create the application's fonts.
		this.createFonts();
		
		// Build the intent for the main activity.
		Intent i = new Intent(this, MainActivity.class);
		
		// If a valid intent and bundle exists, transfer the bundle arguments
		// to the intent.
		if (i != null && BundleArguments != null){
			// Forwards every extra unchanged, including any "DefaultFragment" set by a
			// notification.
			i.putExtras(BundleArguments);
		}
		
		// Start the main activity, unless the app is exiting and onResume finishes this one.
		if (!StaticSaveDataTemporary.ExitCommand){
			startActivity(i);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// If the application is exiting close down this activity.
		if (StaticSaveDataTemporary.ExitCommand){
			// This activity sets no content view, and its onStart launches MainActivity again each
			// time it becomes visible. Finishing on exit stops that loop.
			this.finish();
		}
	}

	
	private Bundle BundleArguments;


	/**
	 * Initialise the application's static variables.
	 */
	public void initialiseApp(){
		StaticVariables.AppGroupIndex = StaticVariables.BOTTLER_APP_GROUP_INDEX;
		StaticVariables.AppName = "BottlerApp";
		StaticVariables.AppPackageName = "au.com.dalsara.bottlerphoneapp";
		StaticVariables.AppSenderId = "YOUR_GCM_SENDER_ID";
		StaticVariables.AppTextTransformationRatio = StaticVariables.BOTTLER_APP_TEXT_TRANSFORMATION_RATIO;
		StaticVariables.AppTextTransformationRatioFull = StaticVariables.BOTTLER_APP_TEXT_TRANSFORMATION_RATIO_FULL;
		StaticVariables.AppTextTransformationRatioEdit = StaticVariables.BOTTLER_APP_TEXT_TRANSFORMATION_RATIO_EDIT;
		StaticVariables.AppNotificationId = 1;
	}
	
	
	/**
	 * Create all of the fonts used by this application.
	 */
	public void createFonts(){
		StaticSaveDataTemporary.tfBold = Typeface.createFromAsset(getAssets(), "appfont-bold.otf");
		StaticSaveDataTemporary.tfMedium = Typeface.createFromAsset(getAssets(), "appfont-medium.otf");
		StaticSaveDataTemporary.tfLight = Typeface.createFromAsset(getAssets(), "appfont-light.otf");
	}
	
}
