/*
 * Shows a catalogue as a swipeable pager of zoomable pages, with images filled in as they
 * download. onStart reads the saved catalogue and builds one empty page per catalogue page. It
 * then wraps that list in the adapter and starts ThreadGetImages, passing this activity as its
 * iThreadGet callback. Each taskComplete with an Image result swaps the empty page for an image
 * page and keeps the user's page, zoom and scroll. onStop cancels loading, and the two press
 * handlers set StaticVariables.DefaultFragment before finishing.
 */
package au.com.dalsara.phoneapplibrary;

import android.app.ActionBar;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import au.com.dalsara.phoneapplibrary.classes.ZoomOutPageTransformer;
import au.com.dalsara.phoneapplibrary.custom.ZoomableImageView;
import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.dataclasses.Catalogue;
import au.com.dalsara.phoneapplibrary.dataclasses.Images;
import au.com.dalsara.phoneapplibrary.interfaces.ImageType;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;
import au.com.dalsara.phoneapplibrary.webservice.ThreadGetImages;

import java.util.ArrayList;
import java.util.List;

public class CatalogueActivity extends FragmentActivity implements iThreadGet{

	private ViewPager vpCatalogue;

	private CataloguePageAdapter CatalogueAdapter;
	/**
	 * The adapter stores this same list, so its add and remove calls change it in place.
	 */
	private List<CataloguePage> CataloguePages;
	private ThreadGetImages getCatalogueImagesThread;
	private Catalogue CurrentCatalogue;

	private Toast toast;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalogue);
		setTheme(android.R.style.Theme_Holo);
		setCustomActionBar();
	}


	@Override
	protected void onStart() {
		super.onStart();

		try {
			setTheme(android.R.style.Theme_Holo);
			setCustomActionBar();

			vpCatalogue = (ViewPager)findViewById(R.id.catalogue_view_pager);
			// A null catalogue throws at getImageIds below, and the catch reports it by message
			// box.
			CurrentCatalogue = StaticSaveData.readCatalogue();

			CataloguePages = createCataloguePages();
			CatalogueAdapter = new CataloguePageAdapter(getSupportFragmentManager(), CurrentCatalogue, CataloguePages);

			// The thread starts only when the pager exists, so taskComplete can rely on
			// vpCatalogue.
			if (vpCatalogue != null){
				vpCatalogue.setAdapter(CatalogueAdapter);
				vpCatalogue.setPageTransformer(true, new ZoomOutPageTransformer());
				getCatalogueImagesThread = new ThreadGetImages(this, CurrentCatalogue.getImageIds(), ImageType.Catalogue, this);
				getCatalogueImagesThread.execute();
			}
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "CatalogueActivity.onStart");
		}
	}


	@Override
	protected void onStop() {
		try {
			if (getCatalogueImagesThread != null){
				// Stops loading once the activity is hidden, and onStart creates a fresh thread
				// when it is shown again.
				getCatalogueImagesThread.cancel(false);
			}
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "CatalogueActivity.onStop");
		}
		super.onStop();
		System.gc();
	}


	public void myStorePress(View view){
		try {
			// backPress sets "Catalogue" here instead, so the value left behind depends on which
			// button closed the activity.
			StaticVariables.DefaultFragment = "My Store";
			this.finish();
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "MainActivity.myStorePress");
		}
	}


	/**
	 * Walks the view tree depth-first and clears the callback of each background drawable it
	 * finds.
	 */
	public void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
		}
	}


	public void setCustomActionBar(){
		try {
			ActionBar actionBar = getActionBar();
			actionBar.setCustomView(R.layout.action_bar_level2);
			Button myStoreButton = (Button) findViewById(R.id.action_bar_my_store2);
			// The button shows only for a non-empty name that, once trimmed, differs from "My
			// Store". Otherwise it is reset and left INVISIBLE, so it keeps its space.
			if (myStoreButton != null && !StaticSaveData.MyStoreName.trim().contentEquals("My Store") && !StaticSaveData.MyStoreName.isEmpty()){
				myStoreButton.setText(StaticSaveData.MyStoreName);
				myStoreButton.setVisibility(View.VISIBLE);
			} else if (myStoreButton != null){
				myStoreButton.setText("My Store");
				myStoreButton.setVisibility(View.INVISIBLE);
			}
			// Title and home are enabled here and then turned off, so only the custom view is
			// shown.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "CatalogueActivity.setCustomActionBar");
		}
	}


	/**
	 * Returns an empty list for zero pages. On failure it returns whatever pages were added before
	 * the error.
	 */
	private List<CataloguePage> createCataloguePages(){
		List<CataloguePage> return_list = new ArrayList<CataloguePage>();
		try {
			int numberPages = CurrentCatalogue.getNoPages();
			for (int i = 0; i < numberPages; i++){
				return_list.add(CataloguePage.newInstance());
			}
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "CatalogueActivity.createCataloguePages");
		}
		return return_list;
	}

	public void backPress(View view){
		try {
			if (CatalogueAdapter != null){
				for (int i = 0; i < CatalogueAdapter.getCount(); i++){
					// Calling getItem also moves CurrentPosition, which ends on the last index
					// after this loop.
					CatalogueAdapter.getItem(i).recycleImage();
				}
			}
			StaticVariables.DefaultFragment = "Catalogue";
			this.finish();
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage(), "CatalogueActivity.backPress");
		}
	}
	
	@Override
	public void taskComplete(ReturnType type) {
		try {
			// Position, zoom and scroll are captured first because removeFragment detaches and
			// re-attaches the adapter, which rebuilds the pages.
			int tempPosition = vpCatalogue.getCurrentItem();
			CataloguePage tempPage = ((CataloguePageAdapter)vpCatalogue.getAdapter()).getItem(tempPosition);
			ZoomableImageView tempImageView = tempPage.getImageView();
			PointF tempScrollPosition = new PointF();
			float tempZoom = 0;
			
			if (tempImageView != null){
				tempScrollPosition = tempImageView.getScrollPosition();
				tempZoom = tempImageView.getCurrentZoom();
			}
			
			if (type == ReturnType.Image){
				Images image = getCatalogueImagesThread.getImage();
				int PageNumber = image.getPageNo();
				// PageNumber is used as a list index. For page 3 of [p0,p1,p2,p3,p4], the add
				// gives [p0,p1,p2,new,p3,p4] and removing index 4 gives [p0,p1,p2,new,p4], so the
				// count is unchanged.
				CatalogueAdapter.addFragment(PageNumber, CataloguePage.newInstance(image.getImageByteArray(), PageNumber));
				CatalogueAdapter.removeFragment(PageNumber + 1, vpCatalogue);
			}
			CatalogueAdapter.notifyDataSetChanged();
			
			// Selects the saved page again after the pager was re-attached.
			vpCatalogue.setCurrentItem(tempPosition);
			tempPage = ((CataloguePageAdapter)vpCatalogue.getAdapter()).getItem(tempPosition);
			if (tempPage != null){
				tempImageView = tempPage.getImageView();
			}
			// A coordinate of -1 means there is no scroll position, so the zoom is restored only
			// when both are set.
			if (tempImageView != null && tempScrollPosition != null && tempScrollPosition.x != -1 && tempScrollPosition.y != -1){
				tempImageView.setZoom(tempZoom, tempScrollPosition.x, tempScrollPosition.y);
			}
		} catch (Exception ex) {
			StaticMethods.MessageBox(this, ex.getMessage() + " : " + type.name(), "CatalogueActivity.taskComplete");
		}
	}

	/**
	 * All pages live in the list shared with the activity, and getCount follows its size.
	 */
	private class CataloguePageAdapter extends FragmentStatePagerAdapter {

		private List<CataloguePage> FragmentsList;
		private Catalogue CurrentCatalogue;
		private Images PageImage;
		private int CurrentPosition;

		public int getCurrentPosition() {
			return CurrentPosition;
		}

		public List<CataloguePage> getCataloguePages(){
			return this.FragmentsList;
		}

		public CataloguePageAdapter(FragmentManager fm, Catalogue catalogue, List<CataloguePage> fragments) {
			super(fm);
			CurrentCatalogue = catalogue;
			FragmentsList = fragments;
		}

		@Override
		public CataloguePage getItem(int position) {
			// This records the last index requested by any caller, not necessarily the page on
			// screen.
			this.CurrentPosition = position;
			return FragmentsList.get(position);
		}

		public CataloguePage getCataloguePage(int position) {
			return FragmentsList.get(position);
		}

		public int replaceFragment(int position, CataloguePage replacementFragment){
			FragmentsList.set(position, replacementFragment);
			return position;
		}

		public int addFragment(int position, CataloguePage fragment){
			FragmentsList.add(position, fragment);
			return position;
		}

		/**
		 * Detaching first makes the pager rebuild from the shortened list on re-attach. The
		 * removed page's image is recycled before it is dropped.
		 */
		public int removeFragment(int position, ViewPager pager){
			pager.setAdapter(null);
			FragmentsList.get(position).recycleImage();
			FragmentsList.remove(position);
			pager.setAdapter(this);

			return position;
		}

		@Override
		public int getCount() {
			return FragmentsList.size();
		}


	}
}
