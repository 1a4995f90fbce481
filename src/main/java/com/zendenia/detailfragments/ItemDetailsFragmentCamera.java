/*
 * Shows the cameras the server reported, lets the user pick one by name from a spinner, streams
 * MJPEG video from the chosen camera's address, and sends a door-open command through the
 * inherited sendCommand. On view creation the server component list becomes Camera objects. Their
 * names fill the spinner, and the first selected name is resolved into the id, IP and subtype
 * fields that later calls share. Each new selection restarts the stream, unless the IP is absent
 * or "none", and shows or hides the door button and video view by subtype. DoRead fetches the
 * stream in the background and hands it to the MjpegView on the UI thread, while the lifecycle
 * callbacks stop, resume or cancel playback.
 */
package com.zendenia.detailfragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.example.ipcamstreaming.MjpegView.MjpegInputStream;
import com.example.ipcamstreaming.MjpegView.MjpegView;
import com.zendenia.beans.Camera;
import com.zendenia.beans.ComponentBean;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ItemDetailsFragmentCamera extends BaseFragmentItemDetail {

	private static final String LOG_TAG = ItemDetailsFragmentCamera.class.getSimpleName();
	/**
	 * Gates showLog and the lifecycle info logs; Log.d calls made directly still run either way.
	 */
	private static final boolean DEBUG = true;
	
	private Button btnDoorOpen;
	private Spinner spinnerCamera;
	private List<Camera> camerasList;
	
	private List<ComponentBean> cameraListMapFromServer = null;
	/**
	 * Stays "00" until getSelectedCameraInfo finds a matching name; the door button sends whatever
	 * id is held here at click time.
	 */
	private String selectedCameraID = "00";
	private String selectedCameraIP;
	private String selectedCameraSubType;
	
	private MjpegView mv = null;
	private Boolean isPaused = false;
	DoRead doRead = null;
	/**
	 * Bound to the looper of the thread that constructs the fragment; delayed stream starts are
	 * posted here and cleared in broadcastIPCamera and onDestroy.
	 */
	private Handler mHandler = new Handler();
	
	private String keyType;
	
	
	/**
	 * onViewCreated reads cameraListMapFromServer, which only the two-argument constructor sets.
	 */
	public ItemDetailsFragmentCamera() {
	}

	@SuppressLint("ValidFragment")
	public ItemDetailsFragmentCamera(List<ComponentBean> cameraListMapFromServer, String keyType) {
		this.cameraListMapFromServer = cameraListMapFromServer;
		this.keyType = keyType;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_item_details_camera;
	}

	@Override
	protected String getActivityType() {
		return getString(R.string.item_details_fragment_camera);
	}

	@Override
	protected Fragment getFragment() {
		return this;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Order matters: the views must be found and camerasList built before prepareCameraSpinner
		// reads both.
		getFindView();
		getCamerasInfo();
		prepareCameraSpinner();
		
	} 

	private void getFindView() {
		
		// Looks views up through the activity, not this fragment's view, so the ids must be in the
		// activity's current hierarchy.
		btnDoorOpen = (Button) getActivity().findViewById(R.id.btn_door_open);
		btnDoorOpen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendWebSocketDoorCommand(selectedCameraID, getString(R.string.door_cmnd_open));
			}
		}); 
		
		spinnerCamera = (Spinner) getActivity().findViewById(R.id.spinner_camera);
		
		mv = (MjpegView) getActivity().findViewById(R.id.mv);
	}

	private void getCamerasInfo() {
		
		camerasList = new ArrayList<>();
		showLog("Cameras list" + camerasList.toString().trim());
		
		// One Camera per bean, in server order, so spinner positions follow the server list.
		for (int i = 0; i < cameraListMapFromServer.size(); i++) {
			
			ComponentBean cameraComponentBean = cameraListMapFromServer.get(i);
			
			showLog("cameraComponentBean: " + cameraComponentBean.toString());
			
			Camera cameraItem = null;
			
			String cameraId = cameraComponentBean.getCompId();
			String cameraName = cameraComponentBean.getCompName();
			String cameraSubType = cameraComponentBean.getCompSubType();
			String cameraIP = cameraComponentBean.getCompIP();
			
			cameraItem = new Camera(cameraId, cameraName, cameraSubType,
					cameraIP);
			
			if (cameraItem != null) {
				camerasList.add(cameraItem);
			}
		}
		
		showLog("camerasList: " + camerasList.toString());
	}
	
	public void prepareCameraSpinner() {

        ArrayList<String> camerasNameList = new ArrayList<String>();

        ListIterator<Camera> cameraIterator = camerasList.listIterator();
        while ( cameraIterator.hasNext() ) {
        	Camera cameraItem = cameraIterator.next();
        	String cameraName = cameraItem.getCameraName().trim();
        	camerasNameList.add(cameraName);
        }

        Log.d("Cameras List.......", camerasNameList.toString());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>( getActivity(), R.layout.simple_spinner_item, camerasNameList);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCamera.setAdapter(adapter);

        // Right after setAdapter the first entry is selected; this needs at least one camera,
        // since an empty list has no selected item.
        String selectedCameraName = spinnerCamera.getSelectedItem().toString().trim();
        
        getSelectedCameraInfo(selectedCameraName);
        
        Log.d("Selected Camera Name", selectedCameraName);
        
        spinnerCamera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

        	@Override
        	public void onItemSelected( AdapterView<?> parent, View view,
        			int position, long id ) {
        		
        		// Names in the adapter were trimmed when the list was built, which matches the
        		// trimmed comparison in getSelectedCameraInfo.
        		String selectedCameraName = parent.getItemAtPosition( position ).toString();
        		getSelectedCameraInfo(selectedCameraName);
        		
        		// A null IP or the literal "none" in any case means there is nothing to stream,
        		// but the subtype layout below still updates.
        		if (selectedCameraIP != null && !selectedCameraIP.equalsIgnoreCase("none")) {
        			broadcastIPCamera(selectedCameraIP);
        		}
        		setViewBySubType(selectedCameraSubType);
        	}
        	
        	@Override
        	public void onNothingSelected( AdapterView<?> parent ) {
        	}
        });

    }
	
	/**
	 * Matches by trimmed name, as the spinner shows it, ignoring case. The loop does not stop at the
	 * first hit, so when several entries share a name the last one wins. With no match, the
	 * previous selection is kept.
	 */
	public void getSelectedCameraInfo(String selectedCameraName) {
		
		for (int i = 0; i < cameraListMapFromServer.size(); i++) {
			
			ComponentBean cameraComponentBean = cameraListMapFromServer.get(i);
			
			String cameraId = cameraComponentBean.getCompId();
			String cameraName = cameraComponentBean.getCompName();
			String cameraIP = cameraComponentBean.getCompIP();
			String cameraSubType = cameraComponentBean.getCompSubType();
			
			if (cameraName.trim().equalsIgnoreCase(selectedCameraName)) {
				
				selectedCameraID = cameraId;
				selectedCameraIP = cameraIP;
				selectedCameraSubType = cameraSubType;
				
				Log.d("Selected Camera ID", cameraId + ", " + selectedCameraID);
				Log.d("Selected Camera IP", cameraIP + ", " + selectedCameraIP);
			} 
		}
	}
	
	/**
	 * Compares against three subtype strings from resources, ignoring case; any other subtype
	 * leaves both views as they were.
	 */
	private void setViewBySubType(String selectedCameraSubType) {
	
		if (selectedCameraSubType.equalsIgnoreCase(getString(R.string.str_camera_subtype_camera_only))) {
			btnDoorOpen.setVisibility(View.GONE);
			mv.setVisibility(View.VISIBLE);
		} else if (selectedCameraSubType.equalsIgnoreCase(getString(R.string.str_camera_subtype_door_only))) {
			mv.setVisibility(View.GONE);
			btnDoorOpen.setVisibility(View.VISIBLE); 
		} else if (selectedCameraSubType.equalsIgnoreCase(getString(R.string.str_camera_subtype_camera_and_door))) {
			btnDoorOpen.setVisibility(View.VISIBLE);
			mv.setVisibility(View.VISIBLE);
		} 
	}
	
	//Send web socket door command
    public void sendWebSocketDoorCommand(String id, String option) {

		/*{"comp":"DOOR"
			 "id":"01",
			"opt":"OPEN"} */
    	
    	JSONObject jsonObject = new JSONObject();
		
		try {
			// The key names come from string resources and "comp" is fixed to DOOR; on a new
			// object accumulate behaves like put.
			jsonObject.accumulate(getString(R.string.ws_cmnd_param_comp), "DOOR");
			jsonObject.accumulate(getString(R.string.ws_cmnd_param_id), id);
			jsonObject.accumulate(getString(R.string.ws_cmnd_param_opt), option);

			String cmnd = jsonObject.toString();
			Log.d("JSON-Command...", cmnd);

			sendCommand(cmnd);

		} catch(Exception ex) {
			showLog("Exception in sendWebSocketDoorCommand()");
			ex.printStackTrace();
		}	
	}
    
    private void broadcastIPCamera(String cameraIP) {
    	
    	// The view is hidden while the old stream stops, then shown again before the new source
    	// arrives from DoRead.
    	mv.setVisibility(View.GONE);
    	
    	try {
         	if (mv != null) {
         		mv.stopPlayback();
         	}
            
        } catch ( Exception ex) {
        	showLog("Exception in broadcastIPCamera()");
        	ex.printStackTrace();
        }
    	
    	mv.setVisibility(View.VISIBLE);
    	
    	// The request starts one second later on the calling thread's looper, replacing one still
    	// pending. DoRead then performs the network call off the UI thread.
    	mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// The host part is cameraIP exactly as the server gave it, so any port it carries
				// is kept.
				String URL = "http://" + cameraIP + "/control/faststream.jpg?stream=full";
				
				showLog("Camera URL: " + URL);
				// Each delayed start creates a fresh DoRead, because an AsyncTask instance can run
				// only once.
				new DoRead().execute(URL);
			}
			   
		  }, 1000);
    }
     
	/**
	 * Playback resumes before super.onResume, and any exception from the view is ignored.
	 */
	@Override
	public void onResume() {
		
		if (DEBUG) Log.i("info", "I am in onResume of DoorFragment");
			
		isPaused = false;
		
		try { 
	       	if (mv != null) {
	       		 mv.resumePlayback();
	       	}
	         
	    } catch (Exception e) { }
		
		super.onResume();
	}
	
 	public void onStart() {
		Log.d(LOG_TAG, "onStart()");
        super.onStart();
    }
    
    /**
     * Stops playback first, pairing with the resume in onResume.
     */
    public void onPause() {
    	
    	try {
         	if (mv != null) {
         		mv.stopPlayback();
         	}
            
        } catch (Exception e) {}
    	
        super.onPause();
        if (DEBUG) Log.i("info", "I am in onPause of DoorFragment");
        
    }
    
    public void onStop() {
        Log.d(LOG_TAG, "onStop()");
        super.onStop();
    }
    
	public void onDestroy() {
		
		if (DEBUG) Log.i("info", "I am in onDestroy of child");
		// Drops any pending delayed start so no DoRead launches after destruction.
		mHandler.removeCallbacksAndMessages(null);
     
    	try {
    		if(mv != null) {
	        		mv.stopPlayback();
	        }
        } catch (Exception e) {
        }
		
        super.onDestroy();
    }

	
	private void showLog(String logMsg) {
		if (DEBUG) Log.d(LOG_TAG, logMsg);
	}
	
    /**
     * Inner, not static, so onPostExecute can reach mv on the enclosing fragment.
     */
    public class DoRead extends AsyncTask<String, Void, MjpegInputStream> {
    	
        @Override
		protected MjpegInputStream doInBackground(String... url) {
        	
        	InputStream inputStrm = null;
        	
			HttpResponse res = null;
			
			CredentialsProvider provider = new BasicCredentialsProvider();
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials("admin", "CAMERA_PASSWORD");
			// AuthScope.ANY lets the client answer an authentication challenge from any host or
			// realm with these credentials.
			provider.setCredentials(AuthScope.ANY, credentials);

			MjpegInputStream mjpegInputStream = null;
			
			DefaultHttpClient httpclient = new DefaultHttpClient();
			
			httpclient.setCredentialsProvider(provider);
			Log.d(LOG_TAG, "1. Sending http request");
			try {
				res = httpclient.execute(new HttpGet(URI.create(url[0])));
				Log.d(LOG_TAG, "2. Request finished, status = " + res.getStatusLine().getStatusCode());
				
				// A 401 here means the client's own authenticated retry was rejected; the
				// connection is closed and null is returned.
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
					httpclient.getConnectionManager().shutdown();
					return null;
				}
				
				// The response stream is left open and wrapped, and the client is not shut down on
				// this path, so the view can keep reading frames.
				inputStrm = res.getEntity().getContent();
				
				mjpegInputStream = new MjpegInputStream(inputStrm);
				
			} catch (ClientProtocolException e) {		
				e.printStackTrace();
				Log.d(LOG_TAG, "Request failed-ClientProtocolException", e);
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(LOG_TAG, "Request failed-IOException", e);
			} 

			// Reached with null after a protocol or IO exception, so only failed requests close
			// the connection manager here.
			if (mjpegInputStream == null) {
				httpclient.getConnectionManager().shutdown();
			}
			return mjpegInputStream;
		}

        /**
         * Runs on the UI thread; a null result from a rejected or failed request is passed to the
         * view as is, and any exception is logged.
         */
        protected void onPostExecute(MjpegInputStream result) {

			Log.d(LOG_TAG, "In onPostExecute");
			
			try {
				mv.setSource(result);
				mv.setDisplayMode(MjpegView.SIZE_BEST_FIT);
				 Log.d(LOG_TAG, "In onPostExecute try block");
			} catch (Exception ex) {
				 Log.d(LOG_TAG, "In onPostExecute ctach block");
				ex.printStackTrace();
			}
        }
    }
    
}
