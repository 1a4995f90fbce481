/*
 * Shows a grid of scenes and lets the user fire a scene or set or clear its daily timer. The
 * two-argument constructor supplies the component beans, and onViewCreated turns them into Scene
 * objects in scenesList, which the SceneAdapter then shows. A scene tap builds a JSON command and
 * hands it to the inherited sendCommand. The timer dialog changes the tapped Scene's time and
 * icon, sends it on a background thread through HttpHandler, sets the icon again from the reply's
 * status, and refreshes the adapter on the UI thread.
 */
package com.zendenia.detailfragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.zendenia.adapters.SceneAdapter;
import com.zendenia.beans.ComponentBean;
import com.zendenia.beans.Scene;
import com.zendenia.exceptions.NullConfigJSONException;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.HttpHandler;
import com.zendenia.main.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ItemDetailsFragmentScenes extends BaseFragmentItemDetail {
	
	private final static String LOG_TAG = ItemDetailsFragmentScenes.class.getSimpleName();
	
	/**
	 * Source beans for the grid; only the two-argument constructor sets it, and getScenesInfo
	 * walks it without a null check.
	 */
	private List<ComponentBean> scenesListMapFromServer = null;
	
	boolean tabletSize = false;
	
	/**
	 * Opened in onViewCreated and read later by getRestApiIP and getRestApiPort, so those must not
	 * run before the view is created.
	 */
	private SharedPreferences dynamicSharedPreference;
	
	private String keyType;
	
	/**
	 * The adapter gets this same list, so changes to its Scene objects show up after
	 * updateSceneView.
	 */
	private List<Scene> scenesList;
	
	final Context context = getActivity();

	public ItemDetailsFragmentScenes() {
		
	}
	
	public ItemDetailsFragmentScenes(List<ComponentBean> scenesListMapFromServer, String keyType) {
		this.scenesListMapFromServer = scenesListMapFromServer;
		this.keyType = keyType;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_item_details_scenes;
	}

	@Override
	protected String getActivityType() {
		return getString(R.string.item_details_fragment_scenes);
	}

	@Override
	protected Fragment getFragment() {
		return this;
	}

	@Override
	public void onViewCreated(final android.view.View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// These preferences hold the parent title, read here only for the log, and the host and
		// port used for the timer URL.
		dynamicSharedPreference = this.getActivity().getSharedPreferences(getActivity().getString(R.string.dynamic_shared_pref), Context.MODE_PRIVATE);
		String areaName = dynamicSharedPreference.getString("parentTitle", "");
		
		Log.d(LOG_TAG, "Area Name:- "+areaName);
		
		// Order matters: the RecyclerView must be found and the list created and filled before
		// setScenesAdapter binds them.
		getFindView();
		scenesList = new ArrayList<>();
		getScenesInfo();
		setScenesAdapter();
	}

	private RecyclerView recyclerViewScenes;
	private SceneAdapter mSceneAdapter;

	public void getFindView() {
		recyclerViewScenes = (RecyclerView) getActivity().findViewById(R.id.recyclerViewScenes);
	}

	/**
	 * Builds one Scene per bean in server order, so a duplicate bean gives a duplicate tile.
	 */
	public void getScenesInfo() {
		
		for(int i=0; i<scenesListMapFromServer.size(); i++) {
		
			ComponentBean sceneComponentBean = scenesListMapFromServer.get(i);
			String sceneId = sceneComponentBean.getCompId();
			String sceneName = sceneComponentBean.getCompName();
			String sceneOpt = sceneComponentBean.getCompOpt();
			String sceneTimeOfDay = sceneComponentBean.getCompTimeOfDay();
			Log.d("sceneItem:----", "sceneId:-"+sceneId+", sceneName:-"+sceneName+", sceneOpt:-"+sceneOpt+", sceneTimeOfDay:-"+sceneTimeOfDay);
			// Every scene starts with the active timer icon, whether or not it has a time of day.
			Scene sceneItem = new Scene(sceneId, sceneName, sceneOpt, sceneTimeOfDay, R.drawable.scene_timer_active);
			if (sceneItem != null) {
				scenesList.add(sceneItem);
				Gson sceneGson = new Gson();
				sceneGson.toJson( sceneItem );
			}
		}
	    		
	}

	/**
	 * Tablets get 4 columns with 10dp spacing and phones get 2 columns with 5dp, chosen by the
	 * is6Tablet resource flag. Each call adds one more decoration, so this runs once per view.
	 */
	public void setScenesAdapter() {
		Log.d("--------->ScenesList", scenesList.toString().trim());
		
		tabletSize = getResources().getBoolean(R.bool.is6Tablet);
		if (tabletSize) {
			mSceneAdapter = new SceneAdapter(getActivity(), scenesList);
			RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
			recyclerViewScenes.setLayoutManager(mLayoutManager);
			recyclerViewScenes.addItemDecoration(new GridSpacingItemDecoration(4, dpToPx(10), true));
			recyclerViewScenes.setItemAnimator(new DefaultItemAnimator());
			recyclerViewScenes.setAdapter(mSceneAdapter);
		} else {
			mSceneAdapter = new SceneAdapter(getActivity(), scenesList);
			RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
			recyclerViewScenes.setLayoutManager(mLayoutManager);
			recyclerViewScenes.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(5), true));
			recyclerViewScenes.setItemAnimator(new DefaultItemAnimator());
			recyclerViewScenes.setAdapter(mSceneAdapter);
		}
		// Both listeners are fields set up at construction, so they exist before this call.
		mSceneAdapter.setSceneOnClickListener(sceneClickListener);
		
		mSceneAdapter.setSceneTimerClickListener(timerClickListener);

	}
	/**
	 * Splits the spacing across the columns so that every column gets the same total width.
	 */
	public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

		private int spanCount;
		private int spacing;
		private boolean includeEdge;

		public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.includeEdge = includeEdge;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view); // item position
			int column = position % spanCount; // item column

			if (includeEdge) {
				// With 2 columns and spacing 10 in pixels, column 0 gets left 10 and right 5, and
				// column 1 gets left 5 and right 10. The gap between them is 10, the same as each
				// outer edge. The division is on ints.
				outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
				outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
				// Only the first row gets top spacing; every row gets bottom spacing, so the gap
				// between rows equals the spacing.
				if (position < spanCount) { // top edge
					outRect.top = spacing;
				}
				outRect.bottom = spacing; // item bottom
			} else {
				// Without edges, the same 2 columns with spacing 10 give column 0 left 0 and right
				// 5, and column 1 left 5 and right 0. Rows after the first get top spacing.
				outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
				outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
				if (position >= spanCount) {
					outRect.top = spacing; // item top
				}
			}
		}
	}

	/**
	 * Converting dp to pixel
	 */
	private int dpToPx(int dp) {
		Resources r = getResources();
		// Scales by the display density and rounds, so 10dp at density 2 gives 20 pixels.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
	}

	public void updateList() {

	}

	private SceneAdapter.SceneOnClickListener sceneClickListener = new SceneAdapter.SceneOnClickListener() {
		@Override
		public void onSceneClick(View v, Scene scene) {
		Log.d("Scene clicked...!!!", scene.toString());
		String sceneId = scene.getSceneId();
		String sceneOpt = scene.getSceneOpt();
		// The adapter's option value goes out as the "comp" field of the command.
		sendWebSocketSceneCommand(sceneOpt, sceneId);
		}

	};

	private SceneAdapter.SceneTimerClickListener timerClickListener = new SceneAdapter.SceneTimerClickListener() {

		@Override
		public void onTimerClick(View v, Scene scene) {
			Log.d(LOG_TAG,scene.toString());
			
			// The dialog edits this same Scene object, which the adapter also holds.
			final Scene sceneItem = scene;
			
			final Dialog dialog = new Dialog(getActivity());
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setCancelable(true);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
			dialog.setContentView(R.layout.custom_scene_timer_dialog);
		
			final TextView tvTimerPickedTime = (TextView) dialog.findViewById(R.id.tv_timer_picked_time);

			final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timepick_scene);
			Log.d("---------->01", "<--------");
			
			timePicker.setIs24HourView(true);
			
			if (sceneItem.getSceneTimeOfDay() != null) {
				String timeOfDay = sceneItem.getSceneTimeOfDay();
				// Expects an "hour:minute" string: "07:30" gives hour 7 and minute 30.
				String[] timeSplit = timeOfDay.split(":");
				int timeHour = Integer.parseInt(timeSplit[0]);
				int timeMin = Integer.parseInt(timeSplit[1]);
				Log.d(LOG_TAG, timeOfDay+", "+timeHour+", "+timeMin);
				timePicker.setCurrentHour(timeHour);
				timePicker.setCurrentMinute(timeMin);
			}
			
			// If the scene has no time, the label shows whatever the picker starts with.
			final int hour = timePicker.getCurrentHour();
			final int min = timePicker.getCurrentMinute();
			// The text is not zero-padded, so 7 and 5 show as "7:5".
			tvTimerPickedTime.setText(hour+":"+min);
		
			timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute){
					tvTimerPickedTime.setText(hourOfDay + ":" + minute);

				}
			});
	
			ImageButton iBtnTimerEnable = (ImageButton) dialog.findViewById(R.id.ibtn_scene_opt_enable);
			iBtnTimerEnable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				int hour = timePicker.getCurrentHour();
				int min = timePicker.getCurrentMinute();
				// The active icon is set before the request. sendCommandToREST replaces it once
				// the reply arrives.
				sceneItem.setSceneTimerIcon(R.drawable.scene_timer_active);
				// Stores the time in the same unpadded form as the label, which prepareJSON then
				// sends.
				sceneItem.setSceneTimeOfDay(hour+":"+min);
				Log.d(LOG_TAG, "finalFinalTime:-"+sceneItem.getSceneTimeOfDay());	
				sendCommandToRESTInBackground(sceneItem);
				mSceneAdapter.updateSceneView();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				}
			});
			
			
			ImageButton iBtnTimerDelete = (ImageButton) dialog.findViewById(R.id.ibtn_scene_opt_delete);	
				iBtnTimerDelete.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
					// A null time marks the timer as cleared. prepareJSON and the reply handling
					// both branch on it.
					sceneItem.setSceneTimeOfDay(null);
					sceneItem.setSceneTimerIcon(R.drawable.scene_timer_delete);
					Log.d(LOG_TAG, "finalFinalTime:-"+sceneItem.getSceneTimeOfDay());
					sendCommandToRESTInBackground(sceneItem);
					mSceneAdapter.updateSceneView();
					if (dialog.isShowing()) {
						dialog.dismiss();
						}
					}
			});
				
			dialog.show();
			
		}
	};
	
	/**
	 * The timer dialog's buttons send on a thread of their own, so the UI thread does not wait
	 * for the controller.
	 */
	private void sendCommandToRESTInBackground(final Scene sceneItem) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendCommandToREST(sceneItem);
			}
		}).start();
	}

	/**
	 * Blocking network call: it runs on the thread started by sendCommandToRESTInBackground, and
	 * it changes the Scene the adapter shows.
	 */
	public void sendCommandToREST(Scene sceneItem) {
		
		String sceneId = sceneItem.getSceneId();
		String sceneTimeOfDay = sceneItem.getSceneTimeOfDay();
		
		String restApiIP =  getRestApiIP();
		String restApiPort = getRestApiPort();
		String restApiUrlProtocol = getString(R.string.scene_timer_url_protocol);
		String restApiUrlExtension = getString(R.string.scene_timer_url_extension);
		// The URL is protocol resource, host, ":", port, then path resource. A blank preference
		// gives an empty host or port.
		String sceneTimerUrl = restApiUrlProtocol+restApiIP+":"+restApiPort+restApiUrlExtension;
		
		String sceneTimerCmnd = prepareJSON(sceneId, sceneTimeOfDay);
		// The JSON text is appended to the URL as it is, with no encoding.
		String finalSceneTimerUrl = sceneTimerUrl+sceneTimerCmnd;
		
		HttpHandler httpHandler = new HttpHandler();
		String sceneResponse = httpHandler.makeServiceCall(finalSceneTimerUrl);
		Log.d(LOG_TAG, "finalSceneTimerUrl:-"+finalSceneTimerUrl);
		Log.d(LOG_TAG, "sceneResponse:-"+sceneResponse);
		
		try {
			if (sceneResponse != null) {
				JSONObject jsonObj = new JSONObject(sceneResponse);
				String sceneStatus = jsonObj.getString("status");
				Log.d(LOG_TAG, "Status of Scene configuration:-"+sceneStatus);
				// The status is compared ignoring case, so "success" also counts. Any other status
				// gives the disable icon.
				if (sceneStatus.equalsIgnoreCase("SUCCESS")) {
					// On success, the icon follows the request: a set time gives active and a
					// cleared time gives delete.
					if (sceneItem.getSceneTimeOfDay() != null) { 
						sceneItem.setSceneTimerIcon(R.drawable.scene_timer_active);
					} else {
						sceneItem.setSceneTimerIcon(R.drawable.scene_timer_delete);
					}
				} else {
					sceneItem.setSceneTimerIcon(R.drawable.scene_timer_disable);
				}
			
			}
			else {
				// A null response or a reply without "status" gives the disable icon too. The list
				// is still refreshed below.
				throw new NullConfigJSONException("Getting null response from REST API...!!!");
			}
		} catch (NullConfigJSONException exp) {
			exp.printStackTrace();
			sceneItem.setSceneTimerIcon(R.drawable.scene_timer_disable);
		} catch (JSONException e) {
			e.printStackTrace();
			sceneItem.setSceneTimerIcon(R.drawable.scene_timer_disable);
		}
		// Runs off the UI thread (see sendCommandToRESTInBackground), so the list is refreshed on
		// the UI thread.
		recyclerViewScenes.post(new Runnable() {
			@Override
			public void run() {
				mSceneAdapter.updateSceneView();
			}
		});
	}
	
	/**
	 * Returns the command as JSON text with "timeOfDay" and the trimmed "id". If building it
	 * throws, the error is swallowed and null is returned.
	 */
	public String prepareJSON(String sceneId, String sceneTimeOfDay) {
		
		String jsonAsStr = null;
		
		JSONObject jobj = new JSONObject();
        try {
        	if (sceneTimeOfDay == null) {
        		jobj.accumulate("timeOfDay", null);
        	} else {
        		jobj.accumulate("timeOfDay", sceneTimeOfDay.trim());
        	}
            jobj.accumulate("id", sceneId.trim());
  
            jsonAsStr = jobj.toString();
            Log.d("jsonAsStr ---->", jsonAsStr);
        } catch (Exception e) {
        }
        return jsonAsStr;
	}

	/**
	 * Builds {"comp", "id", "opt"} from the scene's option and id. "SCENE" gets opt "ON", and
	 * "MULTI_OPT" gets the comp value itself as opt. Other values get no opt.
	 */
	public void sendWebSocketSceneCommand(String comp, String compId) {

		String command = null;
		
		JSONObject jobj = new JSONObject();
        try {
            jobj.accumulate("comp", comp.trim());
            jobj.accumulate("id", compId.trim());
            if(comp.equalsIgnoreCase("MULTI_OPT")) {
                jobj.accumulate("opt", comp);
            } else if (comp.equalsIgnoreCase("SCENE")) {
            	jobj.accumulate("opt", "ON");
            }
            command = jobj.toString();
            Log.d("command---->", command);
        } catch (Exception e) {

        }
        // Nothing is sent when building the JSON failed, for example on a null comp or id.
        if(command != null) {
            sendCommand(command);
        }
	}
	
	

	/**
	 * Although named for the REST API, this reads the websocket IP key, defaulting to "".
	 */
	private String getRestApiIP() {
		
		String webSocketIP = dynamicSharedPreference.getString(getString(R.string.dynamic_smarthome_websocket_ip_key), "");
		Log.d(LOG_TAG,"webSocketIP:- "+webSocketIP);
		
		return webSocketIP;
	}
	
	/**
	 * Reads the websocket port key the same way, defaulting to "".
	 */
	private String getRestApiPort() {
		
		String webSocketPort = dynamicSharedPreference.getString(getString(R.string.dynamic_smarthome_websocket_port_key), "");
		Log.d(LOG_TAG,"webSocketPort:- "+webSocketPort);
		
		return webSocketPort;
	}

}
