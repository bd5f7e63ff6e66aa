package au.com.dalsara.phoneapplibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.data.CustomDialogManager;
import au.com.dalsara.phoneapplibrary.data.StaticMethods;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.dataclasses.Catalogue;
import au.com.dalsara.phoneapplibrary.dataclasses.Images;
import au.com.dalsara.phoneapplibrary.interfaces.FragmentIndex;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.phoneapplibrary.interfaces.iThreadGet;
import au.com.dalsara.phoneapplibrary.webservice.ThreadGetCatalogue;

/**
 * Shows details of the catalogue for the saved store. Results come back from ThreadGetCatalogue
 * through taskComplete.
 */
public class CatalogueFragment extends Fragment implements iThreadGet{
	/**
	 * Inside the anonymous listeners "this" is the listener, so this field passes the fragment
	 * itself as the iThreadGet callback.
	 */
	final CatalogueFragment context = this;
	public static final String TAG = "CatalogueFragment";
	private ThreadGetCatalogue getCatalogueThread;
	private Catalogue CurrentCatalogue;
	private Button bLaunch;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){ 
		 return inflater.inflate(R.layout.fragment_catalogue, container, false);
		 
	 }
	
	 @Override
	 public void onStart(){
		 super.onStart();
		 
		 try{
			 //If there is no store, prompt user to select a store
				StaticSaveData.retrieveFromInternalStorage();
				// An empty store id means no store has been chosen. Only the redirection dialog is
				// shown and no load is started.
				if("".equals(StaticSaveData.MyStoreId)){
					StaticMethods.ConsolePrintLine(getActivity(), StaticSaveData.MyStoreId, "CATALOGUE FRAGMENT");
					CustomDialogManager.showRedirectionDialog(getActivity(), this, this.getFragmentManager(), "Catalogue");
				}
				//Else start populating items
				else{
					//Disable button until data has loaded
					 bLaunch = (Button)getActivity().findViewById(R.id.catalogue_button_launch);
					 bLaunch.setTextColor(this.getResources().getColor(R.color.grey));
					 bLaunch.setEnabled(false);
					 
					//Import checkbox and populate if there was a value previously inputed
					 CheckBox cbSaveToDevice = (CheckBox)getActivity().findViewById(R.id.catalogue_checkbox_save_to_device);
					 CheckBox cbNotifyUpdates = (CheckBox)getActivity().findViewById(R.id.catalogue_checkbox_notify_updates);
					 // Saved states are applied before the listeners are attached, so restoring
					 // them does not delete or reload the catalogue.
					 cbSaveToDevice.setChecked(StaticSaveData.CatalogueSave);
					 cbNotifyUpdates.setChecked(StaticSaveData.CatalogueNotify);
					 cbSaveToDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							StaticSaveData.CatalogueSave = isChecked;
							// Unticking deletes the stored catalogue and fetches it again. Ticking
							// only records the choice.
							if(isChecked == false){
								StaticSaveData.deleteCatalogue();
								// This replaces the task reference, so onStop and taskComplete
								// only see the task started last; the one it replaces is cancelled.
								getCatalogueThread.cancel(true);
								getCatalogueThread = new ThreadGetCatalogue(context, StaticSaveData.MyStoreId, getActivity());
								getCatalogueThread.execute();
							}
						 
						}
						 
					 });
					 cbNotifyUpdates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							StaticSaveData.CatalogueNotify = isChecked;
						}
						
					});
					 
					 //Get the views to hide and unhide
					 FrameLayout flInfoPage = (FrameLayout)getActivity().findViewById(R.id.catalogue_info_page);
					 FrameLayout flBlankPage = (FrameLayout)getActivity().findViewById(R.id.catalogue_blank_page);
					 
					//Display progress
					 hideAndShowView(flInfoPage, flBlankPage);
					 
					//Start the asynchronous task
					 getCatalogueThread = new ThreadGetCatalogue(this, StaticSaveData.MyStoreId, getActivity());
					 getCatalogueThread.execute();

				}
		 }catch(Exception e){
			 StaticMethods.MessageBox(this.getActivity(), e.getMessage(), "CatalogueFragment.onStart");
		 }
	 }
	 
		public void onStop(){
			try{
				// Null when onStart took the no-store branch.
				if(getCatalogueThread !=null){
						
						// Passing true also allows the running work to be interrupted.
						getCatalogueThread.cancel(true);
						
				}
			}catch(Exception e){
				StaticMethods.MessageBox(this.getActivity(), e.getMessage(), "CatalogueFragment.onStop");
			}
			super.onStop();
			System.gc();
		}
	 
	 public  void onActivityResult(int requestCode, int resultCode, Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);
		    // Only REDIRECTION_INDEX is handled, and any result code leads to FindAStore.
		    if(requestCode == StaticVariables.REDIRECTION_INDEX){
		    	try{
		     	   ((MainActivity)getActivity()).switchFragment(FragmentIndex.FindAStore, true);
		    	}catch(Exception e){
		    		StaticMethods.MessageBox(this.getActivity(), e.getMessage(), "CatalogueFragment.onActivityResult");
		    	}
		    }
	 }
	 
	/**
	 * Reads the result back from getCatalogueThread, so that field must still hold the task that
	 * finished. Other return types are ignored.
	 */
	public void taskComplete(ReturnType returnType){
		try{
			if(returnType == ReturnType.Catalogue){
				
				CurrentCatalogue = getCatalogueThread.getCatalogue();
				// Details are shown only when every check below passes. Otherwise the launch
				// button stays disabled, and a dialog appears only when the network is down.
				if(CurrentCatalogue != null &&
				   !"".equals(CurrentCatalogue.getCatalogueId()) &&
				   CurrentCatalogue.getNoPages() > 0 &&
				   !"".equals(CurrentCatalogue.getStartDate()) &&
				   !"".equals(CurrentCatalogue.getEndDate()) &&
				   CurrentCatalogue.getImageIds() != null &&
				   CurrentCatalogue.getImageIds().length != 0){
				
					populateCatalogueDetails(CurrentCatalogue);
										
					//Get the views to hide and unhide
					FrameLayout flInfoPage = (FrameLayout)getActivity().findViewById(R.id.catalogue_info_page);
					FrameLayout flBlankPage = (FrameLayout)getActivity().findViewById(R.id.catalogue_blank_page);
							 
					 //Remove progress
					hideAndShowView(flBlankPage, flInfoPage);
					
				}else{
					if(!CustomDialogManager.isNetworkAvailable(getActivity()))
						CustomDialogManager.showNetworkSettingsDialog(getActivity(), getFragmentManager());
				}
			}else if (returnType == ReturnType.ErrorCatalogueUnavailable){
				CustomDialogManager.showDataUnavailableDialog(getActivity(), getFragmentManager(), "Catalogue");
			}else if(returnType == ReturnType.ErrorNetworkUnavailable){
				CustomDialogManager.showNetworkSettingsDialog(this.getActivity(), this.getFragmentManager());
			}
		}catch(Exception e){
			StaticMethods.MessageBox(getActivity(), e.getMessage() + " : " + returnType.name(), "CatalogueFragment.taskComplete");
		}
	}
	
	/**
	 * Iterates through all the images and checks if they have been saved
	 * If one is found to have not been saved, method returns false and 
	 * ends the for loop
	 * @param catalogue
	 * @return
	 */
	public boolean checkSavedCatalogueImages(Catalogue catalogue){
		// An empty id list returns true. An exception before a missing image is found also returns
		// true.
		int[] catalogueIds = catalogue.getImageIds();
		boolean isSaved = true;
		
		try{
			
		    for(int i=0; i<catalogueIds.length; i++){
		    	Images im = StaticSaveData.readImage(catalogueIds[i]);
		    	if(im == null){
		    		isSaved = false;
		    		break;
		    	}
		    }      	
		}catch(Exception e){
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "CatalogueFragment.checkSavedCatalogueImages");
		}
		return isSaved;
	}
	
	/**
	 * Saves the checkbox states and starts the catalogue activity,
	 * or shows the network settings dialog when no network is available.
	 */
	public void cataloguePress(){
		Intent intent;
		
		try{
			// Checkbox states are read from the views and fall back to false when a view is not
			// found.
			StaticSaveData.CatalogueSave = isSaveToDeviceChecked();
			StaticSaveData.CatalogueNotify = isNotifyUpdatesChecked();
			if(CustomDialogManager.isNetworkAvailable(this.getActivity())){
				intent = new Intent(this.getActivity(), CatalogueActivity.class);
				startActivity(intent); 
			}else{
				CustomDialogManager.showNetworkSettingsDialog(getActivity(), getFragmentManager());
			}
		}catch(Exception e){
			StaticMethods.MessageBox(this.getActivity(), e.getMessage(), "CatalogueFragment.cataloguePress");
		}
	}
	
	/**
	 * Populates the textviews with relevant catalogue details
	 * which include: file size, start date, end date, no of catalogue pages 
	 * @param catalogue
	 */
	public void populateCatalogueDetails(Catalogue catalogue){
		try{
			TextView tvStartDate = (TextView)getActivity().findViewById(R.id.catalogue_start_date);
			TextView tvEndDate = (TextView)getActivity().findViewById(R.id.catalogue_end_date);
			TextView tvFileSize = (TextView)getActivity().findViewById(R.id.catalogue_file_size);
			TextView tvCataloguePages = (TextView)getActivity().findViewById(R.id.catalogue_pages);
			tvStartDate.setText(catalogue.getStartDate());
			tvEndDate.setText(catalogue.getEndDate());
			
			//Fill in information on the size of the catalogue
			tvFileSize.setText(String.format("%.2f MB",(float)catalogue.getFileSizeKB()/(float)1024));
			
			tvCataloguePages.setText(String.valueOf(catalogue.getNoPages()));
			
			//Enable button
			bLaunch.setTextColor(this.getResources().getColor(R.color.theme_colour_light));
			bLaunch.setEnabled(true);
		}catch(Exception e){
			StaticMethods.MessageBox(this.getActivity(), e.getMessage(), "CatalogueFragment.populateCatalogueDetails");
		}
	}
	
	/**
	 * Converts the image ids of the current catalogue into a String array
	 * @return
	 */
	private String[] populateCatalogueImageIds(){
		// Sized by page count but filled from the image id list. More ids than pages throws
		// partway and returns a partly filled array. Fewer ids leave trailing nulls.
		String[] ImageLocations = new String[CurrentCatalogue.getNoPages()];
		
		try{
	        for(int i=0; i<CurrentCatalogue.getImageIds().length; i++){
	        	ImageLocations[i] = String.valueOf(CurrentCatalogue.getImageIds()[i]);
	        }
		}catch(Exception e){
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "CatalogueFragment.populateCatalogueImageIds");
		}

		return ImageLocations;
	}
	
	/**
	 * Getter function to determine if checkbox is checked or not
	 * @return
	 */
	public boolean isSaveToDeviceChecked(){
		CheckBox cbSaveToDevice = (CheckBox)getActivity().findViewById(R.id.catalogue_checkbox_save_to_device);
		// Null when the layout is not attached, and that is treated as unchecked.
		return (cbSaveToDevice==null) ? false : cbSaveToDevice.isChecked();
	}
	
	/**
	 * Getter function to determine if checkbox is checked or not
	 * @return
	 */
	public boolean isNotifyUpdatesChecked(){
		CheckBox cbNofityUpdates = (CheckBox)getActivity().findViewById(R.id.catalogue_checkbox_notify_updates);
		return (cbNofityUpdates==null) ? false : cbNofityUpdates.isChecked();
	}
	
	/**
	 * Makes one view invisible and an other visible
	 * @param hideView
	 * @param showView
	 */
	public void hideAndShowView(View hideView, View showView){
		try{
			
			hideView.setVisibility(View.GONE);
			showView.setVisibility(View.VISIBLE);
			
		}catch(Exception e){
			StaticMethods.MessageBox(getActivity(), e.getMessage(), "CatalogueFragment.hideAndShowView");
		}
	}
}
