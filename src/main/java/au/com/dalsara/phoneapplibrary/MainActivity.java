/*
 * Hosts the app's five pages (home, store locator, my store, catalogue, vouchers) in one
 * container, which the side drawer, the action bar and the back key switch between through
 * switchFragment. The page on show is held in index and turned into a label in
 * StaticVariables.DefaultFragment when the activity pauses or stops, and onCreate and onResume
 * turn that label back into a page. On start and resume it also checks for Google Play Services,
 * gets or reuses a GCM registration ID kept in private preferences, and sends it to the backend
 * through ThreadSendDeviceInfo, retrying in taskComplete when the reply is "Failure". The public
 * methods taking a View cast the current fragment to the page type they expect and forward the
 * press to it, showing any failure through StaticMethods.MessageBox.
 */
package au.com.dalsara.phoneapplibrary;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.custom.AutoResizingTextViewShrinkToWidth;
import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.interfaces.FragmentIndex;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;
import au.com.dalsara.phoneapplibrary.webservice.ThreadSendDeviceInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements iThreadGet so that taskComplete can react to the result of the device info send.
 */
public class MainActivity extends FragmentActivity implements iThreadGet
{	
	
	/***Push Notification Settings*****************/
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Key of the stored GCM registration ID; it is written together with PROPERTY_APP_VERSION so
	 * an app update makes the stored ID count as missing.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code passed to the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Created on the UI thread in onStart and onResume, or inside the background task if still
	 * null there.
	 */
	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	SharedPreferences prefs;
	/**
	 * Application context, set in intialiseFragment; the GCM preference and version helpers
	 * receive it.
	 */
	Context context;
	/**
	 * Written by the registration task's background thread and read afterwards on the UI thread in
	 * onPostExecute and in the send methods.
	 */
	String regid;
	/**
	 * Kept in a field so taskComplete can read the response of the most recent send.
	 */
	ThreadSendDeviceInfo sendDeviceInfoThread;
	/**********************************************/
	
	
	/***side menu button initialisation************/
    private FragmentIndex index = FragmentIndex.None;//allows for easy page referencing
    /**
     * The fragment now in R.id.main; the press handlers cast it to the page class they need.
     */
    Fragment frag = null;
    /**
     * Home and store locator instances are reused while these fields are non-null; the other three
     * are built again on each switch.
     */
    Fragment hmeFrag = null;
    Fragment fasFrag = null;
    Fragment mysFrag = null;
    Fragment catFrag = null;
    Fragment cpnFrag = null;
    private FragmentManager fragManager = getSupportFragmentManager();
    private FragmentTransaction fragTransaction =  fragManager.beginTransaction();
    /**********************************************/
	
    //send device info.
    public int SendDeviceInfoAttempts = 3;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	    

	    
		try
		{
			// Must run first: it sets the content view that holds R.id.main, which switchFragment
			// replaces into.
			intialiseFragment();

	    	String defaultFragment = "";
			// An intent with extras wins over the saved label; with no extras and an empty saved
			// label defaultFragment stays "".
			if(getIntent() != null && getIntent().getExtras() != null)
	    	{
				// getString returns null when the extras lack this key, which leads to the Home
				// branch below.
				defaultFragment = getIntent().getExtras().getString("DefaultFragment");
	    	}
	    	else
	    	{
	    		if(!StaticVariables.DefaultFragment.contentEquals(""))
	    		{
	    			defaultFragment = StaticVariables.DefaultFragment;
	    		}
	    	}
			// The labels compared here are the ones setDefaultFragment writes; "" or any other
			// unknown text ends on Home.
			if(defaultFragment != null)
			{
				if(defaultFragment.contentEquals("Store Locator"))
				{
					switchFragment(FragmentIndex.FindAStore, true);
				}
				else if(defaultFragment.contentEquals("My Store"))
				{
					switchFragment(FragmentIndex.MyStore, true);
				}		
				else if(defaultFragment.contentEquals("Catalogue"))
				{
					switchFragment(FragmentIndex.Catalogue, true);
				}		
				else if(defaultFragment.contentEquals("Vouchers"))
				{
					switchFragment(FragmentIndex.Coupons, true);
				}				
				else
				{
					switchFragment(FragmentIndex.Home, true);
				}				
			}
			else
			{
				switchFragment(FragmentIndex.Home, true);
			}	
			// Left for onResume, which reads the same record and then clears it.
		}
		catch(Exception e)
		{
			StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.onCreate");
		}		
	}	
	
	//initialise screen size etc.
	public void intialiseFragment(){

		// Inflates the layout that the side menu, action bar label and fragment container lookups
		// all depend on.
		setContentView(R.layout.activity_main);		
		
		//used for push notifications.
        context = getApplicationContext();
        
        //save data storage
		StaticSaveDataTemporary.Settings = getSharedPreferences(StaticVariables.AppName, 0);
		StaticSaveData.retrieveFromInternalStorage();        
        
        //screen dimension init
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // The width stored here is what setSideMenuWidths halves to size the drawer.
        display.getSize(size);
        StaticVariables.ScreenWidth = size.x;
        StaticVariables.ScreenHeight = size.y;        
        
        //custom action bar
        setCustomActionBar(); 
	}
	
	
	@Override
	protected void onStart() {
	      super.onStart();
	      
	      //get appliation version code and name
	      PackageManager manager = this.getPackageManager();
	      PackageInfo info;
	      int versionCode;
          String versionName;
	      // A missing package is swallowed here; the version values read are only locals.
	      try {
	          info = manager.getPackageInfo(StaticVariables.AppPackageName, 0);
	          versionCode = info.versionCode;
	          versionName = info.versionName;
	      } catch (PackageManager.NameNotFoundException e) {
	          //exception
	      }
	      
          //initialise push notifications
  		if(checkPlayServices())
  		{
          // The same check, registration and send are repeated in onResume, which follows onStart
          // whenever the activity comes to the front.
          gcm = GoogleCloudMessaging.getInstance(this);
          regid = getRegistrationId(context);
          
          // Empty means either no ID was stored or it was stored under a different version code,
          // so a new registration is needed.
          if (regid.isEmpty()) 
          {
              registerInBackground();
          }
          
          //just save to device and app always.
          else 
          {
              // An existing ID is sent again on every start rather than only when first obtained.
              sendRegistrationIdToBackend();
          }
  		}
  		else 
  		{
  		    Log.i(StaticVariables.AppName, "No valid Google Play Services APK found.");
  		}	      
	      
	      
	      setTheme(android.R.style.Theme_Holo);
	      
			// Template text view that shows the chosen store's name.
			AutoResizingTextViewShrinkToWidth tvTemplate = (AutoResizingTextViewShrinkToWidth) findViewById(R.id.main_template_autoresizingtextview);
			
			// The name replaces the template text only when a store ID and name exist and the name
			// is not the default label.
			if(!StaticSaveData.MyStoreId.isEmpty() && !StaticSaveData.MyStoreName.isEmpty() && !StaticSaveData.MyStoreName.contentEquals("My Store"))
			{
				tvTemplate.setText(StaticSaveData.MyStoreName);
			}
			
			//custom action bar is set before the side menu is created.
			setCustomActionBar();
			
			//creates side menu
			initialiseSideMenu();
	    
		//save context
		StaticSaveDataTemporary.SaveContext = this;
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    try{
	    	// Check device for Play Services APK.
			if(checkPlayServices())
			{
			  // Repeats the onStart registration path, so a fresh launch runs it twice in a row.
			  gcm = GoogleCloudMessaging.getInstance(this);
			  regid = getRegistrationId(context);
			  
			  if (regid.isEmpty()) 
			  {
				  registerInBackground();
			  }
			  
			  //just save to device and app always.
			  else 
			  {
				  sendRegistrationIdToBackend();
			  }
			}
			else 
			{
			    Log.i(StaticVariables.AppName, "No valid Google Play Services APK found.");
			}	    
	    }
	    catch(Exception e)
	    {
			StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.onResume");
	    }

	    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears the app's notification when the user comes back to the app.
		notificationManager.cancel(StaticVariables.AppNotificationId);
	    
	    String defaultFragment = "";
	    
	    if(getIntent() != null && getIntent().getExtras() != null)
    	{
	    	defaultFragment = getIntent().getExtras().getString("DefaultFragment");
    	}
    	else
    	{
    		if(!StaticVariables.DefaultFragment.contentEquals(""))
    		{
    			defaultFragment = StaticVariables.DefaultFragment;
    		}
    	}
		// After onStop the index field still holds the page shown, so switching to that same page
		// here makes no transaction.
		if(defaultFragment != null)
		{
			if(defaultFragment.contentEquals("Store Locator"))
			{
				switchFragment(FragmentIndex.FindAStore, true);
			}
			else if(defaultFragment.contentEquals("My Store"))
			{
				switchFragment(FragmentIndex.MyStore, true);
			}		
			else if(defaultFragment.contentEquals("Catalogue"))
			{
				switchFragment(FragmentIndex.Catalogue, true);
			}		
			else if(defaultFragment.contentEquals("Vouchers"))
			{
				switchFragment(FragmentIndex.Coupons, true);
			}				
			else
			{
				switchFragment(FragmentIndex.Home, true);
			}				
		}
		else
		{
			switchFragment(FragmentIndex.Home, true);
		}	
		
		// Same restore logic as onCreate. onPause and onStop record the page again before the next
		// resume reads it.
		StaticVariables.DefaultFragment = "";

	}
	
	@Override
	protected void onPause() {
		// Runs before the record below is made, so the label reflects the page shown when the
		// pause began.
		super.onPause();
		// A resume without onStop in between, such as after a dialog-styled activity, reads this
		// record and keeps the page shown.
		setDefaultFragment();
	}
	

	@Override
	protected void onStop() {
		try
		{
			// Persists the saved data first; a failure only shows a message and the rest of onStop
			// still runs.
			StaticSaveData.saveToInternalStorage();
		}
		catch(Exception e)
		{
			StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.onStop");
		}
		
		super.onStop();		
		// fasFrag is not cleared here, so the store locator instance outlives a stop while the
		// other cached pages are rebuilt.
		resetFragments();		
		System.gc();	
		
		// Records the page again after the reset; index is untouched by resetFragments, so the
		// label still matches the page shown.
		setDefaultFragment();		
	}
	
	/*
	 * Records the current fragment so it can be restored later.
	 */
	public void setDefaultFragment()
	{
		// FragmentIndex.None and any other value leave the earlier label in place.
		switch (index) {
        case Home:        		
    		StaticVariables.DefaultFragment = "Home";
            break;
        case FindAStore:        	
    		StaticVariables.DefaultFragment = "Store Locator";
            break;
        case MyStore:        	
    		StaticVariables.DefaultFragment = "My Store";
            break;
        case Catalogue:
    		StaticVariables.DefaultFragment = "Catalogue";
            break;
        case Coupons:        	
    		StaticVariables.DefaultFragment = "Vouchers";
            break;          
        default: 
            break;	     
		}
	}


	/**detaches background drawable callbacks of everything nested within view
	 * 
	 * @param view
	 */
	public static void unbindDrawables(View view) {
	    // Clears this view's background callback, then recurses depth first through every child of
	    // a ViewGroup, so a whole tree is covered from its root.
	    if (view.getBackground() != null) 
	    {
	    	view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup)
	    {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	        {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	    }
	}
	
	
	
	public void onBackPressed()
	{
		// Doing nothing here leaves back navigation entirely to onKeyDown.
		return;
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from Home closes the activity; back from any other page returns to Home instead of
        // following the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(index == FragmentIndex.Home)
        	{
        		// Set before finish so other code reading ExitCommand knows the user chose to
        		// leave.
        		StaticSaveDataTemporary.ExitCommand = true;
        		finish();
        	}
        	else
        	{
        		switchFragment(FragmentIndex.Home, false);
        	}
        }
        // Passed on to the default handling, whose later call to the empty onBackPressed has no
        // effect.
        return super.onKeyDown(keyCode, event);
        
    }	
   
	
	/**
	 * pops fragment from backstack
	 */
	public static void PopBackStack(MainActivity context)
	{
		try
		{
			FragmentManager fm = context.getSupportFragmentManager();
			// Removes only the top back stack entry of the given activity; errors are shown rather
			// than thrown.
			fm.popBackStack();
		}
		catch(Exception e)
		{
			StaticMethods.MessageBox(context, e.getMessage(), "MainActivity.PopBackStack");
		}
		
	}	

    /**
     * Sets action bar to custom look
     */
    public void setCustomActionBar()
    {
    	try
    	{
			// Throws when the theme has no action bar, which the catch below turns into a message.
			ActionBar actionBar = getActionBar();
			
			actionBar.setCustomView(R.layout.action_bar);	
			
			//my store label
			TextView myStoreButton = (TextView) findViewById(R.id.action_bar_my_store);
			// Shows the saved store name when there is one, otherwise the "My Store" label.
			if(myStoreButton != null && !StaticSaveData.MyStoreName.isEmpty())
			{
				myStoreButton.setText(StaticSaveData.MyStoreName);
			}
			else if (myStoreButton != null)
			{
				myStoreButton.setText("My Store");
			}
			
			// Sets three flags, then the next two calls turn home and title off again, leaving
			// only the custom view shown.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
    	
    	}
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.setCustomActionBar");
    	}
    }
	

	/**replaces the displayed fragment
	 * 
	 * @param fragIndex - enum referencing fragment items
	 * @param addToBackstack - not used
	 */
	public void switchFragment(FragmentIndex fragIndex, boolean addToBackstack)
	{
		try
		{
			// Switching to the page already shown does nothing apart from the back stack clearing
			// below, which is also why index starts as None.
			if(fragIndex != index)
			{
				// The array is indexed by the enum ordinal, so its entries must follow the
				// FragmentIndex order.
				String[] classes = getResources().getStringArray(R.array.side_menu_classes);
				
				FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
			
				// Hides the keyboard of the outgoing page before its view is removed.
				if (frag != null && frag.getView() != null) 
				{
				    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(frag.getView().getWindowToken(), 0);
				}		
			
				List<Fragment> fragments = new ArrayList<Fragment>();
			
				switch (fragIndex) 
				{
					case Home:
						// Home is built once and reused until resetFragments clears it.
						if(hmeFrag == null)
						{
							hmeFrag = Fragment.instantiate(this, classes[fragIndex.ordinal()]);
						}
						frag = hmeFrag;
						index = FragmentIndex.Home;
						tx.replace(R.id.main, hmeFrag);       	
						break;
					case Catalogue:
						// Catalogue, coupons and my store get a new instance on every switch, so
						// their state is not kept between visits.
						catFrag = Fragment.instantiate(this, classes[fragIndex.ordinal()]);
						frag = catFrag;
						index = FragmentIndex.Catalogue;
						tx.replace(R.id.main, catFrag);       	
						break;  
					case Coupons:
						cpnFrag = Fragment.instantiate(this, classes[fragIndex.ordinal()]);
						frag = cpnFrag;
						index = FragmentIndex.Coupons;
						tx.replace(R.id.main, cpnFrag);
						break;   						
					case FindAStore:
						if(fasFrag == null)
						{
							fasFrag = Fragment.instantiate(this, classes[fragIndex.ordinal()]);
						}
						frag = fasFrag;
						index = FragmentIndex.FindAStore;
						tx.replace(R.id.main, fasFrag);       	
						break;
					case MyStore:
						mysFrag = Fragment.instantiate(this, classes[fragIndex.ordinal()]);
						frag = mysFrag;
						index = FragmentIndex.MyStore;
						tx.replace(R.id.main, mysFrag);       	
						break;				
				} 	
				
				// Commits the replace; frag and index are updated before this call.
				tx.commit();
		      }	
			
			//pop all
			FragmentManager fm = getSupportFragmentManager();
			// popBackStack is asynchronous, so the count stays the same during the loop and one
			// pop is queued per entry.
			for(int i = 0; i < fm.getBackStackEntryCount(); i++) 
			{
			   fm.popBackStack();
			}			
		}
		catch(Exception e1)
    	{
			StaticMethods.MessageBox(MainActivity.this, e1.getMessage(), "MainActivity.switchFragment");        		
    	}
	}	
	
	/**resets all created singleton member variables
	 * 
	 */
	public void resetFragments()
	{
		// Lets the next switch build these pages afresh; fasFrag and frag are left as they are.
		hmeFrag = null;
		mysFrag = null;
		catFrag = null;
		cpnFrag = null;
	}	
	
	/**
	 * sets up side menu trigger
	 */
    public void initialiseSideMenu()
    {
    	try
    	{
	    	// The position of each item in this array must match the FragmentIndex ordinal it
	    	// opens, because the click handler maps positions straight to enum values.
	    	SideMenuItem[] sideMenuItems = {
	    		new SideMenuItem("Home", "au.com.dalsara.phoneapplibrary.HomeFragment", getResources().getDrawable(R.drawable.icon_menu_home)),
	    		new SideMenuItem("Store Locator", "au.com.dalsara.phoneapplibrary.FindAStoreFragment", getResources().getDrawable(R.drawable.icon_menu_findastore)),
	    		new SideMenuItem("My Store", "au.com.dalsara.phoneapplibrary.MyStoreFragment", getResources().getDrawable(R.drawable.icon_menu_mystore)),
	    		new SideMenuItem("Catalogue", "au.com.dalsara.phoneapplibrary.CatalogueFragment", getResources().getDrawable(R.drawable.icon_menu_catalogue)),
	    		new SideMenuItem("Vouchers", "au.com.dalsara.phoneapplibrary.CouponsFragment", getResources().getDrawable(R.drawable.icon_menu_coupons))
	    		};	
	    	
	    	final DrawerLayout dlSideMenu = (DrawerLayout) findViewById(R.id.drawer_layout);
	    	FrameLayout flMain = (FrameLayout) findViewById(R.id.main);
	    	ListView lvSideMenu = (ListView) findViewById(R.id.side_menu);
	    	Button bSideMenuTabOpener = (Button) findViewById(R.id.side_menu_tab_opener);
	    	Button bSideMenuTabCloser = (Button) findViewById(R.id.side_menu_tab_closer);
	    	LinearLayout llDrawer = (LinearLayout)findViewById(R.id.drawer);	    	
	    	
	    	// Sized once here; the listeners below size it again because view widths are 0 until
	    	// the first layout pass.
	    	setSideMenuWidths();
	    	
	        SideMenuAdapter sideMenuAdapter = new SideMenuAdapter(this, sideMenuItems);
	    	lvSideMenu.setAdapter(sideMenuAdapter);        	    	
	    	
	    	// Each touch and drag listener here returns false, so the event still reaches the
	    	// view's own handling after the widths are updated.
	    	dlSideMenu.setOnDragListener(new View.OnDragListener(){
	    		@Override
	    		public boolean onDrag(View view, DragEvent event) {
	    			setSideMenuWidths();    			
	    			return false;
	    		}});
	    	
	    	dlSideMenu.setOnTouchListener(new View.OnTouchListener(){
	    		@Override
	    		public boolean onTouch(View view, MotionEvent event) {
	    			setSideMenuWidths();    			
	    			return false;
	    		}});	    		    	
	    	
	    	dlSideMenu.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View view) {
	    			setSideMenuWidths();    
	    			dlSideMenu.openDrawer(Gravity.LEFT);
	    		}});
	    	
	    	flMain.setOnTouchListener(new View.OnTouchListener(){
	    		@Override
	    		public boolean onTouch(View view, MotionEvent event) {
	    			setSideMenuWidths();    			
	    			return false;
	    		}});
	    			    	
	    	lvSideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	    @Override
	    	    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	    	    	// Position 0 opens Home, 1 the store locator and so on, following the enum
	    	    	// order.
	    	    	FragmentIndex fragIndex = FragmentIndex.values()[pos];
	    	    	switchFragment(fragIndex, true);
	    	        dlSideMenu.closeDrawer(Gravity.LEFT);
	    	    }
	    	});	    	    	        	
	    	
	    	bSideMenuTabOpener.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View view) {
	    			setSideMenuWidths();
	    			dlSideMenu.openDrawer(Gravity.LEFT);
	    	    }});   
	    			    	
	    	bSideMenuTabOpener.setOnDragListener(new View.OnDragListener(){
	    		@Override
	    		public boolean onDrag(View view, DragEvent event) {
	    			setSideMenuWidths();    			
	    			dlSideMenu.openDrawer(Gravity.LEFT);
	    			return false;
	    		}});
	    	
	    	bSideMenuTabOpener.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
	    			setSideMenuWidths();    			
					return false;
				}
			});	    	
	    	
	    	bSideMenuTabCloser.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View view) {
	    			setSideMenuWidths();
	    			dlSideMenu.closeDrawer(Gravity.LEFT);
	    		}});
	    	
	    	bSideMenuTabCloser.setOnDragListener(new View.OnDragListener(){
	    		@Override
	    		public boolean onDrag(View view, DragEvent event) {
	    			setSideMenuWidths();
	    			dlSideMenu.closeDrawer(Gravity.LEFT);
	    			return false;
	    		}});	
	    	
	    	llDrawer.setOnDragListener(new View.OnDragListener() {        	
	    		@Override
	    		public boolean onDrag(View view, DragEvent event) {
	    			setSideMenuWidths();    			
	    			dlSideMenu.openDrawer(Gravity.LEFT);
	    			return false;
	    		}});	    		  	
	    	
	    	// Any touch on the drawer panel closes it, after resizing.
	    	llDrawer.setOnTouchListener(new View.OnTouchListener(){
	    		@Override
	    		public boolean onTouch(View v, MotionEvent event) {
	    			setSideMenuWidths();    			
	    			dlSideMenu.closeDrawer(Gravity.LEFT);
	    			return false;
	    		}});	    		    	
	    	
	    	llDrawer.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View view) {
	    			setSideMenuWidths();    
	    			dlSideMenu.closeDrawer(Gravity.LEFT);
	    		}});	    		    
    	}	    	
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(this, e.getMessage(), "MainActivity.initialiseSideMenu");
    	}	    	    		
    }
	
    /**
     * sets the widths of individual layouts within side menu
     */
	public void setSideMenuWidths()
	{
		try
		{
			Button bTabOpener = (Button) findViewById(R.id.side_menu_tab_opener);
			Button bTabCloser = (Button) findViewById(R.id.side_menu_tab_closer);
			
			// The closer tab takes the opener's width; before layout this is 0.
			bTabCloser.getLayoutParams().width = bTabOpener.getWidth();
			bTabCloser.setLayoutParams(bTabCloser.getLayoutParams());
			
			LinearLayout llDrawer = (LinearLayout)findViewById(R.id.drawer);
			
			int tabopenerwidth = bTabOpener.getWidth();
			// With a 1080 pixel wide screen this is 540.
			float halfscreenwidth = StaticVariables.ScreenWidth/2;
			// Drawer width is two tab widths plus half the screen: a 60 pixel tab on that screen
			// gives 120 + 540 = 660 pixels.
			llDrawer.getLayoutParams().width = (int)((tabopenerwidth * 2) + halfscreenwidth);
			
			llDrawer.setLayoutParams(llDrawer.getLayoutParams());
		}
		catch(Exception e)
		{
			StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.setSideMenuWidths");
		}		
	}

	/*push notification code**************************************************************/


	/**
	 * Gets the current registration ID for application on GCM service, if there is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 *
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID or the app version changed.
	 */
	private String getRegistrationId(Context context) 
	{
		String registrationId = "";
		try
		{
			
			final SharedPreferences prefs = getGCMPreferences(context);
			registrationId = prefs.getString(PROPERTY_REG_ID, "");
			// A missing ID returns at once without the version check.
			if (registrationId.isEmpty()) 
			{
				Log.i(StaticVariables.AppName, "Registration not found.");
				return registrationId;
			}
			
			// Integer.MIN_VALUE as default makes a missing stored version differ from any real
			// version code.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			// An ID stored under version 5 is ignored once the app reports version 6, forcing a
			// new registration.
			if (registeredVersion != currentVersion) 
			{
				Log.i(StaticVariables.AppName, "App version changed.");
				return "";
			}
		}
		catch(Exception e)
		{
			StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.getRegistrationId");
			registrationId = "";
		}
		
		return registrationId;
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private SharedPreferences getGCMPreferences(Context context) {
	// The registration ID is persisted in shared preferences.
	return getSharedPreferences(MainActivity.class.getSimpleName(),
	        Context.MODE_PRIVATE);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) 
	{
		// Stays 0 when the package lookup fails, after the error is shown.
		int versionCode = 0;
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		}
		catch(Exception e)
		{
			StaticMethods.MessageBox(context, e.getMessage(), "MainActivity.getAppVersion");
		}				
		
		return versionCode;
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() 
	{
		boolean apkfound = false;
		try
		{
			// Only SUCCESS makes this method return true.
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (resultCode != ConnectionResult.SUCCESS) 
			{
			    if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
			    {
			        // A recoverable problem shows Google's fix-up dialog and the method returns
			        // false, so no registration happens this time.
			        GooglePlayServicesUtil.getErrorDialog(resultCode, this,PLAY_SERVICES_RESOLUTION_REQUEST).show();
			    } 
			    else 
			    {
			        Log.i(StaticVariables.AppName, "This device is not supported.");
			        // An unsupported device closes the activity.
			        finish();
			    }
			} 
			else 
			{
			    apkfound = true;
			}
		}
		catch(Exception e)
		{
			StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.checkPlayServices");
		}
		
		return apkfound;
	}

	
	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */
	private void registerInBackground() 
	{
		 try
		{
	
			new AsyncTask<Void, Void, String>() {
			    @Override
			    protected String doInBackground(Void... params) {
			        String msg = "";
			        try
			        {
			            // The field may still be null if this task runs before gcm was set on the
			            // UI thread.
			            if (gcm == null) 
			            {
			                gcm = GoogleCloudMessaging.getInstance(context);
			            }
			            // Blocking network call, which is why it runs inside doInBackground.
			            regid = gcm.register(StaticVariables.AppSenderId);
			            msg = "Device registered, registration ID=" + regid;
			
			            // Persist the regID - no need to register again.
			            storeRegistrationId(context, regid);
			        } 
			        catch (IOException ex) 
			        {
			        	// On IOException nothing is stored here, and onPostExecute sends nothing.
			        	msg = "Error :" + ex.getMessage();
			        }
			
			        return msg;
			    }
			
			    @Override
			    protected void onPostExecute(String msg)
			    {
			    	// Sends the registration ID to the backend, on the UI thread after
			    	// doInBackground, once registration has given one.
			    	if (regid != null && !regid.isEmpty())
			    		sendRegistrationIdToBackend();
			    }
			}.execute(null, null, null);
			}
		  	catch(Exception e)
			{
		  		StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.registerInBackground");
			}	
	}

	/**
	 * Sends the registration ID to the backend using ThreadSendDeviceInfo.
	 */
	private void sendRegistrationIdToBackend() 
	{
		try
		{
			// The ID is copied into shared save data before the send task starts.
			StaticSaveData.DeviceId = regid;
			// This activity is passed as both constructor arguments.
			sendDeviceInfoThread = new ThreadSendDeviceInfo(MainActivity.this, MainActivity.this);
		    sendDeviceInfoThread.execute(new Void[0]);		
		}			
		catch(Exception e)
		{
			StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.sendRegistrationIdToBackend");			
		}	
	}

	@Override
	public void taskComplete(ReturnType returnType) {
		try
		{
			// Only a device info reply whose response is exactly "Failure" counts; other returns
			// are ignored.
			if (returnType == ReturnType.DeviceInfoResponse && "Failure".equals(sendDeviceInfoThread.getReturnedResponse()))
			{
				// The counter starts at 3: a first failure leaves 2 and retries, a second leaves 1
				// and retries, a third leaves 0 and stops; it is never reset in this class.
				SendDeviceInfoAttempts -= 1;
				if(SendDeviceInfoAttempts > 0)
				{
					StaticSaveData.DeviceId = regid;
					sendDeviceInfoThread = new ThreadSendDeviceInfo(MainActivity.this, MainActivity.this);
				    sendDeviceInfoThread.execute(new Void[0]);							
				}
			}
		}
		catch(Exception e)
		{
			StaticMethods.MessageBox(MainActivity.this, e.getMessage() + " : " + returnType.name(), "MainActivity.taskComplete");
		}			
	}	

	
	
	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId) 
	{
		try
		{
			// Writes to the same private preference file that getRegistrationId reads.
			final SharedPreferences prefs = getGCMPreferences(context);
			int appVersion = getAppVersion(context);
			Log.i(StaticVariables.AppName, "Saving regId on app version " + appVersion);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PROPERTY_REG_ID, regId);
			editor.putInt(PROPERTY_APP_VERSION, appVersion);
			// commit writes synchronously, which suits the background thread this is called from.
			editor.commit();
		}
		catch(Exception e)
		{
			StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.storeRegistrationId");
		}			
	}

	/*onclicks******************************************************************************/
	/*
	 * Application Specific
	 */	
	
	public void mapPress(View view)
    {
    	try
    	{
			// A cast to the wrong page type or a null frag throws, and the catch below shows the
			// error instead.
			FindAStoreFragment currentFragment = (FindAStoreFragment)frag;
			currentFragment.useCurrentLocation();   
    	}
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.mapPress");    		
    	}
    }	
	
	public void searchPress(View view)
    {
    	try
    	{
			FindAStoreFragment currentFragment = (FindAStoreFragment)frag;
			currentFragment.search();   
    	}
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.searchPress");    		
    	}
    }	
	
	public void getDirectionsPress(View view)
    {
    	try    			
   		{
   			// Records the page before handing the action to the fragment, so a later resume reads
   			// this label.
   			setDefaultFragment();
   			MyStoreFragment currentFragment = (MyStoreFragment)frag;
   			currentFragment.getDirections();   
   		}
   		catch(Exception e)
   		{
   			StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.getDirectionsPress");    		
   		}
    }		
	
	public void callThisStorePress(View view)
    {
    	try
		{
			setDefaultFragment();
			MyStoreFragment currentFragment = (MyStoreFragment)frag;
			currentFragment.callThisStore();   
		}
		catch(Exception e)
		{
			StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.callThisStorePress");    		
		}
    }
	
	public void emailThisStorePress(View view)
    {
    	try
    	{
    		setDefaultFragment();
			MyStoreFragment currentFragment = (MyStoreFragment)frag;
			currentFragment.emailThisStore();   
    	}
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.emailThisStorePress");   
    	}
    }	
	
	public void visitWebsitePress(View view)
    {
    	try
    	{
    		setDefaultFragment();
			MyStoreFragment currentFragment = (MyStoreFragment)frag;
			currentFragment.visitWebsite();   	
    	}
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.visitWebsitePress");   
    	}    	
    }	
    
	public void myStorePress(View view)
    {
    	try
    	{
    		// Goes through switchFragment, so pressing it on the my store page itself does
    		// nothing.
    		switchFragment(FragmentIndex.MyStore, true);	
    	}
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.myStorePress");   	
    	}    	
    }
    
    public void homePress(View view)
    {
    	try
    	{
    		switchFragment(FragmentIndex.Home, true);		
    	}
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.homePress");   		
    	}    	
    }  
    
	public void cataloguePress(View view)
    {
    	try
    	{
			// Only works while the catalogue page is shown; any other page fails the cast.
			CatalogueFragment currentFragment = (CatalogueFragment)frag;
			currentFragment.cataloguePress();   
    	}
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.cataloguePress");   
    	}    	
    }      
    
    public void getSuburbsPress(View view)
    {
    	try
    	{
			// Same store locator cast as mapPress and searchPress.
			FindAStoreFragment currentFragment = (FindAStoreFragment)frag;
			currentFragment.initialiseGetSuburbs();  
    	}
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.getSuburbsPress");   
    	}   
    }	
    
	public void linkFacebookPress(View view)
    {
    	String facebookUrl = "https://www.facebook.com/example.store?ref=hl";    	
    	try
    	{
    	    // Throws NameNotFoundException when the app is not installed, leaving the web address
    	    // in place.
    	    getPackageManager().getPackageInfo("com.facebook.katana", 0);
    	    // Switches to the installed app's own URI scheme.
    	    facebookUrl = "fb://profile/<id_here>";
    	}
    	catch (Exception e) {
    		//facebook probably not installed
    	}
    	
    	try
    	{    	
			Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
			startActivity(facebookIntent);
    	}
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(MainActivity.this,  e.getMessage(), "MainActivity.linkFacebookPress"); 
    	}    	
    }	
	
	public void linkTwitterPress(View view)
    {
    	String twitterUrl = "https://twitter.com/example_store";
    	
    	try
    	{
    		// Same installed-app check as the Facebook handler; a missing package keeps the web
    		// address.
    		getPackageManager().getPackageInfo("com.twitter.android", 0);
    		twitterUrl = "twitter://user?screen_name=example_store";
    	}
    	catch (Exception e) {
    		//twitter probably not installed
    	}
    	
    	try
    	{    	
    		Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
			startActivity(twitterIntent);
    	}
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(MainActivity.this,  e.getMessage(), "MainActivity.linkTwitterPress"); 
    	}    	
    }	
    
    public void couponsConditionsPress2(View view)
    {
    	try
    	{
			// Valid only while the vouchers page is the current fragment.
			CouponsFragment currentFragment = (CouponsFragment)frag;
			currentFragment.showTermsAndConditions2();  
    	}
    	catch(Exception e)
    	{
    		StaticMethods.MessageBox(MainActivity.this, e.getMessage(), "MainActivity.couponsConditionsPress2");    		
    	}   
    }  
    
	protected void messagebox(String title, String mymessage)
	{
		// Simple cancelable dialog whose OK button only dismisses it.
		new AlertDialog.Builder(this)
			.setMessage(mymessage)
			.setTitle(title)
			.setCancelable(true)
			.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){}
				})
			.show();
	}
}
