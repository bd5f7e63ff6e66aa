/*
 * Keeps the app-wide constants and settings: keys and file names for StaticSaveData, dialog texts
 * for CustomDialogManager, fixed screen labels, and paired values for the two app groups with
 * indices 1 and 2. The mutable App fields start at -1 or empty, and each has a matching set of
 * per-group constants below with the same type.
 */
package au.com.dalsara.phoneapplibrary.data;

public class StaticVariables {
	
	// Public Static Variables
	public static final int VIEW_COUNT = 5;
	
	/**
	 * -1 is neither group index 1 nor 2; StaticSaveData.GroupId copies this value once.
	 */
	public static int AppGroupIndex = -1;
	public static String AppName = "";
	public static String AppPackageName = "";
	public static String AppSenderId = "";
	public static float AppTextTransformationRatio = -1.0f;
	public static float AppTextTransformationRatioFull = -1.0f;
	public static float AppTextTransformationRatioEdit = -1.0f;
	
	public static int AppNotificationId = -1;
	public static int AppVersion = -1;
	
	/**
	 * Separate from StaticSaveDataTemporary.DefaultFragment; writing one does not change the
	 * other.
	 */
	public static String DefaultFragment = "";
	
	/**
	 * These start values equal the per-group default height and text size, which are 9 and 6 for
	 * both groups.
	 */
	public static float GenericHeight = 9.0f;
	public static float GenericTextSize = 6.0f;
	
	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;
	
	public static int SlideViewDelayTime = 3500;
	
	/**
	 * These are key names in SharedPreferences; changing one leaves any value saved under the old
	 * name out of reach.
	 */
	public static final String CATALOGUE_SAVE_STRING = "CatalogueSave";
	public static final String CATALOGUE_UPDATE_STRING = "CatalogueUpdate";
	/**
	 * File names for the serialized store and catalogue; the store file's name contains a space.
	 */
	public static final String MYSTORE_STRING = "My Store";
	public static final String CATALOGUE_STRING = "Catalogue";
	/**
	 * Prefix for image files: id 17 gives Image17.
	 */
	public static final String IMAGE_STRING = "Image";
	public static final String DEVICE_ID_STRING = "DeviceId";
	public static final String MYSTORE_ID_STRING = "MyStoreId";
	public static final String MYSTORE_NAME_STRING = "MyStoreName";
	public static final String DEFAULT_FRAGMENT_STRING = "DefaultFragment";
	public static final String LOCATION_UNAVAILABLE_STRING = "LocationUnavailable";
	public static final String ICON_SIZE_STRING = "IconSize";
	public static final String LOCATION_STRING = "Location";
	
	public static final String INDEX_STRING = "Index";
	
	public static final String NETWORK_CONNECTION_DIALOG_MESSAGE = "Please connect to a WiFi or 3G network to continue";
	public static final String LOCATION_SERVICES_DIALOG_MESSAGE = "Please enable Location Services to use current location";
	
	public static final String NETWORK_CONNECTION_DIALOG_TITLE = "NETWORK CONNECTION REQUIRED";
	public static final String LOCATION_SERVICES_DIALOG_TITLE = "LOCATION SERVICES REQUIRED";
	
	public static final String TEST_STRING = "Test";
	
	public static final String BACK_COMMAND = "BACK";
	public static final String HOME_COMMAND = "HOME";
	
	// Constant Store Fragment Text
	public static final String HOME_STRING = "Home";
	/**
	 * The label shown is Vouchers, although the constant is named for coupons.
	 */
	public static final String COUPONS_STRING = "Vouchers";
	public static final String FINDASTORE_STRING = "Store Locator";
	
	//Generic Constants
	public static final int REDIRECTION_INDEX = 212;
	
	// Specific Application Variables
	//*******************************
	public static final int BOTTLER_APP_GROUP_INDEX = 1;
	public static final int SUPER_CELLARS_APP_GROUP_INDEX = 2;
	
	public static final String BOTTLER_APP_NAME = "BottlerApp";
	public static final String SUPER_CELLARS_APP_NAME = "SuperCellarsApp";
	
	public static final String BOTTLER_APP_PACKAGE_NAME = "au.com.dalsara.bottlerphoneapp";
	public static final String SUPER_CELLARS_APP_PACKAGE_NAME = "au.com.dalsara.supercellarsphoneapp";
	
	public static final String BOTTLER_APP_SENDER_ID = "BOTTLER_APP_SENDER_ID_PLACEHOLDER";
	public static final String SUPER_CELLARS_SENDER_ID = "SUPER_CELLARS_SENDER_ID_PLACEHOLDER";
	
	/**
	 * Each ratio equals the group's text size for that mode divided by its default height of 9:
	 * 6/9 = 4/6 ≈ 0.667; full is 8/9 ≈ 0.889 for group 1 and 6/9 for group 2; edit is 5/9 ≈ 0.556
	 * for both.
	 */
	public static final float BOTTLER_APP_TEXT_TRANSFORMATION_RATIO = 4.0f / 6.0f;
	public static final float SUPER_CELLARS_APP_TEXT_TRANSFORMATION_RATIO = 4.0f / 6.0f;
	
	public static final float BOTTLER_APP_TEXT_TRANSFORMATION_RATIO_FULL = 8.0f / 9.0f;
	public static final float SUPER_CELLARS_APP_TEXT_TRANSFORMATION_RATIO_FULL = 4.0f / 6.0f;
	
	public static final float BOTTLER_APP_TEXT_TRANSFORMATION_RATIO_EDIT = 5.0f / 9.0f;
	public static final float SUPER_CELLARS_APP_TEXT_TRANSFORMATION_RATIO_EDIT = 5.0f / 9.0f;
	
	public static final float BOTTLER_APP_DEFAULT_HEIGHT = 9.0f;
	public static final float SUPER_CELLARS_APP_DEFAULT_HEIGHT = 9.0f;
	
	public static final float BOTTLER_APP_DEFAULT_TEXT_SIZE = 6.0f;
	public static final float SUPER_CELLARS_APP_DEFAULT_TEXT_SIZE = 6.0f;
	
	public static final float BOTTLER_APP_DEFAULT_TEXT_SIZE_FULL = 8.0f;
	public static final float SUPER_CELLARS_APP_DEFAULT_TEXT_SIZE_FULL = 6.0f;
	
	public static final float BOTTLER_APP_DEFAULT_TEXT_SIZE_EDIT = 5.0f;
	public static final float SUPER_CELLARS_APP_DEFAULT_TEXT_SIZE_EDIT = 5.0f;

}
