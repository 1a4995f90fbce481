/*
 * Builds a door picker from the component list given to the two-argument constructor, and sends an
 * open command for the chosen door through the inherited sendCommand. onViewCreated runs three
 * steps in a fixed order: find the views, convert the components into Door objects, then fill the
 * spinner and resolve the door it first shows. The field selectedDoorID links the spinner to the
 * button: spinner selections write it, and a click on the button reads it. Each command is a JSON
 * object that carries keyType, the door ID and an option, with its keys taken from string
 * resources.
 */
package com.zendenia.detailfragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.zendenia.beans.ComponentBean;
import com.zendenia.beans.Door;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

public class ItemDetailsFragmentDoor extends BaseFragmentItemDetail {

	private Button btnDoor;
	private Spinner spinnerDoor;

	private List<ComponentBean> doorListMapFromServer = null;
	private List<Door> doorsList;
	/**
	 * The ID that the open button sends; it stays at "00" until a component name matches a spinner
	 * entry.
	 */
	private String selectedDoorID = "00";

	/**
	 * Sent as the component field of each command; only the two-argument constructor assigns it.
	 */
	private String keyType;

	public ItemDetailsFragmentDoor() {
	}

	@SuppressLint("ValidFragment")
	public ItemDetailsFragmentDoor(List<ComponentBean> doorListMapFromServer,
			String keyType) {
		this.doorListMapFromServer = doorListMapFromServer;
		this.keyType = keyType;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_item_details_door;
	}

	@Override
	protected String getActivityType() {
		return getString(R.string.item_details_fragment_door);

	}

	@Override
	protected Fragment getFragment() {
		return this;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getFindView must run before prepareDoorSpinner because it assigns spinnerDoor, and
		// getDoorsInfo must too because it fills doorsList.
		getFindView();
		getDoorsInfo();
		prepareDoorSpinner();

	}

	private void getFindView() {
		// These views are looked up in the activity's hierarchy rather than in the fragment's own
		// view.
		btnDoor = (Button) getActivity().findViewById(R.id.btn_door);
		btnDoor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ID is read when the click happens, so the command targets whichever door the
				// spinner resolved last.
				sendWebSocketDoorCommand(selectedDoorID,
						getString(R.string.door_cmnd_open));

			}
		});

		spinnerDoor = (Spinner) getActivity().findViewById(
				R.id.spinner_door);

	}

	private void getDoorsInfo() {

		doorsList = new ArrayList<Door>();
		// Keeps the server's order, which becomes the spinner's order because prepareDoorSpinner
		// reads doorsList in sequence.
		for (int i = 0; i < doorListMapFromServer.size(); i++) {
			ComponentBean doorComponentBean = doorListMapFromServer.get(i);

			String doorId = doorComponentBean.getCompId();
			String doorName = doorComponentBean.getCompName();
			Door doorItem = new Door(doorId, doorName);
			if (doorItem != null)
				doorsList.add(doorItem);
		}

	}

	public void prepareDoorSpinner() {
		ArrayList<String> doorsNameList = new ArrayList<String>();
		ListIterator<Door> doorIterator = doorsList.listIterator();
		while (doorIterator.hasNext()) {
			Door doorItem = doorIterator.next();
			String doorName = doorItem.getDoorName().trim();
			doorsNameList.add(doorName);

		}

		Log.d("Doors List.......", doorsNameList.toString());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_spinner_item, doorsNameList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDoor.setAdapter(adapter);

		// Right after setAdapter the spinner shows the first entry, so resolving it here sets the
		// ID before the user picks anything.
		String selectedDoorName = spinnerDoor.getSelectedItem().toString()
				.trim();
		getSelectedDoorID(selectedDoorName);
		Log.d("Selected Drape Name", selectedDoorName);

		spinnerDoor.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String selectedDoorName = parent.getItemAtPosition(position)
						.toString();

				getSelectedDoorID(selectedDoorName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Scans every component and compares names case-insensitively; with duplicate names the last
	 * match wins, and if nothing matches the previous ID stays.
	 */
	public void getSelectedDoorID(String selectedDoorName) {
		String doorId;
		for (int i = 0; i < doorListMapFromServer.size(); i++) {
			ComponentBean doorComponentBean = doorListMapFromServer.get(i);

			doorId = doorComponentBean.getCompId();
			String doorName = doorComponentBean.getCompName();

			if (doorName.equalsIgnoreCase(selectedDoorName)) {
				selectedDoorID = doorId;
				Log.d("Selected Door ID", doorId + ", " + selectedDoorID);
			}
		}

	}

	public void sendWebSocketDoorCommand(String id, String option) {

		JSONObject jsonObject = new JSONObject();
		try {
			// A fresh object holds one value per key, so accumulate acts like put here; for ID
			// "12" and the open option, the object maps the ID key to "12" and the option key to
			// the open string.
			jsonObject.accumulate(getString(R.string.ws_cmnd_param_comp),
					keyType);
			jsonObject.accumulate(getString(R.string.ws_cmnd_param_id), id);
			jsonObject.accumulate(getString(R.string.ws_cmnd_param_opt), option);
			String cmnd = jsonObject.toString();
			Log.d("JSON-Command...", cmnd);
			sendCommand(cmnd);
		} catch (Exception e) {
		}

	}

}
