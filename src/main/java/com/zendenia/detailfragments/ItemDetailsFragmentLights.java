/*
 * Shows a grid of lights built from server component data, turns taps, dimmer moves, a master
 * switch and spoken phrases into JSON on/off or dim commands, and redraws each light when status
 * values arrive from the web socket. onViewCreated looks up the views, builds the Light list from
 * the components while taking any "Master" entry as master-switch configuration, then picks the
 * grid layout from the tablet flag and whether a master exists. Every command passes through the
 * two sendWebSocket methods, which hand a JSON string to sendCommand. masterLightStatus is shared
 * by the master click handler, the status receiver and getLightsInfo, and decides which id and
 * option the master sends.
 */
package com.zendenia.detailfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zendenia.adapters.LightAdapter;
import com.zendenia.beans.ComponentBean;
import com.zendenia.beans.Light;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ItemDetailsFragmentLights extends BaseFragmentItemDetail {

	private static final String LOG_TAG=ItemDetailsFragmentLights.class.getSimpleName();
	private RecyclerView recyclerViewLights;
	private Button btnMasterLight;
	private Button btnMic;
	private LinearLayout llMasterSwitch;
	private List<ComponentBean> lightsListMapFromServer = null;
	List<Light> lightsList;
	LightAdapter lightAdapter;
	private TreeMap<String, String> lightsListMapFromSocket = null;
	private HashMap<String, String> recvdCmndsMap = null;
	/**
	 * True while the master switch shows on; the master click handler flips it, and
	 * receiveLightsStatusFromWebSocket recomputes it from the light states.
	 */
	private boolean masterLightStatus = false;
	/**
	 * Set by getLightsInfo when the server list holds a "Master" entry; setAdapter reads it to
	 * keep or hide the master row.
	 */
	private boolean masterLightFlag=false;
	boolean tabletSize;
	/**
	 * True when the master has different on and off ids, so commands use the bean's own id and
	 * option; false means a single id kept in the button tag with an "ON" or "OFF" option.
	 */
	private boolean masterTypeState=false;
	private String keyType;
	/**
	 * Stays null without a "Master" entry, and then master clicks and master voice phrases send
	 * nothing.
	 */
	private ComponentBean masterLightBean;
	public ItemDetailsFragmentLights() {

	}

	/**
	 * The list is stored by reference and must be non-null, since toString is called on it right
	 * away.
	 */
	@SuppressLint("ValidFragment")
	public ItemDetailsFragmentLights(List lightsListMapFromServer, String keyType) {
		this.lightsListMapFromServer = lightsListMapFromServer;
		this.keyType = keyType;
		Log.d("-->lightsMapFromServer", lightsListMapFromServer.toString());
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_item_details_lights;

	}

	@Override
	protected String getActivityType() {
		return getString(R.string.item_details_fragment_lights);
	}

	@Override
	protected Fragment getFragment() {
		return this;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// show Security alert
	public void showSecurityAlert(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
		alertDialogBuilder
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Maps light ids to numeric value strings; requires lightsList and lightAdapter from
	 * onViewCreated.
	 */
	public void receiveLightsStatusFromWebSocket(final HashMap<String, String> comndMap) {
		recvdCmndsMap = comndMap;
		String lightStatus;
		int lightsOFFCount = 0 , lightsCount = lightsList.size();

		Log.d("-------> recvdCmndsMap", recvdCmndsMap.toString());

		Set<String> cmndsIDList = recvdCmndsMap.keySet();
		int lightValue ;
		for (String lightID : cmndsIDList) {
			// A non-numeric value throws NumberFormatException; a value above 0 means ON, e.g.
			// "55" gives ON with dim progress 55, while "0" gives OFF.
			lightValue = Integer.parseInt(recvdCmndsMap.get(lightID));

			if (lightValue > 0) lightStatus = "ON";
			else lightStatus = "OFF";

			ListIterator<Light> lightIter = lightsList.listIterator();

			while (lightIter.hasNext()) {
				Light light = lightIter.next();
				// Only the light's own id is trimmed; the received key is compared as it is,
				// ignoring case.
				String id = light.getLightId().trim();

				if (id.equalsIgnoreCase(lightID)) {
					light.setLightStatus(lightStatus);
					light.setLightDimProgress(lightValue);

					if (lightStatus.equalsIgnoreCase("ON")) {
						light.setLightImg(R.drawable.light_switch_on);
						Log.d("<---------| ON", "|-------------->");
					} else if (lightStatus.equalsIgnoreCase("OFF")) {
						light.setLightImg(R.drawable.light_switch_off);
						Log.d("<---------| OFF", "|-------------->");
					}
					// The adapter is refreshed once for each matched light.
					lightAdapter.updateLightView();
				}
			}
		}
		Log.d("CountTTTTTTTTTTTT", "lightsOFFCount:-" + lightsOFFCount + ", lightsCount:-" + lightsCount);
		// The last pass decides the master: it ends off only when every light reads OFF. For
		// example, three lights with one ON leave the master on. An empty list leaves the master
		// untouched.
		ListIterator<Light> lightIter = lightsList.listIterator();
		while (lightIter.hasNext()) {
			Light light = lightIter.next();
			if (light.getLightStatus().equalsIgnoreCase("OFF")) lightsOFFCount++;
			if (lightsOFFCount == lightsCount) {
				btnMasterLight.setBackgroundResource(R.drawable.master_light_switch_off);
				masterLightStatus = false;
			} else {
				if (masterLightStatus == false) {
					btnMasterLight.setBackgroundResource(R.drawable.master_light_switch_on);

					masterLightStatus = !masterLightStatus;
				}
			}
		}
	}

	@SuppressLint("WrongViewCast")
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The order matters. Views come first because getLightsInfo sets tags on btnMasterLight.
		// The list must exist before getLightsInfo fills it. setAdapter comes last because it
		// reads masterLightFlag.
		getFindView();
		btnMasterLight.setOnClickListener(masterClickListener);

		lightsList = new ArrayList<Light>();

		// Call Method to getting lightsInfo from Server
		getLightsInfo();
		setAdapter();
	}
	public void setAdapter(){
		// Calling adapter By passing light list
		Log.d("--------->LightsList", lightsList.toString().trim());

		// Here we passing lightsList to LightAdpater using Constructor
		lightAdapter = new LightAdapter(getActivity(), lightsList);
		// Tablets use 3 columns with 10dp spacing when there is no master, or 2 columns when there
		// is one. Phones always use 2 columns with 4dp spacing. Without a master, the master row
		// is hidden.
		tabletSize= getResources().getBoolean(R.bool.is6Tablet);

		if(tabletSize){
			if(masterLightFlag ){
				RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
				recyclerViewLights.setLayoutManager(mLayoutManager);
				recyclerViewLights.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
			}else{
				llMasterSwitch.setVisibility(View.GONE);
				RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
				recyclerViewLights.setLayoutManager(mLayoutManager);
				recyclerViewLights.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(10), true));
			}

		}else {
			if(masterLightFlag ){
				RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
				recyclerViewLights.setLayoutManager(mLayoutManager);
				recyclerViewLights.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(4), true));
			}else{
				llMasterSwitch.setVisibility(View.GONE);
				RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
				recyclerViewLights.setLayoutManager(mLayoutManager);
				recyclerViewLights.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(4), true));
			}

		}

		recyclerViewLights.setItemAnimator(new DefaultItemAnimator());
		recyclerViewLights.setAdapter(lightAdapter);
		lightAdapter.setLightOnClickListener(lightClickListener);

	}
	public void getFindView(){
		recyclerViewLights = (RecyclerView) getActivity().findViewById(R.id.recyclerViewLights);
		btnMasterLight = (Button) getActivity().findViewById(R.id.btnMasterLight);
		llMasterSwitch = (LinearLayout) getActivity().findViewById(R.id.ll_master_switch);
		btnMic = (Button)getActivity().findViewById(R.id.btn_mic);
		// A mic tap starts the speech recognizer; its result returns through onActivityResult.
		btnMic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				convertSpeechToText();
			}
		});
	}

	// GetLightsInfo from Server and add that into list
	public void getLightsInfo() {
		// The "Master" id is matched ignoring case, so that entry never becomes a grid item.
		for (int i = 0; i < lightsListMapFromServer.size(); i++) {
			ComponentBean lightComponentBean = lightsListMapFromServer.get(i);
			String lightId = lightComponentBean.getCompId();
			String lightName = lightComponentBean.getCompName();
			String lightSubType = lightComponentBean.getCompSubType();
			String lightStatus = "OFF";

			// The Master entry is not listed; it configures the master switch instead
			if (!lightId.equalsIgnoreCase("Master")) {
				// New lights start OFF, with the off image and dim progress 0, until socket status
				// arrives.
				Light lightItem = new Light(R.drawable.light_switch_off, lightName, lightId, lightStatus, lightSubType, 0);
				if (lightItem != null) {
					lightsList.add(lightItem);
				}
			} else {
				masterLightFlag=true;
				masterLightBean= lightComponentBean;
				String masterOnId =lightComponentBean.getCompOnId();
				String masterOffId =lightComponentBean.getCompOffId();

				if(masterOnId!=null && masterOffId!=null) {
					// Both ids are parsed as integers, so a non-numeric id throws. When the ids
					// are equal, that one id goes in the tag and ON/OFF options choose the action.
					if (Integer.parseInt(masterOnId) == Integer.parseInt(masterOffId)) {

						Log.d("~~~~~~~~~~~~~~~~~~30","Master-Id is same"+masterOnId+" and "+ masterOffId);
						btnMasterLight.setTag(masterOnId);
						masterTypeState = false;
					} else {

						masterTypeState = true;
						// masterLightStatus is still false on the first pass, so the tag normally
						// receives the off id.
						if (masterLightStatus) {
							Log.d("~~~~~~~~~~~~~~~~~~40",masterOnId);
							btnMasterLight.setTag(masterOnId);
							Log.d("~~~~~~~~~~~~~~~~~~41",btnMasterLight.getTag().toString());
						} else {
							Log.d("~~~~~~~~~~~~~~~~~~50",masterOffId);
							btnMasterLight.setTag(masterOffId);
							Log.d("~~~~~~~~~~~~~~~~~~51",btnMasterLight.getTag().toString());
						}
					}
				}
			}
		}
	}

	private Button.OnClickListener masterClickListener = new Button.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The button image flips at once, before any socket status confirms the change.
			if (masterLightStatus == true) {
				btnMasterLight.setBackgroundResource(R.drawable.master_light_switch_off);

				if(masterLightBean!=null) {
					// With distinct ids, the bean's option string is sent both as comp and as opt.
					if (masterTypeState) {
						String masterOffId = masterLightBean.getCompOffId();
						String masterOffOpt = masterLightBean.getCompOffOpt();
						sendWebSocketLightOnOffCommand(masterOffOpt, masterOffId, masterOffOpt);
					} else {
						Log.d("keyType", keyType);
						sendWebSocketLightOnOffCommand(keyType, btnMasterLight.getTag().toString().trim(), "OFF");
					}
				}
			} else {
				btnMasterLight.setBackgroundResource(R.drawable.master_light_switch_on);

				if (masterLightBean != null) {
					if (masterTypeState) {
						String masterOnId = masterLightBean.getCompOnId();
						String masterOnOpt = masterLightBean.getCompOnOpt();
						sendWebSocketLightOnOffCommand(masterOnOpt, masterOnId, masterOnOpt);
					} else {
						Log.d("keyType", keyType);
						sendWebSocketLightOnOffCommand(keyType, btnMasterLight.getTag().toString().trim(), "ON");
					}
				}
			}
			// The flag flips even when no master bean exists and nothing was sent.
			masterLightStatus=!masterLightStatus;
		}
	};

	// Light on and Off
	private LightAdapter.LightOnClickListener lightClickListener = new LightAdapter.LightOnClickListener() {

		@Override
		public void onItemClick(View view,int position, String lightId, String lightStatus) {
			Log.d("------------>", "Clicked at position: " + position);
			Log.d("------------>", "Light ID: " + lightId + " Light Status: " + lightStatus);
			// The adapter-supplied status is sent unchanged as the option.
			sendWebSocketLightOnOffCommand(keyType, lightId, lightStatus);
		}
		@Override
		public void onSeekBarProgressChanged(SeekBar seekBar, int position, String id, String LightSubType, int progress) {

			Log.d("------------>", "Light ID: "+id+" Light Status: "+LightSubType+" Progress: "+progress);
			// The light's subtype becomes the option and the slider progress the value.
			sendWebSocketLightDimmerCommand(keyType, id, LightSubType, progress);

		}
	};
	
		public void sendWebSocketLightOnOffCommand(String comp, String compId, String compOpt) {

			String command = null;
			// With comp "light", id "12" and opt "ON", this yields
			// {"comp":"light","id":"12","opt":"ON"}; accumulate on a fresh object stores single
			// values.
			JSONObject jobj = new JSONObject();
			try {
				jobj.accumulate("comp", comp.trim());
				jobj.accumulate("id", compId.trim());
				jobj.accumulate("opt", compOpt.trim());
				command = jobj.toString();
				Log.d("command---->", command);
			} catch (Exception ex) {
			}
			// A command is null only when building failed, e.g. a null argument makes trim throw
			// and the catch swallows it, so nothing is sent.
			if (command != null)
				sendCommand(command);
		}

		public void sendWebSocketLightDimmerCommand(String comp, String compId, String compOpt, int compProgress){

			String command = null;
			JSONObject jobj = new JSONObject();
			try {
				jobj.accumulate("comp", comp.trim());
				jobj.accumulate("id", compId.trim());
				jobj.accumulate("opt", compOpt.trim());
				// The dim level is sent as a string, e.g. progress 40 becomes "val":"40".
				jobj.accumulate("val", Integer.toString(compProgress));
				command = jobj.toString();
				Log.d("command---->", command);
			} catch (Exception ex) {
			}
			if (command != null)
				sendCommand(command);
		}




	/**
	 * Splits the spacing between neighbouring columns so gaps look even in the grid.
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
			// Positions fill rows left to right, so with 2 columns, position 3 is column 1.
			int column = position % spanCount; // item column

			if (includeEdge) {
				// With 2 columns and spacing 10, column 0 gets left 10 and right 5, and column 1
				// gets left 5 and right 10, so inner gaps total 10 like the outer edges.
				outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
				outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

				// Only the first row gets top spacing; every row gets bottom spacing.
				if (position < spanCount) { // top edge
					outRect.top = spacing;
				}
				outRect.bottom = spacing; // item bottom
			} else {
				// Without edges, 2 columns and spacing 10 give column 0 left 0 and right 5, and
				// column 1 left 5 and right 0.
				outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
				outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
				if (position >= spanCount) {
					outRect.top = spacing; // item top
				}
			}
		}
	}
	private int dpToPx(int dp) {
		Resources r = getResources();
		// The result is rounded to whole pixels, e.g. 10dp at density 2.0 gives 20px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
	}
	public void showToastMsg(String msg){
		// centered toast
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		// The toast is centered rather than shown at the default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void voiceConvertedToText(String convertedText) {

		Log.d(LOG_TAG, convertedText);
		showToast(convertedText);
		// "on" is checked first, so a phrase containing both "on" and "off" takes this branch.
		// Every "on" is removed, e.g. "Kitchen on" becomes "Kitchen".
		if (convertedText.contains("on")) {
			String lightName = convertedText.replace("on", "").trim();
			showToast(lightName);
			if(lightName.equalsIgnoreCase("Master")) {
				String lightId = getLightIdByName(lightName);
				if(lightId!=null) {
					// This proceeds only when the component named Master also has the id "Master",
					// the same entry getLightsInfo treats as master.
					if (lightId.equalsIgnoreCase("Master")) {
						showToast("ON id is... "+lightId);
						if (masterLightBean != null) {
							if (masterTypeState) {
								String masterOnId = masterLightBean.getCompOnId();
								String masterOnOpt = masterLightBean.getCompOnOpt();
								sendWebSocketLightOnOffCommand(masterOnOpt, masterOnId, masterOnOpt);
							} else {
								Log.d("keyType", keyType);
								sendWebSocketLightOnOffCommand(keyType, btnMasterLight.getTag().toString().trim(), "ON");
							}
						}
					}
				}else {
					showToast("Master Not Available");
				}
			}
			else {
				// An unknown name gives null; getLightIdByName then shows a retry toast, and
				// sendCommandByVoice sends nothing.
				String lightId = getLightIdByName(lightName);
				sendCommandByVoice(lightId, "ON");
				Log.d(LOG_TAG, "LightId:- " + lightId + ", LightName:- " + lightName);
			}
		}
		else if (convertedText.contains("off") || convertedText.contains("of") ) {
			// "off" is removed first, then any remaining "of", e.g. "Kitchen off" becomes
			// "Kitchen".
			String lightName = convertedText.replace("off","").trim().replace("of","").trim();
			if(lightName.equalsIgnoreCase("Master")) {
				String lightId = getLightIdByName(lightName);
				if(lightId!=null) {
					if (lightId.equalsIgnoreCase("Master")) {
						showToast("OFF id is... "+lightId);
						if (masterLightBean != null) {
							if (masterTypeState) {
								String masterOffId = masterLightBean.getCompOffId();
								String masterOffOpt = masterLightBean.getCompOffOpt();
								sendWebSocketLightOnOffCommand(masterOffOpt, masterOffId, masterOffOpt);

							} else {
								Log.d("keyType", keyType);
								sendWebSocketLightOnOffCommand(keyType, btnMasterLight.getTag().toString().trim(), "OFF");
							}
						}
					}
				}else {
					showToast("Master Not Available");
				}
			}
			else {
				String lightId = getLightIdByName(lightName);
				sendCommandByVoice(lightId, "OFF");
				Log.d(LOG_TAG, "LightId:- " + lightId + ", LightName:- " + lightName);
			}
			showToast(lightName);
		}
	}
	/**
	 * The null check keeps unmatched voice names from producing a command.
	 */
	private void sendCommandByVoice(String lightId, String opt) {
		if (lightId != null)
			sendWebSocketLightOnOffCommand(keyType, lightId, opt);
	}

	/**
	 * Names are compared ignoring case against the server list, including the Master entry; with
	 * duplicate names the last match wins.
	 */
	private String getLightIdByName(String lightName) {

		String lightId = null, tempLightName, tempLightId;

		for (int i = 0; i < lightsListMapFromServer.size(); i++) {
			ComponentBean lightComponentBean = lightsListMapFromServer.get(i);
			tempLightId = lightComponentBean.getCompId();
			tempLightName = lightComponentBean.getCompName();

			if (tempLightName.equalsIgnoreCase(lightName)) {
				lightId = tempLightId;
			}
		} if(lightId==null){
			showToast("Please try again...!");
		}

		return lightId;
	}

	public void convertSpeechToText() {
		//Intent to show speech to text dialog
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// The free-form model with US English lets arbitrary light names be recognized.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		// An ActivityNotFoundException means no speech recognizer is installed, so a toast is
		// shown instead.
		try {
			// RESULT_SPEECH must match the case handled in onActivityResult.
			startActivityForResult(intent, RESULT_SPEECH);
		} catch (ActivityNotFoundException a) {
			//Display an error if device does not support speech to text
			Toast t = Toast.makeText(getActivity(),
					"Opps! Your device doesn't support Speech to Text",
					Toast.LENGTH_SHORT);
			t.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			//Case 1: Voice to text functionality
			case RESULT_SPEECH: {
				// A cancelled recognition or missing data is ignored.
				if (resultCode == Activity.RESULT_OK && null != data) {
					//Store the converted voice into an array list
					ArrayList<String> text = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// Only the top-ranked recognition result is used.
					Log.d("Text...",text.get(0));
					//Callback method for fragment to receive voice converted text
					setVoiceStatus(text
							.get(0));
				}
				break;
			}

		}
	}

}
