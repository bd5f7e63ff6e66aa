// Stand-in for Google Play services (the map renderer's marker image) for running the app under
// Robolectric. It keeps the drawable resource it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int ResourceId;

	BitmapDescriptor(int resourceId) {
		ResourceId = resourceId;
	}

	public int getResourceId() {
		return ResourceId;
	}
}
