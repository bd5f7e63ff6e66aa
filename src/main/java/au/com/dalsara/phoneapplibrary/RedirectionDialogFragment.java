/*
 * Shows a dialog saying a store must be set before a named page can open. Its "Find A Store"
 * button reports back to the target fragment. The page name travels in the arguments bundle, so it
 * survives when the framework recreates the dialog. onCreateDialog always reads the name back from
 * the arguments, not from the field.
 */
package au.com.dalsara.phoneapplibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;

public class RedirectionDialogFragment extends DialogFragment {

    private String Title = "Store Required";
    private String Message = "You must set your store before you can access the {0} page.";
    private String FragmentName = "requested";
    private Context ActivityContext;

    /**
     * The framework recreates the dialog through this constructor; the page name comes back from
     * the arguments.
     */
    public RedirectionDialogFragment() {
    }

    /**
     * Stores the page name both in the field and in the arguments. Only the arguments copy is used
     * when the dialog is built.
     */
    public RedirectionDialogFragment(Context activityContext, String fragmentName) {
        FragmentName = fragmentName;
        ActivityContext = activityContext;
        Bundle arguments = new Bundle();
        arguments.putString("FragmentName", fragmentName);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;
        try {
            // Overwrites the field with the name from the arguments, so a recreated dialog shows
            // the same page name.
            FragmentName = getArguments().getString("FragmentName");
            LayoutInflater inflater = getActivity().getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            View dialogLayout = inflater.inflate(R.layout.dialog_redirection, null);
            TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.redirection_dialog_title);
            TextView tvMessage = (TextView) dialogLayout.findViewById(R.id.redirection_dialog_message);

            tvTitle.setText(Title);
            // For example, the name "Catalogue" gives "You must set your store before you can
            // access the Catalogue page."
            tvMessage.setText("You must set your store before you can access the " + FragmentName + " page.");
            builder.setView(dialogLayout);
            builder.setPositiveButton("Find A Store", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int param) {
                    // Calls the target's onActivityResult directly with REDIRECTION_INDEX, result 1
                    // and null data. A target fragment must be set, and it must not read data.
                    getTargetFragment().onActivityResult(StaticVariables.REDIRECTION_INDEX, 1, null);
                }
            });
            dialog = builder.create();

            // The positive button exists only once the dialog is shown, so its background is
            // applied in this listener.
            dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog_local) {
                    Drawable d = getResources().getDrawable( R.drawable.button_dialog_selector );
                    Button b = ((AlertDialog) dialog_local).getButton( DialogInterface.BUTTON_POSITIVE );
                    b.setBackgroundDrawable(d);
                    b.invalidate();
                }
            });
        }
        catch(Exception e) {
            StaticMethods.MessageBox(ActivityContext, e.getMessage(), "RedirectionDialogFragment.OnCreateDialog");
        }
        // Returns null when building the dialog throws.
        return dialog;
    }
}
