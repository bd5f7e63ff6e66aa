/*
 * Robolectric tests that drive MainActivity through its menu to the catalogue and vouchers pages,
 * and that run the catalogue and coupons worker threads directly, checking which web requests each
 * step makes, what is shown and what is saved. Page tests save a store, launch the activity and
 * pick a menu entry, then poll with AppHost.waitFor until the view reflects the background fetch
 * before asserting. Thread tests pass Delegate, which appends each ReturnType it receives to the
 * shared Returned list, so assertions on Returned show which outcome a run reported. The launch
 * and back helpers pair the viewer's start and finish with MainActivity's pause, stop, restart and
 * resume, so they must be called in that order.
 */
package au.com.dalsara.bottlerphoneapp;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;

import au.com.dalsara.phoneapplibrary.CatalogueActivity;
import au.com.dalsara.phoneapplibrary.CatalogueFragment;
import au.com.dalsara.phoneapplibrary.CataloguePage;
import au.com.dalsara.phoneapplibrary.MainActivity;
import au.com.dalsara.phoneapplibrary.MyStoreFragment;
import au.com.dalsara.phoneapplibrary.custom.ZoomableImageView;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.dataclasses.Catalogue;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;
import au.com.dalsara.phoneapplibrary.webservice.ThreadGetCatalogue;
import au.com.dalsara.phoneapplibrary.webservice.ThreadGetCoupons;
import au.com.dalsara.phoneapplibrary.webservice.WebService;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Catalogue, its viewer, Vouchers, the coupons call and ThreadGetCatalogue's rules. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest
{
	/**
	 * Request line for a full catalogue download for store 101; AppHost.calls results are compared
	 * against it with assertEquals, so method, path and query must match exactly.
	 */
	static final String CATALOGUE_101 = "GET /WebServices/GetCatalogue.ashx?store=101&group=1";
	/**
	 * Request line for the ID check that the tests expect instead of CATALOGUE_101 when a saved
	 * catalogue with a current ID exists.
	 */
	static final String ID_101 = "GET /WebServices/GetCatalogueID.ashx?store=101&group=1";

	/**
	 * Synchronized because the worker threads handed Delegate may add to it while the test thread
	 * reads it.
	 */
	final List<ReturnType> Returned = Collections.synchronizedList(new ArrayList<ReturnType>());
	final iThreadGet Delegate = Returned::add;

	@Test
	public void catalogueShowsTheWebCopyKeepsTheSavedCopyAndItsCheckBoxes()
	{
		AppHost.saveStore("101", "Newtown");
		MainActivity main = AppHost.launch(null);
		// Clearing here means the later assertion counts only the requests made by opening the
		// catalogue page, not those made at start-up.
		AppHost.web().clearRequests();
		AppHost.menu(main, MyStoreTest.CATALOGUE);
		// The enabled launch button is the ready signal; catalogueWithoutDatesLeavesLaunchOff
		// shows it stays off when the catalogue has no dates.
		AppHost.waitFor("the catalogue", () -> main.findViewById(R.id.catalogue_button_launch).isEnabled());
		assertEquals(Arrays.asList("30/06/2025", "06/07/2025", "2.39 MB", "4"), Arrays.asList(AppHost.text(main, R.id.catalogue_start_date),
				AppHost.text(main, R.id.catalogue_end_date), AppHost.text(main, R.id.catalogue_file_size), AppHost.text(main, R.id.catalogue_pages)));
		// The downloaded catalogue is saved, which is what lets the later visit make only the ID
		// request.
		assertEquals("CAT-101-2025-27", StaticSaveData.readCatalogue().getCatalogueId());
		assertEquals(Arrays.asList(CATALOGUE_101), AppHost.calls("store=101"));

		AppHost.web().clearRequests();
		// Ticking save-to-device causes one more full download; the wait needs exactly one store
		// request and a saved catalogue before going on.
		box(main, R.id.catalogue_checkbox_save_to_device).performClick();
		AppHost.waitFor("the catalogue loaded again", () -> AppHost.calls("store=101").size() == 1 && StaticSaveData.readCatalogue() != null);
		assertEquals(Arrays.asList(CATALOGUE_101), AppHost.calls("store=101"));

		box(main, R.id.catalogue_checkbox_notify_updates).performClick();

		AppHost.menu(main, MyStoreTest.HOME);
		AppHost.web().clearRequests();
		AppHost.menu(main, MyStoreTest.CATALOGUE);
		AppHost.waitFor("the saved catalogue", () -> main.findViewById(R.id.catalogue_button_launch).isEnabled());
		// On the return visit the saved ID still matches, so only the ID request is made and both
		// boxes read unticked on the rebuilt page.
		assertEquals(Arrays.asList(ID_101), AppHost.calls("store=101"));
		assertEquals(Arrays.asList(false, false), ticks(main));

		// This click makes no request; its effect is only read back after pause and stop.
		box(main, R.id.catalogue_checkbox_save_to_device).performClick();
		AppHost.settle(300);
		assertEquals(Arrays.asList(ID_101), AppHost.calls("store=101"));
		AppHost.Main.pause().stop();
		// The defaults are the opposite of the expected values (false for CatalogueSave, true for
		// CatalogueUpdate), so reading true and false proves both values were written.
		assertEquals(Arrays.asList(true, false), Arrays.asList(main.getSharedPreferences("BottlerApp", 0).getBoolean("CatalogueSave", false),
				main.getSharedPreferences("BottlerApp", 0).getBoolean("CatalogueUpdate", true)));
	}

	/** Penrith's catalogue from the web service has no dates yet: its details are not shown. */
	@Test
	public void catalogueWithoutDatesLeavesLaunchOff()
	{
		AppHost.saveStore("105", "Penrith");
		MainActivity main = AppHost.launch(null);
		AppHost.menu(main, MyStoreTest.CATALOGUE);
		// Waits for the saved catalogue rather than the launch button, because the button never
		// enables for this store; the settle then gives the page time to act on it.
		AppHost.waitFor("the catalogue", () -> StaticSaveData.readCatalogue() != null);
		AppHost.settle(500);
		assertFalse(main.findViewById(R.id.catalogue_button_launch).isEnabled());
	}

	@Test
	public void viewerShowsAPagePerCataloguePageThatZoomsAndPansAndReturns()
	{
		AppHost.saveStore("101", "Newtown");
		MainActivity main = AppHost.launch(null);
		AppHost.menu(main, MyStoreTest.CATALOGUE);
		AppHost.waitFor("the catalogue", () -> main.findViewById(R.id.catalogue_button_launch).isEnabled());
		CatalogueActivity viewer = launch(main);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.catalogue_view_pager);
		FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
		// Four pages, matching the page count shown in the catalogue details for store 101.
		assertEquals(4, pages.getCount());
		// The wait treats arguments on all four items as the sign that the page images have
		// arrived, reading the adapter afresh on each pass.
		AppHost.waitFor("the four page images", () -> {
			for (int i = 0; i < 4; i++)
				if (((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getArguments() == null)
					return false;
			return true;
		});
		// Read again after the wait, because the pager may now hold a different adapter.
		pages = (FragmentStatePagerAdapter) pager.getAdapter();
		for (int i = 0; i < 4; i++)
		{
			assertEquals(i, pages.getItem(i).getArguments().getInt("Index"));
			// Page images are saved under consecutive ids from 5101, one per page index, so index
			// 3 is id 5104.
			assertNotNull(StaticSaveData.readImage(5101 + i));
		}

		AppHost.settle(200);
		ZoomableImageView image = ((CataloguePage) pages.getItem(pager.getCurrentItem())).getImageView();
		touch(image, MotionEvent.ACTION_DOWN, 60, 200);
		// The second finger goes down; its pointer index 1 is shifted into the action, and the
		// fingers start 180 apart (60 and 240).
		touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 200, 240, 200);
		touch(image, MotionEvent.ACTION_MOVE, 40, 200, 260, 200);
		// The fingers end 280 apart (10 and 290), a spread of about 1.56 times, which the view
		// must read as a zoom above 1.2.
		touch(image, MotionEvent.ACTION_MOVE, 10, 200, 290, 200);
		touch(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 200, 290, 200);
		assertTrue("zoomed by the pinch", image.getCurrentZoom() > 1.2f);
		// Recorded before the drag so the pan can be measured against it.
		float centre = image.getScrollPosition().x;
		// The remaining finger moves from x 10 to 60, a drag of 50 to the right, which must lower
		// the scroll position.
		touch(image, MotionEvent.ACTION_MOVE, 60, 200);
		touch(image, MotionEvent.ACTION_UP, 60, 200);
		assertTrue("panned by the drag", image.getScrollPosition().x < centre);

		// Back finishes the viewer, and MainActivity must still be on the catalogue page once
		// resumed.
		AppHost.withText(viewer.getWindow().getDecorView(), "Back").performClick();
		assertTrue(viewer.isFinishing());
		back(main);
		assertTrue(AppHost.page(main) instanceof CatalogueFragment);

		AppHost.waitFor("the catalogue", () -> main.findViewById(R.id.catalogue_button_launch).isEnabled());
		viewer = launch(main);
		// The viewer's My Store button also finishes it, but MainActivity then shows the My Store
		// page instead.
		viewer.findViewById(R.id.action_bar_my_store2).performClick();
		assertTrue(viewer.isFinishing());
		back(main);
		assertTrue(AppHost.page(main) instanceof MyStoreFragment);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void vouchersShowThreeComingSoonCouponsSteppingOnceASecond()
	{
		AppHost.saveStore("101", "Newtown");
		MainActivity main = AppHost.launch(null);
		AppHost.menu(main, MyStoreTest.VOUCHERS);
		int[] products = {R.drawable.prod_asahi, R.drawable.prod_johnnie_walker_red_cola_bottles, R.drawable.prod_jim_beam};
		Gallery coverFlow = (Gallery) main.findViewById(R.id.coupons_coverflow);
		assertEquals(3, coverFlow.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertEquals(products[i], shadowOf(((ImageView) coverFlow.getAdapter().getView(i, null, coverFlow)).getDrawable()).getCreatedFromResId());
		// Four one-second steps wrap round to the first product (3 % 3 = 0), so the coupon image
		// must advance once a second and cycle through the three.
		for (int i = 0; i < 4; i++)
		{
			AppHost.settle(1000);
			assertEquals(products[i % 3], shadowOf(((ImageView) main.findViewById(R.id.coupon_image)).getDrawable()).getCreatedFromResId());
			assertEquals(Arrays.asList("Vouchers Coming", "Soon"), Arrays.asList(AppHost.text(main, R.id.coupon_line_small_1of3), AppHost.text(main, R.id.coupon_line_small_3of3)));
		}

		AppHost.withText(AppHost.page(main).getView(), "Terms & Conditions").performClick();
		// The Terms and Conditions dialog is found by its fragment tag.
		DialogFragment conditions = AppHost.dialog(main, "TermsAndConditionsDialog");
		assertEquals("Terms and Conditions", shadowOf((AlertDialog) conditions.getDialog()).getTitle());
	}

	@Test
	public void couponsCallPostsToTheCatalogueAddressAndHandsBackTheCatalogues() throws Exception
	{
		// The coupons thread posts with an empty store value, reports ReturnType.Catalogue and
		// holds all six catalogues in the order listed.
		ThreadGetCoupons call = AppHost.run(new ThreadGetCoupons(Delegate, AppHost.launch(null)), Returned);
		assertEquals(Arrays.asList(ReturnType.Catalogue), Returned);
		assertEquals(Arrays.asList("POST /WebServices/GetCatalogue.ashx?store="), AppHost.calls("GetCatalogue"));
		assertEquals(Arrays.asList("CAT-101-2025-27", "CAT-102-2025-27", "CAT-103-2025-26", "CAT-104-2025-27", "CAT-105-2025-27", "CAT-201-2025-27"),
				Arrays.stream(call.getCatalogues()).map(Catalogue::getCatalogueId).collect(Collectors.toList()));

		// With the catalogue address pointed at an unreachable host, the run hands back null
		// catalogues.
		WebService.GetCatalogueUrl = AppHost.nowhere() + "GetCatalogue.ashx?store=";
		assertEquals(null, AppHost.run(new ThreadGetCoupons(Delegate, AppHost.Main.get()), Returned).getCatalogues());
	}

	@Test
	public void catalogueThreadKeepsTheSavedCopyWhileItsIdMatchesAndWorksOfflineFromIt() throws Exception
	{
		MainActivity main = AppHost.launch(null);
		// A saved copy with the current ID and a marker start date; getting the marker back proves
		// the thread used the saved copy after only the ID request.
		StaticSaveData.saveCatalogue(new Gson().fromJson("{'id':'CAT-101-2025-27','startDate':'saved'}", Catalogue.class));
		assertEquals("saved", fetchCatalogue(main).getStartDate());
		assertEquals(Arrays.asList(ID_101), AppHost.calls("store=101"));

		// An older saved ID forces a full download; with the address unreachable the thread
		// returns null and reports ErrorCatalogueUnavailable rather than the out-of-date copy.
		StaticSaveData.saveCatalogue(new Gson().fromJson("{'id':'CAT-101-2025-26','startDate':'saved'}", Catalogue.class));
		String catalogueUrl = WebService.GetCatalogueUrl;
		WebService.GetCatalogueUrl = AppHost.nowhere() + "GetCatalogue.ashx?store=";
		assertEquals(null, fetchCatalogue(main));
		assertEquals(Arrays.asList(ReturnType.ErrorCatalogueUnavailable), Returned);
		WebService.GetCatalogueUrl = catalogueUrl;
		// With the address restored, the same saved state gives the web copy after the ID and then
		// the full request, and the new ID replaces the saved one.
		assertEquals("30/06/2025", fetchCatalogue(main).getStartDate());
		assertEquals(Arrays.asList(ID_101, CATALOGUE_101), AppHost.calls("store=101"));
		assertEquals("CAT-101-2025-27", StaticSaveData.readCatalogue().getCatalogueId());

		AppHost.networkOff();
		// Offline, the saved copy is returned without any request for store 101.
		assertEquals("CAT-101-2025-27", fetchCatalogue(main).getCatalogueId());
		assertEquals(Collections.emptyList(), AppHost.calls("store=101"));

		// With the saved file gone and the network still off there is nothing to return, so the
		// result is null and ErrorNetworkUnavailable.
		main.deleteFile(StaticVariables.CATALOGUE_STRING);
		assertEquals(null, fetchCatalogue(main));
		assertEquals(Arrays.asList(ReturnType.ErrorNetworkUnavailable), Returned);
	}

	Catalogue fetchCatalogue(MainActivity main)
	{
		// Runs ThreadGetCatalogue for store 101 with Delegate, passing Returned to AppHost.run,
		// and returns the catalogue the thread holds afterwards, or null when it got none.
		return AppHost.run(new ThreadGetCatalogue(Delegate, "101", main), Returned).getCatalogue();
	}

	/** Taps Launch: MainActivity goes to the background while the viewer it starts is shown. */
	CatalogueActivity launch(MainActivity main)
	{
		main.findViewById(R.id.catalogue_button_launch).performClick();
		// The pause comes before AppHost.next collects the started viewer and the stop comes
		// after, the order a real switch between activities follows.
		AppHost.Main.pause();
		CatalogueActivity viewer = AppHost.next(main, CatalogueActivity.class);
		AppHost.Main.stop();
		return viewer;
	}

	/** The viewer has finished: MainActivity comes back to the front. */
	void back(MainActivity main)
	{
		// Restart then resume brings MainActivity back from stopped; the settle lets posted work
		// run before the caller checks the page.
		AppHost.Main.restart().resume();
		AppHost.settle(300);
	}

	static List<Boolean> ticks(MainActivity main)
	{
		// Save-to-device first, then notify-updates.
		return Arrays.asList(box(main, R.id.catalogue_checkbox_save_to_device).isChecked(), box(main, R.id.catalogue_checkbox_notify_updates).isChecked());
	}

	static CheckBox box(MainActivity main, int id)
	{
		return (CheckBox) main.findViewById(id);
	}

	/** A touch on the view: x, y for each finger. */
	static void touch(View view, int action, float... xy)
	{
		// Each pair of values is one finger, so four values give two fingers.
		int fingers = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their index, so an action carrying pointer index 1 refers to the
			// second pair of coordinates.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time and event time are the same; precision is 1, and meta state, buttons, device,
		// edges, source and flags are all zero.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
