/*
 * Shows one message chosen by the item_id argument and, if it is unread, tells the CMS service it
 * has been read. onCreate looks the message up in MessageAdapter.ITEM_MAP and loads the access
 * code, device ID and room number saved by the access code screen. onCreateView fills the body,
 * subject and a reformatted sent date. onViewCreated then starts TaskSetMessageReadStat, which
 * runs SetMessageReadStat on a worker thread. Errors from that request reach the user through
 * showAlert, which posts back to the UI thread.
 */
package com.zendenia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendenia.smartlerschneider.dummy.DummyContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

/**
 * A fragment showing a single message and marking it as read.
 */
public class MessageDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    private DummyContent.DummyItem mItem;

	/**
	 * Stays null when the argument is missing or the id is not in ITEM_MAP; then the view is left
	 * unfilled and no status update is sent.
	 */
	private MessageDetails menuItem;
	
	String service_url_cms="";
	String access_code = "";
	String device_id = "";
	String room_no="";
	

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MessageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Look up the message specified by the fragment arguments.
        	menuItem = MessageAdapter.ITEM_MAP.get(getArguments().getString(ARG_ITEM_ID));
        }
        
        service_url_cms=getString(R.string.cms_service_url);
     // Restore preferences
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
      			  getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Same named file and keys that MainActivityAccesCode.saveBtnOnClick writes; each falls
        // back to "" if no login has been saved.
        access_code = sharedPref.getString(getString(R.string.access_code), "");
          	
        device_id = sharedPref.getString(getString(R.string.device_id), "");
        
        room_no = sharedPref.getString(getString(R.string.room_no), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_detail, container, false);

        // Show the message body, subject and sent date.
        if (menuItem != null) {
            ((TextView) rootView.findViewById(R.id.message_detail)).setText(Html.fromHtml(menuItem.body));
            ((TextView) rootView.findViewById(R.id.message_detail_header)).setText(menuItem.subject);
            // sent_date must match this pattern exactly. An hour of 15 and minute of 05, for
            // example, is shown as "3:05 PM" after the weekday and date. On any failure the date
            // view keeps its layout text.
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
            	Date date = inFormat.parse(menuItem.sent_date);
            	
            	Calendar myCal = Calendar.getInstance();
                myCal.setTime(date);
                SimpleDateFormat df = new SimpleDateFormat("EEE MM/dd/yyyy h:mm a");
                String sent_date = df.format(myCal.getTime());
            	((TextView) rootView.findViewById(R.id.message_sent_date)).setText(sent_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
            catch(Exception e){
            	
            }
            
            
        }
        
        
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only is_read 0 triggers the update; 1 or any other value skips it.
        if (menuItem != null && menuItem.is_read == 0) {
        	TaskSetMessageReadStat readStatTask = new TaskSetMessageReadStat();
        	// The argument order must match the casts in doInBackground: URL, access code, device
        	// ID, room, then the message.
        	readStatTask.execute(service_url_cms, access_code, device_id, room_no, menuItem);
        }
    }
    
    /**
     * Runs the blocking request off the UI thread. onPostExecute ignores the returned error_code.
     */
    private class TaskSetMessageReadStat extends AsyncTask<Object, Void, String> {
        @Override
        protected String doInBackground(Object... params) {
        	String service_url = (String)params[0];
        	String access_code = (String)params[1];
        	String device_id = (String)params[2];
        	String room_no = (String)params[3];
          
        	MessageDetails md = (MessageDetails)params[4];
            return SetMessageReadStat(service_url, access_code, device_id, room_no,md);
        }

        @Override
        protected void onPostExecute(String error_code) {
           
        }
    }
    
    /**
     * Posts access, device, room, status=1, msgid, format and nocache to UpdateMessageStatus.php,
     * both as a query string and as the body, with 5-second timeouts. Returns error_code from the
     * nested response object, or "" when the request or parsing fails.
     */
    private String SetMessageReadStat(String service_url, String access_code, 
    		String device_id, String room_no,MessageDetails md) {
	    // Create a new HttpClient and Post Header  
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("access",access_code));
	    nameValuePairs.add(new BasicNameValuePair("device",device_id));
	    nameValuePairs.add(new BasicNameValuePair("room",room_no));
	    nameValuePairs.add(new BasicNameValuePair("status","1"));
	    // String.valueOf turns a null id into the text "null" instead of throwing.
	    nameValuePairs.add(new BasicNameValuePair("msgid",String.valueOf(md.id)));
	    nameValuePairs.add(new BasicNameValuePair("format","json"));
	    // to prevent browser cache
	    String nocache = UUID.randomUUID().toString();
	    nameValuePairs.add(new BasicNameValuePair("nocache",nocache));

	    
	    boolean isHttpError=false;
		String response="";
		String error_code="";
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
		    HttpClient httpclient = new DefaultHttpClient(httpParams); 
		    String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
		    HttpPost httppost = new HttpPost(service_url+"UpdateMessageStatus.php?" + paramString);
	    	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    	
	        ResponseHandler<String> responseHandler=new BasicResponseHandler();
	        response = httpclient.execute(httppost, responseHandler);
	        Log.d("Messages: ", response );
	    } catch(Exception e) {
	    	isHttpError=true;
	    	showAlert("Error in http connection for Message");
	    } 
	    
	    if ( ! isHttpError ) {
	    	try {
				JSONObject json = new JSONObject(response);
				
				// The response is read as a string and parsed again, so both a nested object and
				// an encoded string are accepted.
				JSONObject jObject = new JSONObject(json.getString("response"));
				
				error_code= jObject.getString("error_code");
				
			} catch (Exception e) {
				Log.d("JSON parsing Error for Message",e.getMessage());
				showAlert("Error in JSON parsing for Message" + e.getMessage());
			}
	    }
	    
	    return error_code;
	}
    
    private void showAlert(final String msg) {
		final Activity activity = getActivity();
		// If the fragment has been detached by the time the background request fails, there is no
		// activity and the message is dropped.
		if (activity == null) return;
		// may be called from the background task, so the dialog is built on the UI thread
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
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
		});
	}
}
