/*
 * Holds one side menu entry, a name, a fragment string and an icon, set once by the constructor
 * and read through getters.
 */
package au.com.dalsara.phoneapplibrary;

import android.graphics.drawable.Drawable;

class SideMenuItem {
	//Navigation Item info
	String Name;
	String Fragment;
	Drawable Icon;

	public SideMenuItem(final String name, final String fragment, final Drawable icon) {
		Name = name;
		Fragment = fragment;
		Icon = icon;
	}

	public String getName() {
		return Name;
	}

	public String getFragment() {
		return Fragment;
	}

	public Drawable getIcon() {
		return Icon;
	}
}
