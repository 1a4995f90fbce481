/*
 * Shows a door screen with a live camera image and an open/close button. onCreate reads the server
 * host from shared preferences, and onViewCreated wires the button and starts DoRead, which
 * requests /MJPEG.CGI from that host and hands the resulting stream to the MjpegView. Tapping the
 * button flips doorState, swaps the image and sends a command through sendCommand, while
 * displaydooropenclosedStat sets the same state from a reported device status. Spoken phrases
 * passed to getVoiceCommand can send the open command, and the lifecycle methods stop and resume
 * camera playback.
 */
package com.zendenia.main;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ipcamstreaming.MjpegView.MjpegInputStream;
import com.example.ipcamstreaming.MjpegView.MjpegView;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;

public class ItemDetailFragmentDoor extends BaseFragmentItemDetail {
	/**
	 * Turns the debug logging in DoRead on or off.
	 */
	private static final boolean DEBUG = true;
	private static final String TAG = "MJPEG";
	private static String LOG_TAG = "ItemDetailFragmentDoor";

	private Button btnSpeech, btnMic;
	private MjpegView mv = null;
	final Context context = this.getActivity();
	
	// member variables
	Button btnSpeak;
	TextView guestWish;
	Dialog voiceDialog;
	String hostname="";
	String portnum = "5000";
	int width = 160;
	int height = 240;
	String doorDeviceId = "09";
	int oc = 64;
	private Boolean isPaused = false;
	ImageButton imgBtnOpenDoor = null;
	String doorState = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reads the host saved under the server_ip key, or an empty string if none was stored.
		// onCreate runs before onViewCreated, so the URL built there sees this value.
		SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		hostname = sharedPref.getString(getString(R.string.server_ip), "");
	}
	
	public void showVoiceToast() {
		Toast.makeText(getActivity(),"Voice Controller Loading", Toast.LENGTH_SHORT).show();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_item_detail_door;
	}
	
	@Override
	protected String getActivityType() {
		return this.getString(R.string.MENU_ITEM_DOOR);
	}
	
	@Override
	protected Fragment getFragment(){
		return this;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		imgBtnOpenDoor =(ImageButton) getActivity().findViewById(R.id.imgBtnOpenDoor);
		imgBtnOpenDoor.setOnClickListener(openDoor);
		
		Log.i("info host",hostname);

		// No port is added here, so the request goes to whatever the stored host string names,
		// else to the HTTP default port.
		String URL = "http://" + hostname + "/MJPEG.CGI";
		Log.i("info host", hostname);
		mv = (MjpegView) getActivity().findViewById(R.id.mv);
		// mv is looked up before the task starts, so onPostExecute can hand the stream to it.
		new DoRead().execute(URL);
	}

	public class DoRead extends AsyncTask<String, Void, MjpegInputStream> {
		/**
		 * Returns an MJPEG stream over the open response body, or null on a 401 reply or a
		 * protocol or I/O error.
		 */
		protected MjpegInputStream doInBackground(String... url) {

			// TODO: if camera has authentication deal with it and don't just
			// not work
			HttpResponse res = null;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			MjpegInputStream stream = null;
			try {
				// Credentials are offered for every host and realm, so the client can answer an
				// authentication challenge from the camera.
				CredentialsProvider credProvider = new BasicCredentialsProvider();
				UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(
						"admin", "");
				credProvider.setCredentials(AuthScope.ANY,
						usernamePasswordCredentials);
				httpclient.setCredentialsProvider(credProvider);
				if (DEBUG)
					Log.d(TAG, "1. Sending http request");
				res = httpclient.execute(new HttpGet(URI.create(url[0])));

				if (DEBUG)
					Log.d(TAG, "2. Request finished, status = "
							+ res.getStatusLine().getStatusCode());

				// A 401 reply leaves stream null, which releases the connection below and passes
				// null on to the view.
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {

				} else {
					// The stream wraps the live response body, so the client is not shut down and
					// the connection stays open while the view reads frames.
					stream = new MjpegInputStream(res.getEntity().getContent());
				}
			} catch (ClientProtocolException e) {

				e.printStackTrace();
				if (DEBUG)
					Log.d(TAG, "Request failed-ClientProtocolException", e);

			} catch (IOException e) {

				e.printStackTrace();

				if (DEBUG)
					Log.d(TAG, "Request failed-IOException", e);
			}
			// Without a stream nothing reads the reply, so its connection is released here.
			if (stream == null)
				httpclient.getConnectionManager().shutdown();
			return stream;
		}

		protected void onPostExecute(MjpegInputStream result) {

			if (DEBUG)
				Log.d(TAG, "In onPostExecute");

			try {
				// Receives null when the request failed; any exception here is swallowed and
				// logged only in debug mode.
				mv.setSource(result);
				mv.setDisplayMode(MjpegView.SIZE_BEST_FIT);
				if (DEBUG)
					Log.d(TAG, "In onPostExecute try block");
			} catch (Exception e) {

				if (DEBUG)
					Log.d(TAG, "In onPostExecute ctach block");
			}

		}
	}

	/**
	 * Must run before getVoiceCommand receives a matching phrase, because that method dismisses
	 * voiceDialog.
	 */
	public void showVoiceAlert() {
		voiceDialog = new Dialog(getActivity());
		voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		voiceDialog.setContentView(R.layout.voice_customalert);
		guestWish = (TextView) voiceDialog.findViewById(R.id.tv_guestWish);
		voiceDialog.show();
	}
	
	public void getVoiceCommand(String spokenText) {
		Log.d("message", spokenText);

		// Three spellings are accepted, ignoring case, and each sends the same command, stops the
		// recognizer and closes the dialog; any other phrase leaves the dialog open.
		if (spokenText.equalsIgnoreCase("UNLOCK DOOR")) {
			sendCommand("[01-RC-09-64]");
			recognizerStop();
			voiceDialog.dismiss();
		} else if (spokenText.equalsIgnoreCase("UNLOCKDOOR")) {
			sendCommand("[01-RC-09-64]");
			recognizerStop();
			voiceDialog.dismiss();
		} else if (spokenText.equalsIgnoreCase("UNLOCK")) {
			sendCommand("[01-RC-09-64]");
			recognizerStop();
			voiceDialog.dismiss();
		} 
	}
	
	//Logic for toggling the open/ close image
	private View.OnClickListener openDoor = new View.OnClickListener() {
		public void onClick(View v) {
			// doorState holds the displayed state, "0" for closed and "1" for open. Each tap flips it,
			// updates the image, then sends the matching command.
			if (doorState == "0") {
				doorState = "1";
				displayDoorOpenedStat();
				sendCommand("[01-RC-09-64]");
				speak("Opening the door");
			} else {
				doorState = "0";
				displayDoorClosedStat();
				sendCommand("[01-RC-09-00]");
			}
		}
	};

	protected void displayDoorOpenedStat() {
		imgBtnOpenDoor.setImageResource(R.drawable.open_h);
	}

	protected void displayDoorClosedStat() {
		imgBtnOpenDoor.setImageResource(R.drawable.open);
	}

	/**
	 * A substring check decides whether deviceId is watched, so "9" also matches "09". A stat of 64
	 * shows the door open, and any other value shows it closed.
	 */
	protected void displaydooropenclosedStat(String deviceId, int stat) {

		if (doorDeviceId.contains(deviceId)) {// check the Door is present or not the
									// watchlist
			if (stat == 64) {
				doorState = "1";
				displayDoorOpenedStat();
			} else {
				doorState = "0";
				displayDoorClosedStat();
			}
		}
	}

	// Request All Device
	public void getAllCmnds() {
		sendCommand("[01-SC-09-70]");
	}

	// When activity is resumed
	@Override
	public void onResume() {

		Log.i("info", "I am in onResume of DoorFragment");

		// Playback restarts only when the camera view was found; exceptions from the view are
		// ignored.
		isPaused = false;
		try {
			if (mv != null) {
				mv.resumePlayback();
			}
		} catch (Exception e) {
		}
		super.onResume();

	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");
		super.onStart();
	}

	// When activity is in paused State
	@Override
	public void onPause() {
		
		try {
			if (mv != null) {
				// Stops the camera stream while the screen is paused; onResume restarts it.
				mv.stopPlayback();
			}
		} catch (Exception e) {
		}
		super.onPause();
		Log.i("info", "I am in onPause of DoorFragment");
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop()");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.i("info", "I am in onDestroy of child");
		try {
			if (mv != null) {
				// Playback is stopped once more before destruction, again ignoring exceptions from
				// the view.
				mv.stopPlayback();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

}
