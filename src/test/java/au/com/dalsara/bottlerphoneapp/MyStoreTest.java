/*
 * Robolectric tests for My Store and the store-guarded pages, covering a missing saved store or
 * network, the store details and photos shown, the intents its buttons and the social links start,
 * WebService hour formatting, and ThreadGetStore run directly. Page tests save a store, launch
 * MainActivity and choose a menu position from the constants here, then poll until the view shows
 * the fetched data. Thread tests collect each ReturnType reported through Delegate into Returned
 * and read the store the thread holds afterwards.
 */
package au.com.dalsara.bottlerphoneapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.DialogFragment;

import au.com.dalsara.phoneapplibrary.FindAStoreFragment;
import au.com.dalsara.phoneapplibrary.MainActivity;
import au.com.dalsara.phoneapplibrary.custom.SlideView;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.dataclasses.Store;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;
import au.com.dalsara.phoneapplibrary.webservice.ThreadGetStore;
import au.com.dalsara.phoneapplibrary.webservice.WebService;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Store, the pages' no-store and no-network paths, social links, hours and ThreadGetStore's rules. */
@RunWith(RobolectricTestRunner.class)
public class MyStoreTest
{
	/**
	 * Menu positions passed to AppHost.menu; CatalogueTest uses them too, so a change to the menu
	 * order changes both files.
	 */
	static final int HOME = 0, MY_STORE = 2, CATALOGUE = 3, VOUCHERS = 4;
	/**
	 * Full store download, against the version check that the tests expect when a saved copy
	 * exists.
	 */
	static final String STORE_101 = "GET /WebServices/Store.ashx?store=101&group=1";
	static final String VERSION_101 = "GET /WebServices/GetStoreVersion.ashx?store=101&group=1";

	/**
	 * Synchronized because the worker threads handed Delegate may add to it while the test thread
	 * reads it.
	 */
	final List<ReturnType> Returned = Collections.synchronizedList(new ArrayList<ReturnType>());
	final iThreadGet Delegate = Returned::add;

	@Test
	public void storePagesWithoutAStoreAskForOneAndFindAStoreOpensStoreLocator()
	{
		// No store, kept as empty texts read back from the settings (not the literal "").
		AppHost.saveStore(new String(""), new String(""));
		MainActivity main = AppHost.launch(null);
		assertEquals("My Store", AppHost.text(main, R.id.action_bar_my_store));
		int[] pages = {MY_STORE, CATALOGUE, VOUCHERS};
		String[] names = {"My Store", "Catalogue", "Vouchers"};
		// Each guarded page must name itself in the redirection message, and confirming it must
		// leave FindAStoreFragment showing.
		for (int i = 0; i < pages.length; i++)
		{
			AppHost.menu(main, pages[i]);
			DialogFragment dialog = AppHost.dialog(main, "RedirectionDialog");
			assertEquals("You must set your store before you can access the " + names[i] + " page.",
					AppHost.text(dialog.getDialog().getWindow().getDecorView(), R.id.redirection_dialog_message));
			((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.settle(200);
			assertTrue(AppHost.page(main) instanceof FindAStoreFragment);
		}
	}

	@Test
	public void storePagesWithoutNetworkOrSavedCopyAskForNetworkSettings()
	{
		AppHost.saveStore("101", "Newtown");
		MainActivity main = AppHost.launch(null);
		// The network goes off only after launch, so only the page visits meet it; both pages show
		// the network-settings dialog, which is dismissed with its negative button.
		AppHost.networkOff();
		for (int page : new int[] {MY_STORE, CATALOGUE})
		{
			AppHost.menu(main, page);
			DialogFragment dialog = AppHost.dialog(main, "SettingsNetworkDialog");
			((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AppHost.settle(200);
		}
	}

	@Test
	public void myStoreShowsTheWebCopyThenKeepsTheSavedCopyWhileItsVersionIsCurrent()
	{
		AppHost.saveStore("101", "Newtown");
		MainActivity main = AppHost.launch(null);
		AppHost.web().clearRequests();
		AppHost.menu(main, MY_STORE);
		// Waits for the name and for image 1012, the last of the three images requested.
		AppHost.waitFor("the store and its last photo", () -> "Newtown".equals(AppHost.text(main, R.id.mystore_name)) && StaticSaveData.readImage(1012) != null);
		// Three frames: the map and two photos.
		AppHost.waitFor("the map and two photos in the slide view", () -> frames(main) == 3);
		String[] shown = {"Shop 3, 245 King Street", "Newtown Central Arcade", "NEWTOWN", "NSW", "2042", "(02) 9550 0101",
				"newtown@shop.example", "http://shop.example/stores/newtown", "8:00 am - 7:00 pm", "8:00 am - 9:00 pm", "8:00 am - 5:00 pm", "Closed"};
		int[] views = {R.id.mystore_address1, R.id.mystore_address2, R.id.mystore_suburb, R.id.mystore_state, R.id.mystore_postcode,
				R.id.mystore_phone, R.id.mystore_email, R.id.mystore_website, R.id.mystore_mon_open, R.id.mystore_thu_open,
				R.id.mystore_sat_open, R.id.mystore_sun_open};
		for (int i = 0; i < views.length; i++)
			assertEquals(shown[i], AppHost.text(main, views[i]));
		assertEquals("Newtown", StaticSaveData.readMyStore().getName());
		assertEquals(Arrays.asList(STORE_101), AppHost.calls("store=101"));
		// Image info is requested once per image, in the order 1019, 1011, 1012.
		assertEquals(Arrays.asList(info(1019), info(1011), info(1012)), AppHost.calls("GetImageInfo"));
		for (int image : new int[] {1019, 1011, 1012})
			assertNotNull(StaticSaveData.readImage(image));

		AppHost.menu(main, HOME);
		AppHost.web().clearRequests();
		AppHost.menu(main, MY_STORE);
		AppHost.waitFor("the saved store and images", () -> "Newtown".equals(AppHost.text(main, R.id.mystore_name)) && frames(main) == 3);
		// The second visit makes only the version request and fetches no image, so the store and
		// the photos both came from saved copies.
		assertEquals(Arrays.asList(VERSION_101), AppHost.calls("store=101"));
		assertEquals(Collections.emptyList(), AppHost.calls("GetImage"));
	}

	@Test
	public void myStoreActionsStartDirectionsCallEmailAndWebsite()
	{
		AppHost.saveStore("102", "Marrickville");
		MainActivity main = AppHost.launch(null);
		AppHost.menu(main, MY_STORE);
		AppHost.waitFor("the store", () -> "Marrickville".equals(AppHost.text(main, R.id.mystore_name)));
		// Its photo is wider than the view's shape: cut from its top rather than dropped.
		AppHost.waitFor("the map and the wide photo", () -> frames(main) == 2);
		// Buttons, actions and data are parallel arrays indexed together; each click must start
		// the next activity with that action and data.
		int[] buttons = {R.id.mystore_button_address, R.id.mystore_button_phone, R.id.mystore_button_email, R.id.mystore_button_website};
		String[] actions = {Intent.ACTION_VIEW, Intent.ACTION_CALL, Intent.ACTION_SENDTO, Intent.ACTION_VIEW};
		String[] data = {"http://maps.google.com/maps?daddr=-33.9115,151.156", "tel:(02) 9560 0102", "mailto:marrickville@shop.example",
				"http://www.shop.example/stores/marrickville"};
		for (int i = 0; i < buttons.length; i++)
		{
			main.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(actions[i], started.getAction());
			assertEquals(data[i], started.getDataString());
		}
	}

	@Test
	public void socialLinksOpenTheWebPageOrTheInstalledApp()
	{
		MainActivity main = AppHost.launch(null);
		String[] buttons = {"Facebook", "Twitter"};
		String[] packages = {"com.facebook.katana", "com.twitter.android"};
		String[] web = {"https://www.facebook.com/example.store?ref=hl", "https://twitter.com/example_store"};
		String[] app = {"fb://profile/<id_here>", "twitter://user?screen_name=example_store"};
		for (int i = 0; i < buttons.length; i++)
		{
			AppHost.withText(AppHost.page(main).getView(), buttons[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			// Without the app's package installed, the button opens the web page.
			assertEquals(web[i], started.getDataString());

			PackageInfo installed = new PackageInfo();
			installed.packageName = packages[i];
			// Once a package with that name is installed, the same button opens the app's own URI
			// instead.
			shadowOf(main.getPackageManager()).installPackage(installed);
			AppHost.withText(AppHost.page(main).getView(), buttons[i]).performClick();
			assertEquals(app[i], shadowOf(main).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void hoursReadAsTwelveHourTimesOrClosed()
	{
		AppHost.launch(null);
		// Times are hhmm integers: 1200 gives 12:00 pm, 0 gives 12:00 am, 905 gives 9:05 am with
		// the minutes padded, and 1730 gives 5:30 pm.
		assertEquals("12:00 pm", WebService.IntToFormattedTime(1200));
		assertEquals("12:00 am", WebService.IntToFormattedTime(0));
		assertEquals("9:05 am", WebService.IntToFormattedTime(905));
		assertEquals("5:30 pm", WebService.IntToFormattedTime(1730));
		// GetTime gives Closed when both values are HOURS_CLOSED_VALUE, and otherwise joins the
		// open and close times with a dash.
		assertEquals("Closed", WebService.GetTime(WebService.HOURS_CLOSED_VALUE, WebService.HOURS_CLOSED_VALUE));
		assertEquals("7:30 am - 12:05 pm", WebService.GetTime(730, 1205));
	}

	@Test
	public void storeThreadKeepsTheSavedCopyWhileCurrentAndWorksOfflineFromIt() throws Exception
	{
		MainActivity main = AppHost.launch(null);
		// Version 3 equals the version later read back from the web copy, so the saved name comes
		// back after only the version request.
		StaticSaveData.saveMyStore(new Gson().fromJson("{'StoreId':'101','Name':'Saved','Version':3}", Store.class));
		assertEquals("Saved", fetchStore(main).getName());
		assertEquals(Arrays.asList(VERSION_101), AppHost.calls("store=101"));

		// An older version forces a full download; with the address unreachable the result is null
		// and ErrorStoreUnavailable, not the old copy.
		StaticSaveData.saveMyStore(new Gson().fromJson("{'StoreId':'101','Name':'Saved','Version':2}", Store.class));
		String storeUrl = WebService.GetStoreUrl;
		WebService.GetStoreUrl = AppHost.nowhere() + "Store.ashx?store=";
		assertEquals(null, fetchStore(main));
		assertEquals(Arrays.asList(ReturnType.ErrorStoreUnavailable), Returned);
		WebService.GetStoreUrl = storeUrl;
		// With the address restored, the version and then the full request run, and the saved copy
		// takes on version 3.
		assertEquals("Newtown", fetchStore(main).getName());
		assertEquals(Arrays.asList(VERSION_101, STORE_101), AppHost.calls("store=101"));
		assertEquals(3, StaticSaveData.readMyStore().getVersion());

		AppHost.networkOff();
		// Offline, the saved copy is returned without any request for store 101.
		assertEquals("Newtown", fetchStore(main).getName());
		assertEquals(Collections.emptyList(), AppHost.calls("store=101"));

		// With the saved file gone and the network off, there is nothing to return, so the result
		// is null and ErrorNetworkUnavailable.
		main.deleteFile(StaticVariables.MYSTORE_STRING);
		assertEquals(null, fetchStore(main));
		assertEquals(Arrays.asList(ReturnType.ErrorNetworkUnavailable), Returned);
	}

	/** Runs ThreadGetStore for store 101 as the app does; the store it hands back, or null. */
	Store fetchStore(MainActivity main)
	{
		return AppHost.run(new ThreadGetStore(Delegate, "101", main), Returned).getStore();
	}

	static String info(int image)
	{
		// Request line expected for the info of one image id, such as 1011.
		return "GET /WebServices/GetImageInfo.ashx?id=" + image;
	}

	static int frames(MainActivity main)
	{
		SlideView slides = (SlideView) main.findViewById(R.id.mystore_image);
		// Zero while the view is missing or its drawable is not yet an animation, so waits can
		// poll early; otherwise the animation's frame count.
		return slides == null || !(slides.getDrawable() instanceof AnimationDrawable) ? 0 : ((AnimationDrawable) slides.getDrawable()).getNumberOfFrames();
	}
}
