/*
 * Shows a drop-down of IR TVs taken from a list of component beans, plus a pad of remote-control
 * buttons that each send one JSON command through the inherited sendCommand. onViewCreated runs
 * three steps in order: getFindView binds every button to one shared click listener, getIRTVInfo
 * turns the beans into IRTV objects, and prepareIRTVSpinner fills the spinner with their names.
 * Choosing a name in the spinner makes getSelectedIRTVID look up the matching bean and store its
 * id and subtype in selectedIRTVID and irTVType. Every button press then reads those two fields to
 * build the command.
 */
package com.zendenia.detailfragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.zendenia.beans.ComponentBean;
import com.zendenia.beans.IRTV;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

/**
 * Android lint's ValidFragment check flags fragments with a non-default constructor, and this
 * class has one that takes the TV list.
 */
@SuppressLint("ValidFragment")
public class ItemDetailsFragmentIRTV extends BaseFragmentItemDetail {

	/**
	 * Source list that both getIRTVInfo and getSelectedIRTVID scan; it must be supplied through
	 * the two-argument constructor.
	 */
	private List<ComponentBean> irTVListFromServer = null;
	/**
	 * IRTV objects built from the server list, used only to collect the spinner's names.
	 */
	List<IRTV> irTVList;
	private String keyType;

	/**
	 * Sent as the command id until a spinner selection matches a bean name.
	 */
	private String selectedIRTVID = "00";
	
	private String irTVType = null;

	private Spinner spinnerIRTV;
	Button btnTVOn, btnTVBack, btnTVMenu, btnTVChUp, btnTVChDown, btnTVVolUp,
			btnTVVolDown, btnTVArrowLeft, btnTVArrowRight, btnTVArrowUp,
			btnTVArrowDown, btnTVVolMute, btnTVFF, btnTVOk, btnTVPlay,
			btnTVPause, btnTVRewind, btnTVSource, btnTVStop;

	Button msystem, tsky, bray;
	
	
	// Constructor
		public ItemDetailsFragmentIRTV() {
			;
		}
		
	@SuppressLint("ValidFragment")
	public ItemDetailsFragmentIRTV(List irTVListFromServer, String keyType) {
		this.irTVListFromServer = irTVListFromServer;
		this.keyType = keyType;
	}
	
	@Override
	public int getLayoutResourceId() {
		// Layout that the base class inflates; it must contain the spinner and every button id
		// looked up in getFindView.
		return R.layout.fragment_item_details_ir_tv;
	}

	@Override
	protected String getActivityType() {
		return getString(R.string.item_details_fragment_ir_tv);
	}

	@Override
	protected Fragment getFragment() {
		return this;
	}
	
	/**
	 * It's called when onCreateView completes running in super class's creation lifecycle.
	 * Now's the good time to initialize anything dependent on the view.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getFindView(); // get Id of all widgets
		// getFindView must run first because prepareIRTVSpinner uses spinnerIRTV, and getIRTVInfo
		// must run before prepareIRTVSpinner because that method iterates irTVList.
		getIRTVInfo(); // Create list of all widgets component info from the received list
		prepareIRTVSpinner(); // Show all widgets in the form of drop down at frontend.

	} // end of method

	/**
	 * Views are found through getActivity(), so the fragment's layout must already be attached to
	 * the activity's hierarchy when this runs.
	 */
	public void getFindView() {

		spinnerIRTV = (Spinner) getActivity().findViewById(R.id.spinner_ir_tv);

		btnTVOn = (Button) getActivity().findViewById(R.id.btn_tv_on);
		btnTVOn.setOnClickListener(irTVClickListener);
		
		btnTVBack = (Button) getActivity().findViewById(R.id.btn_tv_back);
		btnTVBack.setOnClickListener(irTVClickListener);

		btnTVMenu = (Button) getActivity().findViewById(R.id.btn_tv_menu);
		btnTVMenu.setOnClickListener(irTVClickListener);

		btnTVVolUp = (Button) getActivity().findViewById(R.id.btn_tv_vol_up);
		btnTVVolUp.setOnClickListener(irTVClickListener);

		btnTVVolDown = (Button) getActivity().findViewById(R.id.btn_tv_vol_down);
		btnTVVolDown.setOnClickListener(irTVClickListener);

		btnTVVolMute = (Button) getActivity().findViewById(R.id.btn_tv_vol_mute);
		btnTVVolMute.setOnClickListener(irTVClickListener);

		btnTVChUp = (Button) getActivity().findViewById(R.id.btn_tv_ch_up);
		btnTVChUp.setOnClickListener(irTVClickListener);

		btnTVChDown = (Button) getActivity().findViewById(R.id.btn_tv_ch_down);
		btnTVChDown.setOnClickListener(irTVClickListener);

		btnTVArrowLeft = (Button) getActivity().findViewById(R.id.btn_tv_arrow_left);
		btnTVArrowLeft.setOnClickListener(irTVClickListener);

		btnTVArrowRight = (Button) getActivity().findViewById(R.id.btn_tv_arrow_right);
		btnTVArrowRight.setOnClickListener(irTVClickListener);

		btnTVArrowUp = (Button) getActivity().findViewById(R.id.btn_tv_arrow_up);
		btnTVArrowUp.setOnClickListener(irTVClickListener);

		btnTVArrowDown = (Button) getActivity().findViewById(R.id.btn_tv_arrow_down);
		btnTVArrowDown.setOnClickListener(irTVClickListener);

		btnTVOk = (Button) getActivity().findViewById(R.id.btn_tv_ok);
		btnTVOk.setOnClickListener(irTVClickListener);

		btnTVSource = (Button) getActivity().findViewById(R.id.btn_tv_source);
		btnTVSource.setOnClickListener(irTVClickListener);

		btnTVFF = (Button) getActivity().findViewById(R.id.btn_tv_fastforward);
		btnTVFF.setOnClickListener(irTVClickListener);

		btnTVStop = (Button) getActivity().findViewById(R.id.btn_tv_stop);
		btnTVStop.setOnClickListener(irTVClickListener);

		btnTVPause = (Button) getActivity().findViewById(R.id.btn_tv_pause);
		btnTVPause.setOnClickListener(irTVClickListener);

		btnTVRewind = (Button) getActivity().findViewById(R.id.btn_tv_rewind);
		btnTVRewind.setOnClickListener(irTVClickListener);

		btnTVPlay = (Button) getActivity().findViewById(R.id.btn_tv_play);
		btnTVPlay.setOnClickListener(irTVClickListener);
	}
	
	/**
	 * ClickListener for Buttons to send appropriate hardcode commands for
	 * controlling irTV.
	 */
	private View.OnClickListener irTVClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only Buttons are registered with this listener, so the cast holds; each button's tag
			// must be a String set in the layout, and a null tag would throw at equalsIgnoreCase.
			Button controlBtn = (Button) v;
			String controlBtnTag = (String) controlBtn.getTag();
			
			// The tag is compared, ignoring case, with each option string resource in turn, and
			// the resource string itself is what gets sent; a tag that matches none of the
			// resources sends nothing.
			if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_on))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_on));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_back))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_back));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_menu))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_menu));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_ch_up))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_ch_up));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_ch_down))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_ch_down));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_vol_up))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_vol_up));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_vol_down))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_vol_down));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_vol_mute))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_vol_mute));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_arrow_left))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_arrow_left));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_arrow_right))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_arrow_right));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_arrow_up))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_arrow_up));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_arrow_down))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_arrow_down));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_ok))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_ok));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_source))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_source));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_rewind))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_rewind));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_pause))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_pause));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_play))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_play));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_stop))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_stop));
			} 
			else if (controlBtnTag.equalsIgnoreCase(getString(R.string.ir_opt_tv_fastforward))) {
				sendWebSocketIRTVCommand(selectedIRTVID, getString(R.string.ir_opt_tv_fastforward));
			} 
				
		}
	};
	
	public void getIRTVInfo(){
		String tvId = null;
		String tvName = null;
		String tvSubType = null;
		
		// Replaced on every call, so calling this again rebuilds the list from scratch instead of
		// appending to it.
		irTVList = new ArrayList<IRTV>();
		
		// Keeps the server order and one IRTV per bean, so beans with duplicate names give
		// duplicate spinner entries.
		for (int i = 0; i < irTVListFromServer.size(); i++) {
			ComponentBean irTVComponentBean = irTVListFromServer.get(i);
			tvId = irTVComponentBean.getCompId();
			tvName = irTVComponentBean.getCompName();
			tvSubType = irTVComponentBean.getCompSubType();
			
			/* New IR-TV Object Created */ 
			IRTV irTVItem = new IRTV(tvId, tvName, tvSubType);
			
			if (irTVItem != null) {
				/* Added IR-TV Object to list */
				irTVList.add(irTVItem);
			}
		} // end of for loop
		
	} // end of method
	
	
public void prepareIRTVSpinner() {
		
			/* Create the list of names and get the iterator of the IR-TV list */
			ArrayList<String> tvNamesList = new ArrayList<String>();
			// Names are trimmed here, so the spinner holds trimmed names; getSelectedIRTVID relies
			// on that when it compares them against trimmed bean names.
			ListIterator<IRTV> irtvListIterator = irTVList.listIterator();
				
			/* Navigate through the IR-TV items via iterator */
			while(irtvListIterator.hasNext()) {
				/* Get the IR-TV item */
				IRTV irTVItem = irtvListIterator.next();
				
				/* Get the TV name */
				String irTVName = irTVItem.getTvName().trim();
				
				/* Save TV name */
				tvNamesList.add(irTVName);
			} // end of while loop
			
			Log.d("IR-TV List.......", tvNamesList.toString());
				
		/* Create array adapter and set to spinner drop down list */
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_spinner_item, tvNamesList);
		// The platform drop-down layout is used for the open list, and the app's own layout for
		// the closed spinner.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerIRTV.setAdapter(adapter);
		
		/* No item is selected when the list is empty */
		Object selectedItem = spinnerIRTV.getSelectedItem();
		// After setAdapter a non-empty spinner selects position 0, so the first TV's id and
		// subtype are resolved at once; with an empty list this returns null and selectedIRTVID
		// stays "00".
		if (selectedItem != null) {
			String selectedIRTVName = selectedItem.toString().trim();
			getSelectedIRTVID(selectedIRTVName);
			Log.d("Selected IR-TV Name ..", selectedIRTVName);
		}
				
		// If this listener fires for the initial position as well, it only resolves the same name
		// again to the same values.
		spinnerIRTV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String selectedIRTVName = parent.getItemAtPosition(position).toString();
				getSelectedIRTVID(selectedIRTVName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}
	
	/**
	 * Scans the server list, not irTVList, comparing each trimmed bean name case-insensitively
	 * with the given name. The loop has no break, so when names repeat the last match wins: with
	 * beans "Hall TV " and "hall tv", the second bean's id and subtype are kept. When nothing
	 * matches, the previous id and type stay unchanged.
	 */
	public void getSelectedIRTVID(String selectedIRTVName){
		String irTVId = null;
		String irTVName = null;
		String irTVSubType = null;
		
		for (int i = 0; i < irTVListFromServer.size(); i++) {
			ComponentBean irTVComponentBean = irTVListFromServer.get(i);
			irTVId = irTVComponentBean.getCompId();
			irTVName = irTVComponentBean.getCompName();
			irTVSubType = irTVComponentBean.getCompSubType();
			if(irTVName.trim().equalsIgnoreCase(selectedIRTVName)) {
				
				selectedIRTVID = irTVId;
				irTVType = irTVSubType;
				Log.d("Selected IR-TV ID ..", irTVId+", "+selectedIRTVID);
			}
			
		} // end of for loop
	} // end of method

	@Override
	public void showToast(String msg) {
		// Uses the activity as the context, so the fragment must be attached when this is called.
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	private void sendWebSocketIRTVCommand(String id, String option) {
		
		// A fresh object is created for each command, so each key is accumulated only once and
		// holds a plain value; a second accumulate on the same key would turn that value into an
		// array.
		JSONObject jobj = new JSONObject();

		try {
			// The command carries the selected bean's subtype as "comp", together with the given
			// id and option, for example {"comp":irTVType,"id":"00","opt":<option string>} before
			// any selection is made.
			jobj.accumulate("comp", irTVType);
			jobj.accumulate("id", id);
			jobj.accumulate("opt", option);
			String cmnd = jobj.toString();
			Log.d("IR-TV Command", cmnd);
			sendCommand(cmnd);

		} catch (Exception e) {

		}
	}
	
	/**
	 * Shows the hover background, then restores the normal one 300 ms later to give visual press
	 * feedback.
	 */
	public void backgroundImageWaiting(final Button actionBtn, final int normal, final int hover)
	{

		actionBtn.setBackgroundResource(hover);

		// A Handler created with no arguments binds to the calling thread's Looper, so this must
		// be called on a thread that has one, such as the UI thread, which is also where the
		// background change has to run.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
				public void run() {
					/* Set normal background for particular action button */
					actionBtn.setBackgroundResource(normal);
				}
		}, 300);		
		 
	}
	
} // end of main class
