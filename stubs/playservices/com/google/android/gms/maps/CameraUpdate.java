// Stand-in for Google Play services (a camera move of the map renderer) for running the app under
// Robolectric. A NaN zoom keeps the map's current zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng Target;
	final float Zoom;

	CameraUpdate(LatLng target, float zoom) {
		Target = target;
		Zoom = zoom;
	}
}
