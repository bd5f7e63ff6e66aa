/*
 * Robolectric tests that drive the Store Locator: suburb lookup by postcode, search by current
 * location, the store map, and the map's actions. Each test launches MainActivity through
 * storeLocator or launch. Before the step it checks, it clears AppHost's web request log, then
 * asserts on views, started intents and the "BottlerApp" preferences. A test first clicks
 * something that starts MappingActivity, then calls openMap to build it and stop MainActivity
 * behind it. Once the map finishes, resume brings MainActivity back, so MainActivity's lifecycle
 * follows the order a device would give it.
 */
package au.com.dalsara.bottlerphoneapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.FindAStoreFragment;
import au.com.dalsara.phoneapplibrary.MainActivity;
import au.com.dalsara.phoneapplibrary.MappingActivity;
import au.com.dalsara.phoneapplibrary.MyStoreFragment;
import au.com.dalsara.phoneapplibrary.R;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.webservice.ThreadGetStoresByLocation;
import au.com.dalsara.phoneapplibrary.webservice.ThreadGetSuburbs;
import au.com.dalsara.stubs.WebServiceStub;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding a store by postcode or current location, the store map and its actions. */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorTest
{
	@Test
	public void findAStoreByPostcode()
	{
		MainActivity main = storeLocator(null);
		EditText postcode = main.findViewById(R.id.findastore_edit_postcode);
		ListView suburbs = main.findViewById(R.id.findastore_list_suburbs);
		View search = main.findViewById(R.id.findastore_button_search);
		AppHost.web().clearRequests();
		postcode.requestFocus();
		postcode.setText("NEW");
		// Typing three letters fires the lookup; the wait ends only when all four matching suburbs
		// are listed.
		AppHost.waitFor("suburbs", () -> suburbs.getVisibility() == View.VISIBLE && suburbs.getCount() == 4);
		assertTrue(AppHost.web().requests().contains("GET /WebServices/Postcode.ashx?query=NEW&group=1"));
		assertEquals("2305 NEW LAMBTON (NSW)", row(suburbs, 0));
		assertEquals("2042 NEWTOWN (NSW)", row(suburbs, 2));
		assertEquals("3220 NEWTOWN (VIC)", row(suburbs, 3));
		// Cutting the text to two letters hides the list and disables Search at once, with no
		// wait.
		postcode.setText("NE");
		assertEquals(View.GONE, suburbs.getVisibility());
		assertFalse(search.isEnabled());

		postcode.setText("NEW");
		AppHost.waitFor("suburbs", () -> suburbs.getVisibility() == View.VISIBLE && suburbs.getCount() == 4);
		// Row 2 is "2042 NEWTOWN (NSW)"; picking it rewrites the field as "postcode - name" and
		// enables Search.
		tap(suburbs, 2);
		assertEquals("2042 - NEWTOWN", postcode.getText().toString());
		assertTrue(search.isEnabled());
		search.performClick();
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(MappingActivity.class.getName(), map.getComponent().getClassName());
		// The default here is true, so reading false proves the extra was put in as false rather
		// than left out.
		assertFalse(map.getBooleanExtra("useCurrentLocation", true));
		assertEquals(-33.8981, map.getDoubleExtra("initialLatitude", 0), 1e-9);
		assertEquals(151.1748, map.getDoubleExtra("initialLongitude", 0), 1e-9);

		// Search starts no map with no active network; the network settings dialog opens instead.
		offline(main);
		search.performClick();
		assertDialog(main, "SettingsNetworkDialog");
	}

	@Test
	public void findAStoreByCurrentLocation()
	{
		MainActivity main = storeLocator(null);
		View current = AppHost.withText(main.getWindow().getDecorView(), "Use current location");
		ShadowLocationManager location = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both providers off, the app asks for location settings before it looks for a fix.
		current.performClick();
		assertDialog(main, "SettingsLocationServicesDialog");

		location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		current.performClick();
		// GPS is on but has no last known fix, so no map starts and the data-unavailable dialog
		// shows.
		assertDialog(main, "DataUnavailableDialog");
		assertNull(shadowOf(main).getNextStartedActivity());

		// offline hands back the live NetworkInfo so that the network can be put back after the
		// check.
		NetworkInfo online = offline(main);
		current.performClick();
		assertDialog(main, "SettingsNetworkDialog");
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);

		location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(-33.8968, 151.1790));
		current.performClick();
		// Peek, unlike get, leaves the intent queued so that openMap can still build the map from
		// it.
		Intent map = shadowOf(main).peekNextStartedActivity();
		assertTrue(map.getBooleanExtra("useCurrentLocation", false));
		AppHost.web().clearRequests();
		MappingActivity mapping = openMap(main);
		// The longitude 151.1790 is written as 151.179, the way Java prints the double, with the
		// radius dist=10.
		assertTrue(AppHost.web().requests().contains("GET /WebServices/Store.ashx?lat=-33.8968&lon=151.179&dist=10&group=1"));
		assertEquals(-33.8968, mapping.getGoogleMap().getCameraPosition().target.latitude, 1e-9);

		// Leaving the map, then Store Locator, ends the location updates each asked for.
		back(mapping);
		// The map is destroyed, not only stopped, so it gives up any location updates it asked
		// for.
		AppHost.Next.pause().stop().destroy();
		resume(main);
		// Side menu item 0 leaves Store Locator, which must then give up its own updates too.
		AppHost.menu(main, 0);
		assertEquals(0, location.getLocationUpdateListeners().size());
	}

	@Test
	public void storesOnTheMap()
	{
		// With Newtown (101) saved as My Store, its marker gets the starred icon and the other
		// gets the plain one.
		MainActivity main = storeLocator("101");
		AppHost.web().clearRequests();
		MappingActivity map = mapOfNewtown(main);
		assertTrue(AppHost.web().requests().contains("GET /WebServices/Store.ashx?lat=-33.8981&lon=151.1748&dist=10&group=1"));
		List<Marker> markers = map.getGoogleMap().getMarkers();
		assertEquals(2, markers.size());
		assertEquals(-33.8968, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(R.drawable.map_marker_starred, markers.get(0).getIcon().getResourceId());
		assertEquals(R.drawable.map_marker_unselected, markers.get(1).getIcon().getResourceId());
		ListView stores = map.findViewById(R.id.list_stores);
		assertEquals("1. Newtown 0.4km", store(stores, 0));
		assertEquals("2. Marrickville 2.3km", store(stores, 1));
		// The camera sits on the searched suburb, not on a store, because no marker has been
		// clicked.
		assertEquals(-33.8981, map.getGoogleMap().getCameraPosition().target.latitude, 1e-9);
		assertEquals(151.1748, map.getGoogleMap().getCameraPosition().target.longitude, 1e-9);
		assertEquals(12, map.getGoogleMap().getCameraPosition().zoom, 0);

		TextView myStore = map.findViewById(R.id.action_bar_my_store2);
		assertEquals("Newtown", myStore.getText().toString());
		// The My Store tab closes the map and leaves MainActivity on the My Store page.
		myStore.performClick();
		assertTrue(map.isFinishing());
		resume(main);
		assertTrue(AppHost.page(main) instanceof MyStoreFragment);
	}

	@Test
	public void selectAStore()
	{
		MainActivity main = storeLocator(null);
		MappingActivity map = mapOfNewtown(main);
		GoogleMap google = map.getGoogleMap();
		Marker marrickville = google.getMarkers().get(1);
		ListView stores = map.findViewById(R.id.list_stores);
		View panel = map.findViewById(R.id.layout_store_info);
		View hours = map.findViewById(R.id.map_section_opening_hours);
		// A marker click opens the info panel and cuts the store list to that one store.
		google.clickMarker(marrickville);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("120 Illawarra Road", AppHost.text(map, R.id.map_address1));
		assertEquals(View.GONE, map.findViewById(R.id.map_address2_layout).getVisibility());
		assertEquals("MARRICKVILLE NSW 2204", AppHost.text(map, R.id.map_suburb) + " " + AppHost.text(map, R.id.map_state) + " " + AppHost.text(map, R.id.map_postcode));
		assertEquals("(02) 9560 0102", AppHost.text(map, R.id.map_phone));
		assertEquals(View.VISIBLE, hours.getVisibility());
		assertEquals("7:30 am - 6:00 pm", AppHost.text(map, R.id.map_mon_open));
		assertEquals("7:30 am - 8:00 pm", AppHost.text(map, R.id.map_thu_open));
		assertEquals("10:00 am - 4:00 pm", AppHost.text(map, R.id.map_sun_open));
		assertEquals("Marrickville", AppHost.text(marrickville.getInfoWindow(), R.id.mapinfowindow_name));
		assertEquals(R.drawable.map_marker_selected, marrickville.getIcon().getResourceId());
		assertEquals(1, stores.getCount());
		assertEquals("2. Marrickville 2.3km", store(stores, 0));
		// A second click on the same marker closes the panel and brings back both rows.
		google.clickMarker(marrickville);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(2, stores.getCount());

		// Newtown is closed on Sundays: the whole hours section is hidden (the first commit's rule).
		tap(stores, 0);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Newtown Central Arcade", AppHost.text(map, R.id.map_address2));
		// The hours section is made INVISIBLE, not GONE, so it keeps its space in the panel.
		assertEquals(View.INVISIBLE, hours.getVisibility());
		assertEquals(View.INVISIBLE, map.findViewById(R.id.map_label_opening_hours).getVisibility());
		tap(stores, 0);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(2, stores.getCount());
	}

	@Test
	public void mapActionsAndSetAsMyStore()
	{
		MainActivity main = launch("101");
		AppHost.menu(main, 2);
		// Menu item 2 saves My Store's page and image 1011; the wait makes sure both exist before
		// a new store replaces them.
		AppHost.waitFor("Newtown's saved copy", () -> StaticSaveData.readMyStore() != null && StaticSaveData.readImage(1011) != null);
		AppHost.menu(main, 1);
		MappingActivity map = mapOfNewtown(main);
		map.getGoogleMap().clickMarker(map.getGoogleMap().getMarkers().get(1));
		map.findViewById(R.id.map_button_getdirections_image).performClick();
		Intent directions = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The directions intent carries the store's coordinates as daddr=lat,lon.
		assertEquals("http://maps.google.com/maps?daddr=-33.9115,151.156", directions.getDataString());
		map.findViewById(R.id.map_button_callthisstore_image).performClick();
		assertEquals("tel:(02) 9560 0102", shadowOf(map).getNextStartedActivity().getDataString());

		// Setting Marrickville writes its id and name and deletes Newtown's saved page and image.
		map.findViewById(R.id.map_button_setasmystore_text).performClick();
		assertTrue(map.isFinishing());
		SharedPreferences saved = AppHost.context().getSharedPreferences("BottlerApp", 0);
		assertEquals("102", saved.getString("MyStoreId", null));
		assertEquals("Marrickville", saved.getString("MyStoreName", null));
		assertNull(StaticSaveData.readMyStore());
		assertNull(StaticSaveData.readImage(1011));
		AppHost.web().clearRequests();
		resume(main);
		assertTrue(AppHost.page(main) instanceof MyStoreFragment);
		// The My Store page then asks the web service for store 102.
		AppHost.waitFor("Marrickville's page", () -> AppHost.web().requests().contains("GET /WebServices/Store.ashx?store=102&group=1"));
	}

	@Test
	public void unsetMyStoreAndBack()
	{
		MainActivity main = storeLocator("101");
		MappingActivity map = mapOfNewtown(main);
		assertEquals(View.VISIBLE, map.findViewById(R.id.action_bar_my_store2).getVisibility());
		map.getGoogleMap().clickMarker(map.getGoogleMap().getMarkers().get(0));
		// The selected marker is already My Store, so its set-as-my-store row is hidden.
		assertEquals(View.GONE, map.findViewById(R.id.map_button_setasmystore_layout).getVisibility());
		// No view reaches it while the tab is hidden; called as the tab's onClick handler.
		TextView tab = map.findViewById(R.id.map_button_setasmystore_text);
		// Unsetting is called directly because the tab is hidden.
		map.unsetAsMyStorePress(tab);
		SharedPreferences saved = AppHost.context().getSharedPreferences("BottlerApp", 0);
		// The default null would come back for a removed key, so "" shows the keys are kept but
		// emptied.
		assertEquals("", saved.getString("MyStoreId", null));
		assertEquals("", saved.getString("MyStoreName", null));
		assertEquals("Set as My Store", tab.getText().toString());
		assertEquals(View.INVISIBLE, map.findViewById(R.id.action_bar_my_store2).getVisibility());

		back(map);
		resume(main);
		assertTrue(AppHost.page(main) instanceof FindAStoreFragment);

		// Back from the map, a keystroke makes one lookup.
		AppHost.web().clearRequests();
		((EditText) main.findViewById(R.id.findastore_edit_postcode)).setText("NEW");
		// The wait ends at the first lookup; settling 500 ms more and counting again catches any
		// duplicate request for the same keystroke.
		AppHost.waitFor("the lookup", () -> AppHost.calls("query=NEW&").size() > 0);
		AppHost.settle(500);
		assertEquals(1, AppHost.calls("query=NEW&").size());
	}

	/** A store without a phone number hides the phone row; the next store selected shows its own. */
	@Test
	public void phoneRowFollowsTheSelectedStore()
	{
		MainActivity main = storeLocator(null);
		ShadowLocationManager location = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// This fix, far from Newtown, gives a map whose second store has no phone number.
		location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(-33.8160, 151.0040));
		AppHost.withText(main.getWindow().getDecorView(), "Use current location").performClick();
		MappingActivity map = openMap(main);
		List<Marker> markers = map.getGoogleMap().getMarkers();
		map.getGoogleMap().clickMarker(markers.get(1));
		// The phone row is INVISIBLE for a store with no number.
		assertEquals(View.INVISIBLE, map.findViewById(R.id.map_phone_layout).getVisibility());
		map.getGoogleMap().clickMarker(markers.get(0));
		assertEquals("(02) 9630 0103", AppHost.text(map, R.id.map_phone));
		// All three views must be VISIBLE again, not only the number text.
		for (int id : new int[] {R.id.map_phone_layout, R.id.map_phone, R.id.map_button_callthisstore_image})
			assertEquals(View.VISIBLE, map.findViewById(id).getVisibility());
	}

	/** A lookup whose web call fails hands back no suburbs or stores rather than a list holding nothing. */
	@Test
	public void failedLookupsHandBackNothing() throws Exception
	{
		MainActivity main = AppHost.launch(null);
		// The lookups add their results from another thread, so the list is synchronized.
		List<ReturnType> returned = Collections.synchronizedList(new ArrayList<ReturnType>());
		// Points the web service at an address where every call fails.
		WebServiceStub.point(AppHost.nowhere());
		assertNull(AppHost.run(new ThreadGetSuburbs(returned::add, "NEW", main), returned).getSuburbs());
		assertNull(AppHost.run(new ThreadGetStoresByLocation(returned::add, -33.8968, 151.179, 10, main), returned).getStores());
	}

	/** The fix is gone by the time the map starts: the map hands back "LocationUnavailable". */
	@Test
	public void mapWithoutAFixReportsLocationUnavailable()
	{
		MainActivity main = storeLocator(null);
		ShadowLocationManager location = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(-33.8968, 151.1790));
		AppHost.withText(main.getWindow().getDecorView(), "Use current location").performClick();
		Intent started = shadowOf(main).peekNextStartedActivity();
		// Clearing the fix after the click but before the map is built means the map finds no
		// location.
		location.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		MappingActivity map = AppHost.next(main, MappingActivity.class);
		AppHost.Main.pause().stop();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals("LocationUnavailable", shadowOf(map).getResultIntent().getDataString());

		back(map);
		// Restart, then the result, then resume: the same order in which the platform hands a
		// result back before onResume.
		AppHost.Main.restart();
		shadowOf(main).receiveResult(started, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		AppHost.Main.resume();
		assertDialog(main, "DataUnavailableDialog");
	}

	private static Location fix(double latitude, double longitude)
	{
		// Each call builds a new Location, so a test can change the fix between clicks.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// A current timestamp instead of the default 0.
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	/** Launches the app (with this store saved, if any) and opens Store Locator from the side menu. */
	private static MainActivity storeLocator(String myStore)
	{
		// Item 1 of the side menu is Store Locator; the assertion fails at once if the menu order
		// changes.
		MainActivity main = launch(myStore);
		AppHost.menu(main, 1);
		assertTrue(AppHost.page(main) instanceof FindAStoreFragment);
		return main;
	}

	/** Launches the app, with Newtown (101) saved as My Store first if asked. */
	private static MainActivity launch(String myStore)
	{
		// Any id is saved under the name "Newtown"; every caller passes "101" or null.
		if (myStore != null)
			AppHost.saveStore(myStore, "Newtown");
		return AppHost.launch(null);
	}

	private static void tap(ListView list, int position)
	{
		// The row view comes from the adapter, so the tap needs no row the list has drawn; the id
		// passed is the adapter's id for that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		// Gives the click's work 300 ms to run before the caller checks views.
		AppHost.settle(300);
	}

	/** Looks up 2042, picks NEWTOWN, searches and builds the map. */
	private static MappingActivity mapOfNewtown(MainActivity main)
	{
		EditText postcode = main.findViewById(R.id.findastore_edit_postcode);
		ListView suburbs = main.findViewById(R.id.findastore_list_suburbs);
		postcode.requestFocus();
		postcode.setText("2042");
		// Only waits for the list to be visible; row 0 for 2042 is NEWTOWN.
		AppHost.waitFor("suburbs", () -> suburbs.getVisibility() == View.VISIBLE);
		tap(suburbs, 0);
		main.findViewById(R.id.findastore_button_search).performClick();
		return openMap(main);
	}

	/** Builds the map the Store Locator asked for, stops MainActivity behind it, waits for the stores. */
	private static MappingActivity openMap(MainActivity main)
	{
		// The map is built from the intent the last click queued, so that click must come first.
		MappingActivity map = AppHost.next(main, MappingActivity.class);
		AppHost.Main.pause().stop();
		// Returns only once the map holds at least one marker, so callers can index getMarkers at
		// once.
		AppHost.waitFor("stores", () -> !map.getGoogleMap().getMarkers().isEmpty());
		return map;
	}

	/** The map's Back button (action bar), then the host brings MainActivity back. */
	private static void back(MappingActivity map)
	{
		AppHost.withText(map.getWindow().getDecorView(), "Back").performClick();
		// Back only finishes the map; callers must still call resume to bring MainActivity back.
		assertTrue(map.isFinishing());
	}

	private static void resume(MainActivity main)
	{
		// MainActivity was stopped by openMap, so it is restarted before it is resumed.
		AppHost.Main.restart().resume();
		AppHost.settle(300);
	}

	private static String row(ListView list, int position)
	{
		View row = list.getAdapter().getView(position, null, list);
		// Joins postcode, name and state, e.g. "2042 NEWTOWN (NSW)".
		return AppHost.text(row, R.id.suburb_postcode) + " " + AppHost.text(row, R.id.suburb_name) + " " + AppHost.text(row, R.id.suburb_state);
	}

	private static String store(ListView list, int position)
	{
		View row = list.getAdapter().getView(position, null, list);
		// Joins numbered name and distance, e.g. "1. Newtown 0.4km".
		return AppHost.text(row, R.id.maprow_name) + " " + AppHost.text(row, R.id.maprow_distance);
	}

	/** Takes the network away; gives back the one there was. */
	private static NetworkInfo offline(Activity activity)
	{
		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Read before clearing; null afterwards makes the app see no network.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		return online;
	}

	private static void assertDialog(MainActivity main, String tag)
	{
		// Finds the dialog by its fragment tag and dismisses it, so the next step starts with no
		// dialog open.
		AppHost.dialog(main, tag).dismiss();
		AppHost.settle(100);
	}
}
