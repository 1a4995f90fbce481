/*
 * Shows a remote-control screen for IR players. It builds a spinner from a server-supplied
 * component list and sends a JSON command when one of fourteen buttons is tapped. onViewCreated
 * runs three steps in order: it binds the views, copies the components into IRPlayer items, then
 * fills the spinner; the spinner step needs both earlier results. The spinner selection writes
 * selectedIRPlayerID and irPlayerType, and the shared click listener reads them to build each
 * {comp, id, opt} command for sendCommand.
 */
package com.zendenia.detailfragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.zendenia.beans.ComponentBean;
import com.zendenia.beans.IRPlayer;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ItemDetailsFragmentIRPlayer extends BaseFragmentItemDetail {

	private Spinner spinnerIRPlayer;
	private List<IRPlayer> irPlayerList;
	/**
	 * Set only by the two-argument constructor. It is read both to build the spinner items and, by
	 * name, to resolve the selected player's ID and sub type.
	 */
	private List<ComponentBean> irPlayerListFromServer = null;
	/**
	 * Sent as the command's "id". It stays "00" until a spinner name matches an entry in the
	 * server list.
	 */
	private String selectedIRPlayerID = "00";
	/**
	 * Sent as the command's "comp". It holds the sub type of the last matched player and is null
	 * before any match.
	 */
	private String irPlayerType = null;

	private String keyType;

	private Button btnPlayerOnOff, btnPlayerArrowLeft, btnPlayerArrowRight, 
	btnPlayerArrowUp, btnPlayerArrowDown, btnPlayerOk, btnPlayerRewind, 
	btnPlayerPause, btnPlayerPlay, btnPlayerFF, btnPlayerVolUp, 
	btnPlayerVolDown, btnPlayerVolMute, btnPlayerEject;

	/**
	 * One listener serves all fourteen buttons. It tells them apart by their view tag, not by view
	 * ID.
	 */
	public View.OnClickListener playerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button btn = (Button) v;
			// The tag is trimmed and compared ignoring case. The value sent is the resource string
			// itself, not the tag. For example, a tag of " PLAY " matching ir_opt_player_play
			// sends the resource text as "opt". A tag that matches no branch sends nothing.
			String btnTag = btn.getTag().toString().trim();

			if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_on))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_on)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_arrow_up))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_arrow_up)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_arrow_down))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_arrow_down)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_arrow_left))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_arrow_left)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_arrow_right))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_arrow_right)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_ok))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_ok)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_rewind))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_rewind)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_pause))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_pause)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_play))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_play)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_ff))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_ff)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_vol_up))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_vol_up)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_vol_down))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_vol_down)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_vol_mute))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_vol_mute)));

			} else if(btnTag.equalsIgnoreCase(getString(R.string.ir_opt_player_eject))) {

				sendWebSocketIRPlayerCommand(selectedIRPlayerID, 
						(getString(R.string.ir_opt_player_eject)));

			}
		}
	};

	public ItemDetailsFragmentIRPlayer() {
		// Do nothing
	}

	/**
	 * Holds a reference to the caller's untyped list, whose elements are read as ComponentBean.
	 * keyType is stored as given.
	 */
	@SuppressLint("ValidFragment") 
	public ItemDetailsFragmentIRPlayer(List irPlayerListFromServer, String keyType) {
		this.irPlayerListFromServer = irPlayerListFromServer;
		this.keyType = keyType;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_item_details_ir_player;
	}

	@Override
	protected String getActivityType() {
		return getString(R.string.item_details_fragment_ir_player);
	}

	@Override
	protected Fragment getFragment() {
		return this;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The order matters: the spinner must be bound and irPlayerList built before
		// prepareIRPlayerSpinner uses them.
		getFindView();
		getIRPlayerInfo();
		prepareIRPlayerSpinner();
	}

	public void getFindView() {
		// Views are looked up through the activity, not the fragment's own view, so these IDs must
		// be in the activity's hierarchy once the fragment is attached.
		spinnerIRPlayer  = (Spinner) getActivity().findViewById(R.id.spinner_ir_player);

		btnPlayerOnOff = (Button) getActivity().findViewById(R.id.btn_player_on_off);
		btnPlayerOnOff.setOnClickListener(playerClickListener);

		btnPlayerArrowLeft = (Button) getActivity().findViewById(R.id.btn_player_arrow_left);
		btnPlayerArrowLeft.setOnClickListener(playerClickListener);

		btnPlayerArrowRight = (Button) getActivity().findViewById(R.id.btn_player_arrow_right);
		btnPlayerArrowRight.setOnClickListener(playerClickListener);

		btnPlayerArrowUp = (Button) getActivity().findViewById(R.id.btn_player_arrow_up);
		btnPlayerArrowUp.setOnClickListener(playerClickListener);

		btnPlayerArrowDown = (Button) getActivity().findViewById(R.id.btn_player_arrow_down);
		btnPlayerArrowDown.setOnClickListener(playerClickListener);

		btnPlayerOk = (Button) getActivity().findViewById(R.id.btn_player_ok);
		btnPlayerOk.setOnClickListener(playerClickListener);

		btnPlayerRewind = (Button) getActivity().findViewById(R.id.btn_player_rewind);
		btnPlayerRewind.setOnClickListener(playerClickListener);

		btnPlayerPlay = (Button) getActivity().findViewById(R.id.btn_player_play);
		btnPlayerPlay.setOnClickListener(playerClickListener);

		btnPlayerPause = (Button) getActivity().findViewById(R.id.btn_player_pause);
		btnPlayerPause.setOnClickListener(playerClickListener);

		btnPlayerFF = (Button) getActivity().findViewById(R.id.btn_player_ff);
		btnPlayerFF.setOnClickListener(playerClickListener);

		btnPlayerVolUp = (Button) getActivity().findViewById(R.id.btn_player_vol_up);
		btnPlayerVolUp.setOnClickListener(playerClickListener);

		btnPlayerVolDown = (Button) getActivity().findViewById(R.id.btn_player_vol_down);
		btnPlayerVolDown.setOnClickListener(playerClickListener);

		btnPlayerVolMute = (Button) getActivity().findViewById(R.id.btn_player_vol_mute);
		btnPlayerVolMute.setOnClickListener(playerClickListener);

		btnPlayerEject = (Button) getActivity().findViewById(R.id.btn_player_eject);
		btnPlayerEject.setOnClickListener(playerClickListener);
	}

	public void getIRPlayerInfo() {
		// A fresh list is made on each call, so repeated view creation does not duplicate entries.
		irPlayerList = new ArrayList<IRPlayer>();

		// This yields one IRPlayer per server component in the same order. Spinner position i
		// therefore shows the name of server entry i, although selection is later resolved by
		// name.
		for (int i=0; i<irPlayerListFromServer.size(); i++) {
			ComponentBean irPlayerComponentBean = irPlayerListFromServer.get(i);

			String playerId = irPlayerComponentBean.getCompId();
			String playerName = irPlayerComponentBean.getCompName();
			String playerSubType = irPlayerComponentBean.getCompSubType();

			IRPlayer irPlayerItem = new IRPlayer(
					playerId, 
					playerName,
					playerSubType);

			if(irPlayerItem != null) {
				irPlayerList.add(irPlayerItem);
			}
		}
	}

	public void prepareIRPlayerSpinner() {
		ArrayList<String> playerNamesList = new ArrayList<String>();
		ListIterator<IRPlayer> irPlayerListIterator = irPlayerList.listIterator();

		while (irPlayerListIterator.hasNext()) {
			IRPlayer irPlayerItem = irPlayerListIterator.next();
			// Names are trimmed here, which is why getSelectedIRPlayerID trims the server names
			// before comparing.
			String irPlayerName = irPlayerItem.getPlayerName().trim();
			playerNamesList.add(irPlayerName);
		}

		ArrayAdapter<String> dataAdapter = 
				new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, playerNamesList);

		// R.layout.simple_spinner_item is the app's own layout for the closed spinner, while the
		// drop-down rows use the platform layout.
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerIRPlayer.setAdapter(dataAdapter);

		// After setAdapter the spinner shows position 0, so this resolves the first player's ID
		// and type at once. Buttons tapped before the selection listener first fires then still
		// target that player.
		String selectedIRPlayerName = spinnerIRPlayer.getSelectedItem().toString().trim();
		getSelectedIRPlayerID(selectedIRPlayerName);

		spinnerIRPlayer.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(
							AdapterView<?> parent, View view, int position, long id) {
						// No trim is needed here because the adapter already holds trimmed names.
						String selectedIRPlayerName = parent.getItemAtPosition(position).toString();

						getSelectedIRPlayerID(selectedIRPlayerName);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing
					}
				});
	}

	/**
	 * Matches by name against the server list's trimmed names, as the spinner shows them, ignoring
	 * case. With duplicate names the last match wins. With no match, the previous ID and type are
	 * kept.
	 */
	public void getSelectedIRPlayerID(String selectedIRPlayerName) {
		for (int i=0; i<irPlayerListFromServer.size(); i++) {
			ComponentBean irPlayerComponentBean = irPlayerListFromServer.get(i);

			String irPlayerId = irPlayerComponentBean.getCompId();
			String irPlayerName = irPlayerComponentBean.getCompName();
			String irPlayerSubType = irPlayerComponentBean.getCompSubType();

			if(irPlayerName.trim().equalsIgnoreCase(selectedIRPlayerName)) {
				selectedIRPlayerID = irPlayerId;
				irPlayerType = irPlayerSubType;
			}
		}
	}

	private void sendWebSocketIRPlayerCommand(String id, String option) {

		// Each command uses a new object, so every accumulate call adds a single value under its
		// key rather than building an array.
		JSONObject jobj = new JSONObject();

		try {

			jobj.accumulate("comp", irPlayerType);
			jobj.accumulate("id", id);
			jobj.accumulate("opt", option);

			// The result has the form {"comp":<sub type>,"id":<player id>,"opt":<button option>},
			// for example {"comp":…,"id":"00","opt":…} before any name match.
			String cmnd = jobj.toString();

			// sendCommand is inherited from BaseFragmentItemDetail and receives the serialized
			// JSON string.
			sendCommand(cmnd);

		} catch (Exception e) {
			// Do nothing
		}
	}
}
