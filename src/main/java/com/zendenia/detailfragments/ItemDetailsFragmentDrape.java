/*
 * Drives drapes from a spinner of components given to the two-argument constructor, sending open,
 * stop or close commands either from three image buttons or from recognized speech. onViewCreated
 * finds the views, converts the components into Drape objects, fills the spinner and resolves the
 * drape it first shows, in that order, because each step relies on fields the one before it set.
 * selectedDrapeID is the shared state: spinner selections write it, and every button or voice
 * command reads it when sent. Speech is captured by launching the platform recognizer and handling
 * its result in onActivityResult under the RESULT_SPEECH request code.
 */
package com.zendenia.detailfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenia.beans.ComponentBean;
import com.zendenia.beans.Drape;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ItemDetailsFragmentDrape extends BaseFragmentItemDetail {

	private static final String COMMANDS_SEARCH = "controls";
	private static final String LOG_TAG = ItemDetailsFragmentDrape.class
			.getSimpleName();

	private Button btnMic;

	private Spinner spinnerDrape;
	ImageView ivDrape;

	boolean isDrapes1Checked = true;

	/**
	 * The ID that each command sends; it stays at "00" until a component name matches the spinner
	 * entry.
	 */
	private String selectedDrapeID = "00";
	private List<ComponentBean> drapesListFromServer = null;

	/**
	 * Sent as the component field of each command; only the two-argument constructor assigns it.
	 */
	private String keyType;

	public ItemDetailsFragmentDrape() {

	}

	@SuppressLint("ValidFragment")
	public ItemDetailsFragmentDrape(List drapesListFromServer, String keyType) {
		// The list is a raw type, so its elements are cast to ComponentBean only when
		// getDrapesInfo and getSelectedDrapeID read them.
		this.drapesListFromServer = drapesListFromServer;
		this.keyType = keyType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_item_details_drape;

	}

	@Override
	protected String getActivityType() {

		return getString(R.string.item_details_fragment_drape);
	}

	@Override
	protected Fragment getFragment() {

		return this;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getFindView();
		getDrapesInfo();
		prepareDrapesSpinner();

		// Returning false leaves the touch unconsumed, so the image view's normal handling still
		// runs.
		ivDrape.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}

	/**
	 * One listener serves all three image buttons and tells them apart by their tags: a trimmed,
	 * case-insensitive match against the open, stop and close tag strings; a tag that matches none
	 * of them sends nothing.
	 */
	private OnClickListener drapeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			ImageButton imgBtnDrape = (ImageButton) v;
			String imgBtnDrapeTag = imgBtnDrape.getTag().toString().trim();

			if (imgBtnDrapeTag.equalsIgnoreCase(getString(R.string.tag_drape_open))) {
				sendWebSocketDrapeCommand(selectedDrapeID,
						getString(R.string.drape_cmnd_open));

			} else if (imgBtnDrapeTag
					.equalsIgnoreCase(getString(R.string.tag_drape_stop))) {

				sendWebSocketDrapeCommand(selectedDrapeID,
						getString(R.string.drape_cmnd_stop));
			} else if (imgBtnDrapeTag
					.equalsIgnoreCase(getString(R.string.tag_drape_close))) {

				sendWebSocketDrapeCommand(selectedDrapeID,
						getString(R.string.drape_cmnd_close));
			}
		}
	};

	public void getFindView() {

		// The buttons and the image come from the fragment's own view, which exists by the time
		// onViewCreated calls this, while the spinner and the mic button are looked up in the
		// activity.
		ImageButton imgBtnDrapesStop = (ImageButton) getView()
				.findViewById(R.id.imgBtn_drape_stop);
		imgBtnDrapesStop.setOnClickListener(drapeClickListener);

		ImageButton imgBtnDrapesOpen = (ImageButton) getView()
				.findViewById(R.id.imgBtn_drape_open);
		imgBtnDrapesOpen.setOnClickListener(drapeClickListener);

		ImageButton imgBtnDrapesClose = (ImageButton) getView()
				.findViewById(R.id.imgBtn_drapes_close);
		imgBtnDrapesClose.setOnClickListener(drapeClickListener);

		ivDrape = (ImageView) getView().findViewById(R.id.iv_drape);

		spinnerDrape = (Spinner) getActivity().findViewById(
				R.id.spinner_drapes);

		btnMic = (Button) getActivity().findViewById(R.id.btn_mic);
		btnMic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				convertSpeechToText();

			}
		});

	}

	TextView guestWish;

	public Dialog voiceDialog;

	/**
	 * Every "drip" is replaced with "Drape" by a case-sensitive match, so "close drip" becomes
	 * "close Drape"; the toast shows the edited text, and a command is sent only if the whole
	 * phrase equals one of the three voice strings, ignoring case.
	 */
	public void voiceConvertedToText(String convertedText) {
		String voiceText = convertedText;

		if (voiceText.contains("drip")) {
			voiceText = voiceText.replace("drip", "Drape");
		}

		showToast(voiceText);

		if (voiceText.equalsIgnoreCase(getString(R.string.voice_drape_open))) {
			sendWebSocketDrapeCommand(selectedDrapeID,
					getString(R.string.drape_cmnd_open));
		} else if (voiceText
				.equalsIgnoreCase(getString(R.string.voice_drape_stop))) {
			sendWebSocketDrapeCommand(selectedDrapeID,
					getString(R.string.drape_cmnd_stop));

		} else if (voiceText
				.equalsIgnoreCase(getString(R.string.voice_drape_close))) {
			sendWebSocketDrapeCommand(selectedDrapeID,
					getString(R.string.drape_cmnd_close));

		}
	}

	/**
	 * Filled by getDrapesInfo and read by prepareDrapesSpinner, which turns it into the spinner's
	 * list of names.
	 */
	List<Drape> drapesList;

	public void getDrapesInfo() {

		drapesList = new ArrayList<Drape>();
		// Keeps the server's order, which becomes the spinner's order.
		for (int i = 0; i < drapesListFromServer.size(); i++) {
			ComponentBean drapeComponentBean = drapesListFromServer.get(i);

			String drapeId = drapeComponentBean.getCompId();
			String drapeName = drapeComponentBean.getCompName();
			Drape drapeItem = new Drape(drapeId, drapeName);
			if (drapeItem != null)
				drapesList.add(drapeItem);
		}

	}

	public void prepareDrapesSpinner() {
		ArrayList<String> drapeNamesList = new ArrayList<String>();

		ListIterator<Drape> drapeIterator = drapesList.listIterator();
		while (drapeIterator.hasNext()) {
			Drape drapeItem = drapeIterator.next();
			// Names are trimmed for display, which is why getSelectedDrapeID trims the component
			// name before it compares.
			String drapeName = drapeItem.getDrapeName().trim();

			drapeNamesList.add(drapeName);

		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_spinner_item, drapeNamesList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDrape.setAdapter(adapter);

		// Resolve the ID of the drape the spinner initially shows
		String selectedDrapeName = spinnerDrape.getSelectedItem().toString()
				.trim();

		getSelectedDrapeID(selectedDrapeName);

		// Later selections reuse the same lookup, so the ID follows the spinner as the user
		// changes it.
		spinnerDrape.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String selectedDrapeName = parent.getItemAtPosition(position)
						.toString();

				getSelectedDrapeID(selectedDrapeName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Matches trimmed names, as the spinner shows them, case-insensitively. With duplicate names
	 * the last match wins, and with no match the previous ID stays.
	 */
	public void getSelectedDrapeID(String selectedDrapeName) {

		String drapeId;
		for (int i = 0; i < drapesListFromServer.size(); i++) {
			ComponentBean drapeComponentBean = drapesListFromServer.get(i);

			drapeId = drapeComponentBean.getCompId();
			String drapeName = drapeComponentBean.getCompName();

			if (drapeName.trim().equalsIgnoreCase(selectedDrapeName)) {
				selectedDrapeID = drapeId;
				Log.d("Selected Drape ID .....", drapeId + ", "
						+ selectedDrapeID);

			}
		}

	}

	@Override
	public void showToast(String msg) {
		// Overrides the inherited toast so that messages appear as a short toast on the hosting
		// activity.
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

	}

	public void sendWebSocketDrapeCommand(String id, String option) {

		JSONObject jsonObject = new JSONObject();
		try {
			// A fresh object holds one value per key, so accumulate acts like put; the result is a
			// flat object with the component, ID and option keys.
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

	public void convertSpeechToText() {
		// Asks for free-form recognition in US English; the recognizer hands its transcripts back
		// through onActivityResult.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		try {
			// RESULT_SPEECH must match the case handled in onActivityResult.
			startActivityForResult(intent, RESULT_SPEECH);
		} catch (ActivityNotFoundException a) {
			// Thrown when no installed activity handles the speech intent, so the toast is shown
			// in place of the recognizer.
			Toast t = Toast.makeText(getActivity(),
					"Opps! Your device doesn't support Speech to Text",
					Toast.LENGTH_SHORT);
			t.show();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the speech request code is handled; any other request code falls through after the
		// superclass call.
		switch (requestCode) {
		case RESULT_SPEECH: {
			if (resultCode == Activity.RESULT_OK && null != data) {

				// The recognizer's results are ordered by confidence, so index 0 is its best
				// transcript.
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				setVoiceStatus(result.get(0));
			}
			break;
		}

		}
	}
}
