/*
 * Lets the user enter an access code, checks it with a remote authentication service and, on
 * success, stores the room number, controller address and display content in shared preferences
 * before opening ItemListActivity. onCreate fixes orientation and fullscreen, asks the launcher
 * for a shortcut on first run, relaxes StrictMode so network calls may run on the UI thread, and
 * refills the code field from preferences. saveBtnOnClick drives the flow in order:
 * GetControllerDetails, then isHostReachable on the returned address, then GetCMSContentDetails.
 * Each of these blocks the UI thread. Errors are reported through showAlert, a modal dialog.
 */
package com.zendenia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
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
import org.json.JSONObject;

public class MainActivityAccesCode extends Activity {
	/**
	 * Default preferences, used here only for the isAppInstalled flag; the login data live in the
	 * separate named file given by preference_file_key.
	 */
	SharedPreferences appPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// portrait_only is a resource boolean, so the locked orientation can differ by device
		// configuration through resource qualifiers.
		if (getResources().getBoolean(R.bool.portrait_only)) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// requestWindowFeature must run before setContentView, or Android throws because content
		// has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                       WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		setContentView(R.layout.activity_main_acces_code);
		
		appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is false on a fresh install and is set true by createShortcut, so the shortcut
        // broadcast goes out only on the first launch, or again after app data is cleared.
        isAppInstalled = appPreferences.getBoolean("isAppInstalled", false);
        Log.i("isAppInstalled",String.valueOf(isAppInstalled));
        if (! isAppInstalled) {
        	// Add icon to home screen
        	Log.i("creating shortcutxxxx","shortcutxxxx");
        	createShortcut();
			
        }
        
        // Without permitNetwork the main-thread policy can throw NetworkOnMainThreadException for
        // the synchronous HTTP and reachability calls that saveBtnOnClick makes. Setting it here
        // means it is in place before any button click.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
    	.permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		// Needs the layout from setContentView, since it looks up etAccessCode.
		restoreSettings();
	}
	
	boolean isAppInstalled=false;
    /**
     * Builds an intent that relaunches this activity and broadcasts the launcher's
     * INSTALL_SHORTCUT action with name and icon; the launcher decides whether to add it. The flag
     * is committed right after the broadcast, whether or not a shortcut appears, so the request is
     * not repeated.
     */
    private void createShortcut() {
    	Log.i("creating shortcut","shortcut");
        // Create the Intent used by the Launcher to launch the activity
        Intent shortcutIntent = new Intent(getApplicationContext(),MainActivityAccesCode.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent installIntent = new Intent();
        // Set the intent that will be broadcast by the shortcut
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent); // the shortcut intent
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name)); // app name (what appears at the shortcut)
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,                                    
            Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.smartler_launcher)); // icon 
        installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        getApplicationContext().sendBroadcast(installIntent);
        
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putBoolean("isAppInstalled",true);
		editor.commit();

    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_acces_code, menu);
		return true;
	}
	
	/**
	 * This activity as a Context; showAlert uses it as the dialog owner, which must be an Activity
	 * rather than the application context.
	 */
	final Context context = this;
	private void restoreSettings() {
		// Reads the same named file that saveBtnOnClick writes, so a previously accepted code
		// reappears; on first run the "" default leaves the field empty.
		SharedPreferences sharedPref = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
	    String access_code = sharedPref.getString(getString(R.string.access_code), "");
		
		EditText et = (EditText)findViewById (R.id.etAccessCode);
		et.setText(access_code);
		
	}
	
	public void saveBtnOnClick(View view) {
		EditText et = (EditText)findViewById (R.id.etAccessCode);
		String access_code = et.getText().toString();
		Log.d("access code","length "+access_code.length());
		
		// Only an empty string is rejected; a whitespace-only code is sent as typed.
		if ( access_code.length()==0) {
    		showAlert("Plesae provide Access Code");
    	}
    	else {
    		String service_url = getString(R.string.authentication_service_url);
    		// The ID is recomputed on each click and saved below, so other screens send the same
    		// value the service saw here.
    		String device_id = getPseudoUniqueId();
    		Log.d("device_id",device_id);
        	ControllerDetailsDto dto=GetControllerDetails(service_url, access_code, device_id);
        	Log.d("dto.error_code",""+dto.error_code);
        	// The service signals success with error_code "0"; trimming tolerates padded values
        	// such as " 0".
        	if ( dto.error_code.trim().equalsIgnoreCase("0")) {
        		SharedPreferences sharedPref = context.getSharedPreferences(
    	    			  getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = sharedPref.edit();
    			// These are committed before the reachability check, so the code, room and device
    			// ID persist even if the controller cannot be reached.
    			editor.putString(getString(R.string.access_code), access_code);
    			editor.putString(getString(R.string.room_no), dto.roomno);
    			editor.putString(getString(R.string.device_id), device_id);
    			editor.commit();
        			
        		
        		String ip = dto.controller_ip; 
        		Log.d("ip",ip);
        		
        		// Blocks the UI thread for up to 5 seconds; see isHostReachable.
        		boolean isServerAvailable = isHostReachable(ip);
        		if ( isServerAvailable ) {
        			// server_ip and both ports, taken from resources, are written only for a
        			// controller that answered the reachability test.
        			editor.putString(getString(R.string.server_ip), ip);
        			editor.putString(getString(R.string.tcp_port), getString(R.string.tcp_port_val));
        			editor.putString(getString(R.string.tcp_port_door), getString(R.string.tcp_port_door_val));
        			editor.commit();

        			service_url = getString(R.string.cms_service_url);
              		// Uses the room number from the controller response. A CMS failure only alerts
              		// and does not stop the move to ItemListActivity.
              		CMSContentDetailsDto dtoCMSContent=GetCMSContentDetails(service_url, access_code, device_id, dto.roomno);
              		if ( dtoCMSContent.error_code.trim().equalsIgnoreCase("0")) {
                		editor.putString(getString(R.string.banner_img), dtoCMSContent.banner_image);
                		editor.putString(getString(R.string.background_img), dtoCMSContent.background_image);
                		editor.putString(getString(R.string.welcome_img), dtoCMSContent.welcome_image);
                		editor.putString(getString(R.string.guest_name), dtoCMSContent.welcome_msg);
                		editor.commit();
                		
                		Log.d("info CMS guest_name",""+dtoCMSContent.welcome_msg);
                	} else {
                		Log.d("info CMS",""+dtoCMSContent.error_message);
                		// A failure with a blank message is only logged, with no dialog.
                		if( dtoCMSContent.error_message.trim().length()>0 ) showAlert(dtoCMSContent.error_message);
                	}
              		
              		SharedPreferences sp = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    // Resets ItemDetailActivityOpened to 0 in the shared file before each new list
                    // screen is started.
                    ed.putInt("ItemDetailActivityOpened",0 );
                    ed.commit(); 

        			
        			Intent intent = new Intent(this, ItemListActivity.class);
        			startActivity(intent);
        		} else {
        			Log.d("info","Controller is not available");
        			showAlert("Controller is not available");
        		}
        	} else {
        		Log.d("info",""+dto.error_message);
        		if( dto.error_message.trim().length()>0 ) showAlert(dto.error_message);
        	}
    	}
	}
	
	
	/**
	 * Posts access_code, device_id and format=json to service_url plus "GetControllerDetails.php"
	 * with 5-second connect and read timeouts. service_url is concatenated directly, so it must
	 * carry its own trailing separator. On a network error it alerts and returns the dto unfilled.
	 */
	private ControllerDetailsDto GetControllerDetails(String service_url, String access_code, String device_id) {
	    // Create a new HttpClient and Post Header  
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("access_code",access_code));
	    nameValuePairs.add(new BasicNameValuePair("device_id",device_id));
	    nameValuePairs.add(new BasicNameValuePair("format","json"));
	    boolean isHttpError=false;
		String response="";
		ControllerDetailsDto dto=new ControllerDetailsDto();
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
		    HttpClient httpclient = new DefaultHttpClient(httpParams); 
	    	HttpPost httppost = new HttpPost(service_url+"GetControllerDetails.php");
	    	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    	
	        ResponseHandler<String> responseHandler=new BasicResponseHandler();
	        // BasicResponseHandler returns the body as a string and throws for HTTP status 300 or
	        // higher, so a non-success status lands in the catch like a network failure.
	        response = httpclient.execute(httppost, responseHandler);

	    } catch(Exception e) {
	    	isHttpError=true;
	    	showAlert("Could not Authenticate.\r\nPlease check your network.");
	    } 
	    
	    if ( ! isHttpError ) {
	    	try {
				JSONObject json = new JSONObject(response);
				
				// controller_details is read as a string and parsed again, which works whether the
				// server sends a nested object or a JSON-encoded string.
				JSONObject jObject = new JSONObject(json.getString("controller_details"));
				
				// Fields are assigned in order, so a missing key stops parsing: earlier fields
				// keep their values and later ones stay at their defaults.
				dto.error_code= jObject.getString("error_code");
				dto.error_message= jObject.getString("error_message");
				dto.controller_ip= jObject.getString("controller_ip");
				dto.roomno= jObject.getString("roomno");
				dto.guest_name= jObject.getString("guest_name");
				
			} catch (Exception e) {
				// Parse failures are only logged; the caller gets whatever the dto holds at that
				// point.
				Log.d("HttpError", e.getMessage());
			}
	    }
	    
	    return dto;
	}
	
	/**
	 * Same request pattern as GetControllerDetails, but the parameter names are access, device and
	 * roomno, and parse errors also raise an alert.
	 */
	private CMSContentDetailsDto GetCMSContentDetails(String service_url, 
			String access_code, String device_id, String room_no) {
	    // Create a new HttpClient and Post Header  
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("access",access_code));
	    nameValuePairs.add(new BasicNameValuePair("device",device_id));
	    nameValuePairs.add(new BasicNameValuePair("roomno",room_no));
	    nameValuePairs.add(new BasicNameValuePair("format","json"));
	    // to prevent browser cache
	    String nocache = UUID.randomUUID().toString();
	    nameValuePairs.add(new BasicNameValuePair("nocache",nocache));
	    
	    boolean isHttpError=false;
		String response="";
		CMSContentDetailsDto dto=new CMSContentDetailsDto();
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
		    HttpClient httpclient = new DefaultHttpClient(httpParams); 
		    // The encoded pairs go both into the query string and into the POST body. The random
		    // nocache value makes every URL distinct.
		    String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
		    HttpPost httppost = new HttpPost(service_url+"GetAllCms.php?" + paramString);
	    	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    	
	        ResponseHandler<String> responseHandler=new BasicResponseHandler();
	        response = httpclient.execute(httppost, responseHandler);
	        Log.d("CMS content",response);
	    } catch(Exception e) {
	    	isHttpError=true;
	    	showAlert("Error in http connection for CMS");
	    } 
	    
	    if ( ! isHttpError ) {
	    	try {
				JSONObject json = new JSONObject(response);
				
				// cms holds banner, background and welcome objects, each parsed the same
				// string-then-JSON way. Each needs an image key, and welcome also needs message.
				JSONObject jObject = new JSONObject(json.getString("cms"));
				
				dto.error_code= jObject.getString("error_code");
				
				JSONObject jObjectBanner = new JSONObject(jObject.getString("banner"));
				dto.banner_image= jObjectBanner.getString("image");
								
				JSONObject jObjectBackground = new JSONObject(jObject.getString("background"));
				dto.background_image= jObjectBackground.getString("image");
				
				JSONObject jObjectWelcome = new JSONObject(jObject.getString("welcome"));
				dto.welcome_image= jObjectWelcome.getString("image");
				dto.welcome_msg= jObjectWelcome.getString("message");
				
				
			} catch (Exception e) {
				Log.d("JSON parsing Error for CMS",e.getMessage());
				showAlert("Error in JSON parsing for CMS" + e.getMessage());
			}
	    }
	    
	    return dto;
	}
	
	
	
	private String getPseudoUniqueId() {
		// "35" followed by 13 digits, each the last digit of one Build field's length. For
		// example, a 7-character BOARD adds 7 and a 12-character MODEL adds 2. The result stays
		// the same across runs on one device, and devices whose field lengths match get the same
		// ID.
		String m_szDevIDShort = "35" + (Build.BOARD.length()%10) + (Build.BRAND.length()%10) + 
		(Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) + 
		(Build.DISPLAY.length()%10) + (Build.HOST.length()%10) + 
		(Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) + 
		(Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) + 
		(Build.TAGS.length()%10) + (Build.TYPE.length()%10) + 
		(Build.USER.length()%10); //13 digits
		return m_szDevIDShort;
	}
	
	private void showAlert(String msg) {
		// The dialog is non-cancelable, so Back and outside touches do nothing and only OK closes
		// it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// set dialog message
		alertDialogBuilder
			.setMessage(msg)
			.setCancelable(false)
			.setNegativeButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
			});
 
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
 
		// show it
		alertDialog.show();
	}
	
	/**
	 * Resolves the host, which needs no lookup for a literal IP, then calls
	 * InetAddress.isReachable, which waits up to 5000 ms. An unknown host or an I/O error counts
	 * as unreachable.
	 */
	private boolean isHostReachable(String host) {
	    boolean reachable = false;

	    InetAddress iAddress = null;

	    try {
	        // Creates an InetAddress based on the provided host string.
	        iAddress = InetAddress.getByName(host);
	    } catch (UnknownHostException e) {
	        return reachable;
	    }
	     
	    try {
	        if (iAddress.isReachable(5 * 1000)) {
	            reachable = true;
	        }
	    } catch (IOException e) {
	    }

	    return reachable;
	}
}
