/*
 * Lists the ceiling fans the server reported in a RecyclerView grid, turns taps and slider moves
 * into JSON commands sent through the inherited sendCommand, and applies status feedback from the
 * web socket back onto the same items. onViewCreated finds the view, builds ceilingFansList from
 * the 3, 4 and 5 step subtypes only, then setAdapter wraps that same list. Because the adapter and
 * the feedback handler share one list, mutating items and calling updateCeilingFanView is enough
 * to refresh the screen. The keyType given at construction is the "comp" value in every command.
 */
package com.zendenia.detailfragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.zendenia.adapters.CeilingFanAdapter;
import com.zendenia.beans.CeilingFan;
import com.zendenia.beans.CeilingFanFeedback;
import com.zendenia.beans.ComponentBean;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ItemDetailsFragmentCeilingFan extends BaseFragmentItemDetail {
	
	private static final String LOG_TAG = ItemDetailsFragmentCeilingFan.class.getSimpleName();

	private RecyclerView recyclerViewFans;
	
	List<CeilingFan> ceilingFansList;
	
	private List<ComponentBean> ceilingFanListMapFromServer = null;

	private List<CeilingFanFeedback> ceilingFanFeedbackList = null;
	
	/**
	 * Read from a boolean resource in setAdapter; true gives two columns, false one.
	 */
	boolean tabletSize;
	CeilingFanAdapter mCeilingFanAdapter;
	
	 private String keyType;

	public ItemDetailsFragmentCeilingFan() {
	} 

	/**
	 * The raw List is stored unchecked, so every element must be a ComponentBean or the get in
	 * getFansInfo fails with a cast error.
	 */
	@SuppressLint("ValidFragment")
	public ItemDetailsFragmentCeilingFan(
			List ceilingFanListMapFromServer, String keyType) {
		this.ceilingFanListMapFromServer = ceilingFanListMapFromServer;
		this.keyType = keyType;
	} 

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_item_details_ceiling_fan;
	} 

	@Override
	protected String getActivityType() {
		return getString(R.string.item_details_fragment_ceiling_fan);
	}

	@Override
	protected Fragment getFragment() {
		return this;
	} 
 
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		getFindView();
		
		// Created before getFansInfo because that method appends to it, and setAdapter then shares
		// it.
		ceilingFansList = new ArrayList<CeilingFan>();
		getFansInfo();
		setAdapter();
	}
	
	public void getFindView() {

		recyclerViewFans = (RecyclerView) getActivity().findViewById(R.id.recyclerViewFans);
	}

	public void getFansInfo() {
	  
		for(int i = 0; i < ceilingFanListMapFromServer.size(); i++) {
			
			CeilingFan ceilingFanItem = null;
			
			ComponentBean ceilingFanComponentBean = ceilingFanListMapFromServer.get(i);
			
			String fanId = ceilingFanComponentBean.getCompId();
			String fanName = ceilingFanComponentBean.getCompName();
			// Every fan starts OFF with the switch-off image and an "OFF" value until feedback
			// arrives.
			String fanStatus = "OFF";
			String fanSubType = ceilingFanComponentBean.getCompSubType();
			
			Log.d(LOG_TAG, "fanSubType:- " +fanSubType);
			
			// The subtype picks the slider background with that many steps; any other subtype
			// produces no item and is left out of the list.
			if(fanSubType.equalsIgnoreCase("3 Step")) {
				ceilingFanItem = new CeilingFan(fanId, fanName, fanStatus, "OFF", fanSubType, R.drawable.light_switch_off, R.drawable.cfan_ctrl_slider_bg_3);
			} else if(fanSubType.equalsIgnoreCase("4 Step")) {
				ceilingFanItem = new CeilingFan(fanId, fanName, fanStatus, "OFF", fanSubType, R.drawable.light_switch_off, R.drawable.cfan_ctrl_slider_bg_4);
			} else if(fanSubType.equalsIgnoreCase("5 Step")) {
				ceilingFanItem = new CeilingFan(fanId, fanName, fanStatus, "OFF", fanSubType, R.drawable.light_switch_off, R.drawable.cfan_ctrl_slider_bg_5);
			}
			
			if (ceilingFanItem != null) {
				ceilingFansList.add(ceilingFanItem);
			}
		}
	}

	public void setAdapter() {
		mCeilingFanAdapter = new CeilingFanAdapter( getActivity(),ceilingFansList);
		
		// The two branches differ only in span count, and spacing is 10dp in both.
		tabletSize = getResources().getBoolean(R.bool.is6Tablet);
		if (tabletSize) {
			
			RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
			recyclerViewFans.setLayoutManager(mLayoutManager);
			recyclerViewFans.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
			recyclerViewFans.setItemAnimator(new DefaultItemAnimator());
			recyclerViewFans.setAdapter(mCeilingFanAdapter);

		} else {
			
			RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
			recyclerViewFans.setLayoutManager(mLayoutManager);
			recyclerViewFans.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(10), true));
			recyclerViewFans.setItemAnimator(new DefaultItemAnimator());
			recyclerViewFans.setAdapter(mCeilingFanAdapter);
		}
		
		// Routes item taps and slider changes to ceilingFanClickListener below.
		mCeilingFanAdapter.setCeilingfanOnClickListener(ceilingFanClickListener);	
	}

	/**
	 * Shows a non-cancelable dialog whose only button dismisses it; getContext requires the
	 * fragment to be attached.
	 */
	public void showSecurityAlert(String msg) {
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
		alertDialogBuilder
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("yes",	new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}


	private CeilingFanAdapter.CeilingfanOnClickListener ceilingFanClickListener = new CeilingFanAdapter.CeilingfanOnClickListener() {

		@Override
		public void onItemClick(View v, int pos, String cFanId,	String cFanStatus) {

			Log.d("------------>", "Clicked at position: " + pos);
			Log.d("------------>", "Fan ID: " + cFanId + " Fan Status: " + cFanStatus);
			// The status string from the adapter becomes the "opt" value, so a status of ON sends
			// opt ON.
			sendWebSocketCeilingFanSwitchCommand(cFanId, cFanStatus);

		}

		@Override
		public void onSeekBarProgressChanged(CeilingFan ceilingFanItem) {

			String cFanId = ceilingFanItem.getFanId();
			String cFanStatus = ceilingFanItem.getFanStatus();
			String cFanValue = ceilingFanItem.getFanValue();

			Log.d("------------>", "Fan ID: " + cFanId + " Fan Status: " + cFanStatus + " Fan Value: " + cFanValue);
			// Only the id and the slider value are sent; the status is logged but not sent.
			sendWebSocketCeilingFanSliderCommand(cFanId, cFanValue);
		}
	};
	
	public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

		private int spanCount;
		private int spacing;
		private boolean includeEdge;

		public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.includeEdge = includeEdge;
		}

		/**
		 * Example with spanCount 2, spacing 20 and includeEdge: column 0 gets left 20 and right
		 * 10, column 1 gets left 10 and right 20, so inner gaps equal the edges. Only the first
		 * row gets a top offset, and every item gets a bottom offset. Without the edge, column 0
		 * gets 0 and 10 and column 1 gets 10 and 0, and only rows after the first get a top
		 * offset.
		 */
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view); 
			int column = position % spanCount;

			if (includeEdge) {
				outRect.left = spacing - column * spacing / spanCount; 
				outRect.right = (column + 1) * spacing / spanCount; 

				if (position < spanCount) { 
					outRect.top = spacing;
				}
				outRect.bottom = spacing; 
			} else {
				outRect.left = column * spacing / spanCount; 
				outRect.right = spacing - (column + 1) * spacing / spanCount; 
				if (position >= spanCount) {
					outRect.top = spacing; 
				}
			}
		}
	}
	
	/**
	 * The field then points at the caller's list, and the statuses are applied at once.
	 */
	public void receiveCeilingFanStatusFromWebSocket(List<CeilingFanFeedback> cFanFeedbackList) {

		if (ceilingFanFeedbackList == null) {
			ceilingFanFeedbackList = new ArrayList<CeilingFanFeedback>();
		}

		ceilingFanFeedbackList = cFanFeedbackList;
		displayCeilingFanStatus();
	}

	private void displayCeilingFanStatus() {
		
 
		if (ceilingFanFeedbackList != null) {

			Log.d("+++++++>>>>", "05, List size:-" + ceilingFanFeedbackList.size());
						
			// Each feedback entry is matched against every fan by id, ignoring case; ids with no
			// fan are skipped, and duplicate ids all update.
			for (int i = 0; i < ceilingFanFeedbackList.size(); i++) {

				CeilingFanFeedback cFanFeedbackItem = ceilingFanFeedbackList.get(i);
				Log.d(LOG_TAG, cFanFeedbackItem.toString());

				String feedFanId = cFanFeedbackItem.getcFanId();
				String feedFanStatus = cFanFeedbackItem.getcFanStatus();
				String feedFanValue = cFanFeedbackItem.getcFanValue();

				Log.d(LOG_TAG, "feedFanStatus: " + feedFanStatus + " feedFanValue:" + feedFanValue);

				if (ceilingFansList != null) {

					for (int j = 0; j < ceilingFansList.size(); j++) {

						CeilingFan mceilingFanItem = ceilingFansList.get(j);
						String mcFanId = mceilingFanItem.getFanId();
						
						if (feedFanId.equalsIgnoreCase(mcFanId)) {

							Log.d(LOG_TAG + "2", "feedFanStatus: " + feedFanStatus + " feedFanValue:" + feedFanValue);

							mceilingFanItem.setFanStatus(feedFanStatus);
							mceilingFanItem.setFanValue(feedFanValue);

							// A status other than ON or OFF leaves the image unchanged, and a null
							// value then forces the off image; for example ON with a null value
							// ends with the off image.
							if (feedFanStatus.equalsIgnoreCase("ON")) {

								mceilingFanItem.setFanImg(R.drawable.light_switch_on);

							} else if (feedFanStatus.equalsIgnoreCase("OFF")) {

								mceilingFanItem.setFanImg(R.drawable.light_switch_off);
							}

							if (feedFanValue == null) {

								mceilingFanItem.setFanImg(R.drawable.light_switch_off);
							}
						}
					}
				}
			}
			// One refresh after all entries are applied; an empty feedback list still triggers it.
			mCeilingFanAdapter.updateCeilingFanView();
		}
	}
	
	/**
	 * "opt" is fixed to SPEED, and any exception is swallowed without a log.
	 */
	private void sendWebSocketCeilingFanSliderCommand(String id, String val) {

		/* {"comp":"FAN"
			 "id":"00",
			"opt":"SPEED",
			"val":"2"}*/
		JSONObject jobj= new JSONObject();
		try{
			jobj.accumulate("comp", keyType);
			jobj.accumulate("id", id);
			jobj.accumulate("opt", "SPEED");
			jobj.accumulate("val", val);

			String cmnd = jobj.toString();
			Log.d("cmnd++++", cmnd);

			sendCommand(cmnd);

		}catch(Exception e){}
	}

	// Send web socket switch control
	private void sendWebSocketCeilingFanSwitchCommand(String id, String fanStatus) {

		/*	{"comp":"FAN"
			"id":"00",
			"opt":"ON"}*/

		JSONObject jobj= new JSONObject();
		try{
			jobj.accumulate("comp", keyType);
			jobj.accumulate("id",id);
			jobj.accumulate("opt",fanStatus);

			String cmnd = jobj.toString();
			Log.d("cmnd++++", cmnd);

			sendCommand(cmnd);
		}catch(Exception e){}
	}
	
	/**
	 * applyDimension scales by display density before rounding; for example, 10dp at density 2.0
	 * gives 20px.
	 */
	private int dpToPx(int dp) {
		Resources r = getResources();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, r.getDisplayMetrics()));
	}
	
	
	public void showToastMsg(String msg) {

		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
