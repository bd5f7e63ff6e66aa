package au.com.dalsara.phoneapplibrary.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;

/**
 * Layout that wraps the map fragment in activity_map. init hands it the map and the offset, in
 * pixels, between a marker's anchor and the bottom of its info window.
 */
public class MapWrapperLayout extends RelativeLayout {

	private GoogleMap Map;
	private int BottomOffsetPixels;

	public MapWrapperLayout(Context context) {
		super(context);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(GoogleMap map, int bottomOffsetPixels) {
		Map = map;
		BottomOffsetPixels = bottomOffsetPixels;
	}
}
