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

import au.com.dalsara.phoneapplibrary.interfaces.FragmentIndex;

/**
 * Alert reporting that a named kind of data could not be loaded from the server.
 */
public class DataUnavailableDialogFragment extends DialogFragment {

	private String Title = "SERVER CONNECTION ERROR";
	private String DataType = "";
	private String Message = " data currently unavailable. \nPlease try again later.";
	private Context ActivityContext;

	private FragmentIndex RedirectionFragmentIndex = FragmentIndex.None;

	/**
	 * The framework recreates the dialog through this constructor; the data type comes back from
	 * the arguments.
	 */
	public DataUnavailableDialogFragment() {
	}

	public DataUnavailableDialogFragment(Context context, String dataType, FragmentIndex redirectionFragmentIndex) {
		DataType = dataType;
		RedirectionFragmentIndex = redirectionFragmentIndex;
		ActivityContext = context;
		Bundle arguments = new Bundle();
		arguments.putString("DataType", dataType);
		setArguments(arguments);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog alertDialog = null;

		try {

			// The data type is prefixed to the message shown. For example, "Stores" gives "Stores
			// data currently unavailable." followed by a retry line.
			DataType = getArguments().getString("DataType");

			LayoutInflater inflater = getActivity().getLayoutInflater();

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			// Inflate and set the layout for the dialog
			// Pass null as the parent view because its going in the dialog
			// layout
			View view = inflater.inflate(R.layout.dialog_data_unavailable, null);

			TextView tvTitle = (TextView) view.findViewById(R.id.data_unavailable_dialog_title);
			TextView tvMessage = (TextView) view.findViewById(R.id.data_unavailable_dialog_message);
			
			tvTitle.setText(Title);
			tvMessage.setText(DataType + Message);

			builder.setView(view);

			// Add action buttons
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			alertDialog = builder.create();
			// The button exists only once the dialog is shown, so the custom background is applied
			// in the show listener.
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					final Button positiveButton = ((AlertDialog) dialog)
							.getButton(AlertDialog.BUTTON_POSITIVE);

					Drawable positiveButtonDrawable = getResources()
							.getDrawable(R.drawable.button_dialog_selector);
					positiveButton.setBackgroundDrawable(positiveButtonDrawable);
					// Force the button to update its UI so that
					// the highlight is properly added to the background.
					positiveButton.invalidate();
				}
			});

		} catch (Exception ex) {
			// Any failure while building the dialog makes this method return null.
			alertDialog = null;
		}

		return alertDialog;
	}

}
