// Stand-in for Google Play services (the map renderer's marker settings) for running the app
// under Robolectric.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng Position;
	private String Title;
	private BitmapDescriptor Icon;

	public MarkerOptions position(LatLng position) {
		Position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		Title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		Icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return Position;
	}

	public String getTitle() {
		return Title;
	}

	public BitmapDescriptor getIcon() {
		return Icon;
	}
}
