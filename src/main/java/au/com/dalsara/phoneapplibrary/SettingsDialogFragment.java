/*
 * Builds a dialog with a title, a message, a "Settings" button and a "Cancel" button. The caller
 * supplies an intent action string, and "Settings" starts the activity that handles it. All three
 * strings are written to the arguments bundle and read back in onCreateDialog, so a dialog
 * recreated through the empty constructor shows the same texts and opens the same screen.
 */
package au.com.dalsara.phoneapplibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.data.StaticMethods;

public class SettingsDialogFragment extends DialogFragment {

    private String Title = "BottlerApp";
    private String Message = "An error has occurred";
    /**
     * Used as an Intent action. "Settings" starts whatever activity the system resolves for that
     * action.
     */
    private String ProviderSettings = "";
    private Context ActivityContext;

    /**
     * The framework recreates the dialog through this constructor; its texts and action come back
     * from the arguments.
     */
    public SettingsDialogFragment() {
    }

    /**
     * The fields are set here too, but onCreateDialog replaces them with the values from the
     * arguments.
     */
    public SettingsDialogFragment(Context activityContext, String title, String message, String providerSettings) {
        Title = title;
        Message = message;
        ProviderSettings = providerSettings;
        ActivityContext = activityContext;
        Bundle arguments = new Bundle();
        arguments.putString("Title", title);
        arguments.putString("Message", message);
        arguments.putString("ProviderSettings", providerSettings);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;
        try {
            // Reading from the arguments, not the fields, is what lets a dialog recreated by the
            // framework keep its content.
            Title = getArguments().getString("Title");
            Message = getArguments().getString("Message");
            ProviderSettings = getArguments().getString("ProviderSettings");
            LayoutInflater inflater = getActivity().getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            View dialogLayout = inflater.inflate(R.layout.dialog_settings, null);
            TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.settings_dialog_title);
            TextView tvMessage = (TextView) dialogLayout.findViewById(R.id.settings_dialog_message);

            tvTitle.setText(Title);
            tvMessage.setText(Message);
            builder.setView(dialogLayout);
            builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int param) {
                    // Starts the activity from this fragment, using the action string read back
                    // from the arguments.
                    Intent locationSettingsIntent = new Intent(ProviderSettings);
                    startActivity(locationSettingsIntent);
                }
            });
            // Cancel does nothing beyond the dismissal every AlertDialog button performs.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int param) {
                }
            });
            dialog = builder.create();

            // Each button gets its own copy of the selector drawable once the dialog is shown and
            // its buttons exist.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog_local) {
                    Drawable d = getResources().getDrawable(R.drawable.button_dialog_selector);
                    Button b_positive = ((AlertDialog) dialog_local).getButton(DialogInterface.BUTTON_POSITIVE);
                    b_positive.setBackgroundDrawable(d);
                    b_positive.invalidate();

                    Button b_negative = ((AlertDialog) dialog_local).getButton(DialogInterface.BUTTON_NEGATIVE);
                    b_negative.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_dialog_selector));
                    b_negative.invalidate();
                }
            });
        }
        catch(Exception e) {
            StaticMethods.MessageBox(ActivityContext, e.getMessage(), "SettingsDialogFragment.onCreateDialog");
        }
        // Returns null when building the dialog throws.
        return dialog;
    }
}
