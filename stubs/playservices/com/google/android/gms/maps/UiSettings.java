// Stand-in for Google Play services (the map renderer's on-screen controls) for running the app
// under Robolectric. The stand-in draws no controls, so the switches change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
