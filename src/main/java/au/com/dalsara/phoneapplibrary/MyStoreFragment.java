/*
 * Shows the user's saved store in an Android fragment: its name, address, contact rows, opening
 * hours, a map and photos, plus actions to get directions, call, email or open its website.
 * onStart reloads saved data and either shows a redirection dialog, when no store id is saved, or
 * starts a ThreadGetStore. Each background thread reports back through taskComplete with a
 * ReturnType. A Store result fills the text views and starts ThreadGetImages fetches for the map
 * and the photos. Each image result is cropped to the slide view's shape and added to it. onStop
 * cancels the threads, releases images and saves an icon size; the action methods read MyStore, so
 * they need a completed Store result first.
 */
package au.com.dalsara.phoneapplibrary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.dalsara.phoneapplibrary.custom.AutoResizingTextViewShrinkToWidth;
import au.com.dalsara.phoneapplibrary.custom.SlideView;
import au.com.dalsara.phoneapplibrary.data.CustomDialogManager;
import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.dataclasses.Hours;
import au.com.dalsara.phoneapplibrary.dataclasses.Images;
import au.com.dalsara.phoneapplibrary.dataclasses.Store;
import au.com.dalsara.phoneapplibrary.interfaces.FragmentIndex;
import au.com.dalsara.phoneapplibrary.interfaces.ImageType;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;
import au.com.dalsara.phoneapplibrary.webservice.ThreadGetImages;
import au.com.dalsara.phoneapplibrary.webservice.ThreadGetStore;
import au.com.dalsara.phoneapplibrary.webservice.WebService;

/**
 * Implements iThreadGet so the store and image threads can hand results back through taskComplete
 * on this fragment.
 */
public class MyStoreFragment extends Fragment implements iThreadGet {

	public static final String TAG = "MyStoreFragment";

	/**
	 * Stays null until a Store result arrives; populateMyStoreDetails, the image fetches and every
	 * action method read from it.
	 */
	private Store MyStore;
	private ImageView ivStoreMap;
	/**
	 * Looked up lazily on the first image result; cropStoreImage takes its width and height as the
	 * target shape, and onStop releases its images only if it was ever set.
	 */
	private SlideView svStoreImages;

	/**
	 * Each thread field is kept so taskComplete can read the thread's result and onStop can cancel
	 * it.
	 */
	private ThreadGetStore getStoreThread;
	private ThreadGetImages getStoreMapThread;
	private ThreadGetImages getStoreImagesThread;

	/**
	 * Pixel text size read from the activity's template view, kept in the field so onStart can
	 * reapply a size measured during an earlier load.
	 */
	private float templateTextSize;

	private boolean started;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_my_store, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			// Persisted values must be reloaded before MyStoreId is read, or the check below would
			// see stale data.
			StaticSaveData.retrieveFromInternalStorage();
			// An empty id means no store is saved, so no fetch starts and the user is shown the
			// redirection dialog instead.
			if ("".equals(StaticSaveData.MyStoreId)) {
				StaticMethods.ConsolePrintLine(getActivity(), StaticSaveData.MyStoreId, "MYSTORE FRAGMENT");
				CustomDialogManager.showRedirectionDialog(getActivity(), this, getFragmentManager(), "My Store");
			} else {
				// The thread reports back through taskComplete with ReturnType.Store, where its
				// store is read.
				getStoreThread = new ThreadGetStore(this, StaticSaveData.MyStoreId, getActivity());
				getStoreThread.execute();
			}

			// The template view lives in the activity, not this fragment's view, and the address
			// rows copy its size and typeface so they match it.
			TextView tvTemplate = (TextView) getActivity().findViewById(R.id.main_template_autoresizingtextview);
			Typeface templateTypeface = tvTemplate.getTypeface();

			TextView tvAddressLabel = (TextView) getActivity().findViewById(R.id.mystore_label_address);
			TextView tvName = (TextView) getView().findViewById(R.id.mystore_name);
			TextView tvAddress1 = (TextView) getView().findViewById(R.id.mystore_address1);
			TextView tvAddress2 = (TextView) getView().findViewById(R.id.mystore_address2);
			TextView tvSuburb = (TextView) getView().findViewById(R.id.mystore_suburb);
			TextView tvState = (TextView) getView().findViewById(R.id.mystore_state);
			TextView tvPostcode = (TextView) getView().findViewById(R.id.mystore_postcode);

			// Styling is skipped unless every view was found; tvName is checked here but not
			// restyled.
			if (tvTemplate != null && tvAddressLabel != null && tvName != null && tvAddress1 != null && tvAddress2 != null
					&& tvSuburb != null && tvState != null && tvPostcode != null) {
				// COMPLEX_UNIT_PX is required because getTextSize returns pixels; passing the
				// value as sp would scale it a second time.
				tvAddressLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvAddressLabel.setTypeface(templateTypeface);

				tvAddress1.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvAddress1.setTypeface(templateTypeface);
				tvAddress2.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvAddress2.setTypeface(templateTypeface);
				tvSuburb.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvSuburb.setTypeface(templateTypeface);
				tvState.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvState.setTypeface(templateTypeface);
				tvPostcode.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvPostcode.setTypeface(templateTypeface);
			}
		} catch (Exception e) {
			// Every failure in this fragment is reported the same way: a message box titled with
			// the class and method name.
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "MyStoreFragment.onStart");
		}
	}

	@Override
	public void onStop() {
		// Each cancel(true) asks its task to stop and interrupt its thread; the fixed waits after
		// them hold onStop on the calling thread for 300 + 1000 + 500 = 1800 ms in total.
		try {
			if (getStoreThread != null) {
				getStoreThread.cancel(true);
			}
			Thread.sleep(300);

			if (getStoreMapThread != null) {
				getStoreMapThread.cancel(true);
			}
			Thread.sleep(1000);

			if (getStoreImagesThread != null) {
				getStoreImagesThread.cancel(true);
			}
			Thread.sleep(500);

		} catch (Exception e) {
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "MyStoreFragment.onStop");
		}
		// The slide view exists only if an image result was handled, hence the null check.
		if (svStoreImages != null) {
			svStoreImages.recycleImages();
		}
		// This part runs outside the try, so a missing phone icon view makes onStop throw rather
		// than show a message box.
		ImageView templateIcon = (ImageView) getActivity().findViewById(R.id.mystore_button_phone);
		float measuredHeight = templateIcon.getMeasuredHeight();
		// Measured height in pixels times screen density; for example 48 px at density 2.0 saves
		// an IconSize of 96.
		float density = getActivity().getResources().getDisplayMetrics().density;

		StaticSaveData.IconSize = measuredHeight * density;
		// Persists IconSize together with the other saved fields before the fragment stops.
		StaticSaveData.saveToInternalStorage();

		super.onStop();

		// Only requests a collection; the runtime may ignore it.
		System.gc();
	}

	/**
	 * A failed cast of the activity to MainActivity also ends in the catch below.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Only REDIRECTION_INDEX leads anywhere, switching to the find-a-store fragment. Other
			// results go only to super.
			if (requestCode == StaticVariables.REDIRECTION_INDEX) {
				((MainActivity) getActivity()).switchFragment(FragmentIndex.FindAStore, true);
			}
		} catch (Exception e) {
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "MyStoreFragment.onActivityResult");
		}
	}

	@Override
	public void taskComplete(ReturnType returnType) {
		try {
			// Store branch: read the store, fill the views, then start the map and photo fetches,
			// each of which comes back through this method.
			if (returnType == ReturnType.Store) {
				AutoResizingTextViewShrinkToWidth tvTemplate = (AutoResizingTextViewShrinkToWidth) getActivity().findViewById(
						R.id.main_template_autoresizingtextview);
				// Captured before populating so the size exists even if populateMyStoreDetails
				// fails early; that method reads it again after writing Address1 into the
				// template.
				templateTextSize = tvTemplate.getTextSize();

				((MainActivity) getActivity()).setCustomActionBar();
				// getStore may yield null; the network dialog appears only when the store is null
				// and the network is also down.
				MyStore = getStoreThread.getStore();
				if (MyStore == null && !CustomDialogManager.isNetworkAvailable(getActivity())) {
					CustomDialogManager.showNetworkSettingsDialog(getActivity(), getFragmentManager());
				}
				// With a null store this shows a toast only, and the dereference on the next check
				// then throws, so the catch reports it and the fetches and page swap are skipped.
				populateMyStoreDetails(MyStore);

				// A map id of -1 means the store has no map, so no map fetch is started.
				if (MyStore.getStoreMapId() != -1) {
					getStoreMapThread = new ThreadGetImages(this, MyStore.getStoreMapId(), ImageType.Map, getActivity());
					getStoreMapThread.execute();
				}

				// The info page replaces the blank page only after the details have been filled.
				FrameLayout flInfoPage = (FrameLayout) getActivity().findViewById(R.id.mystore_info_page);
				FrameLayout flBlankPage = (FrameLayout) getActivity().findViewById(R.id.mystore_blank_page);
				hideAndShowView(flBlankPage, flInfoPage);

				// Photo fetching starts only for a non-null, non-empty id list; one thread is
				// given the whole list.
				if (MyStore.getImageIds() != null && MyStore.getImageIds().length != 0) {
					getStoreImagesThread = new ThreadGetImages(this, MyStore.getImageIds(), ImageType.Store, getActivity());
					getStoreImagesThread.execute();
				}
			} else if (returnType == ReturnType.MapImage) {
				// A map result is cropped around the image centre, a photo result around its upper
				// quarter; see populateMyStoreImage.
				Images image = getStoreMapThread.getImage();
				populateMyStoreImage(image, true);
			} else if (returnType == ReturnType.Image) {
				Images image = getStoreImagesThread.getImage();
				populateMyStoreImage(image, false);
			}

			else if (returnType == ReturnType.ErrorNetworkUnavailable) {
				CustomDialogManager.showNetworkSettingsDialog(getActivity(), getFragmentManager());
			}
		} catch (Exception e) {
			// The returnType name is added so the message shows which result failed.
			StaticMethods.MessageBox(getActivity(), e.getMessage() + " : " + returnType.name(), "MyStoreFragment.taskComplete");
		}
	}

	public Bitmap cropStoreImage(Bitmap originalBitmap, boolean isMapImage) {
		Bitmap croppedBitmap = null;
		try {
			double targetImageWidth = svStoreImages.getWidth();
			double targetImageHeight = svStoreImages.getHeight();
			double targetImageRatio = targetImageHeight / targetImageWidth;

			int oldImageWidth = originalBitmap.getWidth();
			int oldImageHeight = originalBitmap.getHeight();
			int newImageHeight = (int) (oldImageHeight * targetImageRatio);

			Bitmap scaledBitmap;

			if (oldImageWidth >= targetImageWidth && oldImageHeight >= targetImageHeight) {
				scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) targetImageWidth, newImageHeight, true);
			} else {
				scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, oldImageWidth, oldImageHeight, true);
			}

			if (isMapImage) {
				croppedBitmap = Bitmap.createBitmap(scaledBitmap, 0, newImageHeight / 2, scaledBitmap.getWidth(), newImageHeight);
			} else {
				croppedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), newImageHeight);
			}

		} catch (Exception e) {
		}
		return croppedBitmap;
	}

	/**
	 * Cuts a window the shape of svStoreImages out of the bitmap, centred on (centerX, centerY) in
	 * original-image coordinates. Unlike the overload above it has no catch, so failures reach the
	 * caller. With a 400x200 view and an 800x600 image the ratio is 0.5 and newImageHeight is 400.
	 */
	public Bitmap cropStoreImage(Bitmap originalBitmap, double centerX, double centerY) {

		// The target shape comes from the slide view, so it must be found and laid out; a zero
		// width makes the ratio infinite or NaN.
		double targetImageWidth = svStoreImages.getWidth();
		double targetImageHeight = svStoreImages.getHeight();
		double targetImageRatio = targetImageHeight / targetImageWidth;

		double oldImageWidth = originalBitmap.getWidth();
		double oldImageHeight = originalBitmap.getHeight();
		// The height of a window of the view's shape as wide as the image, truncated to a whole
		// pixel before being kept as a double.
		double newImageHeight = (int) (oldImageWidth * targetImageRatio);

		Bitmap scaledBitmap;

		double left;
		double top;
		double width;
		double height;

		// Images at least as large as the view in both directions are shrunk to the view's width
		// with their aspect kept; smaller images are used unscaled.
		if (oldImageWidth >= targetImageWidth && oldImageHeight >= targetImageHeight) {
			// Example: an 800x600 image and a 400x200 view give a scaled height of 600 * 400 / 800
			// = 300, so the scaled bitmap is 400x300.
			double scaledImageHeight = (int) (oldImageHeight * targetImageWidth / oldImageWidth);
			scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) targetImageWidth, (int) scaledImageHeight, true);
			// The centre is moved into scaled coordinates, then half the window subtracted; for a
			// photo centred at (400, 150), left = 200 - 200 = 0 and top = 75 - 100 = -25, later
			// clamped to 0.
			left = (int) (centerX * targetImageWidth / oldImageWidth) - targetImageWidth / 2;
			top = (int) (centerY * scaledImageHeight / oldImageHeight) - targetImageHeight / 2;
			width = targetImageWidth;
			height = targetImageHeight;

		} else {
			// Unscaled case: the window spans the full image width and takes its height from the
			// view's ratio; a 300x400 image with a 400x200 view gives 300x150, and a centre of
			// (150, 100) puts it at left 0, top 25.
			scaledBitmap = originalBitmap;
			left = centerX - oldImageWidth / 2;
			top = centerY - newImageHeight / 2;
			width = oldImageWidth;
			height = newImageHeight;
		}
		// The window is kept inside scaledBitmap, since Bitmap.createBitmap throws for one that
		// reaches outside: a centre near an edge moves it in, and a taller window is cut to fit.
		height = Math.min(height, scaledBitmap.getHeight());
		// Width is never reduced: in either branch it equals the bitmap's own width, so left
		// always clamps to 0 here.
		left = Math.max(0, Math.min(left, scaledBitmap.getWidth() - width));
		// Height is capped first so this clamp uses the final height; the map example centred at
		// (400, 300) gives top 150 - 100 = 50, which stays inside 300 - 200.
		top = Math.max(0, Math.min(top, scaledBitmap.getHeight() - height));
		// The casts truncate any fractional offsets and sizes toward zero.
		return Bitmap.createBitmap(scaledBitmap, (int) left, (int) top, (int) width, (int) height);
	}

	// Update store detail listings
	public void populateMyStoreDetails(Store store) {
		try {
			// A null store only raises a toast; the views keep whatever they showed before.
			if (store == null) {
				Toast.makeText(getActivity().getApplicationContext(), "Error! Store null", Toast.LENGTH_LONG).show();
			} else {
				// Address1 is also written into this auto-resizing template, and its size read
				// back at the end of this method is copied to all the address rows.
				TextView tvTemplate = (TextView) getActivity().findViewById(R.id.main_template_autoresizingtextview);

				// Store basic information
				String Name = store.getName();
				String Address1 = store.getAddressLine1();
				String Address2 = store.getAddressLine2();
				String Suburb = store.getSuburb();
				String State = store.getState();
				String Postcode = store.getPostCode();
				String Phone = store.getPhoneNumber();
				String Email = store.getEmail();
				String Website = store.getWebsite();

				// Layouts to handle linear positioning
				LinearLayout llAddress2 = (LinearLayout) getView().findViewById(R.id.mystore_address2_layout);
				LinearLayout llPhone = (LinearLayout) getView().findViewById(R.id.mystore_phone_layout);

				// Store information textviews
				TextView tvName = (TextView) getView().findViewById(R.id.mystore_name);
				TextView tvAddress1 = (TextView) getView().findViewById(R.id.mystore_address1);
				TextView tvAddress2 = (TextView) getView().findViewById(R.id.mystore_address2);
				TextView tvSuburb = (TextView) getView().findViewById(R.id.mystore_suburb);
				TextView tvState = (TextView) getView().findViewById(R.id.mystore_state);
				TextView tvPostcode = (TextView) getView().findViewById(R.id.mystore_postcode);
				TextView tvPhone = (TextView) getView().findViewById(R.id.mystore_phone);
				TextView tvEmail = (TextView) getView().findViewById(R.id.mystore_email);
				TextView tvWebsite = (TextView) getView().findViewById(R.id.mystore_website);

				// Durations of time opening each day of the week
				TextView tvOpenMon = (TextView) getView().findViewById(R.id.mystore_mon_open);
				TextView tvOpenTue = (TextView) getView().findViewById(R.id.mystore_tue_open);
				TextView tvOpenWed = (TextView) getView().findViewById(R.id.mystore_wed_open);
				TextView tvOpenThu = (TextView) getView().findViewById(R.id.mystore_thu_open);
				TextView tvOpenFri = (TextView) getView().findViewById(R.id.mystore_fri_open);
				TextView tvOpenSat = (TextView) getView().findViewById(R.id.mystore_sat_open);
				TextView tvOpenSun = (TextView) getView().findViewById(R.id.mystore_sun_open);

				// Button icon linear layouts
				LinearLayout llAddressButton = (LinearLayout) getActivity().findViewById(R.id.mystore_button_address_layout);

				// Button TextView to fill space based on size of Address lines
				TextView tvAddress2ButtonSpace = (TextView) getView().findViewById(R.id.mystore_button_address2_space);
				TextView tvAddress2ButtonFiller = (TextView) getView().findViewById(R.id.mystore_button_address2_filler);

				LinearLayout llPhoneButton = (LinearLayout) getView().findViewById(R.id.mystore_button_phone_layout);
				LinearLayout llEmailButton = (LinearLayout) getView().findViewById(R.id.mystore_button_email_layout);
				LinearLayout llWebsiteButton = (LinearLayout) getView().findViewById(R.id.mystore_button_website_layout);

				// Address and phone labels
				TextView tvAddressLabel = (TextView) getView().findViewById(R.id.mystore_label_address);
				TextView tvAddress2LabelFiller = (TextView) getView().findViewById(R.id.mystore_label_address2_filler);
				TextView tvPhoneLabel = (TextView) getView()
						.findViewById(R.id.mystore_label_phone);
				TextView tvEmailLabel = (TextView) getView().findViewById(R.id.mystore_label_email);
				TextView tvWebsiteLabel = (TextView) getView().findViewById(R.id.mystore_label_website);

				// Tweaking address spaces and fillers
				TextView tvAddress2Space = (TextView) getView().findViewById(R.id.mystore_address2_space);
				TextView tvAddress2Filler = (TextView) getView().findViewById(R.id.mystore_address2_filler);

				// Button ImageViews
				ImageView ivAddress = (ImageView) getView().findViewById(R.id.mystore_button_address);
				ImageView ivPhone = (ImageView) getView().findViewById(R.id.mystore_button_phone);
				ImageView ivEmail = (ImageView) getView().findViewById(R.id.mystore_button_email);
				ImageView ivWebsite = (ImageView) getView().findViewById(R.id.mystore_button_website);

				// The density is multiplied in and divided out again, so textHeight is the phone
				// text size truncated to whole pixels; 42.5 px at density 2 gives 85 and then 42.
				float tempSize = tvPhone.getTextSize();

				Paint paint = new Paint();
				float densityMultiplier = getActivity().getResources().getDisplayMetrics().density;
				float scaledPx = tempSize * densityMultiplier;
				paint.setTextSize(scaledPx);
				int textHeight = (int) (paint.getTextSize() / densityMultiplier);

				// Each button icon becomes a square matching the text height; setLayoutParams
				// re-applies the changed params so a new layout pass is requested.
				ivAddress.getLayoutParams().width = textHeight;
				ivAddress.getLayoutParams().height = textHeight;
				ivAddress.setLayoutParams(ivAddress.getLayoutParams());

				ivPhone.getLayoutParams().width = textHeight;
				ivPhone.getLayoutParams().height = textHeight;
				ivPhone.setLayoutParams(ivPhone.getLayoutParams());

				ivEmail.getLayoutParams().width = textHeight;
				ivEmail.getLayoutParams().height = textHeight;
				ivEmail.setLayoutParams(ivEmail.getLayoutParams());

				ivWebsite.getLayoutParams().width = textHeight;
				ivWebsite.getLayoutParams().height = textHeight;
				ivWebsite.setLayoutParams(ivWebsite.getLayoutParams());

				// Display store name and address if they exist
				if (Name != null && !Name.contentEquals("")) {
					tvName.setText(Name);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Error! Store Name is null", Toast.LENGTH_LONG).show();
				}

				if (Address1 != null && !Address1.contentEquals("")) {
					llAddressButton.setVisibility(View.VISIBLE);
					tvAddressLabel.setVisibility(View.VISIBLE);
					tvTemplate.setText(Address1);
					tvAddress1.setText(Address1);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Error! Store Address is null", Toast.LENGTH_LONG).show();
				}

				// Null Address2 only toasts; empty collapses the second-line rows with GONE and
				// shows the fillers in their place; a value does the reverse and shows the address
				// button.
				if (Address2 == null) {
					Toast.makeText(getActivity().getApplicationContext(), "Error! Store Address is null", Toast.LENGTH_LONG).show();
				} else if (Address2.contentEquals("")) {
					tvAddress2.setText(Address2);
					tvAddress2ButtonSpace.setVisibility(View.GONE);
					llAddress2.setVisibility(View.GONE);
					tvAddress2Space.setVisibility(View.GONE);
					tvAddress2ButtonFiller.setVisibility(View.VISIBLE);
					tvAddress2LabelFiller.setVisibility(View.VISIBLE);
					tvAddress2Filler.setVisibility(View.VISIBLE);
				} else {
					tvAddress2.setText(Address2);
					llAddressButton.setVisibility(View.VISIBLE);
					llAddress2.setVisibility(View.VISIBLE);
					tvAddress2Space.setVisibility(View.VISIBLE);
					tvAddress2ButtonFiller.setVisibility(View.GONE);
					tvAddress2LabelFiller.setVisibility(View.GONE);
					tvAddress2Filler.setVisibility(View.GONE);
				}

				if (Suburb != null && !Suburb.contentEquals("")) {
					tvSuburb.setText(Suburb);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Error! Store Suburb is null", Toast.LENGTH_LONG).show();
				}

				if (State != null && !State.contentEquals("")) {
					tvState.setText(State);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Error! Store State is null", Toast.LENGTH_LONG).show();
				}

				if (Postcode != null && !Postcode.contentEquals("")) {
					tvPostcode.setText(Postcode);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Error! Store Postcode is null", Toast.LENGTH_LONG).show();
				}

				// Empty contact fields use INVISIBLE rather than GONE, so their rows keep their
				// space and the layout below does not shift.
				if (Phone == null) {
					Toast.makeText(getActivity().getApplicationContext(), "Error! Store Phone is null", Toast.LENGTH_LONG).show();
				} else if (Phone.contentEquals("")) {
					llPhoneButton.setVisibility(View.INVISIBLE);
					tvPhoneLabel.setVisibility(View.INVISIBLE);
					llPhone.setVisibility(View.INVISIBLE);
				} else {
					llPhoneButton.setVisibility(View.VISIBLE);
					tvPhoneLabel.setVisibility(View.VISIBLE);
					llPhone.setVisibility(View.VISIBLE);
					tvPhone.setText(Phone);
				}

				if (Email == null) {
					Toast.makeText(getActivity().getApplicationContext(), "Error! Store Email is null", Toast.LENGTH_LONG).show();
				} else if (Email.contentEquals("")) {
					llEmailButton.setVisibility(View.INVISIBLE);
					tvEmailLabel.setVisibility(View.INVISIBLE);
					tvEmail.setVisibility(View.INVISIBLE);
				} else {
					llEmailButton.setVisibility(View.VISIBLE);
					tvEmailLabel.setVisibility(View.VISIBLE);
					tvEmail.setVisibility(View.VISIBLE);
					tvEmail.setText(Email);
				}

				if (Website == null) {
					Toast.makeText(getActivity().getApplicationContext(), "Error! Store Website is null", Toast.LENGTH_LONG).show();
				} else if (Website.contentEquals("")) {
					llWebsiteButton.setVisibility(View.INVISIBLE);
					tvWebsiteLabel.setVisibility(View.INVISIBLE);
					tvWebsite.setVisibility(View.INVISIBLE);
				} else {
					llWebsiteButton.setVisibility(View.VISIBLE);
					tvWebsiteLabel.setVisibility(View.VISIBLE);
					tvWebsite.setVisibility(View.VISIBLE);
					tvWebsite.setText(Website);
				}

				// Display hours if they exist (not null AND not 00:00)
				Hours[] tradingHours = store.getTradingHours();
				// A null array leaves the hours section exactly as it was.
				if (tradingHours != null) {
					if (tradingHours[0] == null || tradingHours[1] == null || tradingHours[2] == null || tradingHours[3] == null
							|| tradingHours[4] == null || tradingHours[5] == null || tradingHours[6] == null) {
						Toast.makeText(getActivity().getApplicationContext(), "Error! Open Hour Field is null", Toast.LENGTH_LONG)
								.show();

					} else if (tradingHours[0].getStartTime() == 0 || tradingHours[1].getStartTime() == 0
							|| tradingHours[2].getStartTime() == 0 || tradingHours[3].getStartTime() == 0
							|| tradingHours[4].getStartTime() == 0 || tradingHours[5].getStartTime() == 0
							|| tradingHours[6].getStartTime() == 0 || tradingHours[0].getEndTime() == 0
							|| tradingHours[1].getEndTime() == 0 || tradingHours[2].getEndTime() == 0
							|| tradingHours[3].getEndTime() == 0 || tradingHours[4].getEndTime() == 0
							|| tradingHours[5].getEndTime() == 0 || tradingHours[6].getEndTime() == 0) {
						// Hide all hours information if data missing or
						// corrupted
						LinearLayout llHours = (LinearLayout) getActivity().findViewById(R.id.mystore_section_opening_hours);
						llHours.setVisibility(View.INVISIBLE);
						TextView tvHoursLabel = (TextView) getActivity().findViewById(R.id.mystore_label_opening_hours);
						tvHoursLabel.setVisibility(View.INVISIBLE);
					} else {
						LinearLayout llHours = (LinearLayout) getActivity().findViewById(R.id.mystore_section_opening_hours);
						llHours.setVisibility(View.VISIBLE);
						TextView tvHoursLabel = (TextView) getActivity().findViewById(R.id.mystore_label_opening_hours);
						tvHoursLabel.setVisibility(View.VISIBLE);

						for (int i = 0; i < tradingHours.length; i++) {
							switch (i) {
							case 0:
								// Each day's text comes from WebService.GetTime given that day's
								// start and end values.
								tvOpenMon.setText(WebService.GetTime(tradingHours[i].getStartTime(), tradingHours[i].getEndTime()));
								break;

							case 1:
								tvOpenTue.setText(WebService.GetTime(tradingHours[i].getStartTime(), tradingHours[i].getEndTime()));
								break;

							case 2:
								tvOpenWed.setText(WebService.GetTime(tradingHours[i].getStartTime(), tradingHours[i].getEndTime()));
								break;

							case 3:
								tvOpenThu.setText(WebService.GetTime(tradingHours[i].getStartTime(), tradingHours[i].getEndTime()));
								break;

							case 4:
								tvOpenFri.setText(WebService.GetTime(tradingHours[i].getStartTime(), tradingHours[i].getEndTime()));
								break;

							case 5:
								tvOpenSat.setText(WebService.GetTime(tradingHours[i].getStartTime(), tradingHours[i].getEndTime()));
								break;

							case 6:
								tvOpenSun.setText(WebService.GetTime(tradingHours[i].getStartTime(), tradingHours[i].getEndTime()));
								break;
							}
						}
					}
				}

				// Read only now because the template received Address1 above, so its size reflects
				// that text.
				templateTextSize = tvTemplate.getTextSize();
				// The label text is reset from resources before being styled to match the
				// template.
				tvAddressLabel.setText(getActivity().getResources().getString(R.string.label_address));

				Typeface templateTypeface = tvTemplate.getTypeface();

				tvAddressLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvAddressLabel.setTypeface(templateTypeface);
				tvAddress1.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvAddress1.setTypeface(templateTypeface);
				tvAddress2.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvAddress2.setTypeface(templateTypeface);
				tvSuburb.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvSuburb.setTypeface(templateTypeface);
				tvState.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvState.setTypeface(templateTypeface);
				tvPostcode.setTextSize(TypedValue.COMPLEX_UNIT_PX, templateTextSize);
				tvPostcode.setTypeface(templateTypeface);
			}
		} catch (Exception e) {
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "MyStoreFragment.populateMyStoreDetails");
		}
	}

	public void populateMyStoreImage(Images image, boolean isMapImage) {
		try {
			// The slide view is found and its animation set up once; later images reuse it.
			if (svStoreImages == null) {
				svStoreImages = (SlideView) getActivity().findViewById(R.id.mystore_image);
				svStoreImages.initialiseAnimation();
			}

			if (svStoreImages != null) {
				Bitmap bitmap;
				// The map is centred in the middle of the image, a photo at a quarter of its
				// height so its upper part is kept; a 600-high photo gives centerY 150, computed
				// in int and then widened to double.
				if (isMapImage) {
					bitmap = cropStoreImage(image.getImageBitmap(), image.getImageBitmap().getWidth() / 2, image.getImageBitmap()
							.getHeight() / 2);
				} else {
					bitmap = cropStoreImage(image.getImageBitmap(), image.getImageBitmap().getWidth() / 2, image.getImageBitmap()
							.getHeight() / 4);
				}
				// Each successful crop adds one more image to the slide view and makes it visible.
				if (bitmap != null) {
					svStoreImages.addImage(bitmap);
					svStoreImages.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "MyStoreFragment.populateMyStoreImage");
		}
	}

	private int[] populateMystoreImageIds() {
		try {
			int[] imageIds = null;
			if (MyStore != null && MyStore.getImageIds() != null) {
				imageIds = new int[MyStore.getImageIds().length];
				for (int i = 0; i < MyStore.getImageIds().length; i++) {
					imageIds[i] = MyStore.getImageIds()[i];
				}
			}
			return imageIds;

		} catch (Exception e) {
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "MyStoreFragment.populateMystoreImageIds");

			return null;
		}
	}

	protected void messagebox(String mymessage, String title) {
		// The OK listener does nothing, so the button only closes the dialog; setCancelable(true)
		// also lets back dismiss it.
		new AlertDialog.Builder(getActivity()).setMessage(mymessage).setTitle(title).setCancelable(true)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	public void getDirections() {
		try {
			// Destination is the store's coordinates joined by a comma, e.g. latitude -37.8 and
			// longitude 144.9 give daddr=-37.8,144.9; a null MyStore throws and the catch reports
			// it.
			String uriLatLng = "http://maps.google.com/maps?daddr=" + MyStore.getLatitude() + "," + MyStore.getLongitude();
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriLatLng));
			startActivity(intent);
		} catch (Exception e) {
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "MyStoreFragment.getDirections");
		}
	}

	public void callThisStore() {
		try {
			// ACTION_CALL places the call without a dialer confirm step and needs the CALL_PHONE
			// permission; a denial throws and ends in the catch.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + MyStore.getPhoneNumber()));
			startActivity(intent);
		} catch (Exception e) {
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "MyStoreFragment.callThisStore");
		}
	}

	public void emailThisStore() {
		try {
			// ACTION_SENDTO with a mailto URI limits the chooser to email apps; if none is
			// installed, startActivity throws and the catch reports it.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:" + MyStore.getEmail()));
			startActivity(intent);
		} catch (Exception e) {
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "MyStoreFragment.emailThisStore");
		}
	}

	public void visitWebsite() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String url = MyStore.getWebsite();
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "MyStoreFragment.visitWebsite");
		}
	}

	public void hideAndShowView(View hideView, View showView) {
		try {
			// GONE removes the hidden view from layout entirely, so the shown view takes its
			// place; a null argument ends in the catch.
			hideView.setVisibility(View.GONE);
			showView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "MyStoreFragment.hideAndShowView");
		}
	}
}
