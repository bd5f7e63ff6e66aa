/*
 * Shows the home layout and opens the side drawer from the left whenever the home root is touched.
 */
package au.com.dalsara.phoneapplibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import au.com.dalsara.phoneapplibrary.data.StaticMethods;

public class HomeFragment extends Fragment {
    public static final String TAG = "HomeFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Final so the touch listener below can reach the drawer.
            final DrawerLayout dlSideMenu = (DrawerLayout)getActivity().findViewById(R.id.drawer_layout);
            FrameLayout flHome = (FrameLayout)getActivity().findViewById(R.id.home_root);
            flHome.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch unconsumed, so every touch on the root, of
                    // any kind, opens the drawer.
                    dlSideMenu.openDrawer(Gravity.LEFT);
                    return false;
                }
            });
        }
        catch(Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "MainActivity.onStart");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        System.gc();
    }
}
