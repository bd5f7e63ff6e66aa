/*
 * Checks whether the device has a connected network, and shows the library's dialog fragments for
 * a missing network, missing location services, unavailable data and redirection. Every method is
 * static and the class keeps no state. Each dialog method builds a new fragment and hands it to
 * the caller's FragmentManager under a fixed tag, so a caller can look up a dialog that is showing
 * with findFragmentByTag.
 */
package au.com.dalsara.phoneapplibrary.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import au.com.dalsara.phoneapplibrary.DataUnavailableDialogFragment;
import au.com.dalsara.phoneapplibrary.RedirectionDialogFragment;
import au.com.dalsara.phoneapplibrary.SettingsDialogFragment;
import au.com.dalsara.phoneapplibrary.interfaces.FragmentIndex;

public class CustomDialogManager {

	public static boolean isNetworkAvailable(Context fContext) {

		// Determine the availability of a network
		ConnectivityManager cm = (ConnectivityManager) fContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, so the null check
		// must come before isConnected; a network that exists but is still connecting also gives
		// false.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	public static void showNetworkSettingsDialog(Context currentContext, FragmentManager fManager) {

		// Passes the system action for the Wi-Fi settings screen; the location dialog below
		// differs only in its texts, its action and its tag.
		DialogFragment mDialogFragment = new SettingsDialogFragment(currentContext, StaticVariables.NETWORK_CONNECTION_DIALOG_TITLE, StaticVariables.NETWORK_CONNECTION_DIALOG_MESSAGE, Settings.ACTION_WIFI_SETTINGS);
		mDialogFragment.show(fManager, "SettingsNetworkDialog");

	}

	public static void showLocationServicesDialog(Context currentContext, FragmentManager fManager) {

		DialogFragment mDialogFragment = new SettingsDialogFragment(currentContext, StaticVariables.LOCATION_SERVICES_DIALOG_TITLE, StaticVariables.LOCATION_SERVICES_DIALOG_MESSAGE, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		mDialogFragment.show(fManager, "SettingsLocationServicesDialog");

	}

	public static void showDataUnavailableDialog(Context currentContext, FragmentManager fManager, String fragmentText) {

		DialogFragment mDialogFragment = new DataUnavailableDialogFragment(currentContext, fragmentText, FragmentIndex.Home);
		mDialogFragment.show(fManager, "DataUnavailableDialog");

	}

	public static void showRedirectionDialog(Context currentContext, Fragment currentFragment, FragmentManager fManager, String fragmentText) {

		DialogFragment mDialogFragment = new RedirectionDialogFragment(currentContext, fragmentText);
		// Request code 1 lets the dialog reach currentFragment through getTargetFragment.
		mDialogFragment.setTargetFragment(currentFragment, 1);
		mDialogFragment.show(fManager, "RedirectionDialog");

	}

}
