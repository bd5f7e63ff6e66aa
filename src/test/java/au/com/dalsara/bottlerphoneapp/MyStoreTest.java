package au.com.dalsara.bottlerphoneapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Store (jobs 12, 13), the pages' no-store and no-network paths, social links (17), hours and ThreadGetStore's rules. */
@RunWith(RobolectricTestRunner.class)
public class MyStoreTest
{
	static final int HOME = 0, MY_STORE = 2, CATALOGUE = 3, VOUCHERS = 4;
	static final String STORE_101 = "GET /WebServices/Store.ashx?store=101&group=1";
	static final String VERSION_101 = "GET /WebServices/GetStoreVersion.ashx?store=101&group=1";

	final List<ReturnType> Returned = Collections.synchronizedList(new ArrayList<ReturnType>());
	final iThreadGet Delegate = Returned::add;

	@Test
	public void storePagesWithoutAStoreAskForOneAndFindAStoreOpensStoreLocator()
	{
		MainActivity main = AppHost.launch(null);
		int[] pages = {MY_STORE, CATALOGUE, VOUCHERS};
		String[] names = {"My Store", "Catalogue", "Vouchers"};
		for (int i = 0; i < pages.length; i++)
		{
			open(main, pages[i]);
			DialogFragment dialog = dialog(main, "RedirectionDialog");
			assertEquals("You must set your store before you can access the " + names[i] + " page.",
					text(dialog.getDialog().getWindow().getDecorView(), R.id.redirection_dialog_message));
			((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.settle(200);
			assertTrue(AppHost.page(main) instanceof FindAStoreFragment);
		}
	}

	@Test
	public void storePagesWithoutNetworkOrSavedCopyAskForNetworkSettings()
	{
		saveStore("101", "Newtown");
		MainActivity main = AppHost.launch(null);
		networkOff();
		for (int page : new int[] {MY_STORE, CATALOGUE})
		{
			open(main, page);
			DialogFragment dialog = dialog(main, "SettingsNetworkDialog");
			((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AppHost.settle(200);
		}
	}

	@Test
	public void myStoreShowsTheWebCopyThenKeepsTheSavedCopyWhileItsVersionIsCurrent()
	{
		saveStore("101", "Newtown");
		MainActivity main = AppHost.launch(null);
		AppHost.web().clearRequests();
		open(main, MY_STORE);
		AppHost.waitFor("the store and its last photo", () -> "Newtown".equals(text(main, R.id.mystore_name)) && StaticSaveData.readImage(1012) != null);
		AppHost.settle(200);
		assertEquals("the map and two photos in the slide view", 3, frames(main));
		String[] shown = {"Shop 3, 245 King Street", "Newtown Central Arcade", "NEWTOWN", "NSW", "2042", "(02) 9550 0101",
				"newtown@shop.example", "http://shop.example/stores/newtown", "8:00 am - 7:00 pm", "8:00 am - 9:00 pm", "8:00 am - 5:00 pm", "Closed"};
		int[] views = {R.id.mystore_address1, R.id.mystore_address2, R.id.mystore_suburb, R.id.mystore_state, R.id.mystore_postcode,
				R.id.mystore_phone, R.id.mystore_email, R.id.mystore_website, R.id.mystore_mon_open, R.id.mystore_thu_open,
				R.id.mystore_sat_open, R.id.mystore_sun_open};
		for (int i = 0; i < views.length; i++)
			assertEquals(shown[i], text(main, views[i]));
		assertEquals("Newtown", StaticSaveData.readMyStore().getName());
		assertEquals(Arrays.asList(STORE_101), calls("store=101"));
		assertEquals(Arrays.asList(info(1019), info(1011), info(1012)), calls("GetImageInfo"));
		for (int image : new int[] {1019, 1011, 1012})
			assertNotNull(StaticSaveData.readImage(image));

		open(main, HOME);
		AppHost.web().clearRequests();
		open(main, MY_STORE);
		AppHost.waitFor("the saved store and images", () -> "Newtown".equals(text(main, R.id.mystore_name)) && frames(main) == 3);
		assertEquals(Arrays.asList(VERSION_101), calls("store=101"));
		assertEquals(Collections.emptyList(), calls("GetImage"));
	}

	@Test
	public void myStoreActionsStartDirectionsCallEmailAndWebsite()
	{
		saveStore("102", "Marrickville");
		MainActivity main = AppHost.launch(null);
		open(main, MY_STORE);
		AppHost.waitFor("the store", () -> "Marrickville".equals(text(main, R.id.mystore_name)));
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
			withText(AppHost.page(main).getView(), buttons[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(web[i], started.getDataString());

			PackageInfo installed = new PackageInfo();
			installed.packageName = packages[i];
			shadowOf(main.getPackageManager()).installPackage(installed);
			withText(AppHost.page(main).getView(), buttons[i]).performClick();
			assertEquals(app[i], shadowOf(main).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void hoursReadAsTwelveHourTimesOrClosed()
	{
		AppHost.launch(null);
		assertEquals("12:00 pm", WebService.IntToFormattedTime(1200));
		assertEquals("0:00 am", WebService.IntToFormattedTime(0));
		assertEquals("9:05 am", WebService.IntToFormattedTime(905));
		assertEquals("5:30 pm", WebService.IntToFormattedTime(1730));
		assertEquals("Closed", WebService.GetTime(WebService.HOURS_CLOSED_VALUE, WebService.HOURS_CLOSED_VALUE));
		assertEquals("7:30 am - 12:05 pm", WebService.GetTime(730, 1205));
	}

	@Test
	public void storeThreadKeepsTheSavedCopyWhileCurrentAndWorksOfflineFromIt()
	{
		MainActivity main = AppHost.launch(null);
		StaticSaveData.saveMyStore(new Gson().fromJson("{'StoreId':'101','Name':'Saved','Version':3}", Store.class));
		assertEquals("Saved", fetchStore(main).getName());
		assertEquals(Arrays.asList(VERSION_101), calls("store=101"));

		StaticSaveData.saveMyStore(new Gson().fromJson("{'StoreId':'101','Name':'Saved','Version':2}", Store.class));
		assertEquals("Newtown", fetchStore(main).getName());
		assertEquals(Arrays.asList(VERSION_101, STORE_101), calls("store=101"));
		assertEquals(3, StaticSaveData.readMyStore().getVersion());

		networkOff();
		assertEquals("Newtown", fetchStore(main).getName());
		assertEquals(Collections.emptyList(), calls("store=101"));

		main.deleteFile(StaticVariables.MYSTORE_STRING);
		assertEquals(null, fetchStore(main));
		assertEquals(Arrays.asList(ReturnType.ErrorNetworkUnavailable), Returned);
	}

	/** Runs ThreadGetStore for store 101 as the app does; the store it hands back, or null. */
	Store fetchStore(MainActivity main)
	{
		Returned.clear();
		AppHost.web().clearRequests();
		ThreadGetStore thread = new ThreadGetStore(Delegate, "101", main);
		thread.execute();
		AppHost.waitFor("the store thread", () -> !Returned.isEmpty());
		return thread.getStore();
	}

	/** The store the user chose, kept as the app keeps it; before launch. */
	static void saveStore(String id, String name)
	{
		AppHost.context().getSharedPreferences("BottlerApp", 0).edit().putString("MyStoreId", id).putString("MyStoreName", name).commit();
	}

	static void networkOff()
	{
		shadowOf((ConnectivityManager) AppHost.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Opens the side menu and taps this row. */
	static void open(MainActivity main, int row)
	{
		main.findViewById(R.id.side_menu_tab_opener).performClick();
		AppHost.settle(100);
		ListView menu = (ListView) main.findViewById(R.id.side_menu);
		menu.performItemClick(menu.getChildAt(row), row, menu.getItemIdAtPosition(row));
		AppHost.settle(300);
	}

	/** The requests the web service stand-in received about this. */
	static List<String> calls(String about)
	{
		return AppHost.web().requests().stream().filter(r -> r.contains(about)).collect(Collectors.toList());
	}

	static String info(int image)
	{
		return "GET /WebServices/GetImageInfo.ashx?id=" + image;
	}

	static DialogFragment dialog(MainActivity main, String tag)
	{
		AppHost.waitFor(tag, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static int frames(MainActivity main)
	{
		SlideView slides = (SlideView) main.findViewById(R.id.mystore_image);
		return slides == null || !(slides.getDrawable() instanceof AnimationDrawable) ? 0 : ((AnimationDrawable) slides.getDrawable()).getNumberOfFrames();
	}

	static String text(MainActivity main, int id)
	{
		return text(main.getWindow().getDecorView(), id);
	}

	static String text(View root, int id)
	{
		TextView view = (TextView) root.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	static View withText(View root, String text)
	{
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
