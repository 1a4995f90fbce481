/*
 * Converts an amount between currencies using rates downloaded each time the view is created.
 * onViewCreated looks up the views, shows the current day, date and time, then starts
 * DownloadWebPageTaskForCurrency on the URL from a string resource. Its onPostExecute parses the
 * JSON into currencyTypeList and the parallel CurrencyHashList and fills the from-currency
 * spinner. Picking a from-currency rebuilds the to-currency spinner from that currency's rate map,
 * and picking a to-currency stores its rate in toCurrencyValue. The convert button multiplies the
 * typed amount by that stored rate, so a useful result needs both selections made after the
 * download finished.
 */
package com.zendenia.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ItemDetailFragmentCurrency extends BaseFragmentItemDetail {

	// member variables
	Spinner spinFromCurrency, spinToCurrency;
	EditText etConvertAmount;
	Button btnCurrencyConvert;
	TextView tvCDate, tvCDay,convertedResult;
	ArrayList<String> currencyTypeList;
	/**
	 * One map per from-currency, at the same index as its name in currencyTypeList; each map goes
	 * from an equivalent currency name to its rate as a string.
	 */
	ArrayList<HashMap<String, String>> CurrencyHashList;
	HashMap<String, String> currencyDetailsHash;
	final Context context = this.getActivity();
	String hostname = "";
	private WebView browser;
	private String currencyUrl = null;
	/**
	 * Rate of the selected to-currency; it stays 0 until one is selected, so a conversion before
	 * then shows 0.0.
	 */
	double toCurrencyValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// initializations
		initializations();

		// hide key board
		InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		currentTime();

		DownloadWebPageTaskForCurrency task = new DownloadWebPageTaskForCurrency();
		// The download runs off the main thread and execute returns at once; the from-spinner
		// stays empty until onPostExecute sets its adapter.
		task.execute(new String[] { currencyUrl });

		spinFromCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Codes and rates come from the string forms of the map's key set and values, e.g.
				// "[EUR, GBP]" trimmed to "EUR, GBP" and split into "EUR" and " GBP". Both views
				// of one HashMap iterate in the same order, so codes[k] and values[k] belong
				// together.
				String stringCurrencyCodes = CurrencyHashList.get(position).keySet().toString();
				String stringCurrencyValues = CurrencyHashList.get(position).values().toString();

				stringCurrencyCodes = stringCurrencyCodes.substring(1, stringCurrencyCodes.length() - 1);
				stringCurrencyValues = stringCurrencyValues.substring(1, stringCurrencyValues.length() - 1);

				String[] codes = stringCurrencyCodes.split(",");
				// Entries after the first keep a leading space, which shows in the spinner's
				// codes; Double.parseDouble trims whitespace, so the rates still parse.
				final String[] values = stringCurrencyValues.split(",");

				ArrayAdapter<String> toCurrencyAdapter = new ArrayAdapter<String>(ItemDetailFragmentCurrency.this.getActivity(), android.R.layout.simple_spinner_item, codes);
				toCurrencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinToCurrency.setAdapter(toCurrencyAdapter);

				try {
					// Reads Spinner's private mPopup field by reflection to cap the drop-down list
					// at 300 pixels. If the field is missing or holds no ListPopupWindow, the
					// exception is printed and the default height stays.
					Field popup = Spinner.class.getDeclaredField("mPopup");
					popup.setAccessible(true);
					android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spinToCurrency);
					popupWindow.setHeight(300);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A new listener replaces the old one on each from-selection, so values refers to
				// the rate list of the from-currency now selected and is indexed by the same
				// position as codes.
				spinToCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						toCurrencyValue = Double.parseDouble(values[position]);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnCurrencyConvert.setOnClickListener(currencyConverter);
	}

	// Logic for currency conversion
	private View.OnClickListener currencyConverter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Empty input, or input that is no number such as "." alone, converts as 0. For
			// example, a rate of 0.5 and an amount of 10 show "5.0". The product is narrowed to
			// float before display.
			String convertString = etConvertAmount.getText().toString();
			double convertValue;

			if (convertString == null || convertString.isEmpty() ) {
				convertValue = 0;
			} else {
				try {
					convertValue = Double.parseDouble(etConvertAmount.getText().toString());
				} catch (NumberFormatException e) {
					convertValue = 0;
				}
			}
			float convertedValue = (float) (toCurrencyValue * convertValue);
			// String concatenation uses Float.toString, so large products appear in exponent form,
			// e.g. 20,000,000 shows as "2.0E7".
			convertedResult.setText(convertedValue + "");
		}
	};

	/**
	 * Reads the rate URL and finds the views through the activity, so it works only once this
	 * fragment's layout is part of the activity's view tree, as it is in onViewCreated.
	 */
	public void initializations() {

		// get URLs from resource file
		currencyUrl = getString(R.string.currency_url);

		spinFromCurrency = (Spinner) getActivity().findViewById(R.id.spin_from_currency);
		spinToCurrency = (Spinner) getActivity().findViewById(R.id.spin_to_currency);
		convertedResult = (TextView) getActivity().findViewById(R.id.tv_converted_result);

		etConvertAmount = (EditText) getActivity().findViewById(R.id.et_convert_amount);
		tvCDate = (TextView) getActivity().findViewById(R.id.tv_cDate);
		tvCDay = (TextView) getActivity().findViewById(R.id.tv_cDay);

		btnCurrencyConvert = (Button) getActivity().findViewById(R.id.btn_currency_convert);
	}

	// Alert menu used to display any kind of errors to the user
	private void showAlert(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		// set dialog message
		alertDialogBuilder
				.setMessage(msg)
				.setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and Calendar.MONTH from 0
	 * (January) to 11, which is why the two switches start at different numbers. tvCDay gets the
	 * day name with a trailing comma, and tvCDate gets month, day of month and year.
	 */
	public void currentTime() {
		Calendar cal = Calendar.getInstance();
		int date = cal.get(Calendar.DATE);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_WEEK);
		int hr = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		switch (day) {

		case 1:
			tvCDay.setText("Sunday, ");
			break;
		case 2:
			tvCDay.setText("Monday, ");
			break;
		case 3:
			tvCDay.setText("Tuesday, ");
			break;
		case 4:
			tvCDay.setText("Wednesday, ");
			break;
		case 5:
			tvCDay.setText("Thursday, ");
			break;
		case 6:
			tvCDay.setText("Friday, ");
			break;
		case 7:
			tvCDay.setText("Saturday, ");
			break;
		}

		switch (month) {
		case 0:
			tvCDate.setText("January " + date + ", " + year);
			break;
		case 1:
			tvCDate.setText("February " + date + ", " + year);
			break;
		case 2:
			tvCDate.setText("March " + date + ", " + year);
			break;
		case 3:
			tvCDate.setText("April " + date + ", " + year);
			break;
		case 4:
			tvCDate.setText("May " + date + ", " + year);
			break;
		case 5:
			tvCDate.setText("June " + date + ", " + year);
			break;
		case 6:
			tvCDate.setText("July " + date + ", " + year);
			break;
		case 7:
			tvCDate.setText("August " + date + ", " + year);
			break;
		case 8:
			tvCDate.setText("September " + date + ", " + year);
			break;
		case 9:
			tvCDate.setText("October " + date + ", " + year);
			break;
		case 10:
			tvCDate.setText("November " + date + ", " + year);
			break;
		case 11:
			tvCDate.setText("December " + date + ", " + year);
			break;
		}
		// Appends the 24-hour time after the date; only minutes are zero-padded, so 9 hours and 7
		// minutes shows as " 9:07".
		tvCDate.append(" " + hr + ":" + String.format("%02d", min));
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_item_detail_currency;
	}

	@Override
	protected String getActivityType() {
		return this.getString(R.string.MENU_ITEM_CURRENCY);
	}
	
	@Override
	protected Fragment getFragment(){
		return this;
	}
	
	/**
	 * Builds the same non-cancelable dialog with one OK button as showAlert.
	 */
	private void showAlerts(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		// set dialog message
		alertDialogBuilder
				.setMessage(msg)
				.setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Fetches the rate JSON off the main thread and, back on the main thread, turns it into the
	 * two currency lists and fills the from-currency spinner.
	 */
	private class DownloadWebPageTaskForCurrency extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			// Lines are appended with no separator, which JSON parsing tolerates; a failure sets
			// the result to null, which onPostExecute reports as a server error.
			String response = "";
			for (String url : urls) {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				try {
					HttpResponse httpResponse = client.execute(httpGet);
					InputStream content = httpResponse.getEntity().getContent();
					BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
					String line = "";
					while ((line = buffer.readLine()) != null) {
						response += line;
					}
				} catch (Exception e) {
					e.printStackTrace();
					response = null;
				} finally {
					// Runs on success and on failure, so each client's connections are released
					// after its request.
					client.getConnectionManager().shutdown();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			// A screen left or rotated away while the download ran has no activity to show in.
			if (!isAdded()) return;
			if (result == null) {
				showAlert("Could not contact the server. Please try later");
			} else {

				try {
					// The list is recreated before parsing, so the adapter below always gets a
					// non-null list. Names parsed before a parse failure stay in it.
					currencyTypeList = new ArrayList<String>();
					JSONObject jsObject = new JSONObject(result);

					// isNull is true when the key is absent or holds JSON null; the spinner then
					// gets an empty list.
					if (jsObject.isNull("currency")) {
						// result is null
						Toast.makeText(getActivity(), "No Data Available", 20).show();
					} else {

						JSONArray currencyArray = jsObject.getJSONArray("currency");

						if (currencyArray != null) {
							CurrencyHashList = new ArrayList<HashMap<String, String>>();

							// A missing "name", "equivalent" or "value" key makes getString or
							// getJSONArray throw, and the catch below shows the same message as a
							// network failure.
							for (int i = 0; i < currencyArray.length(); i++) {
								JSONObject eachCurrencyObject = currencyArray.getJSONObject(i);
								String currencyName = eachCurrencyObject.getString("name");

								JSONArray eachCurrencyArray = eachCurrencyObject.getJSONArray("equivalent");
								currencyDetailsHash = new HashMap<String, String>();

								for (int j = 0; j < eachCurrencyArray.length(); j++) {
									JSONObject eachEquivalentObject = eachCurrencyArray.getJSONObject(j);
									String equivalentName = eachEquivalentObject.getString("name");
									String equivalentValue = eachEquivalentObject.getString("value");
									// If two equivalents share a name, the later value replaces
									// the earlier one in the map.
									currencyDetailsHash.put(equivalentName, equivalentValue);
								}
								// The name is added only with its rate map, at index i, so each
								// rate map keeps the same position as its name in currencyTypeList.
								currencyTypeList.add(currencyName);
								CurrencyHashList.add(i, currencyDetailsHash);
							}
						} else {
							Toast.makeText(getActivity(), "No Data Available", 20).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					showAlert("Could not contact the server. Please try later");
				}

				// Runs after both the parsing and the failure branch, so whenever a response
				// arrived the spinner gets an adapter over currencyTypeList, even an empty one.
				ArrayAdapter<String> fromCurrencyAdapter = new ArrayAdapter<String>(ItemDetailFragmentCurrency.this.getActivity(), android.R.layout.simple_spinner_item, currencyTypeList);
				fromCurrencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinFromCurrency.setAdapter(fromCurrencyAdapter);

				try {
					// Same 300-pixel height cap as for the to-currency spinner.
					Field popup = Spinner.class.getDeclaredField("mPopup");
					popup.setAccessible(true);
					android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spinFromCurrency);
					popupWindow.setHeight(300);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
