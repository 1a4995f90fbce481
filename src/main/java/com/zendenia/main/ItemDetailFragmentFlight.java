/*
 * Shows a flight board for one airport: it downloads the list of airports, fills a spinner with
 * them, and for the chosen airport downloads departures or arrivals as JSON and shows them as
 * four-value rows in a list. onViewCreated looks up views and builds URL parts, writes today's
 * date, seeds placeholder rows, starts the airports download and wires the drawer. The airports
 * task fills airports and cityNameKeyMap, gives the spinner its adapter and sets the URLs for the
 * first city. Spinner selections and drawer moves start the departures or arrivals task, chosen by
 * loadDepartures. Network reads run in doInBackground, while views, list and the shared
 * progressDialog are only touched in onPreExecute and onPostExecute on the main thread.
 */
package com.zendenia.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ItemDetailFragmentFlight extends BaseFragmentItemDetail {
    final Context context = this.getActivity();
    private ViewFlipper viewFlipper;
    private float lastX;
    private ListView flightsListView;
     
    private TextView airportNameHead, fromTo;
    private Spinner   airportsSpinner;
    private TextView  currentDate;
    private TextView  currentDay;
    private Spinner SPINNER;
    
    private TransparentProgressDialog progressDialog ;
    private ArrayList<HashMap<String, String>> list;
    
    private SlidingDrawer swArrivalDeparture;
    
    private ArrayList<String> airports = new ArrayList<String>();
    private boolean loadDepartures = true; // true if departures needs to be loaded false otherwise
    private String currentArrivalUrl = null;
    private String currentDeparturelUrl = null;
    /**
     * Maps a city's display name to the code it had as a key in the airports JSON; values are read
     * back with a String cast when building URLs.
     */
    private HashMap cityNameKeyMap;
    
    /**
     * URL parts from string resources; a flight URL is start + city code + end, so start "S/" with
     * code "K1" and end "/E" gives "S/K1/E".
     */
    private String urlCities = null;
    private String departuresUrlStart = null;
	private String departuresUrlEnd = null;
	private String arrivalsUrlStart = null;
	private String arrivalsUrlEnd = null;
	
	
    

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    //Return the layout for this fragment
    @Override
    public int getLayoutResourceId(){
        return R.layout.fragment_item_detail_flight;
    }
    
    @Override
    protected String getActivityType() {
        return getString(R.string.MENU_ITEM_FLIGHT);
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }
    
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
      
	  // The order matters: initializations must run first because currentTime, departures and
	  // airportsList use the views and URL parts it sets, and departures must run before the
	  // adapter below is built because it creates list.
	  super.onViewCreated(view, savedInstanceState);
      
	  // find listview
      ListView listView = (ListView) getActivity().findViewById(R.id.listView1);
      
      //Do necessary initializations
      initializations();
      
      // Remove default keyboard access
      InputMethodManager inputManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      // Closes any soft keyboard so the screen opens without one.
      inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      
      //Set date and day
      currentTime();
      // Seeds list with blank rows so the list is not empty while the first download runs.
      departures();
      
      // Starts the airports download and attaches the spinner listener that drives later flight
      // fetches.
      airportsList();
      
      // This adapter wraps the placeholder list; each download task later builds a new list and a
      // new adapter rather than changing this one.
      ListViewAdapter adapter = new ListViewAdapter(getActivity(), list);
      listView.setAdapter(adapter);

      // Closing the drawer means departures mode; opening it means arrivals. loadDepartures is updated
      // after the fetch starts, and spinner selections read it to pick the matching task.
      swArrivalDeparture.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() { 
         public void onDrawerClosed() { 
         	fromTo.setText("To");
         	getDepartures(currentDeparturelUrl);
         	loadDepartures = true;
         } 
      }); 
      
      swArrivalDeparture.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() { 
         public void onDrawerOpened() { 
         	fromTo.setText("From");
         	getArrivals(currentArrivalUrl);
         	loadDepartures = false;
         } 
      }); 
      
  }
  
  /***
   * All cities to display in spinner
   */
  public void airportsList(){
	  // The download runs in the background, so the listener is attached before the spinner has
	  // any items; once the task sets the adapter, the selection of the first item starts the
	  // first flight fetch.
	  new DownloadWebPageTaskForCities().execute(urlCities);
	  
	  airportsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	      @Override
		  public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {

	              // position indexes airports directly because the spinner adapter wraps that same
	              // list, so both stay in step; with airports ["CityA"] and map {"CityA": "K1"},
	              // position 0 gives key "K1".
	              String cityName = airports.get(position);
	              String cityKey = (String) cityNameKeyMap.get(cityName);
	              
	              // Both URLs are rebuilt on each selection so that a later drawer move fetches
	              // the other kind of list for the same airport.
	              currentDeparturelUrl = departuresUrlStart + cityKey + departuresUrlEnd;
	              currentArrivalUrl = arrivalsUrlStart + cityKey + arrivalsUrlEnd;
	              
	              if(loadDepartures)
	            	  getDepartures(currentDeparturelUrl);
	              else
	            	  getArrivals(currentArrivalUrl);
	            
	      }
	      
	      @Override
		  public void onNothingSelected(AdapterView<?> parent) {}
	});
  }
  
  /**
   * To get departures informarion and display in listviews
   */
  public void getDepartures(String currentDeparturelUrl) {
	  // No URL until the cities request has loaded a city; its spinner selection fetches then.
	  if (currentDeparturelUrl == null) return;
	  Log.d("In doInBackground yyyyyyyy" , currentDeparturelUrl);
	  // Each call starts a new task; if several are in flight, whichever finishes last decides
	  // what the list shows.
	  new DownloadWebPageTaskForDepartures().execute(currentDeparturelUrl);
  }
  
  /**
   * To get arriivals informarion and display in listviews
   */
  public void getArrivals(String currentArrivalUrl) {
	  if (currentArrivalUrl == null) return;
	  new DownloadWebPageTaskForArrivals().execute(currentArrivalUrl);
  }  
    
  /**
   * Initialize all the variables to be used
   */
  public void initializations()
  {
      // Views are found through the activity, not the fragment's own view, so these ids must be
      // present in the activity's current view tree.
      airportNameHead   = (TextView) getActivity().findViewById(R.id.AirportNameHead);
      fromTo   = (TextView) getActivity().findViewById(R.id.FromTo);
      flightsListView = (ListView) getActivity().findViewById(R.id.listView1);
      currentDate = (TextView) getActivity().findViewById(R.id.CurrentDate);
      currentDay = (TextView) getActivity().findViewById(R.id.CurrentDay);
      airportsSpinner = (Spinner) getActivity().findViewById(R.id.AirportsSpinner);
      swArrivalDeparture = (SlidingDrawer) getActivity().findViewById(R.id.switchArrivalDeparture);
      // Created once here and reused by the departures and arrivals tasks, which show it before
      // each download and dismiss it afterwards.
      progressDialog = new TransparentProgressDialog(getActivity(), R.drawable.progress_dialog);
      
      //Get URLs from string resources
      urlCities = getString(R.string.server_address) + getString(R.string.flight_init_data);
      // Departures and arrivals share the same server address and start part; only the end part
      // differs.
      departuresUrlStart = getString(R.string.server_address) + getString(R.string.flight_data_url_start);
      departuresUrlEnd = getString(R.string.departure_url_end);
      arrivalsUrlStart = getString(R.string.server_address) + getString(R.string.flight_data_url_start);
      arrivalsUrlEnd = getString(R.string.arrival_url_end);
      
      Log.d("Url Check" , "urlCities: " + urlCities);
      Log.d("Url Check" , "departuresUrlStart: " + departuresUrlStart);
      Log.d("Url Check" , "departuresUrlEnd: " + departuresUrlEnd);
      Log.d("Url Check" , "arrivalsUrlStart: " + arrivalsUrlStart);
      Log.d("Url Check" , "arrivalsUrlEnd: " + arrivalsUrlEnd);
  }
  
  private void departures() 
  {
  	// Three rows whose four keys match those the download tasks fill, each with an empty string.
  	list = new ArrayList<HashMap<String, String>>();
  	HashMap<String, String> temp = new HashMap<String, String>();
      
  	temp.put("First", "");
      temp.put("Second", "");
      temp.put("Third", "");
      temp.put("Fourth", "");
      
      list.add(temp);
      
      temp = new HashMap<String, String>();
      temp.put("First", "");
      temp.put("Second", "");
      temp.put("Third", "");
      temp.put("Fourth", "");
      
      list.add(temp);
      
      temp = new HashMap<String, String>();
      temp.put("First", "");
      temp.put("Second", "");
      temp.put("Third", "");
      temp.put("Fourth", "");
      
      list.add(temp);
      
  }
  
  private void arrivals() {
  	// Replaces list with three rows of fixed sample text using the same four keys.
  	list = new ArrayList<HashMap<String, String>>();
  	HashMap<String, String> temp = new HashMap<String, String>();
      
      temp.put("First", "A_Flight One");
      temp.put("Second", "AirLine One");
      temp.put("Third", "First Time");
      temp.put("Fourth", "FirstLast Time");
      
      list.add(temp);
      
      temp = new HashMap<String, String>();
      temp.put("First", "A_Flight Two");
      temp.put("Second", "AirLine Two");
      temp.put("Third", "Second Time");
      temp.put("Fourth", "SecondLast Time");
      
      list.add(temp);
      
      temp = new HashMap<String, String>();
      temp.put("First", "A_Flight Three");
      temp.put("Second", "AirLine Three");
      temp.put("Third", "Third Time");
      temp.put("Fourth", "ThirdLast Time");
      
      list.add(temp);
      
  }
  
  /**
   * Set the current date
   * int date-> number between 1-31
   * int year-> full year number
   * int month-> number b/w 0-11
   * int day-> number b/w 1-7
   */
  public void currentTime() 
  {
      // Reads the device's default calendar once, so day and date always come from the same
      // instant.
      Calendar cal = Calendar.getInstance();              

      int date = cal.get(Calendar.DATE);
      int year = cal.get(Calendar.YEAR);
      int month = cal.get(Calendar.MONTH);
      int day = cal.get(Calendar.DAY_OF_WEEK);
      
      // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); each name ends with ", " so the day and
      // the date line read together, and English names are used whatever the device language.
      switch (day) 
      {
           case Calendar.SUNDAY:
          	 	currentDay.setText("Sunday, ");
                break;
           case Calendar.MONDAY:
           		currentDay.setText("Monday, ");
                break;
           case Calendar.TUESDAY:
        	   	currentDay.setText("Tuesday, ");
                break;
           case Calendar.WEDNESDAY:
           		currentDay.setText("Wednesday, ");
                break;
           case Calendar.THURSDAY:
          	 	currentDay.setText("Thursday, ");
                break;
           case Calendar.FRIDAY:
           		currentDay.setText("Friday, ");
                break;
           case Calendar.SATURDAY:
        	   	currentDay.setText("Saturday, ");
                break;
      }
      
      // MONTH is zero-based, so a MONTH of 2 with DATE 7 gives "March 7, " followed by the year.
      switch (month)
      {
      case Calendar.JANUARY:
    	  currentDate.setText("January " + date + ", " + year);
    	  break;
      case Calendar.FEBRUARY:
    	  currentDate.setText("February " + date + ", " + year);
    	  break;
      case Calendar.MARCH:
    	  currentDate.setText("March " + date + ", " + year);
    	  break;
      case Calendar.APRIL:
    	  currentDate.setText("April " + date + ", " + year);
    	  break;
      case Calendar.MAY:
    	  currentDate.setText("May " + date + ", " + year);
    	  break;
      case Calendar.JUNE:
    	  currentDate.setText("June " + date + ", " + year);
    	  break;
      case Calendar.JULY:
    	  currentDate.setText("July " + date + ", " + year);
    	  break;
      case Calendar.AUGUST:
    	  currentDate.setText("August " + date + ", " + year);
    	  break;
      case Calendar.SEPTEMBER:
    	  currentDate.setText("September " + date + ", " + year);
    	  break;
      case Calendar.OCTOBER:
    	  currentDate.setText("October " + date + ", " + year);
    	  break;
      case Calendar.NOVEMBER:
    	  currentDate.setText("November " + date + ", " + year);
    	  break;
      case Calendar.DECEMBER:
    	  currentDate.setText("December " + date + ", " + year);
    	  break;
      }
  
  }

  
  /**
	 * Shows error messages in dialog boxes
	 */
	private void showAlert(String msg) 
	{
		// The dialog cannot be cancelled with the back key; only its OK button closes it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	
		// set dialog message
		alertDialogBuilder.setMessage(msg)
				.setCancelable(false)
				.setNegativeButton("OK",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,int id) 
						{
							dialog.cancel();
						}
					});
	
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		// show it
		alertDialog.show();
	}
	
	
	/*
	 * Custom progress dialog
	 */
	private class TransparentProgressDialog extends Dialog 
	{	
		/**
		 * The image that show() spins.
		 */
		private ImageView iv;
	
		public TransparentProgressDialog(Context context, int resourceIdOfImage) 
		{
			// The dialog takes its look from the TransparentProgressDialog style, sits centred
			// horizontally, and cannot be cancelled by the user, so only a dismiss() call from the
			// tasks hides it.
			super(context, R.style.TransparentProgressDialog);
			WindowManager.LayoutParams wlmp = getWindow().getAttributes();	
			wlmp.gravity = Gravity.CENTER_HORIZONTAL;
			getWindow().setAttributes(wlmp);
			setTitle(null);
			setCancelable(false);
			setOnCancelListener(null);
			// A vertical layout holding just the image, full width and as tall as its content.
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			iv = new ImageView(context);
			iv.setImageResource(resourceIdOfImage);
			layout.addView(iv,params);
			addContentView(layout,params);
		}
	
		@Override
		public void show() 
		{
			super.show();
			// Pivots at the image's centre (0.5, 0.5 of its own size) so it turns in place.
			RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			// One full turn every 500 ms, repeating without end at constant speed because of the
			// linear interpolator.
			anim.setDuration(500);
			iv.setAnimation(anim);
			iv.startAnimation(anim);
		}
	
	}
	
	/**
	 * For getting data from server
	 */
	private class DownloadWebPageTaskForDepartures extends AsyncTask<String, Void, String> 
	{
		/**
		 * Looked up when the task object is created, which happens on the main thread inside
		 * getDepartures.
		 */
		ListView listView   = (ListView) getActivity().findViewById(R.id.listView1);
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Shown before the download starts; each branch of onPostExecute that reaches the
			// result dismisses it.
			progressDialog.show();
		}
		
		@Override
		protected String doInBackground(String... urls) 
		{
			// The body is read line by line and joined with no line separators, which JSON parsing
			// tolerates; any exception sets the result to null, and the connection manager is shut
			// down after each URL whether or not the read succeeded.
			String response = "";
			for (String url : urls) 
			{
				Log.d("In doInBackground xxxxxxxxxx" , url);
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				try 
				{
					HttpResponse httpResponse = client.execute(httpGet);
					InputStream content = httpResponse.getEntity().getContent();
	
					BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
					String line = "";
					while ((line = buffer.readLine()) != null) 
					{
						response += line;
					}
	
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					response = null; 
				}
				finally
				{
					client.getConnectionManager().shutdown();
				}
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			// A screen rotated away while the download ran has no activity to show in.
			if (!isAdded()) return;
			// A null result means the request or read threw, so the user gets an alert instead of
			// an empty list.
			if(result == null)
			{
				progressDialog.dismiss();
				showAlert("Could not contact the server. Please try later");
			}
			else
			{
				try 
				{
					// Expected shape: {"departureFlights": {"departureFlight": [ ... ]},
					// "departureAirport": {"name": ...}}; a missing or null "departureFlights"
					// leaves flightDetail null and leads to the no-data row.
					JSONObject jsObject = new JSONObject(result);
					JSONObject departureObject = null;
					JSONArray flightDetail = null;
					
					boolean bDataAvailable = false;
					
					if (!jsObject.isNull("departureFlights")){
						departureObject = jsObject.getJSONObject("departureFlights");
					}
					
					if (departureObject != null){
						// getJSONArray throws if the value is not an array, for example a single
						// object, and that lands in the catch below with an alert.
						flightDetail = departureObject.getJSONArray("departureFlight");
					}
					
					// Replaces the shared list instead of clearing it, so the adapter built
					// earlier keeps its old rows until the new adapter is set.
					list = new ArrayList<HashMap<String, String>>();
					if(flightDetail != null){
						// Set as soon as the array exists, even when it holds no flights, so an
						// empty array shows zero rows and the airport's name rather than the
						// no-data row.
						bDataAvailable = true;
						for (int i = 0; i < flightDetail.length(); i++ )
						{
							JSONObject eachFlight = flightDetail.getJSONObject(i);
							
							//Values shown per row: destination city, carrier name, flight number, scheduled time
							
							String departureFlightNumber = eachFlight.getString("departureFlightNumber");
							// Any missing key in any flight throws, which drops the whole result
							// into the catch; the header and list then keep what they showed
							// before.
							JSONObject departureCarrier = eachFlight.getJSONObject("departureCarrier");
							String departureCarrierName = departureCarrier.getString("departureCarrierName");
							JSONObject arrivalAirport = eachFlight.getJSONObject("arrivalAirport");
							String arrivalAirportCity = arrivalAirport.getString("arrivalAirportCity");
							String scheduledDeparture = eachFlight.getString("scheduledDeparture");
							
							HashMap<String, String> temp = new HashMap<String, String>();
							// For example a flight to "CityB" on "Carrier X" numbered "100" at
							// "T1" becomes the row First "CityB", Second "Carrier X", Third "100",
							// Fourth "T1".
							temp.put("First", arrivalAirportCity);
							temp.put("Second", departureCarrierName);
							temp.put("Third", departureFlightNumber);
							temp.put("Fourth", scheduledDeparture);
							list.add(temp);
						}
					}
					
					if(bDataAvailable)
					{
						// When flights were found, "departureAirport" must also be present, or the
						// exception path shows an alert.
						JSONObject jsAirport = jsObject.getJSONObject("departureAirport");
						String airportName = jsAirport.getString("name");
						airportNameHead.setText(airportName);
					}
					else
					{
						// The fallback row carries only the "First" key.
						HashMap<String, String> temp = new HashMap<String, String>();
						temp.put("First", "No Data Available");
						list.add(temp);
						
						airportNameHead.setText("No Data Available");
					}
					
					progressDialog.dismiss();
					// The new adapter wraps the list just built, so the list view shows this
					// result from now on.
					ListViewAdapter adapter = new ListViewAdapter(getActivity(), list);
			        listView.setAdapter(adapter);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					progressDialog.dismiss();
					showAlert("Could not contact the server. Please try later");
				}
			}
		}
	}
	
	/**
	 * For getting data from server
	 */
	private class DownloadWebPageTaskForArrivals extends AsyncTask<String, Void, String> 
	{
		ProgressDialog pd;
		ListView listView   = (ListView) getActivity().findViewById(R.id.listView1);
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Shares the one progress dialog with the departures task.
			progressDialog.show();
		}
		
		@Override
		protected String doInBackground(String... urls) 
		{
			// Same download pattern as the departures task: lines joined without separators, null
			// on any exception.
			String response = "";
			for (String url : urls) 
			{
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				try 
				{
					HttpResponse httpResponse = client.execute(httpGet);
					InputStream content = httpResponse.getEntity().getContent();
	
					BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
					String line = "";
					while ((line = buffer.readLine()) != null) 
					{
						response += line;
					}
	
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					response = null; 
				}
				finally
				{
					client.getConnectionManager().shutdown();
				}
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			if (!isAdded()) return;
			if(result == null)
			{
				progressDialog.dismiss();
				showAlert("Could not contact the server. Please try later");
			}
			else
			{
				try 
				{
					// Expected shape mirrors departures with arrival keys: {"arrivalFlights":
					// {"arrivalFlight": [ ... ]}, "arrivalAirport": {"name": ...}}.
					JSONObject jsObject = new JSONObject(result);
					JSONObject arrivalObject = null;
					JSONArray flightDetail = null;
					
					boolean bDataAvailable = false;
					
					if (!jsObject.isNull("arrivalFlights")){
						arrivalObject = jsObject.getJSONObject("arrivalFlights");
						 
					}
					
					if (arrivalObject != null){
						flightDetail = arrivalObject.getJSONArray("arrivalFlight");
					}
					
					list = new ArrayList<HashMap<String, String>>();
					if(flightDetail != null){
						// As with departures, an empty array still counts as data and shows only
						// the airport name.
						bDataAvailable = true;
						for (int i = 0; i < flightDetail.length(); i++ )
						{
							JSONObject eachFlight = flightDetail.getJSONObject(i);
							
							//Values shown per row: origin city, carrier name, flight number, scheduled time
							
							String arrivalFlightNumber = eachFlight.getString("arrivalFlightNumber");
							JSONObject arrivalCarrier = eachFlight.getJSONObject("arrivalCarrier");
							String arrivalCarrierName = arrivalCarrier.getString("arrivalCarrierName");
							JSONObject departureAirport = eachFlight.getJSONObject("departureAirport");
							String departureAirportCity = departureAirport.getString("departureAirportCity");
							String scheduledArrival = eachFlight.getString("scheduledArrival");
							
							HashMap<String, String> temp = new HashMap<String, String>();
							// Here First holds the city the flight comes from and Fourth its
							// scheduled arrival, in the same slots the departures rows use for
							// destination and departure time.
							temp.put("First", departureAirportCity);
							temp.put("Second", arrivalCarrierName);
							temp.put("Third", arrivalFlightNumber);
							temp.put("Fourth", scheduledArrival);
							list.add(temp);
						}
					}
					
					if(bDataAvailable)
					{
						// "arrivalAirport" is required whenever flights were found.
						JSONObject jsAirport = jsObject.getJSONObject("arrivalAirport");
						String airportName = jsAirport.getString("name");
						airportNameHead.setText(airportName);
					}
					else
					{
						HashMap<String, String> temp = new HashMap<String, String>();
						temp.put("First", "No Data Available");
						list.add(temp);
						
						airportNameHead.setText("No Data Available");
					}
					
					// Dismissed before the adapter is swapped, on both the data and no-data paths.
					progressDialog.dismiss();
					ListViewAdapter adapter = new ListViewAdapter(getActivity(), list);
			        listView.setAdapter(adapter);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					progressDialog.dismiss();
					showAlert("Could not contact the server. Please try later");
				}
			}
		}
	}
	
	/**
	 * For getting data from server
	 */
	private class DownloadWebPageTaskForCities extends AsyncTask<String, Void, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... urls) 
		{
			// Same download pattern as the flight tasks; null means the request or read failed.
			String response = "";
			
			for (String url : urls) 
			{
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				try 
				{
					HttpResponse httpResponse = client.execute(httpGet);
					InputStream content = httpResponse.getEntity().getContent();
	
					BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
					String line = "";
					while ((line = buffer.readLine()) != null) 
					{
						response += line;
					}
	 
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					response = null;
				}
				finally
				{
					client.getConnectionManager().shutdown();
				}
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			// A screen left or rotated away while the download ran has no activity to show in.
			if (!isAdded()) return;
			if(result == null)
			{
				showAlert("Could not contact the server. Please try later");
			}
			else
			{
				try 
				{
					// Expected shape: {"airports": {"<code>": "<city name>", ...}}, where each key
					// is the code put into flight URLs and each value is the name shown in the
					// spinner.
					JSONObject jsObject = new JSONObject(result);
					Log.d("onPostExecute", "jsObject: " + jsObject);
					JSONObject jsAirports = jsObject.getJSONObject("airports");
					Log.d("onPostExecute", "jsAirports: " + jsAirports);
					
					// With zero airports the map is not created and airports is left as it was.
					int airportCount = jsAirports.length();
					Log.d("onPostExecute", "initial airport data : " + String.valueOf(airports));
					if(airportCount > 0)
					{
						// The map is rebuilt here, while airports is only appended to.
						cityNameKeyMap = new HashMap();
						Iterator<String> iter = jsAirports.keys();
						while(iter.hasNext())
						{
							String cityCode = iter.next();
							String cityName = jsAirports.getString(cityCode);
							
							Log.d("onPostExecute", "cityName:" + cityName +"  cityCode:"  + cityCode);
							
							airports.add(cityName);
							// Two codes with the same city name give two spinner entries but one
							// map entry holding the code seen last, so {"K1": "Same", "K2":
							// "Same"} makes both entries fetch with the later code.
							cityNameKeyMap.put(cityName, cityCode);
							Log.d("onPostExecute", "airports: " + String.valueOf(airports));
							Log.d("onPostExecute", "cityNameKeyMap: " + String.valueOf(cityNameKeyMap));
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					showAlert("Could not contact the server. Please try later");
				}
				
				// Runs after a parse error too, so the spinner shows whatever airports were
				// collected before the exception.
				ArrayAdapter airportsAdapter = new ArrayAdapter (getActivity(), android.R.layout.simple_spinner_item, airports);
				// The adapter wraps the airports list itself, which is what lets the spinner
				// listener index airports by position.
				airportsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				airportsSpinner.setAdapter(airportsAdapter);
				
				// No airports loaded, so there is no first city to build URLs for
				if(airports.isEmpty())
					return;
				
				// Builds the first airport's URLs so a drawer move before any user pick already
				// has something to fetch.
				String cityName = airports.get(0);
				String cityKey = (String) cityNameKeyMap.get(cityName);
			      
				Log.d("onPostExecute", "cityName: " + cityName);
				Log.d("onPostExecute", "cityKey: " + cityKey);
			     
			    //URLs for departures and arrivals of the first airport
			    currentArrivalUrl = getString(R.string.server_address) +  getString(R.string.flight_data_url_start) + cityKey + getString(R.string.arrival_url_end);
			    // Built from the same resources as departuresUrlStart and departuresUrlEnd, so the
			    // result equals what the spinner listener builds for this city.
			    currentDeparturelUrl = getString(R.string.server_address) +  getString(R.string.flight_data_url_start) + cityKey + getString(R.string.departure_url_end);
			}
		}
	}
	
}
