/*
 * Runs the start screen of a control app that gathers menu data from configured controllers and
 * checks a guest's access code. Sync loads the controller list from private preferences and pings
 * each controller. For each reachable one it starts a DynamicMenuAsyncTask, whose callback merges
 * that controller's "menu" entries into finalJSONArray and records each menu name's controller in
 * controllerAreaMap, saving both after every answer. The save button needs a guest name and every
 * controller reachable, then stores the last controller as the websocket target and opens an item
 * list. A scanned access code is posted to an authentication service and then a CMS service, with
 * results stored in preferences; these calls and the pings run on the main thread, which the
 * StrictMode policy set in onCreate allows.
 */
package com.zendenia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.zendenia.config.ControllerActivity;
import com.zendenia.config.ControllerModel;
import com.zendenia.config.MapWrapper;
import com.zendenia.exceptions.NullConfigJSONException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.java_websocket.client.WebSocketClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DynamicMenuAsyncTask.DynamicMenuListener, so each menu task started with this
 * activity as listener reports back through getDynamicMenuAsString.
 */
public class MainActivityAccesCodeQRCode extends Activity implements
		DynamicMenuAsyncTask.DynamicMenuListener {

	EditText etAccessCode;
	final Context context = this;
	Button btnSync, btnDoConfig, btnx;
	WebSocketClient webSocketClient;
	boolean isAppInstalled = false, tabletSize;
	/**
	 * Controllers decoded from dynamicSharedPreferences, or null when none are stored; reloaded on
	 * every Sync click and read by saveBtnOnClick.
	 */
	List<ControllerModel> controllersList;
	private ProgressDialog downloadProgressDialog;
	private static final String LOG_TAG = MainActivityAccesCodeQRCode.class.getSimpleName();
	private String validJSON = "", dynamicMenuJSON = "";
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Private preference file named by dynamic_shared_pref; it holds the controller list, the
	 * merged menu JSON and its flag, the menu-to-controller map and the websocket IP and port.
	 */
	private SharedPreferences dynamicSharedPreferences;
	/**
	 * Default preferences; in this activity it holds only the isAppInstalled flag.
	 */
	SharedPreferences appPreferences;
	/**
	 * Maps a menu item name to the ID of the controller that reported it; a name reported by two
	 * controllers keeps the later one, since put replaces the value.
	 */
	private HashMap<String, String> controllerAreaMap;
	private int controllersCount;
	/**
	 * Merged "menu" entries from every controller that answered during the current Sync; null
	 * until the first answer arrives.
	 */
	private JSONArray finalJSONArray;
	URI serviceURI;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The portrait_only resource fixes the orientation: portrait when true, landscape
		// otherwise.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		/* Hides the title bar and runs the activity in full screen */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView below, or the framework throws, so
		// this order has to stay.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main_activity_acces_code_qrcode);

		dynamicSharedPreferences = getSharedPreferences(getString(R.string.dynamic_shared_pref), MODE_PRIVATE);
		appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag defaults to false, so the shortcut is created on the first launch, and
		// createShortcut then sets the flag.
		isAppInstalled = appPreferences.getBoolean("isAppInstalled", false);
         Log.i("isAppInstalled",String.valueOf(isAppInstalled));
            if(isAppInstalled==false){
            	Log.i("creating shortcut","Created...");
            	createShortcut();
            }	
		etAccessCode = (EditText) findViewById(R.id.etAccessCode);
		
		// Allow network access on the main thread...
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		// Pings and HTTP calls in this activity run on the main thread; without this policy they
		// would throw NetworkOnMainThreadException.
		StrictMode.setThreadPolicy(policy);

		// Gives the map a value before any callback can use it; each Sync click replaces it
		// anyway.
		if (controllerAreaMap == null) {
			controllerAreaMap = new HashMap<String, String>();
		}

		// Find the Views...
		getFindView();

	}

	/* 
	 * Find the Layout Views...
	 */
	private void getFindView() {

		// Loaded once here so saveBtnOnClick has a list even before any Sync.
		controllersList = retrieveControllersFromSharedPref();

		btnSync = (Button) findViewById(R.id.btnSync);
		btnSync.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloaded on each click so controllers stored since onCreate are included.
				controllersList = retrieveControllersFromSharedPref();
				int counter = 0;
				// Each Sync starts from empty ones, so areas are not stored twice.
				finalJSONArray = null;
				controllerAreaMap = new HashMap<String, String>();
				if (controllersList != null) {
					controllersCount = controllersList.size();
					for (int i = 0; i < controllersCount; i++) {
						counter++;					
						ControllerModel controllerModel = controllersList.get(i);
						String controllerIP = controllerModel.getControllerIP();							
						String controllerPort = controllerModel.getControllerPort();							
						String controllerID = controllerModel.getControllerID();								

						// Each ping blocks the UI thread for up to 5 s, so with three unreachable
						// controllers the click can stall about 15 s. The menu request itself runs
						// in DynamicMenuAsyncTask and its answer comes later through
						// getDynamicMenuAsString.
						if (isControllerPinging(controllerIP)) {							
							requestRESTapiForDynamicMenu(controllerIP, controllerPort, controllerID);
						} else {
							showToast(controllerIP + " Controller is not available.");
						}
					}
				} else {
					// A null list means nothing is stored under sharePref_controllers_key.
					showAlert("Please provide controller configuration.");
				}
			}
		});

		btnDoConfig = (Button) findViewById(R.id.btn_do_config);
		btnDoConfig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doControllerConfig();
			}
		});
	}

	/*
	 * For controllers configurations...
	 */
	private void doControllerConfig() {
		// Opens the controller configuration screen on top of this activity.
		Intent intent = new Intent(this, ControllerActivity.class);
		startActivity(intent);
	}

	/*
	 * Keep all the controllers data in a modal class...
	 */
	private List retrieveControllersFromSharedPref() {
		// A missing key gives null, and Gson returns null for a null string, so the method returns
		// null rather than an empty list.
		String controllersAsString = dynamicSharedPreferences.getString(getString(R.string.sharePref_controllers_key), null);
		Gson gson = new Gson();
		ControllerModel[] controllers = gson.fromJson(controllersAsString, ControllerModel[].class);
		List controllersList = null;
		if (controllers != null) {
			controllersList = Arrays.asList(controllers);
			// Arrays.asList is fixed-size; copying into an ArrayList gives a list that can grow
			// and shrink.
			controllersList = new ArrayList<>(controllersList);
			Log.d(LOG_TAG, "controllersList:- " + controllersList.toString());
		}

		return controllersList;
	}

	/*
	 * Every new menu updation data received from REST API and validate if empty or valid... 
	 * if valid then mapping controller's IP address and it contains participants...
	 */
	public void requestRESTapiForDynamicMenu(String controllerIP, String controllerPort, String controllerID) {

		String menuURLProtocol = getString(R.string.dynamic_menu_url_protocol);
		String menuURLExtension = getString(R.string.dynamic_menu_url_extension);
		// The parts are joined with only a colon between IP and port, so the protocol and
		// extension resources must carry any other separators; for example, IP h and port 80 give
		// protocol + "h:80" + extension.
		String dynamicMemuUrl = menuURLProtocol + controllerIP + ":" + controllerPort + menuURLExtension;
		showLog("dynamicMemuUrl:-- " + dynamicMemuUrl);

		// controllerID travels with the task so the callback can tag the returned menus with their
		// controller.
		DynamicMenuAsyncTask mDynamicMenuAsyncTask = new DynamicMenuAsyncTask(MainActivityAccesCodeQRCode.this, MainActivityAccesCodeQRCode.this, dynamicMemuUrl, controllerID);
		mDynamicMenuAsyncTask.execute();
	}
	
	/*
	 * After all the processing done it will return to the caller using a callback...
	 */
	@Override	
	public void getDynamicMenuAsString(String jsonStr, String controllerID) {
		// Shown on every callback, once per answering controller, before the result is checked.
		showToast("Synchronization completed...!");
		

		if (jsonStr != null) {

			// Validate JSON...
			if (isJSONValid(jsonStr)) {
				showToast("Data received...!");								
				// Finally got the valid JSON and pass to the next steps...
				dynamicMenuJSON = getFinalJSON(jsonStr);			
				try {
					// getFinalJSON gives null for JSON without "menus", which has nothing to map.
					if (dynamicMenuJSON != null)
						controllerMappingToArea(dynamicMenuJSON, controllerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 

		}	
		else {
			showToast("No data received...!");
			try {
				// Thrown and caught at once only to print its stack trace; the caller sees no
				// exception.
				throw new NullConfigJSONException("Null Cinfiguration JSON Received...!!!");
			} catch (NullConfigJSONException e) {
				e.printStackTrace();				
			}
		}
	}
	
	/* 
	 * Perform controller mapping to every areas...
	 */
	private void controllerMappingToArea(String dyamicJSON, String controllerID) throws JSONException {

		JSONObject jsonRootObject, jsonMainObject = null;
		JSONArray jsonMenuArray = null;
		// Reads the shape {"menus":{"menu":[{"name":...},...]}}; when "menus" is missing or null
		// nothing is merged, but the map and final JSON are still saved below.
		if (!dyamicJSON.isEmpty()) {
			jsonRootObject = new JSONObject(dyamicJSON);
			if (jsonRootObject != null) {
				if(!jsonRootObject.isNull("menus")){
					jsonMainObject = jsonRootObject.getJSONObject("menus");
				}
				if (jsonMainObject != null) {
					jsonMenuArray = jsonMainObject.getJSONArray("menu");
				}
				if (jsonMenuArray != null) {
					// finalJSONArray accumulates across the callbacks of one Sync, so each
					// synced controller appends its menus to what is already there.
					if (finalJSONArray == null) {
						// The first answer is copied and later ones appended, so answers with 3
						// and then 2 menus give 5 entries in arrival order.
						finalJSONArray = concatJSONArray(jsonMenuArray);
					} else {
						finalJSONArray = concatJSONArray(finalJSONArray, jsonMenuArray);
					}		
					int noOfMenuItems = jsonMenuArray.length();
					for (int i = 0; i < noOfMenuItems; i++) {
						// optString gives "" for an item without a name, so all such items share
						// the "" key.
						String menuItem = jsonMenuArray.getJSONObject(i).optString("name");	
						controllerAreaMap.put(menuItem, controllerID);					
					}
				}
			}
		}
		showLog("controllerAreaMap: " + controllerAreaMap.toString());
		// Saved after every answer, so the preferences hold the partial merge until the last
		// controller replies.
		saveControllerAreaMapToSharedPref(controllerAreaMap);
		// Prepare the basic JSON for finally generation...
		prepareFinalConfigJSON(finalJSONArray);
		showLog("finalJSONArray: " + finalJSONArray.toString());
	}
	
	/* 
	 * Prepare the final JSON...
	 */
	private void prepareFinalConfigJSON(JSONArray finalJSONArray){
		// Rebuilds the {"menus":{"menu":[...]}} shape that controllerMappingToArea reads, so the
		// merged result has the same layout as one controller's answer.
		JSONObject jsonFinalMenuObject = new JSONObject();
		try {
			jsonFinalMenuObject.put("menu", finalJSONArray);
			JSONObject jsonFinalObject = new JSONObject();
			jsonFinalObject.put("menus", jsonFinalMenuObject);
			String finalConfigJSON = jsonFinalObject.toString();
			showLog("finalConfigJSON: " + finalConfigJSON);
			if (!finalConfigJSON.equalsIgnoreCase("")) {
				Log.d(LOG_TAG, "Finalized ConfigJSON Saved");
				SharedPreferences.Editor JSONPrefEditor = dynamicSharedPreferences.edit();
				JSONPrefEditor.putString(getString(R.string.final_dynamic_JSON_key), finalConfigJSON);
				// The flag is set true together with the JSON; getFinalDynamicJSON reads only the
				// JSON key.
				JSONPrefEditor.putBoolean(getString(R.string.final_dynamic_JSON_flag_key), true);
				// commit writes synchronously and blocks until the values are stored.
				JSONPrefEditor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * All the sub-arrays are concatenated into a single array...
	 * You can pass multiple parameters with this array...
	 */
	private JSONArray concatJSONArray(JSONArray... arrs) throws JSONException {
		// Builds a new array and leaves the inputs unchanged; elements are appended by reference
		// in argument order.
		JSONArray result = new JSONArray();
		for (JSONArray arr : arrs) {
			for (int i = 0; i < arr.length(); i++) {
				result.put(arr.get(i));
			}
		}
		return result;
	}

	/*
	 * After controllers mapping completes,  And now it's time to 
	 * Save it to the SharedPref...
	 */
	private void saveControllerAreaMapToSharedPref(HashMap<String, String> controllerMap){
		Gson gson = new Gson();
		MapWrapper wrapper = new MapWrapper();
		wrapper.setControllerMap(controllerMap);
		// Gson serializes the wrapper rather than the bare map, so readers of this key have to
		// decode a MapWrapper.
		String serializedMap = gson.toJson(wrapper);
		SharedPreferences.Editor controllerEditor = dynamicSharedPreferences.edit();
		// Replaces any earlier mapping stored under this key.
		controllerEditor.putString(getString(R.string.controller_area_mapping_key), serializedMap);
		controllerEditor.commit();
	}
	
	/*
	 * Get the WebSocket iP address...
	 */
	private String getWebSocketIP(){
		// Returns "" when nothing is stored, which callPopup treats as nothing to prefill.
		String webSocketIP = dynamicSharedPreferences.getString(getString(R.string.dynamic_smarthome_websocket_ip_key), "");
		Log.d(LOG_TAG, "webSocketIP:- " + webSocketIP);
		return webSocketIP;
	}
	
	/*
	 * Get the WebSocket port address...
	 */
	private String getWebSocketPort(){
		// Returns "" when nothing is stored, like getWebSocketIP.
		String webSocketPort = dynamicSharedPreferences.getString(getString(R.string.dynamic_smarthome_websocket_port_key), "");
		Log.d(LOG_TAG, "webSocketPort:- " + webSocketPort);
		return webSocketPort;
	}
	
	/*
	 * Allocate a new URI for web-socket...
	 */
	public URI getServerURI(String socketIP){
		URI uri = null;
		try {
			uri = new URI("ws://" + socketIP + ":8002/ws");			
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		return uri;
	}
	
	/* Show LogCat Data */
	public void showLog(String logMsg) {
		Log.d(LOG_TAG, logMsg);
	}
	
	/*
	 * Send JSON Object datas to the socket...
	 */
	public void sendRequestToServer(String command) {
		try {
			Log.d("*** Send request to WebSocket", command);
			// Any exception from send is printed and swallowed, so callers get no sign that a
			// command failed.
			webSocketClient.send(command);			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/*
	 * Check JSON String has valid JSON Object or not...
	 */
	public boolean isJSONValid(String checkRcvedMsg) {
		try {
			// Tries an object first, then an array; true if either parses, so "[1,2]" gives true
			// and "abc" gives false.
			new JSONObject(checkRcvedMsg);
		} catch (JSONException ex) {
			try {
				new JSONArray(checkRcvedMsg);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}
	
	/*
	 * Final valid JSON object...
	 */
	public String getFinalJSON(String validJSON) {
		JSONObject jsonRootObject = null;
		String dynamicJSONStr = null, validJSONStr = null;
		dynamicJSONStr = validJSON;
		try {
			// Returns the input unchanged only when it parses as an object with a non-null
			// "menus"; "", arrays and parse failures give null.
			if (!dynamicJSONStr.isEmpty()) {
				jsonRootObject = new JSONObject(dynamicJSONStr);
				if (jsonRootObject != null) {
					if(!jsonRootObject.isNull("menus")){
						validJSONStr = validJSON;
						Log.d("*** Final JSON", " Validated");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return validJSONStr;
	}
    
	/*
	 * Creates shortcut on the desktop of the device when app is installed...
	 */
	private void createShortcut(){
		Log.i("creating shortcut","shortcut");
            // The shortcut launches this activity with ACTION_MAIN.
            Intent shortcutIntent = new Intent(getApplicationContext(),
                    MainActivityAccesCodeQRCode.class);
			
            shortcutIntent.setAction(Intent.ACTION_MAIN);
           
            Intent installIntent = new Intent();
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent); 
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(
                            getApplicationContext(),R.drawable.launcher));
            // Broadcast to the launcher; the flag below is saved whatever the launcher does with
            // it.
            installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(installIntent);
            // save the app installed state into shared preferences 
            SharedPreferences.Editor  editor = appPreferences.edit();
            editor.putBoolean("isAppInstalled", true);
            editor.commit();
                
}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_acces_code, menu);
		return true;
	}

	private void restoreSettings() {
		// Reads the same preference file validateAccessCode writes; a stored, non-empty code is
		// validated again, which repeats both network calls.
		SharedPreferences sharedPref = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		String access_code = sharedPref.getString(getString(R.string.access_code), "");
		EditText etAccessCode = (EditText) findViewById(R.id.etAccessCode);
		etAccessCode.setText(access_code);
		if (!access_code.equals("")) {
			validateAccessCode(access_code);
		}
	}

	private void scanAccessCode() {
		try {
			// Asks for QR mode through the SCAN_MODE extra; the scan result returns in
			// onActivityResult.
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.addExtra("SCAN_MODE", "QR_CODE_MODE");
			integrator.initiateScan();
		} catch (Exception e) {
			// If starting the scan throws, the market page for the scanner package opens instead.
			Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startActivity(marketIntent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not compared, so any RESULT_OK result is read as a scan and its
		// SCAN_RESULT is validated.
		if (resultCode == RESULT_OK) {
			String access_code = data.getStringExtra("SCAN_RESULT");
			validateAccessCode(access_code);
		}
	}

	private boolean validateAccessCode(String access_code) {
		String service_url = getString(R.string.authentication_service_url);
		String device_id = getPseudoUniqueId();
		Log.d("device_id", device_id);
		// Blocking HTTP call on the main thread; on a network error an alert is shown and the dto
		// keeps only what parsing set.
		ControllerDetailsDto dto = GetControllerDetails(service_url, access_code, device_id);
		Log.d("dto.error_code", dto.error_code + "");
		// Success is an error_code of "0" after trimming.
		if (dto.error_code.trim().equalsIgnoreCase("0")) {
			SharedPreferences sharedPref = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(getString(R.string.access_code), access_code);
			editor.putString(getString(R.string.room_no), dto.roomno);
			editor.putString(getString(R.string.device_id), device_id);
			// This first commit stores the code, room and device ID even if the controller then
			// proves unreachable.
			editor.commit();

			String ip = dto.controller_ip;
			Log.d("ip", ip);
			if (isControllerPinging(ip)) {
				// The same editor is reused; the second commit adds the server IP and the two TCP
				// port keys.
				editor.putString(getString(R.string.server_ip), ip);
				editor.putString(getString(R.string.tcp_port), getString(R.string.tcp_port_val));
				editor.putString(getString(R.string.tcp_port_door), getString(R.string.tcp_port_door_val));
				editor.commit();

				// Now we have to fetch the guest name and image from CMS
				String service_url_cms = getString(R.string.cms_service_url);
				CMSContentDetailsDto dtoCMSContent = GetCMSContentDetails(service_url_cms, access_code, device_id, dto.roomno);
				// A CMS error does not stop the flow: its message is shown and the item list still
				// opens below.
				if (dtoCMSContent.error_code.trim().equalsIgnoreCase("0")) {
					editor.putString(getString(R.string.banner_img), dtoCMSContent.banner_image);
					editor.putString(getString(R.string.background_img), dtoCMSContent.background_image);
					editor.putString(getString(R.string.welcome_img), dtoCMSContent.welcome_image);
					editor.putString(getString(R.string.guest_name), dtoCMSContent.welcome_msg);
					editor.commit();
					Log.d("info CMS guest_name", dtoCMSContent.welcome_msg + "");

				} else {
					Log.d("info CMS", dtoCMSContent.error_message + "");
					if (dtoCMSContent.error_message.trim().length() > 0) {
						showAlert(dtoCMSContent.error_message);
					}
				}

				// Reset the item detail activity opened flag.
				SharedPreferences sp = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				// Reset to 0 before ItemListActivity opens.
				ed.putInt("ItemDetailActivityOpened", 0);
				ed.commit();

				Intent intent = new Intent(this, ItemListActivity.class);
				startActivity(intent);

			} else {
				Log.d("info", "Controller is not available");
				showAlert("Controller is not available");
			}

		} else {
			Log.d("info", dto.error_message + "");
			if (dto.error_message.trim().length() > 0) {
				showAlert(dto.error_message);
			}

		}

		// Returns false on every path; success shows only through the saved preferences and the
		// started activity.
		return false;
	}

	public void saveBtnOnClick(View view) {
		// The text of etAccessCode is used here as the guest name.
		String guestName = etAccessCode.getText().toString().trim();
		String ip = getString(R.string.websocket_ip);
		// Both the websocket_ip resource and the entered name must be non-empty.
		if (ip.trim().length() != 0 && guestName.length() != 0) {
			// Saving the guest name in shared preferences
			SharedPreferences.Editor guestEditor = dynamicSharedPreferences.edit();
			guestEditor.putString(getString(R.string.guest_name), guestName);
			guestEditor.commit();
			
			if (controllersList != null) {
				tabletSize = getResources().getBoolean(R.bool.is6Tablet);
				int counter = 0;
				// Every controller must ping: the first unreachable one shows an alert and
				// returns, with the guest name already committed. With three reachable
				// controllers, counter reaches 3 at i = 2, so the third controller's IP and port
				// become the websocket target.
				for (int i = 0; i < controllersList.size(); i++) {		
					ControllerModel controllerModel = controllersList.get(i);
					String controllerIP = controllerModel.getControllerIP();
					if (isControllerPinging(controllerIP)) {
						counter++;					
						if (counter == controllersList.size()) {
							// Needs a merged menu saved by an earlier Sync; getFinalDynamicJSON
							// gives "" when none was saved.
							if(getFinalDynamicJSON() != null && !getFinalDynamicJSON().equalsIgnoreCase("")) {
								// Home has no area tap to store its controller, so the one just
								// pinged is stored as an area tap does.
								SharedPreferences.Editor webSocketConfigEditor = dynamicSharedPreferences.edit();
								webSocketConfigEditor.putString(getString(R.string.dynamic_smarthome_websocket_ip_key), controllerIP);
								webSocketConfigEditor.putString(getString(R.string.dynamic_smarthome_websocket_port_key), controllerModel.getControllerPort());
								webSocketConfigEditor.commit();
								// The is6Tablet resource chooses ItemListActivity when true,
								// otherwise ItemListNavActivity.
								if (tabletSize) {
									Intent intent = new Intent(this, ItemListActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(this, ItemListNavActivity.class);
									startActivity(intent);
								}
							} else {
								showToast("No data is available");
							}
						
						}
					} else {
						Log.d("info",
								controllerIP
										+ " Controller is not available");
						showAlert(controllerIP
								+ " Controller is not available");
						return ;
					}

				}
			} else {
				showAlert("Please provide controller configuration.");
			}

		} else {
			showAlert("Please enter your name");
		}
	}

	public void scanBtnOnClick(View view) {
		scanAccessCode();
	}

	/* For Get Controller Details */
	private ControllerDetailsDto GetControllerDetails(String service_url, String access_code, String device_id) {
		// Form body fields: access_code, device_id and format=json.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("access_code", access_code));
		nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
		nameValuePairs.add(new BasicNameValuePair("format", "json"));
		boolean isHttpError = false;
		String response = "";

		ControllerDetailsDto dto = new ControllerDetailsDto();
		try {
			HttpParams httpParams = new BasicHttpParams();
			// Connection and read timeouts are both 5000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);

			HttpClient httpClient = new DefaultHttpClient(httpParams);
			// The file name is appended directly, so service_url must end with its own path
			// separator.
			HttpPost httpPost = new HttpPost(service_url
					+ "GetControllerDetails.php");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler throws for status codes of 300 or more, so such replies take
			// the network error path.
			response = httpClient.execute(httpPost, responseHandler);
		} catch (Exception e) {
			isHttpError = true;
			showAlert("Could not Authenticate.\r\nPlease check your network.");
		}

		if (!isHttpError) {
			try {
				JSONObject jObject = new JSONObject(response);
				// Calling getString and parsing again accepts controller_details either as a
				// nested object or as JSON text.
				jObject = new JSONObject(jObject.getString("controller_details"));
				dto.error_code = jObject.getString("error_code");
				dto.error_message = jObject.getString("error_message");
				dto.controller_ip = jObject.getString("controller_ip");
				dto.roomno = jObject.getString("roomno");
				dto.guest_name = jObject.getString("guest_name");
			} catch (Exception e) {
				// A missing key stops parsing there; fields set before it keep their values.
				Log.d("HttpError", e.getMessage());
			}
		}

		return dto;

	}

	/* For Get CMS details */
	private CMSContentDetailsDto GetCMSContentDetails(String service_url, String access_code, String device_id, String room_no) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// This service uses different field names: access, device and roomno.
		nameValuePairs.add(new BasicNameValuePair("access", access_code));
		nameValuePairs.add(new BasicNameValuePair("device", device_id));
		nameValuePairs.add(new BasicNameValuePair("roomno", room_no));
		nameValuePairs.add(new BasicNameValuePair("format", "json"));
		String nocache = UUID.randomUUID().toString();
		// A fresh random UUID on every call, so no two request URLs are the same.
		nameValuePairs.add(new BasicNameValuePair("nocache", nocache));
		boolean isHttpError = false;
		String response = "";

		CMSContentDetailsDto dto = new CMSContentDetailsDto();
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);

			HttpClient httpClient = new DefaultHttpClient(httpParams);
			String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");

			// The parameters go both in the query string and in the form body.
			HttpPost httpPost = new HttpPost(service_url + "GetAllCms.php?" + paramString);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			response = httpClient.execute(httpPost, responseHandler);
			Log.d("CMS content", response);
		} catch (Exception e) {
			isHttpError = true;
			showAlert("Error in http connection for CMS");
		}

		if (!isHttpError) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject jObject = new JSONObject(json.getString("cms"));
				dto.error_code = jObject.getString("error_code");
				JSONObject jObjectBanner = new JSONObject(jObject.getString("banner"));
				dto.banner_image = jObjectBanner.getString("image");
				JSONObject jObjectBackground = new JSONObject(jObject.getString("background"));
				dto.background_image = jObjectBackground.getString("image");
				JSONObject jObjectWelcome = new JSONObject(jObject.getString("welcome"));
				dto.welcome_image = jObjectWelcome.getString("image");
				dto.welcome_msg = jObjectWelcome.getString("message");
			} catch (Exception ex) {
				Log.d("JSON parsing Error for CMS", ex.getMessage());
				// A parse error shows an alert; error_code may already be set from before the
				// failing key.
				showAlert("Error in JSON parsing for CMS" + ex.getMessage());
			}

		}

		return dto;

	}

	private String getPseudoUniqueId() {
		// "35" followed by 13 digits, each the length of one Build field modulo 10; % binds
		// tighter than +, and the leading String makes each + a concatenation. A 12-character
		// BOARD gives the digit 2, the result is always 15 characters, and devices whose fields
		// have matching lengths get the same value.
		String pseudoUniqueId = "35" +
				Build.BOARD.length() % 10 +
				Build.BRAND.length() % 10 +
				Build.CPU_ABI.length() % 10 +
				Build.DEVICE.length() % 10 +
				Build.DISPLAY.length() % 10 +
				Build.HOST.length() % 10 +
				Build.ID.length() % 10 +
				Build.MANUFACTURER.length() % 10 +
				Build.MODEL.length() % 10 +
				Build.PRODUCT.length() % 10 +
				Build.TAGS.length() % 10 +
				Build.TYPE.length() % 10 +
				Build.USER.length() % 10; 
		
		return pseudoUniqueId;
	}

	/* For showing alert message */
	private void showAlert(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// The dialog is not cancelable by back or an outside touch; only OK closes it.
		alertDialogBuilder.setMessage(msg).setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	private boolean isControllerPinging(String controllerIP) {

		InetAddress controllerAddress;
		try {
			// getByName may do a DNS lookup for a host name; an unknown host gives false.
			controllerAddress = InetAddress.getByName(controllerIP.toString());
		} catch (UnknownHostException e) {
			return false;
		}
		try {
			// isReachable waits up to 5000 ms, and true means a reply came within that time.
			if (controllerAddress.isReachable(5000))// milliseconds
			{
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			return false;
		}

	}
	
	private void callPopup(){
		final Dialog dialog = new Dialog(MainActivityAccesCodeQRCode.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.get_ip_port_popup);
		final EditText etEnterIP = (EditText) dialog.findViewById(R.id.et_enter_ip);
		final EditText etEnterPort = (EditText) dialog.findViewById(R.id.et_enter_port);
		Button btnConfigDone = (Button) dialog.findViewById(R.id.btn_config_done);
		Button btnConfigCancle = (Button) dialog.findViewById(R.id.btn_config_cancle);

		// Prefills the fields only with stored, non-empty values.
		if(!getWebSocketIP().equalsIgnoreCase("") && getWebSocketIP() != null) {
			etEnterIP.setText(getWebSocketIP());
		}
		if(!getWebSocketPort().equalsIgnoreCase("") && getWebSocketPort() != null) {
			etEnterPort.setText(getWebSocketPort());
		}
		
		btnConfigDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed values are saved even when empty, replacing the stored ones.
				String webSocketIP = etEnterIP.getText().toString().trim();	
				String webSocketPort = etEnterPort.getText().toString().trim();	
				Log.d(LOG_TAG, "webSocketIP:- " + webSocketIP + ", webSocketPort:- " +webSocketPort);
				
				// Save the websocket IP and Port to the SharedPref...
				SharedPreferences.Editor jsonConfigEditor = dynamicSharedPreferences.edit();
        		jsonConfigEditor.putString(getString(R.string.dynamic_smarthome_websocket_ip_key), webSocketIP);
        		jsonConfigEditor.putString(getString(R.string.dynamic_smarthome_websocket_port_key), webSocketPort);
        		jsonConfigEditor.commit();
				dialog.dismiss();
			}
		});
		btnConfigCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without saving.
				dialog.dismiss();
			}
		});
		dialog.show();	
	}

	/* Show the progress dialog when downloading the configurations ... */
	private void showDownloadProgressDialog(){
		// Created only once: stop dismisses without clearing the field, so later calls do not show
		// the dialog again.
		if (downloadProgressDialog == null) {
			downloadProgressDialog = ProgressDialog.show(this, null, null, true);
			// The indeterminate dialog's content is replaced by the custom layout, and its window
			// background is made transparent.
			downloadProgressDialog.setContentView(R.layout.download_progress_dialog);
			downloadProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			downloadProgressDialog.show();
		}
	}

	/* Stop the progress dialog when downloading the configurations ... */
	private void stopDownloadProgressDialog(){
		if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
			downloadProgressDialog.dismiss();
		}
	}

	/*
	 * Get the final dynamic JSON ...
	 */
	private String getFinalDynamicJSON(){
		// Returns "" when no merged JSON has been saved.
		return dynamicSharedPreferences.getString(getString(R.string.final_dynamic_JSON_key), "");
	}

	/*
	 * Show Toast Msg...
	 */
	private void showToast(String toastMsg) {
		Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
	}

}
