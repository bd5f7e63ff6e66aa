package au.com.dalsara.bottlerphoneapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.dalsara.bottlerphoneapp.notifications.GcmIntentService;
import au.com.dalsara.phoneapplibrary.CatalogueFragment;
import au.com.dalsara.phoneapplibrary.CouponsFragment;
import au.com.dalsara.phoneapplibrary.FindAStoreFragment;
import au.com.dalsara.phoneapplibrary.HomeFragment;
import au.com.dalsara.phoneapplibrary.MainActivity;
import au.com.dalsara.phoneapplibrary.MyStoreFragment;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.dataclasses.Catalogue;
import au.com.dalsara.phoneapplibrary.dataclasses.Images;
import au.com.dalsara.phoneapplibrary.dataclasses.Store;
import au.com.dalsara.phoneapplibrary.webservice.WebService;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher, the side menu, Back, page restore, push registration and messages and the
 * dialogs, and the rules under them: the side-menu order, the device-info send limit, the saved
 * data.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest
{
	/**
	 * Rows, Pages and Icons are parallel: index i holds side-menu row i's label, the page class it
	 * opens and its icon, so their order must match the menu's.
	 */
	private static final String[] Rows = {"Home", "Store Locator", "My Store", "Catalogue", "Vouchers"};
	private static final Class<?>[] Pages = {HomeFragment.class, FindAStoreFragment.class, MyStoreFragment.class,
			CatalogueFragment.class, CouponsFragment.class};
	private static final int[] Icons = {R.drawable.icon_menu_home, R.drawable.icon_menu_findastore,
			R.drawable.icon_menu_mystore, R.drawable.icon_menu_catalogue, R.drawable.icon_menu_coupons};

	/** The launcher sets the app's values and fonts, hands its extras on, and ends with the app. */
	@Test
	public void launcherStartsTheAppAndFinishesWithIt()
	{
		// Sentinel values go in first, so the asserts below prove the launcher itself sets these
		// statics and not an earlier test in the same JVM.
		StaticVariables.AppName = "";
		StaticVariables.AppPackageName = "";
		StaticVariables.AppTextTransformationRatio = StaticVariables.AppTextTransformationRatioFull = -1;
		StaticVariables.AppTextTransformationRatioEdit = -1;
		StaticSaveDataTemporary.tfBold = StaticSaveDataTemporary.tfMedium = StaticSaveDataTemporary.tfLight = null;
		Bundle extras = new Bundle();
		extras.putString("Campaign", "Winter");
		MainActivity main = AppHost.launch(extras);

		assertEquals(1, StaticVariables.AppGroupIndex);
		assertEquals("BottlerApp", StaticVariables.AppName);
		assertEquals("au.com.dalsara.bottlerphoneapp", StaticVariables.AppPackageName);
		// The three text ratios are floats, so each is compared within 1e-6 of its fraction.
		assertEquals(2f / 3, StaticVariables.AppTextTransformationRatio, 1e-6);
		assertEquals(8f / 9, StaticVariables.AppTextTransformationRatioFull, 1e-6);
		assertEquals(5f / 9, StaticVariables.AppTextTransformationRatioEdit, 1e-6);
		assertNotNull(StaticSaveDataTemporary.tfBold);
		assertNotNull(StaticSaveDataTemporary.tfMedium);
		assertNotNull(StaticSaveDataTemporary.tfLight);
		// Extras given to the launcher arrive on MainActivity's intent.
		assertEquals("Winter", main.getIntent().getStringExtra("Campaign"));

		// The launcher is covered by MainActivity; Back on Home ends MainActivity and the host
		// brings the launcher back.
		ActivityController<LauncherActivity> launcher = AppHost.Launcher.pause().stop();
		back(main);
		assertTrue(StaticSaveDataTemporary.ExitCommand);
		assertTrue(main.isFinishing());
		// Back sets ExitCommand. When the launcher comes back to the front it finishes instead of
		// starting MainActivity again, which the last assert checks.
		launcher.restart().resume();
		assertTrue(launcher.get().isFinishing());
		assertNull("MainActivity started again", shadowOf(launcher.get()).getNextStartedActivity());
	}

	/** The side menu and its order: each row's label, icon and page, and the drawer's tabs. */
	@Test
	public void sideMenuOpensEachPage()
	{
		MainActivity main = AppHost.launch(null);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		assertTrue(AppHost.page(main) instanceof HomeFragment);

		// The drawer opens and closes through its two tabs, and it also opens from a touch at (50,
		// 50) on the Home page.
		main.findViewById(R.id.side_menu_tab_opener).performClick();
		frames(main);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		main.findViewById(R.id.side_menu_tab_closer).performClick();
		frames(main);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		main.findViewById(R.id.home_root).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		frames(main);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

		ListView menu = (ListView) main.findViewById(R.id.side_menu);
		assertEquals(Rows.length, menu.getAdapter().getCount());
		// Home is visited last, because starting at row 0 would leave the Home page in place and
		// prove nothing about that row.
		for (int i : new int[] {1, 2, 3, 4, 0})
		{
			View row = menu.getAdapter().getView(i, null, menu);
			assertEquals(Rows[i], ((TextView) row.findViewById(R.id.side_menu_row_text)).getText().toString());
			ImageView icon = (ImageView) row.findViewById(R.id.side_menu_row_image);
			// The icon is checked by the resource it was made from; the row label serves as the
			// failure message.
			assertEquals(Rows[i], Icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			AppHost.menu(main, i);
			frames(main);
			assertEquals(Rows[i], Pages[i], AppHost.page(main).getClass());
			// Tapping a row also closes the drawer.
			assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		}
	}

	/** Back on a page returns to Home; Back on Home exits. */
	@Test
	public void backReturnsHomeThenExits()
	{
		MainActivity main = AppHost.launch(null);
		AppHost.menu(main, 1);
		assertTrue(AppHost.page(main) instanceof FindAStoreFragment);
		// back calls onKeyDown directly, so these checks cover MainActivity's own Back handling.
		back(main);
		assertTrue(AppHost.page(main) instanceof HomeFragment);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	/**
	 * The page recorded when MainActivity pauses or stops opens when the user comes back
	 * and in the new MainActivity made when the phone turns; a DefaultFragment extra opens its page.
	 */
	@Test
	public void startOpensTheRecordedOrRequestedPage()
	{
		MainActivity main = AppHost.launch(null);
		AppHost.menu(main, 1);
		ActivityController<MainActivity> host = AppHost.Main;
		// There are three ways back: a pause only, a full stop and restart on the same instance,
		// and recreate, which builds a new MainActivity.
		host.pause().resume();
		assertTrue("back after a pause", AppHost.page(main) instanceof FindAStoreFragment);
		host.pause().stop().restart().resume();
		assertTrue("back in the app", AppHost.page(main) instanceof FindAStoreFragment);
		// After recreate the controller holds a new activity, so the page is read from host.get()
		// and not from main.
		host.recreate();
		AppHost.settle(300);
		assertTrue("phone turned", AppHost.page(host.get()) instanceof FindAStoreFragment);

		Bundle extras = new Bundle();
		extras.putString("DefaultFragment", "Catalogue");
		assertTrue(AppHost.page(AppHost.launch(extras)) instanceof CatalogueFragment);
		// A DefaultFragment that names no known page falls back to Home.
		extras.putString("DefaultFragment", "Specials");
		assertTrue(AppHost.page(AppHost.launch(extras)) instanceof HomeFragment);
	}

	/** The app registers for push, keeps the id with the app version, and sends the device info. */
	@Test
	public void pushRegistrationIsKeptAndSent() throws Exception
	{
		// The saved store is written before launch, so the device info sent carries StoreId 101.
		AppHost.context().getSharedPreferences("BottlerApp", 0).edit().putString("MyStoreId", "101")
				.putString("MyStoreName", "Newtown").commit();
		AppHost.web().clearRequests();
		MainActivity main = AppHost.launch(null);
		SharedPreferences gcm = main.getSharedPreferences("MainActivity", 0);
		AppHost.waitFor("registration", () -> gcm.contains("registration_id"));
		// Registering again with the same sender id gives the id the app stored, which the test
		// uses as the expected value.
		String id = GoogleCloudMessaging.getInstance(AppHost.context()).register(StaticVariables.AppSenderId);
		assertEquals(id, gcm.getString("registration_id", ""));
		assertEquals(1, gcm.getInt("appVersion", 0));
		// The request must match exactly: GroupId 1 is the app's group, StoreId is the saved
		// store, and AppVersion is the value kept beside the registration.
		String send = "GET /WebServices/ProcessDeviceInfo.ashx?DeviceId=" + id
				+ "&GroupId=1&StoreId=101&ReceiveNotification=1&AppVersion=1";
		AppHost.waitFor(send, () -> AppHost.web().requests().contains(send));
	}

	/**
	 * The device-info send limit: when the web service gives no readable answer, each send ends in
	 * "Failure" and is sent again. onStart and onResume each start a send and share one count,
	 * which allows two repeats: four sends in all, then no more.
	 */
	@Test
	public void failedDeviceInfoIsSentAgainWithinTheLimit()
	{
		MainActivity main = AppHost.launch(null);
		SharedPreferences gcm = main.getSharedPreferences("MainActivity", 0);
		// The trailing & stops a longer id that starts with this one from being counted. The two
		// sends are the ones started by onStart and onResume.
		AppHost.waitFor("registration and its sends", () -> gcm.contains("registration_id")
				&& deviceInfoSends("DeviceId=" + gcm.getString("registration_id", "") + "&") >= 2);
		AppHost.settle(500);
		// The shared attempt count must read 3 once these first sends have settled.
		assertEquals(3, main.SendDeviceInfoAttempts);

		// The web service now answers the sends with an empty page; the user leaves and comes back.
		WebService.SendDeviceInfoUrl = WebService.SendDeviceInfoUrl.replace("/ProcessDeviceInfo.ashx", "/Gone.ashx");
		AppHost.web().clearRequests();
		AppHost.Main.pause().stop().restart().resume();
		// Waits for four sends, then runs another second so that a fifth send would have time to
		// show up before the exact count is checked.
		AppHost.waitFor("four sends", () -> AppHost.calls("/Gone.ashx?").size() >= 4);
		AppHost.settle(1000);
		assertEquals(4, AppHost.calls("/Gone.ashx?").size());
	}

	/** A push message reaches the service, posts its notification, and the tap opens its page. */
	@Test
	public void pushMessagePostsNotificationThatOpensItsPage()
	{
		Context context = AppHost.context();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// handle runs the service on an intent directly. The error and deleted types each post
		// notification 1, replacing the one before.
		handle(new Intent().putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR).putExtra("payload", "x"));
		assertTrue(text(shadowOf(notifications).getNotification(1)).startsWith("Send error: "));
		handle(new Intent().putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_DELETED).putExtra("payload", "x"));
		assertTrue(text(shadowOf(notifications).getNotification(1)).startsWith("Deleted messages on server: "));

		// A real push goes out as a broadcast; the receiver starts the service, so the started
		// service intent is caught and run by hand.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
				.putExtra("payload", "New catalogue out now").putExtra("type", "Catalogue");
		context.sendOrderedBroadcast(push, null);
		AppHost.settle(100);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		handle(started);

		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("Bottler", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("New catalogue out now", text(shown));
		// The tap intent targets LauncherActivity and carries the push's type as DefaultFragment,
		// so launching with its extras opens the Catalogue page.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("Catalogue", tap.getStringExtra("DefaultFragment"));
		assertTrue(AppHost.page(AppHost.launch(tap.getExtras())) instanceof CatalogueFragment);
	}

	/** Each dialog shows where the user meets it, and its button does its part. */
	@Test
	public void dialogsLeadToTheirSettings()
	{
		MainActivity main = AppHost.launch(null);
		AppHost.menu(main, 1);
		ArrayList<View> found = new ArrayList<View>();
		// The Store Locator's Use current location view is found by its text, so the test follows
		// its label.
		AppHost.page(main).getView().findViewsWithText(found, "Use current location", View.FIND_VIEWS_WITH_TEXT);
		View useLocation = found.get(0);
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be given back after the no-network case.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);

		// With no network, the button shows the network dialog, whose positive button opens the
		// Wi-Fi settings.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		useLocation.performClick();
		press(main, "SettingsNetworkDialog", DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// With the network back but both location providers off, the button shows the location
		// services dialog, which leads to the location source settings.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		useLocation.performClick();
		press(main, "SettingsLocationServicesDialog", DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		// With GPS on but no location given to the shadow, the button shows the data unavailable
		// dialog, which Ok closes and removes.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		useLocation.performClick();
		AlertDialog unavailable = dialog(main, "DataUnavailableDialog");
		assertEquals("Location data currently unavailable. \nPlease try again later.",
				((TextView) unavailable.findViewById(R.id.data_unavailable_dialog_message)).getText().toString());
		press(main, "DataUnavailableDialog", DialogInterface.BUTTON_POSITIVE);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("DataUnavailableDialog"));

		// Row 3 is Catalogue. With no store set it shows the redirection dialog, whose positive
		// button opens the Store Locator.
		AppHost.menu(main, 3);
		assertEquals("You must set your store before you can access the Catalogue page.",
				((TextView) dialog(main, "RedirectionDialog").findViewById(R.id.redirection_dialog_message)).getText().toString());
		press(main, "RedirectionDialog", DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.page(main) instanceof FindAStoreFragment);
	}

	/** A dialog showing when the phone turns shows again over the new MainActivity, with its text. */
	@Test
	public void dialogsShowAgainWhenThePhoneTurns()
	{
		MainActivity main = AppHost.launch(null);
		AppHost.menu(main, 1);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AppHost.withText(main.getWindow().getDecorView(), "Use current location").performClick();
		assertEquals("Location data currently unavailable. \nPlease try again later.",
				turned("DataUnavailableDialog", R.id.data_unavailable_dialog_message));

		AppHost.networkOff();
		// turned recreated MainActivity, so the current activity comes from AppHost.Main; main
		// would be the old, destroyed instance.
		AppHost.withText(AppHost.Main.get().getWindow().getDecorView(), "Use current location").performClick();
		assertEquals(StaticVariables.NETWORK_CONNECTION_DIALOG_MESSAGE, turned("SettingsNetworkDialog", R.id.settings_dialog_message));

		// Row 4 is Vouchers, which is blocked the same way as Catalogue while no store is set.
		AppHost.menu(AppHost.Main.get(), 4);
		assertEquals("You must set your store before you can access the Vouchers page.",
				turned("RedirectionDialog", R.id.redirection_dialog_message));
	}

	/** StaticSaveData: the settings' keys, and deleting My Store with its images, map and catalogue. */
	@Test
	public void savedDataKeepsSettingsAndDeletesTheStoreWithItsFiles()
	{
		SharedPreferences settings = AppHost.context().getSharedPreferences("BottlerApp", 0);
		// Written before launch so that launch reads them into StaticSaveData.
		settings.edit().putString("MyStoreId", "101").putString("MyStoreName", "Newtown")
				.putBoolean("CatalogueSave", false).commit();
		AppHost.launch(null);
		assertEquals("101", StaticSaveData.MyStoreId);
		assertEquals("Newtown", StaticSaveData.MyStoreName);
		assertFalse(StaticSaveData.CatalogueSave);
		StaticSaveData.CatalogueNotify = false;
		StaticSaveData.IconSize = 96;
		StaticSaveData.saveToInternalStorage();
		// CatalogueNotify is saved under the key CatalogueUpdate, and IconSize is saved as a
		// float.
		assertFalse(settings.getBoolean("CatalogueUpdate", true));
		assertEquals(96, settings.getFloat("IconSize", 0), 0);
		assertEquals("101", settings.getString("MyStoreId", ""));

		Gson gson = new Gson();
		// The store names images 1011 and 1012 and map 1019, and the catalogue names images 5101
		// and 5102; image 1021 belongs to neither.
		StaticSaveData.saveMyStore(gson.fromJson("{\"StoreId\":\"101\",\"ImageIds\":[1011,1012],\"StoreMapId\":1019}",
				Store.class));
		StaticSaveData.saveCatalogue(gson.fromJson("{\"id\":\"CAT-101-2025-27\",\"imageIds\":[5101,5102]}", Catalogue.class));
		for (int id : new int[] {1011, 1012, 1019, 5101, 5102, 1021})
		{
			Images image = new Images();
			image.setImageId(id);
			StaticSaveData.saveImage(image, id);
		}
		assertEquals("101", StaticSaveData.readMyStore().getStoreId());
		assertEquals(1011, StaticSaveData.readImage(1011).getImageId());

		// Deleting My Store removes its record, the catalogue and those five images, and must
		// leave 1021 alone.
		StaticSaveData.deleteMyStore();
		assertNull(StaticSaveData.readMyStore());
		assertNull(StaticSaveData.readCatalogue());
		for (int id : new int[] {1011, 1012, 1019, 5101, 5102})
			assertNull("image " + id, StaticSaveData.readImage(id));
		assertEquals(1021, StaticSaveData.readImage(1021).getImageId());

		// Reading a saved file leaves it closed.
		int open = new File("/proc/self/fd").list().length;
		// /proc/self/fd lists this process's open descriptors, so this check needs Linux. A
		// hundred reads that each left a file open would add 100; the margin of 50 allows for
		// descriptors opened elsewhere in the meantime.
		for (int i = 0; i < 100; i++)
			StaticSaveData.readImage(1021);
		assertTrue(new File("/proc/self/fd").list().length < open + 50);
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * Draws the window frame by frame for half a second, as the screen does: the drawer slides
	 * while it is drawn, and the main looper alone never draws it.
	 */
	private static void frames(Activity activity)
	{
		View window = activity.getWindow().getDecorView();
		// The bitmap matches the window's size, so the window must already be laid out; a zero
		// width or height makes createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 25; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			window.draw(canvas);
		}
	}

	private static void back(MainActivity main)
	{
		// Only the key-down event is sent, straight to onKeyDown, and then the looper runs so the
		// page change or finish completes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.settle(300);
	}

	private static AlertDialog dialog(MainActivity main, String tag)
	{
		// Runs the looper first, so that a dialog fragment just asked for has been committed.
		AppHost.settle(300);
		return (AlertDialog) AppHost.dialog(main, tag).getDialog();
	}

	private static void press(MainActivity main, String tag, int button)
	{
		dialog(main, tag).getButton(button).performClick();
		AppHost.settle(300);
	}

	/** Turns the phone while the dialog with this tag shows; the text of its view with this id then. */
	private static String turned(String tag, int id)
	{
		// Waits until the dialog is there before turning, so it really is showing when the
		// activity is recreated.
		AppHost.dialog(AppHost.Main.get(), tag);
		AppHost.Main.recreate();
		AppHost.settle(300);
		// Looked up again on the new activity, where the fragment manager has restored the dialog.
		DialogFragment shown = AppHost.dialog(AppHost.Main.get(), tag);
		String text = AppHost.text(shown.getDialog().getWindow().getDecorView(), id);
		// Dismissed so the next step starts with no dialog over the page.
		shown.dismiss();
		AppHost.settle(100);
		return text;
	}

	private static int deviceInfoSends(String part)
	{
		// Counts only device-info requests that contain part, whatever their answer was.
		int count = 0;
		for (String request : AppHost.web().requests())
			if (request.contains("/ProcessDeviceInfo.ashx?") && request.contains(part))
				count++;
		return count;
	}

	private static void handle(Intent intent)
	{
		// create followed by handleIntent runs the service's work on this thread, so its
		// notification is posted before the call returns.
		Robolectric.buildIntentService(GcmIntentService.class, intent).create().handleIntent();
	}

	private static String text(Notification notification)
	{
		// Reads the notification's body text; a notification without one fails with a
		// NullPointerException.
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
