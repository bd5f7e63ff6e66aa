// Stand-in for Google Play services (the map renderer's platform fragment) for running the app
// under Robolectric. The app only casts to it; its layout uses SupportMapFragment.
package com.google.android.gms.maps;

import android.app.Fragment;

public class MapFragment extends Fragment {
}
