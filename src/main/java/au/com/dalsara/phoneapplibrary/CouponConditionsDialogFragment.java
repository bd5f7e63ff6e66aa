/*
 * Builds a one-button AlertDialog from the fixed Title and Message fields each time the framework
 * asks the fragment for its dialog. After the dialog is created, an on-show listener gives the
 * positive button the app's dialog selector background. Any exception while building goes to
 * StaticMethods.MessageBox, with the method's name as its caption.
 */
package au.com.dalsara.phoneapplibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;

import au.com.dalsara.phoneapplibrary.data.StaticMethods;

/**
 * Shows the vouchers' terms and conditions. Ok only dismisses.
 */
public class CouponConditionsDialogFragment extends DialogFragment {

    private String Title = "Terms and Conditions";
    private String Message = "Vouchers are valid only at participating stores, while stocks last, and only on the products shown. "
            + "One voucher per customer per purchase. Vouchers cannot be exchanged for cash or used with any other offer. "
            + "Offers may change or end without notice.";

    /**
     * The framework recreates dialog fragments through this public no-argument constructor.
     */
    public CouponConditionsDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;
        try {
            // getActivity() must be non-null here, so the dialog can only be built while the
            // fragment is attached.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(Title);
            builder.setMessage(Message);
            // The listener does nothing; AlertDialog itself closes the dialog after a button
            // click.
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int param) {
                }
            });
            dialog = builder.create();

            // Styled in onShow because the dialog's buttons are available once it is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog_local) {
                    // getResources() runs when the dialog shows, not when it is built, so the
                    // fragment has to still be attached at that moment.
                    Drawable d = getResources().getDrawable(R.drawable.button_dialog_selector);
                    Button b = ((AlertDialog) dialog_local).getButton(DialogInterface.BUTTON_POSITIVE);
                    b.setBackgroundDrawable(d);
                    // Redraws the button at once with its new background.
                    b.invalidate();
                }
            });
        }
        catch(Exception e) {
            StaticMethods.MessageBox(getActivity(), e.getMessage(), "CouponConditionsDialogFragment.onCreateDialog");
        }
        // Null if building the dialog failed.
        return dialog;
    }
}
