/*
 * Shows stores near a point on a map and in a list, and lets the user select one to see its
 * address, phone and trading hours and act on it. onCreate reads whether to use the device
 * position or a latitude and longitude passed in the intent, then sets up the map and location
 * updates. onStart launches a store search whose result comes back through taskComplete, which
 * places one marker per store and fills the list. Marker taps and list taps both go through
 * selectMarker and unselectMarker, which share SelectedIndex, StoreMarkers and the saved list
 * scroll state; populateMyStoreDetails fills the detail panel. Button handlers open directions,
 * dial, or change the saved my-store record in StaticSaveData before finishing.
 */
package au.com.dalsara.phoneapplibrary;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.dalsara.phoneapplibrary.custom.AutoResizingTextViewShrinkToWidth;
import au.com.dalsara.phoneapplibrary.custom.MapWrapperLayout;
import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.dataclasses.Hours;
import au.com.dalsara.phoneapplibrary.dataclasses.Store;
import au.com.dalsara.phoneapplibrary.dataclasses.StoreMarker;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;
import au.com.dalsara.phoneapplibrary.webservice.ThreadGetStoresByLocation;
import au.com.dalsara.phoneapplibrary.webservice.WebService;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * Acts as its own location listener, marker click listener and search callback, so the search
 * result arrives in taskComplete on this instance.
 */
public class MappingActivity extends FragmentActivity implements LocationListener, GoogleMap.OnMarkerClickListener, iThreadGet {

	/**
	 * Null until initilizeMap gets it from the map fragment, and stays null if the map could not
	 * be created.
	 */
	private GoogleMap StoreMap;
	private StoreInfoWindowAdapter InfoWindowAdapter;

	private MapFragment mapFragment;
	private MapWrapperLayout mapWrapper;
	private View InfoWindow;

	private LocationManager mapLocationManager;
	private ThreadGetStoresByLocation getStoreByLocationThread;

	/**
	 * True unless the launching intent passes useCurrentLocation as false; then InitialLatitude
	 * and InitialLongitude set both the search centre and the camera position.
	 */
	private boolean UseCurrentLocation = true;
	private double InitialLatitude;
	private double InitialLongitude;
	private int ScrollPosition;
	/**
	 * List scroll state that selectMarker saves before narrowing the list to one row, and that
	 * unselectMarker restores with the full list.
	 */
	public Parcelable state;
	private StoresAdapter StoresListAdapter;
	/**
	 * Filler layout shown under a short store list, or null when the last result had zero or five
	 * or more stores.
	 */
	private LinearLayout llStoresListFiller = null;

	/**
	 * Stores and StoreMarkers run in parallel: StoreMarkers[i] is the marker placed for Stores[i],
	 * and SelectedIndex and list positions index StoreMarkers.
	 */
	private Store[] Stores;
	private StoreMarker[] StoreMarkers;
	/**
	 * Maps a marker position to its store name so the info window adapter can find the name from
	 * the Marker alone. LatLng compares by value, so two stores at the same position keep only the
	 * later name.
	 */
	private HashMap<LatLng, String> MarkerMap = new HashMap<LatLng, String>();
	private StoreMarker SelectedStoreMarker = null;
	/**
	 * -1 means no store is selected. onStart only searches while it is -1.
	 */
	private int SelectedIndex = -1;

	/**
	 * Passed to requestLocationUpdates as the minimum time in milliseconds and the minimum
	 * distance in metres between updates.
	 */
	private static final long MIN_TIME = 400;
	private static final float MIN_DISTANCE = 1000;

	public GoogleMap getGoogleMap() {
		return StoreMap;
	}

	public StoreMarker getSelectedStoreMarker() {
		return SelectedStoreMarker;
	}

	public int getSelectedIndex() {
		return SelectedIndex;
	}

	public Location getCurrentLocation() {
		Location myLocation = null;
		try {
			// Asks for the best provider that is enabled right now. The empty Criteria sets no
			// requirements on accuracy or power.
			String provider = mapLocationManager.getBestProvider(new Criteria(), true);
			myLocation = mapLocationManager.getLastKnownLocation(provider);
			String gps = LocationManager.GPS_PROVIDER;

			// When GPS is chosen but has no fix yet, the last network fix is used instead.
			if (provider.contentEquals(gps) && myLocation == null) {
				myLocation = mapLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception ex) {
			// Any exception is shown in a message box, and null is returned. onStart treats null
			// as location unavailable.
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.getCurrentLocation");
		}
		return myLocation;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_map);
			Intent intent = getIntent();
			UseCurrentLocation = intent.getBooleanExtra("useCurrentLocation", true);
			if (!UseCurrentLocation) {
				// Missing coordinate extras default to 0.
				InitialLatitude = intent.getDoubleExtra("initialLatitude", 0);
				InitialLongitude = intent.getDoubleExtra("initialLongitude", 0);
			}

			setCustomActionBar();
			// StoreMap stays null if the map could not be created, so the map settings below are
			// guarded.
			initilizeMap();

			mapLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

			// Network updates run from here until onDestroy removes them. onLocationChanged
			// ignores them, and the position is read when needed through getCurrentLocation.
			mapLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);

			if (StoreMap != null) {
				// Shows the device dot and the built-in my-location button, and hides the zoom
				// buttons.
				StoreMap.setMyLocationEnabled(true);
				StoreMap.getUiSettings().setZoomControlsEnabled(false);
				StoreMap.getUiSettings().setMyLocationButtonEnabled(true);
			}
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.onCreate");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			setTheme(android.R.style.Theme_Holo);
			// Runs on every start so the my-store button reflects any change made to
			// StaticSaveData while this screen was in the background.
			setCustomActionBar();
			if (SelectedIndex == -1) { // Only search if no store is currently
										// selected
				if (UseCurrentLocation) {
					Location myLocation = getCurrentLocation();
					if (myLocation == null) {
						// Without a fix no search runs, and the caller is told through the
						// activity result that the location was unavailable.
						returnShowLocationUnavailableDialog();
					} else {
						// Searches around the device position. The finished search calls
						// taskComplete with ReturnType.StoreByLocation.
						getStoreByLocationThread = new ThreadGetStoresByLocation(this, myLocation.getLatitude(), myLocation.getLongitude(), 10, this);
						getStoreByLocationThread.execute();
					}
				} else {
					getStoreByLocationThread = new ThreadGetStoresByLocation(this, InitialLatitude, InitialLongitude, 10, this);
					getStoreByLocationThread.execute();
				}

				// The adapter, click listener and wrapper are set up after the search is launched,
				// on every start that has no selection. The search result is read later in
				// taskComplete.
				InfoWindowAdapter = new StoreInfoWindowAdapter();
				StoreMap.setInfoWindowAdapter(InfoWindowAdapter);
				StoreMap.setOnMarkerClickListener(this);

				mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
				mapWrapper = (MapWrapperLayout) findViewById(R.id.map_wrapper_layout);
				// Gives the wrapper the map and a 59 dp value in pixels, for example 118 px at
				// density 2.0.
				mapWrapper.init(StoreMap, getPixelsFromDp(this, 59));
				InfoWindow = InfoWindowAdapter.getView();
				// The detail panel starts hidden until a store is selected.
				findViewById(R.id.layout_store_info).setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.onStart");
		}
	}

	@Override
	protected void onStop() {
		try {
			// Cancels any search started in onStart. The field is still null if no search was
			// started.
			if (getStoreByLocationThread != null) {
				getStoreByLocationThread.cancel(true);
			}
			super.onStop();
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.onStop");
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Ends the location updates that onCreate asked for.
			mapLocationManager.removeUpdates(this);
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.onDestroy");
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// initilizeMap only acts while StoreMap is null, so resuming keeps the existing map.
			initilizeMap();
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.onResume");
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int MarkerIndex = -1;

		try { // Get the selected index
			// Finds the tapped marker by exact coordinate equality. The loop has no break, so if
			// two stores share a position the last match wins.
			for (int i = 0; i < StoreMarkers.length; i++) {
				if (StoreMarkers[i].getMarker().getPosition().latitude == marker.getPosition().latitude
						&& StoreMarkers[i].getMarker().getPosition().longitude == marker.getPosition().longitude) {
					MarkerIndex = i;
				}
			}

			if (MarkerIndex != -1) {
				// Tapping the selected marker turns it off. Tapping another one first unselects
				// the current marker, so only one marker is selected at a time.
				if (MarkerIndex == SelectedIndex) {
					unselectMarker(StoreMarkers[MarkerIndex]);
				} else {
					if (SelectedIndex != -1) {
						unselectMarker(StoreMarkers[SelectedIndex]);
					}
					selectMarker(StoreMarkers[MarkerIndex], MarkerIndex);
				}
			}
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.onMarkerClick");
		}

		// Returning false leaves the map's default handling in place, which centres the marker and
		// opens its info window.
		return false;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void taskComplete(ReturnType type) {
		try {
			setCustomActionBar();

			if (type == ReturnType.StoreByLocation) {
				// If the search returns null, no markers or list are drawn, but the camera still
				// moves below.
				Stores = getStoreByLocationThread.getStores();

				if (Stores != null) {
					// Markers from an earlier search are taken off first.
					StoreMap.clear();
					// PlaceMapMarker returns one StoreMarker per store in the same order, so list
					// positions, StoreMarkers indexes and SelectedIndex all agree.
					StoreMarkers = PlaceMapMarker(Stores);
					ListView mapStoresList = (ListView) findViewById(R.id.list_stores);

					int storeCount = Stores.length;

					// Filler layouts exist only for one to four stores; zero or five or more get
					// none. A filler from an earlier result is hidden first.
					if (llStoresListFiller != null) {
						llStoresListFiller.setVisibility(View.GONE);
						llStoresListFiller = null;
					}
					switch (storeCount) {
					case 1:
						// For example, three stores show list_stores_filler3.
						llStoresListFiller = (LinearLayout) findViewById(R.id.list_stores_filler1);
						break;
					case 2:
						llStoresListFiller = (LinearLayout) findViewById(R.id.list_stores_filler2);
						break;
					case 3:
						llStoresListFiller = (LinearLayout) findViewById(R.id.list_stores_filler3);
						break;
					case 4:
						llStoresListFiller = (LinearLayout) findViewById(R.id.list_stores_filler4);
						break;
					default:
						break;
					}

					if (llStoresListFiller != null) {
						llStoresListFiller.setVisibility(View.VISIBLE);
					}

					// Tapping a row while a store is selected only unselects it. With nothing
					// selected, the row position selects the matching marker. After a selection
					// the list holds one row, so tapping it unselects.
					mapStoresList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (SelectedIndex != -1) {
								unselectMarker(StoreMarkers[SelectedIndex]);
							} else {
								selectMarker(StoreMarkers[position], position);
							}
						}
					});
					// Kept in a field so unselectMarker can put the full list back after a
					// selection narrows it.
					StoresListAdapter = new StoresAdapter(this, StoreMarkers, false);
					mapStoresList.setAdapter(StoresListAdapter);
				}
				// Centres the camera at zoom level 12, on either the device position read again
				// now or the passed coordinates.
				CameraUpdate centerlocation = null;
				if (UseCurrentLocation) {
					Location myLocation = getCurrentLocation();
					centerlocation = CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 12);
				} else if (!UseCurrentLocation) {
					centerlocation = CameraUpdateFactory.newLatLngZoom(new LatLng(InitialLatitude, InitialLongitude), 12);
				}
				StoreMap.animateCamera(centerlocation);
			}
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.taskComplete");
		}
	}

	public void setCustomActionBar() {
		try {
			final ActionBar actionBar = getActionBar();
			// Replaces the action bar content with the action_bar_level2 layout. The my-store
			// button is looked up from that layout.
			actionBar.setCustomView(R.layout.action_bar_level2);

			TextView myStoreButton = (TextView) findViewById(R.id.action_bar_my_store2);

			// Shows the saved store name only when it is not empty and, once trimmed, is not the
			// placeholder "My Store".
			if (myStoreButton != null && !StaticSaveData.MyStoreName.trim().contentEquals("My Store") && !StaticSaveData.MyStoreName.isEmpty()) {
				myStoreButton.setText(StaticSaveData.MyStoreName);
				myStoreButton.setVisibility(View.VISIBLE);
			} else if (myStoreButton != null) {
				// Otherwise the button gets the placeholder label but is made INVISIBLE, so it
				// still takes up its space.
				myStoreButton.setText("My Store");
				myStoreButton.setVisibility(View.INVISIBLE);
			}

			// Custom view, title and home are turned on together, then title and home are turned
			// off, which leaves only the custom view showing.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);

		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.setCustomActionBar");
		}
	}

	public void populateMyStoreDetails(Store pmyStore) {
		try {
			if (pmyStore == null) {
				Toast.makeText(getApplicationContext(), "Error! Store null", Toast.LENGTH_LONG).show();
			} else {
				Store myStore = pmyStore;
				// The size and typeface of this template view are copied below onto the address
				// fields and button icons.
				TextView tvTemplate = (TextView) findViewById(R.id.map_template_autoresizingtextview);

				// Store details
				String Address1 = myStore.getAddressLine1();
				String Address2 = myStore.getAddressLine2();
				String Suburb = myStore.getSuburb();
				String State = myStore.getState();
				String Postcode = myStore.getPostCode();
				String Phone = myStore.getPhoneNumber();

				// Get layouts before hiding them
				LinearLayout llAddress2 = (LinearLayout) findViewById(R.id.map_address2_layout);
				LinearLayout llPhone = (LinearLayout) findViewById(R.id.map_phone_layout);

				// Get textviews
				TextView tvAddress1 = (TextView) findViewById(R.id.map_address1);
				TextView tvAddress2 = (TextView) findViewById(R.id.map_address2);
				TextView tvSuburb = (TextView) findViewById(R.id.map_suburb);
				TextView tvState = (TextView) findViewById(R.id.map_state);
				TextView tvPostcode = (TextView) findViewById(R.id.map_postcode);
				TextView tvPhone = (TextView) findViewById(R.id.map_phone);

				// Open times
				TextView tvOpenMon = (TextView) findViewById(R.id.map_mon_open);
				TextView tvOpenTue = (TextView) findViewById(R.id.map_tue_open);
				TextView tvOpenWed = (TextView) findViewById(R.id.map_wed_open);
				TextView tvOpenThu = (TextView) findViewById(R.id.map_thu_open);
				TextView tvOpenFri = (TextView) findViewById(R.id.map_fri_open);
				TextView tvOpenSat = (TextView) findViewById(R.id.map_sat_open);
				TextView tvOpenSun = (TextView) findViewById(R.id.map_sun_open);

				// Spacings & Fillers
				TextView tvAddressSpace = (TextView) findViewById(R.id.map_address2_space1);
				TextView tvAddressFiller1 = (TextView) findViewById(R.id.map_address2_filler1);
				TextView tvAddressFiller2 = (TextView) findViewById(R.id.map_address2_filler2);
				TextView tvAddressFiller3 = (TextView) findViewById(R.id.map_address2_filler3);
				TextView tvAddressFiller4 = (TextView) findViewById(R.id.map_address2_filler4);

				// Show address 1
				if ((Address1 != null) && !Address1.isEmpty()) {
					tvAddress1.setText(Address1);
				} else {
					Toast.makeText(getApplicationContext(), "Error! Store Address is null", Toast.LENGTH_LONG).show();
				}

				// Show address 2 if it exists
				if (Address2 == null) {
					Toast.makeText(getApplicationContext(), "Error! Store Address 2 is null", Toast.LENGTH_LONG).show();
				} else if (Address2.isEmpty()) {
					llAddress2.setVisibility(View.GONE);
					tvAddressSpace.setVisibility(View.GONE);
					tvAddressFiller1.setVisibility(View.VISIBLE);
					tvAddressFiller2.setVisibility(View.VISIBLE);
					tvAddressFiller3.setVisibility(View.VISIBLE);
					tvAddressFiller4.setVisibility(View.VISIBLE);
				} else {
					tvAddress2.setText(Address2);
					llAddress2.setVisibility(View.VISIBLE);
					tvAddressSpace.setVisibility(View.VISIBLE);
					tvAddressFiller1.setVisibility(View.GONE);
					tvAddressFiller2.setVisibility(View.GONE);
					tvAddressFiller3.setVisibility(View.GONE);
					tvAddressFiller4.setVisibility(View.GONE);
				}

				// Show address details
				if ((Suburb != null) && !Suburb.isEmpty()) {
					tvSuburb.setText(Suburb);
				} else {
					Toast.makeText(getApplicationContext(), "Error! Store Suburb is null", Toast.LENGTH_LONG).show();
				}
				if ((State != null) && !State.isEmpty()) {
					tvState.setText(State);
				} else {
					Toast.makeText(getApplicationContext(), "Error! Store State is null", Toast.LENGTH_LONG).show();
				}
				if ((Postcode != null) && !Postcode.isEmpty()) {
					tvPostcode.setText(Postcode);
				} else {
					Toast.makeText(getApplicationContext(), "Error! Store Postcode is null", Toast.LENGTH_LONG).show();
				}

				// Show phone number if it exists
				if (Phone == null) {
					Toast.makeText(getApplicationContext(), "Error! Store Phone is null", Toast.LENGTH_LONG).show();

					ImageView ivPhone = (ImageView) findViewById(R.id.map_button_callthisstore_image);
					ivPhone.setVisibility(View.INVISIBLE);
					tvPhone.setVisibility(View.INVISIBLE);
					llPhone.setVisibility(View.INVISIBLE);
				} else if (Phone.isEmpty()) {
					ImageView ivPhone = (ImageView) findViewById(R.id.map_button_callthisstore_image);
					ivPhone.setVisibility(View.INVISIBLE);
					tvPhone.setVisibility(View.INVISIBLE);
					llPhone.setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.map_button_callthisstore_image).setVisibility(View.VISIBLE);
					tvPhone.setVisibility(View.VISIBLE);
					llPhone.setVisibility(View.VISIBLE);
					tvPhone.setText(Phone);
				}

				// Set opening hours if valid. If not hide the date and label
				Hours[] Hours = myStore.getTradingHours();
				if (Hours == null) {
					LinearLayout llHours = (LinearLayout) findViewById(R.id.map_section_opening_hours);
					llHours.setVisibility(View.INVISIBLE);
					
					TextView tvHoursLabel = (TextView) findViewById(R.id.map_label_opening_hours);
					tvHoursLabel.setVisibility(View.INVISIBLE);
				} else if (Hours[0] == null || Hours[1] == null || Hours[2] == null || Hours[3] == null || Hours[4] == null || Hours[5] == null || Hours[6] == null) {
					Toast.makeText(getApplicationContext(), "Error! Open Hour Field is null", Toast.LENGTH_LONG).show();
				} else {
					// A start or end time of HOURS_CLOSED_VALUE on any single day hides the whole hours
					// section and its label rather than showing a partial week.
					if ((Hours[0].getStartTime() != WebService.HOURS_CLOSED_VALUE) && (Hours[1].getStartTime() != WebService.HOURS_CLOSED_VALUE) && (Hours[2].getStartTime() != WebService.HOURS_CLOSED_VALUE)
							&& (Hours[3].getStartTime() != WebService.HOURS_CLOSED_VALUE) && (Hours[4].getStartTime() != WebService.HOURS_CLOSED_VALUE) && (Hours[5].getStartTime() != WebService.HOURS_CLOSED_VALUE)
							&& (Hours[6].getStartTime() != WebService.HOURS_CLOSED_VALUE) && (Hours[0].getEndTime() != WebService.HOURS_CLOSED_VALUE) && (Hours[1].getEndTime() != WebService.HOURS_CLOSED_VALUE)
							&& (Hours[2].getEndTime() != WebService.HOURS_CLOSED_VALUE) && (Hours[3].getEndTime() != WebService.HOURS_CLOSED_VALUE) && (Hours[4].getEndTime() != WebService.HOURS_CLOSED_VALUE)
							&& (Hours[5].getEndTime() != WebService.HOURS_CLOSED_VALUE) && (Hours[6].getEndTime() != WebService.HOURS_CLOSED_VALUE)) {
						LinearLayout llHours = (LinearLayout) findViewById(R.id.map_section_opening_hours);
						llHours.setVisibility(View.VISIBLE);
						
						TextView tvHoursLabel = (TextView) findViewById(R.id.map_label_opening_hours);
						tvHoursLabel.setVisibility(View.VISIBLE);						

						// Entries after index 6 match no case and are skipped.
						for (int i = 0; i < Hours.length; i++) {
							switch (i) {
							case 0:
								// WebService.GetTime turns a day's start and end times into the
								// text that is shown.
								tvOpenMon.setText(WebService.GetTime(Hours[i].getStartTime(), Hours[i].getEndTime()));
								break;
							case 1:
								tvOpenTue.setText(WebService.GetTime(Hours[i].getStartTime(), Hours[i].getEndTime()));
								break;
							case 2:
								tvOpenWed.setText(WebService.GetTime(Hours[i].getStartTime(), Hours[i].getEndTime()));
								break;
							case 3:
								tvOpenThu.setText(WebService.GetTime(Hours[i].getStartTime(), Hours[i].getEndTime()));
								break;
							case 4:
								tvOpenFri.setText(WebService.GetTime(Hours[i].getStartTime(), Hours[i].getEndTime()));
								break;
							case 5:
								tvOpenSat.setText(WebService.GetTime(Hours[i].getStartTime(), Hours[i].getEndTime()));
								break;
							case 6:
								tvOpenSun.setText(WebService.GetTime(Hours[i].getStartTime(), Hours[i].getEndTime()));
								break;
							}
						}
					}
					else {
						LinearLayout llHours = (LinearLayout) findViewById(R.id.map_section_opening_hours);
						llHours.setVisibility(View.INVISIBLE);
						
						TextView tvHoursLabel = (TextView) findViewById(R.id.map_label_opening_hours);
						tvHoursLabel.setVisibility(View.INVISIBLE);
					}
				}

				// Set other text sizes
				float templateTextSize = tvTemplate.getTextSize();
				Typeface templateTypeface = tvTemplate.getTypeface();

				tvAddress1.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvAddress1.setTypeface(templateTypeface);
				tvAddress2.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvAddress2.setTypeface(templateTypeface);
				tvSuburb.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvSuburb.setTypeface(templateTypeface);
				tvState.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvState.setTypeface(templateTypeface);
				tvPostcode.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvPostcode.setTypeface(templateTypeface);

				LinearLayout llButtons = (LinearLayout) findViewById(R.id.map_buttons_layout);
				ImageView ivGetDirections = (ImageView) findViewById(R.id.map_button_getdirections_image);
				ImageView ivCallThisStore = (ImageView) findViewById(R.id.map_button_callthisstore_image);
				ImageView ivSetAsMyStore = (ImageView) findViewById(R.id.map_button_setasmystore_image);

				// Makes the button column as wide as the template text size plus 4 px, keeping its
				// current height, and makes each icon a square of the text size. For a 36 px
				// template that gives a 40 px column with 36 by 36 px icons.
				llButtons.setLayoutParams(new LinearLayout.LayoutParams((int) templateTextSize + 4, llButtons.getLayoutParams().height));
				ivGetDirections.setLayoutParams(new LinearLayout.LayoutParams((int) templateTextSize, (int) templateTextSize));
				ivCallThisStore.setLayoutParams(new LinearLayout.LayoutParams((int) templateTextSize, (int) templateTextSize));
				ivSetAsMyStore.setLayoutParams(new LinearLayout.LayoutParams((int) templateTextSize, (int) templateTextSize));
			}

			// Hide set as my store button if this is the my store
			boolean compareresult = StaticSaveData.MyStoreId.contentEquals(pmyStore.getStoreId().trim());
			if (compareresult == true) {
				LinearLayout llSetMyStoreTab = (LinearLayout) findViewById(R.id.map_button_setasmystore_layout);
				llSetMyStoreTab.setVisibility(View.GONE);
			} else {
				TextView tvName = (TextView) findViewById(R.id.maprow_name);
				TextView tvSetMyStoreTab = (TextView) findViewById(R.id.map_button_setasmystore_text);
				LinearLayout llSetMyStoreTab = (LinearLayout) findViewById(R.id.map_button_setasmystore_layout);

				// maprow_name may not be found in the current view tree; in that case the tab
				// keeps its own text size.
				if (tvName != null) {
					tvSetMyStoreTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvName.getTextSize());
				}

				llSetMyStoreTab.setVisibility(View.VISIBLE);
			}

			// Refresh the text several times so the shown text ends up
			// correctly sized.
			final Handler refreshTextHandler = new Handler();
			final Runnable refreshTextRunnable = new Runnable() {
				@Override
				public void run() {
					refreshText(null);
				}
			};

			// All three posts reuse one runnable on a handler bound to this thread, so refreshText
			// runs at 0.5, 1 and 3 seconds after the panel is filled.
			refreshTextHandler.postDelayed(refreshTextRunnable, 500);
			refreshTextHandler.postDelayed(refreshTextRunnable, 1000);
			refreshTextHandler.postDelayed(refreshTextRunnable, 3000);

		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.populateMyStoreDetails");
		}
	}

	/**
	 * Repeats the size and typeface copy from populateMyStoreDetails for the five address fields
	 * only. It reads the template size again so any later change is picked up. The View argument
	 * is not used.
	 */
	public void refreshText(View v) {
		try {
			// Get text size and fonts from template
			AutoResizingTextViewShrinkToWidth tvTemplate = (AutoResizingTextViewShrinkToWidth) findViewById(R.id.map_template_autoresizingtextview);
			Typeface templateTypeface = tvTemplate.getTypeface();

			// Get textviews
			TextView tvAddress1 = (TextView) findViewById(R.id.map_address1);
			TextView tvAddress2 = (TextView) findViewById(R.id.map_address2);
			TextView tvSuburb = (TextView) findViewById(R.id.map_suburb);
			TextView tvState = (TextView) findViewById(R.id.map_state);
			TextView tvPostcode = (TextView) findViewById(R.id.map_postcode);

			tvAddress1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTemplate.getTextSize());
			tvAddress1.setTypeface(templateTypeface);
			tvAddress2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTemplate.getTextSize());
			tvAddress2.setTypeface(templateTypeface);
			tvSuburb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTemplate.getTextSize());
			tvSuburb.setTypeface(templateTypeface);
			tvState.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTemplate.getTextSize());
			tvState.setTypeface(templateTypeface);
			tvPostcode.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTemplate.getTextSize());
			tvPostcode.setTypeface(templateTypeface);
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.refreshText");
		}
	}

	private StoreMarker PlaceMapMarker(Store storeToAdd) {
		MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(storeToAdd.getLatitude(), storeToAdd.getLongitude())).title(storeToAdd.getName());

		// Every marker starts with the unselected icon. The array overload swaps in the starred
		// icon for the saved store.
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_unselected));
		Marker marker = StoreMap.addMarker(markerOptions);
		try {
			// Records the name under the marker's position for getInfoContents. If this fails, the
			// error is reported and the StoreMarker is still returned.
			MarkerMap.put(marker.getPosition(), storeToAdd.getName());
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.PlaceMapMarker");
		}

		return new StoreMarker(storeToAdd, marker);
	}

	private StoreMarker[] PlaceMapMarker(Store[] storesToAdd) {
		// If one store fails, the loop stops, the later slots stay null, and the partly filled
		// array is still returned.
		StoreMarker[] markers = new StoreMarker[storesToAdd.length];
		try {
			for (int i = 0; i < storesToAdd.length; i++) {
				markers[i] = PlaceMapMarker(storesToAdd[i]);

				// The saved my store is starred so it stands out among the unselected markers.
				if (StaticSaveData.MyStoreId.contentEquals(markers[i].getStoreId().trim())) {
					markers[i].getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_starred));
				}
			}
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.PlaceMapMarker");
		}
		return markers;
	}

	public void selectMarker(StoreMarker storeToSelect, int index) {
		try {
			Marker marker = storeToSelect.getMarker();

			TextView tvTemplate = (TextView) findViewById(R.id.map_template_autoresizingtextview);
			// The template holds the selected address line. populateMyStoreDetails and refreshText
			// then read its text size.
			tvTemplate.setText(storeToSelect.getAddressLine1());
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_selected));
			marker.showInfoWindow();
			// In this overload, 12 is the animation duration in milliseconds, so the camera pans
			// to the marker and keeps its current zoom.
			StoreMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), 12, null);

			SelectedStoreMarker = storeToSelect;
			LinearLayout llStoreInfo = (LinearLayout) findViewById(R.id.layout_store_info);

			populateMyStoreDetails(storeToSelect);

			llStoreInfo.setVisibility(View.VISIBLE);
			// Set after populateMyStoreDetails, so SelectedIndex still holds its earlier value
			// while the panel is being filled.
			SelectedIndex = index;

			// Change stores list to only show selected store
			StoreMarker[] sm = { StoreMarkers[index] };

			ListView mapStoresList = (ListView) findViewById(R.id.list_stores);
			// Saves the full list's scroll position before its adapter is replaced.
			state = mapStoresList.onSaveInstanceState();
			StoresAdapter adapter = new StoresAdapter(this, sm, true);
			mapStoresList.setAdapter(adapter);

			if (llStoresListFiller != null) {
				llStoresListFiller.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.selectMarker");
		}
	}

	public void unselectMarker(StoreMarker storeToUnselect) {
		try {
			int index = SelectedIndex;
			Marker marker = storeToUnselect.getMarker();
			// Reads SelectedIndex, so this must run before SelectedIndex is reset. Every call in
			// this class passes StoreMarkers[SelectedIndex], so the argument and the index refer
			// to the same marker.
			if (StaticSaveData.MyStoreId.contentEquals(StoreMarkers[SelectedIndex].getStoreId().trim())) {
				StoreMarkers[index].getMarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_starred));
			} else {
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_unselected));
			}
			marker.hideInfoWindow();

			LinearLayout llSetMyStoreTab = (LinearLayout) findViewById(R.id.map_button_setasmystore_layout);
			LinearLayout llStoreInfo = (LinearLayout) findViewById(R.id.layout_store_info);
			// The set-as-my-store tab is hidden along with the panel. populateMyStoreDetails shows
			// it again on the next selection if that store is not already the saved one.
			llSetMyStoreTab.setVisibility(View.GONE);
			llStoreInfo.setVisibility(View.GONE);
			SelectedIndex = -1;

			// Change stores list to show all stores and restore the previous
			// scroll state
			ListView mapStoresList = (ListView) findViewById(R.id.list_stores);
			// Puts back the full adapter and then the scroll position saved in selectMarker.
			mapStoresList.setAdapter(StoresListAdapter);
			mapStoresList.onRestoreInstanceState(state);

			if (llStoresListFiller != null) {
				llStoresListFiller.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.unselectMarker");
		}
	}

	/**
	 * getMap is deprecated, hence the suppression. It returns null when the map is not available,
	 * which leaves StoreMap null so the next onResume tries again.
	 */
	@SuppressWarnings("deprecation")
	private void initilizeMap() {
		try {
			if (StoreMap == null) {
				StoreMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

				if (StoreMap == null) {
					Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.initilizeMap");
		}
	}

	public void getDirectionsPress(View v) {
		try {
			// Needs a selected store. The destination is its latitude and longitude joined by a
			// comma, opened with ACTION_VIEW so an app that handles the link can show directions.
			String directionsUri = "http://maps.google.com/maps?daddr=" + StoreMarkers[SelectedIndex].getLatitude() + "," + StoreMarkers[SelectedIndex].getLongitude();
			Intent directions = new Intent(Intent.ACTION_VIEW, Uri.parse(directionsUri));
			startActivity(directions);
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.getDirectionsPress");
		}
	}

	public void callThisStorePress(View v) {
		try {
			// ACTION_CALL places the call straight away instead of opening the dialler, which
			// needs the call permission.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + StoreMarkers[SelectedIndex].getPhoneNumber()));
			startActivity(intent);
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.callThisStorePress");
		}
	}

	public void setAsMyStorePress(View v) {
		try {
			StaticSaveData.MyStoreId = StoreMarkers[SelectedIndex].getStoreId();
			StaticSaveData.MyStoreName = StoreMarkers[SelectedIndex].getName();
			// Saves the new id and name before the old stored store record and its images are
			// removed.
			StaticSaveData.saveToInternalStorage();

			Store oldMyStore = StaticSaveData.readMyStore();

			if (oldMyStore != null) {
				// Delete existing images
				if (oldMyStore.getImageIds() != null) {
					// Deletes each image id of the previous my store before deleting the store
					// record itself.
					for (int i = 0; i < oldMyStore.getImageIds().length; i++) {
						StaticSaveData.deleteImage(oldMyStore.getImageIds()[i]);
					}
				}
				StaticSaveData.deleteMyStore();
			}

			// The selected StoreMarker is handed on through StaticSaveDataTemporary, and
			// DefaultFragment chooses the screen shown after finish.
			StaticSaveDataTemporary.MyStoreObject = StoreMarkers[SelectedIndex];

			StaticVariables.DefaultFragment = "My Store";
			finish();
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.setAsMyStorePress");
		}
	}

	public void unsetAsMyStorePress(View v) {
		try {
			// Clearing both values to empty means nothing is saved as the my store any more.
			StaticSaveData.MyStoreId = "";
			StaticSaveData.MyStoreName = "";
			StaticSaveData.saveToInternalStorage();

			ImageView setAsMyStoreImage = (ImageView) findViewById(R.id.map_button_setasmystore_image);
			TextView setAsMyStoreText = (TextView) findViewById(R.id.map_button_setasmystore_text);
			setAsMyStoreText.setText("Set as My Store");
			// Wires both the text and the icon to setAsMyStorePress, so the next tap saves the
			// selected store again.
			setAsMyStoreText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setAsMyStorePress(v);
				}
			});
			setAsMyStoreImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setAsMyStorePress(v);
				}
			});
			setAsMyStoreImage.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_actions_star));

			// With the name now empty, setCustomActionBar hides the my-store button.
			setCustomActionBar();
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.unsetAsMyStorePress");
		}
	}

	public void myStorePress(View view) {
		try {
			// Tells the screen shown after finish to open the my-store view.
			StaticVariables.DefaultFragment = "My Store";
			finish();
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.myStorePress");
		}
	}

	public void backPress(View view) {
		try {
			// Tells the screen shown after finish to open the store locator.
			StaticVariables.DefaultFragment = "Store Locator";
			finish();
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.backPress");
		}
	}

	public static int getPixelsFromDp(Context context, float dpValue) {
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adds 0.5 before truncating so the result rounds to the nearest pixel. For example,
			// 59 dp at density 1.5 gives 88.5 + 0.5 = 89.
			return (int) (dpValue * scale + 0.5f);
		} catch (Exception ex) {
			StaticMethods.MessageBox(context, ex.getMessage(), "MappingActivity.getPixelsFromDp");
			// If the density cannot be read, the dp value is returned unscaled.
			return (int) dpValue;
		}
	}

	/**
	 * One inflated view is reused for every marker, and getInfoContents rewrites its name each
	 * time.
	 */
	class StoreInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private final View View;
		LayoutInflater inflater = null;
		private String StoreName;

		public String getStoreName() {
			return StoreName;
		}

		public void setStoreName(String storeName) {
			StoreName = storeName;
		}

		public View getView() {
			return View;
		}

		public StoreInfoWindowAdapter() {
			this.View = getLayoutInflater().inflate(R.layout.map_info_window, null);
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null keeps the default window frame and makes the map call getInfoContents
			// for the contents.
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {

			// The name comes from MarkerMap by position, so it is the store placed last at that
			// position.
			StoreName = MarkerMap.get(marker.getPosition());
			TextView tvName = ((TextView) View.findViewById(R.id.mapinfowindow_name));
			tvName.setText(StoreName);

			// setTextAlignment only exists from API 17, so older devices keep the layout's own
			// alignment.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				tvName.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
			}

			// Gives the name the same size and typeface as the template used in the detail panel.
			TextView tvTemplate = (TextView) findViewById(R.id.map_template_autoresizingtextview);
			float templateTextSize = tvTemplate.getTextSize();
			Typeface templateTypeface = tvTemplate.getTypeface();

			tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
			tvName.setTypeface(templateTypeface);

			return View;
		}
	}

	protected void messagebox(String title, String mymessage) {
		// The OK button has no action of its own; it only closes the dialog.
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title).setCancelable(true)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	public void returnShowLocationUnavailableDialog() {
		try {
			Intent result = new Intent();
			// Sets RESULT_OK with the data "LocationUnavailable" for the caller to check. The
			// activity is not finished here, so the caller gets the result once the user leaves
			// this screen.
			result.setData(Uri.parse("LocationUnavailable"));
			setResult(Activity.RESULT_OK, result);
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MappingActivity.returnShowLocationUnavailableDialog");
		}
	}

}
