/*
 * Lets the user pick a suburb by postcode, or use the device location, and then opens
 * MappingActivity. When MappingActivity returns a store, the fragment saves its id and switches to
 * the MyStore page. Typing three or more characters starts a ThreadGetSuburbs lookup, and
 * taskComplete later fills the list from it. Choosing a row sets SelectedSuburb and clears focus,
 * so the focus listener writes the choice into the field and enables the search button. Touching
 * the field clears the selection and disables the button again. Both map paths use request code 1,
 * so onActivityResult handles what they return.
 */
package au.com.dalsara.phoneapplibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import au.com.dalsara.phoneapplibrary.data.CustomDialogManager;
import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.dataclasses.Suburb;
import au.com.dalsara.phoneapplibrary.interfaces.FragmentIndex;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;
import au.com.dalsara.phoneapplibrary.webservice.ThreadGetSuburbs;

/**
 * Implements iThreadGet so lookup results arrive through taskComplete. It also implements
 * LocationListener so it can register for location updates, whose callbacks do nothing.
 */
public class FindAStoreFragment extends Fragment implements iThreadGet, LocationListener {
    public static final String TAG = "FindAStoreFragment";

    /**
     * Holds the latest lookup result. List positions index straight into it. hideSuburbList sets
     * it to null.
     */
    private Suburb[] Suburbs;
    /**
     * The newest lookup. It is kept so that a later lookup or onStop can cancel it, and so
     * taskComplete can read its results.
     */
    private ThreadGetSuburbs getSuburbsThread;
    SuburbsAdapter suburbListAdapter;

    Button bSearch;
    EditText etPostcode;
    /**
     * Kept in a field so the same watcher can be detached and reattached, both here and in the
     * focus listener.
     */
    TextWatcher PostcodeWatcher;
    ListView lvSuburbsList;

    /**
     * Stays null until a row is chosen. While it is set, search is enabled and search() has
     * coordinates to send.
     */
    Suburb SelectedSuburb = null;
    /**
     * Set only by useCurrentLocation. Until then getCurrentLocation has no manager to query, and
     * onDestroy skips removing updates.
     */
    LocationManager mapLocationManager = null;

    /**
     * requestLocationUpdates reads these as milliseconds and metres: at most one update per 400
     * ms, and only after 1000 m of movement.
     */
    private static final long MIN_TIME = 400;
    private static final float MIN_DISTANCE = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_a_store, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Views are looked up again and listeners reinstalled on every start. The button
            // starts grey and disabled until a suburb is chosen.
            bSearch = (Button) getActivity().findViewById(R.id.findastore_button_search);
            bSearch.setTextColor(getResources().getColor(R.color.grey));
            bSearch.setEnabled(false);

            lvSuburbsList = (ListView) getActivity().findViewById(R.id.findastore_list_suburbs);
            lvSuburbsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    // position indexes the same Suburbs array that showSuburbList gave to the
                    // adapter.
                    selectSuburb(Suburbs[position]);
                }
            });
            // Stays hidden until a lookup returns at least one suburb.
            lvSuburbsList.setVisibility(View.GONE);

            etPostcode = (EditText) getActivity().findViewById(R.id.findastore_edit_postcode);
            etPostcode.clearFocus();
            etPostcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When a selection exists, clearing the text fires the watcher with length 0,
                    // which hides the list. SelectedSuburb itself stays set here; only a touch
                    // clears it.
                    if (hasFocus) {
                        if (SelectedSuburb != null) {
                            etPostcode.setText("");
                        }
                        bSearch.setEnabled(false);
                        bSearch.setTextColor(getResources().getColor(R.color.grey));
                        etPostcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                        etPostcode.setHintTextColor(getResources().getColor(R.color.transparent));
                    }
                    else {
                        // Shows the choice in the form "postcode - locality", for example postcode
                        // 3000 and locality Sample become "3000 - Sample". Search is then enabled.
                        if (SelectedSuburb != null) {
                            // The watcher is off while the selection's text is set, so it starts
                            // no lookup.
                            etPostcode.removeTextChangedListener(PostcodeWatcher);
                            etPostcode.setText(SelectedSuburb.getPostCode() + " - " + SelectedSuburb.getLocality());
                            etPostcode.addTextChangedListener(PostcodeWatcher);
                            bSearch.setTextColor(getResources().getColor(R.color.theme_colour_light));
                            bSearch.setEnabled(true);
                        }
                    }
                }
            });
            // The field outlives a stop and restart, so the watcher added by an earlier onStart is
            // taken off first.
            etPostcode.removeTextChangedListener(PostcodeWatcher);
            etPostcode.addTextChangedListener(PostcodeWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {}
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count){
                    // For example, "30" hides the list and "300" starts a lookup. Each further
                    // keystroke starts a new lookup, and getSuburbs cancels the earlier one.
                    if (s.length() < 3)
                        hideSuburbList();
                    else
                        getSuburbs();
                }
            });
            etPostcode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch unconsumed, so the EditText still takes
                    // focus and places the cursor.
                    if (SelectedSuburb != null) {
                        etPostcode.setText("");
                        SelectedSuburb = null;
                    }
                    bSearch.setEnabled(false);
                    bSearch.setTextColor(getResources().getColor(R.color.grey));
                    etPostcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));

                    return false;
                }
            });
        }
        catch(Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "FindAStoreFragment.onStart");
        }
    }

    @Override
    public void onStop() {
        try {
            // Stops a lookup that is still running when the fragment leaves the screen.
            if (getSuburbsThread != null)
                getSuburbsThread.cancel(true);
        }
        catch (Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "MainActivity.onStop");
        }
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        // Ends the location updates that useCurrentLocation asked for.
        if (mapLocationManager != null)
            mapLocationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // onStart has just disabled the button, and onResume runs after it. A selection kept
            // across the stop therefore gets search re-enabled here.
            if (SelectedSuburb != null) {
                bSearch.setTextColor(getResources().getColor(R.color.theme_colour_light));
                bSearch.setEnabled(true);
            }
        }
        catch (Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "MainActivity.onResume");
        }
    }

    public void taskComplete(ReturnType returnedVariable) {
        try {
            // Only the Suburbs result type is handled. Results are read from the thread in
            // getSuburbsThread, which is always the newest lookup. A missing first element hides
            // the list.
            if (returnedVariable == ReturnType.Suburbs) {
                Suburbs = this.getSuburbsThread.getSuburbs();
                if (Suburbs != null && Suburbs[0] != null)
                    showSuburbList();
                else
                    hideSuburbList();
            }
        }
        catch(Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "FindAStoreFragment.taskComplete");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches both startActivityForResult calls. The returned data string is
        // either "LocationUnavailable" or a store id.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                if ("LocationUnavailable".equals(data.getData().toString().trim()))
                    CustomDialogManager.showDataUnavailableDialog(getActivity(), getFragmentManager(), "Location");
                else {
                    // The id is saved before the page switch.
                    StaticSaveData.MyStoreId = data.getData().toString().trim();
                    ((MainActivity)getActivity()).switchFragment(FragmentIndex.MyStore, true);
                }
            }
            catch(Exception e) {
                StaticMethods.MessageBox(getActivity(), e.getMessage(), "FindAStoreFragment.onActivityResult");
            }
        }
    }

    public void search() {
        try {
            // The network is checked first. Without a network only the settings dialog appears,
            // and without a selection nothing happens.
            if (CustomDialogManager.isNetworkAvailable(getActivity()) == false)
                CustomDialogManager.showNetworkSettingsDialog(getActivity(), getFragmentManager());
            else if (SelectedSuburb != null) {
                // GenericHeight is the height of template_weight5 minus the height of
                // template_weight4, read before the map opens. For example, 900 − 300 gives 600.
                StaticVariables.GenericHeight = getActivity().findViewById(R.id.template_weight5).getHeight() - getActivity().findViewById(R.id.template_weight4).getHeight();
                Intent intent = new Intent(getActivity(), MappingActivity.class);
                // The flag is false, and the map starts at the chosen suburb's coordinates.
                intent.putExtra("useCurrentLocation", false);
                intent.putExtra("initialLatitude", SelectedSuburb.getLatitude());
                intent.putExtra("initialLongitude", SelectedSuburb.getLongitude());
                startActivityForResult(intent, 1);
            }
        }
        catch (Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "FindAStoreFragment.search");
        }
    }

    /**
     * Checks in order: network, then an enabled location provider, then registers for updates,
     * then needs a last known fix. Only when all pass does the map open. It opens with the
     * current-location flag set and no coordinates.
     */
    public void useCurrentLocation() {
        try {
            if (CustomDialogManager.isNetworkAvailable(getActivity()) == false)
                CustomDialogManager.showNetworkSettingsDialog(getActivity(), getFragmentManager());
            else if (checkLocationServices()) {
                mapLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // Updates stay registered until onDestroy removes this listener.
                mapLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);

                // This fix is used only to test that some location is known. It is not passed to
                // MappingActivity.
                Location testCurrentLocation = getCurrentLocation();
                if (testCurrentLocation == null)
                    CustomDialogManager.showDataUnavailableDialog(getActivity(), getFragmentManager(), "Location");
                else {
                    StaticVariables.GenericHeight = getActivity().findViewById(R.id.template_weight5).getHeight() - getActivity().findViewById(R.id.template_weight4).getHeight();
                    Intent intent = new Intent(getActivity(), MappingActivity.class);
                    intent.putExtra("useCurrentLocation", true);
                    startActivityForResult(intent, 1);
                }
            }
            else
                CustomDialogManager.showLocationServicesDialog(getActivity(), getFragmentManager());
        }
        catch (Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "FindAStoreFragment.useCurrentLocation");
        }
    }

    /**
     * Only checks the network and shows the settings dialog when there is none. It starts no
     * lookup.
     */
    public void initialiseGetSuburbs() {
        if (CustomDialogManager.isNetworkAvailable(getActivity()) == false) {
            CustomDialogManager.showNetworkSettingsDialog(getActivity(), getFragmentManager());
        }
    }

    /**
     * GPS is tried before the network provider. An exception from either check counts as that
     * provider being off. True comes back on the first provider that is enabled; otherwise a
     * message box is shown and false is returned.
     */
    public boolean checkLocationServices() {
        boolean isAvailable = false;
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        try {
            isAvailable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isAvailable)
                return true;
        }
        catch (Exception e) {}

        try {
            isAvailable = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isAvailable)
                return true;
        }
        catch (Exception e) {}

        StaticMethods.MessageBox(getActivity(), "No location found for both GPS and Network providers", "ThreadGetCatalogue.doInBackground");
        return false;
    }

    /**
     * Sends the field's current text, which may be the "postcode - locality" display text. A
     * lookup still running is cancelled, so only the newest one reports.
     */
    public void getSuburbs() {
        try {
            if (getSuburbsThread != null)
                getSuburbsThread.cancel(true);
            getSuburbsThread = new ThreadGetSuburbs(this, etPostcode.getText().toString(), getActivity());
            getSuburbsThread.execute();
        }
        catch(Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "FindAStoreFragment.getSuburbs");
        }
    }

    /**
     * Clearing Suburbs here means the array shown and the list's visibility always change
     * together.
     */
    public void hideSuburbList() {
        try {
            lvSuburbsList.setVisibility(View.GONE);
            Suburbs = null;
        }
        catch(Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "FindAStoreFragment.hideSuburbList");
        }
    }

    /**
     * A new adapter is built over the current Suburbs each time. Row text is sized to match the
     * postcode field.
     */
    public void showSuburbList() {
        try {
            EditText edSearch = (EditText) getActivity().findViewById(R.id.findastore_edit_postcode);
            suburbListAdapter = new SuburbsAdapter(getActivity(), Suburbs);
            suburbListAdapter.setItemTextSize(edSearch.getTextSize());
            lvSuburbsList.setAdapter(suburbListAdapter);
            lvSuburbsList.setVisibility(View.VISIBLE);
        }
        catch(Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "FindAStoreFragment.showSuburbList");
        }
    }

    /**
     * SelectedSuburb is set before clearFocus. If the field had focus, the focus listener then
     * sees the selection, writes its text with the watcher detached, and enables search.
     */
    public void selectSuburb(Suburb selection) {
        try {
            SelectedSuburb = selection;
            hideSuburbList();
            etPostcode.clearFocus();
        }
        catch(Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "FindAStoreFragment.selectSuburb");
        }
    }

    /**
     * Shows a cancelable dialog whose OK button only dismisses it.
     */
    protected void messagebox(String mymessage, String title)
    {
        new AlertDialog.Builder(getActivity())
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton){}
                })
                .show();
    }

    /**
     * Incoming updates are ignored. getCurrentLocation reads the last known fix instead.
     */
    @Override
    public void onLocationChanged(Location location) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    /**
     * Asks for the best enabled provider under default Criteria. If that provider is GPS and has
     * no fix, it falls back to the network provider's last fix. It returns null when no fix exists
     * or a call fails, including when useCurrentLocation has not yet set mapLocationManager.
     */
    public Location getCurrentLocation() {
        Location currentLocation = null;
        try {
            Criteria criteria = new Criteria();
            String bestProvider = mapLocationManager.getBestProvider(criteria, true);
            currentLocation = mapLocationManager.getLastKnownLocation(bestProvider);

            if (bestProvider.contentEquals(LocationManager.GPS_PROVIDER)
                    && (currentLocation == null))
                currentLocation = mapLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "FindAStoreFragment.getCurrentLocation");
        }
        return currentLocation;
    }
}
