// Stand-in for Google Play services (the map renderer) for running the app under Robolectric. It
// draws nothing: it keeps its markers, info window adapter, marker click listener and camera.
// clickMarker does what a user's tap on a marker does on the real map.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final List<Marker> Markers = new ArrayList<Marker>();
	private final UiSettings Settings = new UiSettings();
	private InfoWindowAdapter Adapter;
	private OnMarkerClickListener MarkerClickListener;
	private CameraPosition Camera = new CameraPosition(new LatLng(0, 0), 0);

	GoogleMap() {
	}

	/** The stand-in draws no location dot. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return Settings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		Adapter = adapter;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return Adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		MarkerClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		Markers.add(marker);
		return marker;
	}

	/** Takes every marker off the map. */
	public void clear() {
		Markers.clear();
	}

	/** The markers in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(Markers);
	}

	public CameraPosition getCameraPosition() {
		return Camera;
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	/** The camera arrives at once; the callback, if any, is told it finished. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		float zoom = Float.isNaN(update.Zoom) ? Camera.zoom : update.Zoom;
		Camera = new CameraPosition(update.Target, zoom);
		if (callback != null) {
			callback.onFinish();
		}
	}

	/**
	 * A user's tap on the marker: the click listener is asked first; unless it returns true, the
	 * marker's info window opens and the camera centres on the marker, as on the real map.
	 */
	public void clickMarker(Marker marker) {
		if (MarkerClickListener != null && MarkerClickListener.onMarkerClick(marker)) {
			return;
		}
		marker.showInfoWindow();
		animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
	}
}
