// Stand-in for Google Play services (a marker of the map renderer) for running the app under
// Robolectric. showInfoWindow asks the map's InfoWindowAdapter for getInfoWindow, then for
// getInfoContents when that is null, as the real map does, and keeps the view it gets; one info
// window shows at a time.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

	private final GoogleMap Map;
	private final LatLng Position;
	private final String Title;
	private BitmapDescriptor Icon;
	private boolean InfoWindowShown = false;
	private View InfoWindow;

	public Marker(GoogleMap map, MarkerOptions options) {
		Map = map;
		Position = options.getPosition();
		Title = options.getTitle();
		Icon = options.getIcon();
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

	public void setIcon(BitmapDescriptor icon) {
		Icon = icon;
	}

	public void showInfoWindow() {
		for (Marker other : Map.getMarkers()) {
			if (other != this) {
				other.hideInfoWindow();
			}
		}
		View view = null;
		GoogleMap.InfoWindowAdapter adapter = Map.getInfoWindowAdapter();
		if (adapter != null) {
			view = adapter.getInfoWindow(this);
			if (view == null) {
				view = adapter.getInfoContents(this);
			}
		}
		InfoWindow = view;
		InfoWindowShown = true;
	}

	public void hideInfoWindow() {
		InfoWindow = null;
		InfoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return InfoWindowShown;
	}

	/** The view the adapter gave for the info window shown now; null when none is shown. */
	public View getInfoWindow() {
		return InfoWindow;
	}
}
