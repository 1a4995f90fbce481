/*
 * Shows the home detail screen and wires two buttons that open and close the drapes. onViewCreated
 * hides the soft keyboard, then finds the buttons through the activity and attaches listeners that
 * pass a fixed command string to the base class's sendCommand and announce the action with speak.
 * getLayoutResourceId, getActivityType and getFragment answer the base class. Two private helpers
 * read guest settings from shared preferences and load a bitmap from a URL.
 */
package com.zendenia.detailfragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class ItemDetailFragmentHome extends BaseFragmentItemDetail {

	final Context context = getActivity();
	Button btnHomeLounge;
	Button btnHomeLoungeClose;

	/**
	 * Constructor for fragment class
	 */
	public ItemDetailFragmentHome() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void restoreSettings() {
		SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key),
				Context.MODE_PRIVATE);

		String welcomeImg = sharedPref.getString(getString(R.string.welcome_img), "");

		String guestName = sharedPref.getString(getString(R.string.guest_name), "");
	}

	// To retrieve an image from the network
	private Bitmap GetBitmapImage(String img_url) {
		URL url = null;
		Bitmap bitmapImg = null;

		try {
			// A random UUID as a query parameter makes every request URL different, so a cached
			// copy of the image is not returned.
			String nocache = UUID.randomUUID().toString();
			url = new URL(img_url + "?nocache=" + nocache);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Returns null when the URL could not be built or the download or decoding fails,
			// because every exception is caught and only printed.
			bitmapImg = BitmapFactory.decodeStream(url.openStream());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapImg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_item_detail_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// InputMethodManager allows us to manage the communication between
		// application and text editor
		InputMethodManager input = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow uses this token to close the keyboard that belongs to this
		// view's window.
		IBinder token = view.getWindowToken();
		// HIDE_NOT_ALWAYS signals to hide only when requested
		input.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

		// The buttons are looked up in the activity's whole view tree, so their ids must be unique
		// there.
		btnHomeLounge = (Button) getActivity().findViewById(R.id.btn_home_lounge);
		btnHomeLounge.setOnClickListener(onDrapesOpen);
		btnHomeLoungeClose = (Button) getActivity().findViewById(R.id.btn_home_lounge_close);
		btnHomeLoungeClose.setOnClickListener(onDrapesClose);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_item_detail_home;
	}

	@Override
	protected String getActivityType() {
		return getString(R.string.MENU_ITEM_HOME);
	}

	private View.OnClickListener onDrapesOpen = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The string goes out unchanged through sendCommand; the close listener below sends
			// its own fixed string.
			sendCommand(":S,C,CM:O::NO:02,E:");
			speak("Opening the drapes");
		}
	};

	private View.OnClickListener onDrapesClose = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			sendCommand(":S,C,CM:C::NO:02,E:");
			speak("Closing the drapes");
		}
	};

	/**
	 * The base class gets this fragment back from here.
	 */
	@Override
	protected Fragment getFragment() {
		return this;
	}
}
