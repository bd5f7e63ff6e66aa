// Stand-in for Google Play services (the host service's connection result) for running the app
// under Robolectric. Only the member the app reads is here.
package com.google.android.gms.common;

public final class ConnectionResult {

	/** Play services are present and usable. */
	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
