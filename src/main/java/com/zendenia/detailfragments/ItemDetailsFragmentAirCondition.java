/*
 * Shows and drives the air-conditioner controls. The component beans passed to the constructor
 * become a list of ACs and a spinner of their names, and the chosen name is mapped back to an id
 * that every outgoing command targets. The power toggle, the temperature buttons and the fan radio
 * group each build a small JSON command and pass it to the inherited sendCommand. Status feedback
 * is stored by receiveACStatusFromWebSocket and applied to the widgets by displayACStatus, which
 * sets acFeedbackStatus while it changes them. onViewCreated must look up the views before
 * building the list and spinner, because spinner setup uses spinnerAC.
 */
package com.zendenia.detailfragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zendenia.beans.AirCondition;
import com.zendenia.beans.AirConditionFeedback;
import com.zendenia.beans.ComponentBean;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

@SuppressLint("ValidFragment")

public class ItemDetailsFragmentAirCondition extends BaseFragmentItemDetail {


    private static final String LOG_TAG = ItemDetailsFragmentAirCondition.class
            .getSimpleName();

    private ToggleButton tbACOnOff;
    private Button acInc;
    private Button acDec;
    TextView tvAcSetTemp = null;

    /**
     * Bounds for acSetTemp, compared against the int by the increment and decrement listeners, so
     * the value stays in 18..30.
     */
    final Double acMinCentigradeIR = 18.0;
    final Double acMaxCentigradeIR = 30.0;

    final Double acStepValIR = 1.0;
    String acType = "ir";

    /**
     * Starts empty, so setSetTemp converts between units only once this holds "C" or "F".
     */
    String selectedUnit = "";
    ToggleButton toggleBtnUnit = null;

    Double currentTemp = 0.0;
    /**
     * Set by setSetTemp to the raw temperature it receives, whatever unit that temperature is in.
     */
    Double currentTempCentigrade = 0.0;

    int isonac = 1;

    /**
     * Overwritten with the parsed feedback value whenever displayACStatus matches the selected AC.
     */
    int acSetTemp = 18;
    private Spinner spinnerAC;
    private List<AirCondition> acList;

    /**
     * Source for both the spinner entries and the name-to-id lookup in getSelectedACID, in the
     * order the constructor received them.
     */
    private List<ComponentBean> acListMapFromServer = null;
    /**
     * Id sent in every command; it stays "00" until getSelectedACID finds a matching name.
     */
    private String selectedACID = "00";

    /**
     * Sent as the "comp" field of every command this fragment builds.
     */
    private String keyType;

    /**
     * The latest feedback list. It is kept so that choosing another AC in the spinner can
     * redisplay that AC's status without waiting for new feedback.
     */
    private List<AirConditionFeedback> acFeedbackList = null;

    // True while the UI is being updated from feedback, so listeners don't send commands back.
    private boolean acFeedbackStatus = false;

    private boolean setACStatus = false;

    private RadioGroup rgACFanSection;

    /**
     * The fan speed sent is the tag text of the checked radio button, so each fan button's tag
     * must hold the value the receiver expects.
     */
    private RadioGroup.OnCheckedChangeListener acFanSpeedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Look up the radio button that was selected in the radio group.
            RadioButton rbFan = (RadioButton) getActivity().findViewById(checkedId);
            // Guards against a null lookup, for example when clearCheck in displayACStatus reports
            // -1 and no view has that id.
            if(null != rbFan) {
                String fanTag = rbFan.getTag().toString().trim();
                if(!acFeedbackStatus) {
                    Log.d(LOG_TAG, "Sending..." + fanTag);
                    sendWebSocketFanCommand(selectedACID, "FAN_SPEED", fanTag);
                }
            }


        }
    };




    public ItemDetailsFragmentAirCondition() {


    }

    /**
     * Only this constructor fills acListMapFromServer and keyType. onViewCreated iterates that
     * list, so the fragment has to be built this way.
     */
    @SuppressLint("ValidFragment")
    public ItemDetailsFragmentAirCondition(List acListMapFromServer, String keyType) {

        this.acListMapFromServer = acListMapFromServer;
        this.keyType = keyType;
        Log.d("--> acListMapFromServer", acListMapFromServer.toString());
    }

    @Override
    public int getLayoutResourceId() {

        return R.layout.fragment_item_details_air_condition;
    }

    @Override
    protected String getActivityType() {

        return getString(R.string.item_details_fragment_air_condition);
    }

    @Override
    protected Fragment getFragment() {

        return this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        sharedPref.getString(getString(R.string.server_ip), "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first because prepareACSpinner sets an adapter on spinnerAC and
        // reads its selection.
        getFindView();

        getACInfo();

        // Fill the spinner with the AC names.
        prepareACSpinner();

        String fontPath = "fonts/digital-7.ttf";
        Log.d("before", "emtere");
        // Loading Font Face
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        tvAcSetTemp.setTypeface(tf);

        acInc.setOnClickListener(onClickListenerForACInc);
        acDec.setOnClickListener(onClickListenerForACDec);

        // Each user change sends exactly one ON or OFF. A change made by displayACStatus is
        // skipped because acFeedbackStatus is true at that moment.
        tbACOnOff
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Toggle is enabled/disabled
                        if (isChecked) {

                            if(!acFeedbackStatus) {
                                sendWebSocketACCommand(selectedACID, "ON");
                            }

                        } else {

                            if(!acFeedbackStatus) {
                                sendWebSocketACCommand(selectedACID, "OFF");
                            }

                        }

                    }
                });


    }

    public void showVoiceToast() {
        Toast.makeText(getActivity(), "Voice Controller Loading", Toast.LENGTH_SHORT).show();
    }

    /**
     * Finds the views through the activity rather than the fragment's own view, so the layout has
     * to be reachable from the activity when this runs.
     */
    public void getFindView() {


        tbACOnOff = (ToggleButton)getActivity().findViewById(R.id.tb_ac_on_off);
        acInc = (Button)getActivity().findViewById(R.id.btn_ac_inc);
        acDec = (Button)getActivity().findViewById(R.id.btn_ac_dec);

        tvAcSetTemp = (TextView)getActivity().findViewById(R.id.tv_ac_temp);

        spinnerAC = ((Spinner)getActivity().findViewById(R.id.spinner_ac));

        rgACFanSection = (RadioGroup)getActivity().findViewById(R.id.rg_fan_section);
        // Listen for fan speed changes on the radio group.
        rgACFanSection.setOnCheckedChangeListener(acFanSpeedChangeListener);

    }

    /**
     * Builds one AirCondition per bean, keeping the server order, and that order fixes the spinner
     * positions.
     */
    public void getACInfo() {

        acList = new ArrayList<AirCondition>();

        for (int i = 0; i < acListMapFromServer.size(); i++) {

            ComponentBean acComponentBean = acListMapFromServer.get(i);

            String acId = acComponentBean.getCompId();
            String acName = acComponentBean.getCompName();

            AirCondition acItem = new AirCondition(
                    acId,
                    acName);
            if (acItem != null) {
                acList.add(acItem);
            }

        }

    }

    /**
     * Each spinner entry is a trimmed AC name. getSelectedACID trims the server names too, so the
     * comparison ignores surrounding spaces.
     */
    public void prepareACSpinner() {

        ArrayList<String> acNamesList = new ArrayList<>();


        ListIterator<AirCondition> acIterator = acList.listIterator();

        while (acIterator.hasNext()) {

            AirCondition acItem = acIterator.next();
            String acName = acItem.getAcName().trim();
            acNamesList.add(acName);
        }

        Log.d("Drapes List.......", acNamesList.toString());

        // On below line we are creating an array adapter.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.simple_spinner_item, acNamesList);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        // On below line we are setting an adapter
        // For our spinner.
        spinnerAC.setAdapter(adapter);

        // After setAdapter the spinner shows position 0, so until the user picks another entry the
        // first AC's id is the target.
        String selectedACName = spinnerAC.getSelectedItem().toString().trim();
        getSelectedACID(selectedACName);
        Log.d("Selected AC Name ...", selectedACName);


        // Picking an entry re-targets commands and reapplies the stored feedback. Before any
        // feedback arrives, displayACStatus does nothing.
        spinnerAC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedACName = parent.getItemAtPosition(position).toString();
                getSelectedACID(selectedACName);
                displayACStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Scans all beans and does not stop at the first hit, so with duplicate names the last match's
     * id wins. With no match, selectedACID keeps its previous value.
     */
    public void getSelectedACID(String selectedACName) {

        for (int i = 0; i < acListMapFromServer.size(); i++) {

            ComponentBean acComponentBean = acListMapFromServer.get(i);

            String acId = acComponentBean.getCompId();
            String acName = acComponentBean.getCompName();

            if (acName.trim().equalsIgnoreCase(selectedACName)) {
                selectedACID = acId;
                Log.d("Selected AC ID .......", acId + ", " + selectedACID);

            }
        }
    }

    /**
     * Sends JSON such as {"comp":keyType,"id":"03","opt":"INC_TEMP"}. On a new object, accumulate
     * just adds each key once. Any exception from building or sending is caught and dropped.
     */
    public void sendWebSocketACCommand(String id, String option) {

        JSONObject jobj = new JSONObject();

        try {
            jobj.accumulate("comp", keyType);
            jobj.accumulate("id", id);
            jobj.accumulate("opt", option);

            String cmnd = jobj.toString();
            Log.d("cmnd++++",cmnd);

            Log.i("Dimmer Value", cmnd);

            sendCommand(cmnd);

        } catch (Exception e) {
        }

    }

    /**
     * Same shape as the AC command with an added "val" key, for example opt "FAN_SPEED" and val
     * taken from the button tag.
     */
    public void sendWebSocketFanCommand(String id, String option, String val) {

        JSONObject jobj = new JSONObject();

        try {
            jobj.accumulate("comp", keyType);
            jobj.accumulate("id", id);
            jobj.accumulate("opt", option);
            jobj.accumulate("val", val);

            String cmnd = jobj.toString();
            Log.d("cmnd++++",cmnd);

            sendCommand(cmnd);

        } catch (Exception e) {
        }

    }

    /**
     * Converts to Fahrenheit and rounds to a whole degree, rounding up when the tenths digit is 5
     * or more. Example: 22.5 C gives 72.5, roundOff 72.5, diff 5, comare 50, so the result is
     * 73.0.
     */
    private Double convertCentigradeToFarenheightIncomm(Double tempCentigrade) {

        Double roundOff = (Math.floor(CelsiusToFahrenheit(tempCentigrade) * 10) / 10);

        Double diff = 10 * roundOff - (10 * Math.floor(roundOff));

        Double comare = diff * 10;

        Double finalVal = 0.0;

        if (comare <= 49) {

            finalVal = Math.floor(roundOff);

        } else if (comare > 49) {
            finalVal = Math.floor(roundOff) + 1;

        }

        return finalVal;
    }

    /**
     * comare is the tenths digit times ten. 0–20 keeps the floor, 30–70 adds 0.5 and 80–90 adds 1.
     * FahrenheitToCelsius returns a whole number, so for 77 F roundOff is 25.0, comare is 0 and
     * the result is 25.0.
     */
    private Double convertFarenheightToCentigradeIncomm(Double tempFarenheight) {

        Double roundOff = (Math.floor(FahrenheitToCelsius(tempFarenheight) * 10) / 10);

        Double diff = 10 * roundOff - (10 * Math.floor(roundOff));

        Double comare = diff * 10;

        Double finalVal = 0.0;

        if (comare <= 24) {

            finalVal = Math.floor(roundOff);

        } else if ((comare > 24) && (comare < 74)) {
            finalVal = Math.floor(roundOff) + 0.5;

        } else if (comare > 74) {
            finalVal = Math.floor(roundOff) + 1;

        }

        return finalVal;
    }

    /**
     * Floors to a whole degree: 72.5 F gives 40.5 * 5 / 9 = 22.5, then 22.0.
     */
    private Double FahrenheitToCelsius(Double temp) {
        Double temperatue = Math.floor((temp - 32) * 5 / 9);
        System.out.println("Raw Celsius = " + temperatue);
        return temperatue;
    }

    /**
     * Rounds to one decimal: 25 C gives 77.0, and 22.5 C gives 72.5.
     */
    private Double CelsiusToFahrenheit(Double temp) {
        return Math.round(((9 * (temp) / 5) + 32) * 10) / 10.0;
    }

    protected void displaySetTemp(String currentTemp) {

        tvAcSetTemp.setText(currentTemp);
    }

    protected void displaySetTemp(Double currentTemp, String unit) {

    }

    /**
     * Converts only when the incoming unit differs from selectedUnit. Example: 25 with "C" while
     * selectedUnit is "F" becomes 77.0 "F". Otherwise the value and unit pass through unchanged.
     */
    protected void setSetTemp(Double temp, String unit) {

        currentTempCentigrade = temp;

        String displayedUnit = unit.trim();
        Double displayedTemp = temp;

        Log.i("unit", displayedUnit);
        Log.i("selectedUnit", selectedUnit);

        // The incoming unit is trimmed and compared case-insensitively, so " c" counts as Celsius.
        if (displayedUnit.equalsIgnoreCase("C")) {
            Log.i("test1", "1111111");
            if (selectedUnit.equalsIgnoreCase("F")) {
                Log.i("test2", "22222222");
                displayedTemp = CelsiusToFahrenheit(temp);
                displayedUnit = selectedUnit;

            }
        } else {
            if (displayedUnit.equalsIgnoreCase("F")) {
                if (selectedUnit.equalsIgnoreCase("C")) {
                    displayedTemp = FahrenheitToCelsius(temp);
                    displayedUnit = selectedUnit;

                }
            }
        }
        currentTemp = displayedTemp;
        Log.i("displayedUnit", displayedUnit);
        displaySetTemp(displayedTemp, displayedUnit);

    }

    private View.OnClickListener onClickListenerForACInc = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // acSetTemp is the selected AC's temperature from the last feedback (18 before any)
            // and is kept within 18..30, the IR range. Each press inside the range changes it by
            // one and sends one INC_TEMP, and a press at 30 sends nothing.
            if (acSetTemp < acMaxCentigradeIR) {
                acSetTemp++;
                sendWebSocketACCommand(selectedACID, "INC_TEMP");
            }


        }


    };

    private View.OnClickListener onClickListenerForACDec = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // At 18 a press sends nothing, so acSetTemp never goes below acMinCentigradeIR.
            if (acSetTemp > acMinCentigradeIR) {
                acSetTemp--;
                sendWebSocketACCommand(selectedACID, "DEC_TEMP");
            }
        }


    };

    /**
     * The dialog cannot be dismissed with back or an outside tap. Its only button closes it.
     */
    public void showSecurityAlert(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getContext());

        // set dialog message
        alertDialogBuilder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // close the dialog
                                dialog.dismiss();
                            }
                        });


        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * The list passed in replaces the stored reference, so later changes to that list are seen on
     * the next redisplay.
     */
    public void receiveACStatusFromWebSocket(List<AirConditionFeedback> acFeedbackList) {

        if (this.acFeedbackList == null) {
            this.acFeedbackList = new ArrayList<>();
        }

        this.acFeedbackList = acFeedbackList;

        displayACStatus();

    }

    /**
     * Walks the feedback in order and stops at the first entry whose id equals selectedACID. Each
     * non-matching entry passed before that resets the display.
     */
    private void displayACStatus() {

        if (null != acFeedbackList) {

            Log.d("+++++++>>>>", "05, List size:-" + acFeedbackList.size());
            Log.d("+++++++>>>>", "05, List:-" + acFeedbackList.toString());
            for (int i = 0; i < acFeedbackList.size(); i++) {

                AirConditionFeedback acFeedbackItem = acFeedbackList.get(i);

                Log.d(LOG_TAG, acFeedbackItem.toString());

                String acId = acFeedbackItem.getAcId();
                String acStatus = acFeedbackItem.getAcStatus();
                String acValue = acFeedbackItem.getAcValue();
                String fanSpeed = acFeedbackItem.getFanSpeed();

                // Ids are compared as integers, so "3" matches "03". Both must be numeric, or
                // parseInt throws.
                if (Integer.parseInt(acId) == Integer.parseInt(selectedACID)) {

                    Log.d("AC ID Matched:-", acId);
                    Log.d("AC Status", acStatus);
                    // The flag stays set while the toggle and fan radios change, because those
                    // changes fire their listeners immediately.
                    acFeedbackStatus = true;
                    if (acStatus.equalsIgnoreCase(getString(R.string.ac_status_off))) {
                        if (tbACOnOff.isChecked()) {
                            tbACOnOff.setChecked(false);
                        }
                    } else {

                        if (!tbACOnOff.isChecked()) {
                            tbACOnOff.setChecked(true);
                        }
                    }

                    // A fan value matching none of the four strings leaves the radio selection as
                    // it was.
                    if (fanSpeed.equalsIgnoreCase(getString(R.string.ac_fan_speed_low))) {
                        Log.d("AC Status Low:-", acStatus);
                        RadioButton rbFanSpeedLow = (RadioButton) getActivity().findViewById(R.id.rb_ac_fan_low);
                        if(!rbFanSpeedLow.isChecked())
                            rbFanSpeedLow.setChecked(true);

                    } else if (fanSpeed.equalsIgnoreCase(getString(R.string.ac_fan_speed_medium))) {
                        RadioButton rbFanSpeedMedium = (RadioButton) getActivity().findViewById(R.id.rb_ac_fan_medium);
                        if(!rbFanSpeedMedium.isChecked())
                            rbFanSpeedMedium.setChecked(true);

                    } else if (fanSpeed.equalsIgnoreCase(getString(R.string.ac_fan_speed_high))) {
                        RadioButton rbFanSpeedHigh = (RadioButton) getActivity().findViewById(R.id.rb_ac_fan_high);
                        if(!rbFanSpeedHigh.isChecked())
                            rbFanSpeedHigh.setChecked(true);

                    } else if (fanSpeed.equalsIgnoreCase(getString(R.string.ac_fan_speed_off))) {
                        rgACFanSection.clearCheck();
                    }

                    // The temperature text shows the feedback value as received, and the same
                    // string is then parsed into acSetTemp, so it must be a plain integer.
                    tvAcSetTemp.setText(acValue);
                    acFeedbackStatus = false;
                    this.acSetTemp = Integer.parseInt(acValue);
                    break;
                } else {
                    acFeedbackStatus = true;
                    tvAcSetTemp.setText("0"+ "\u00B0" + " C");
                    rgACFanSection.clearCheck();
                    acFeedbackStatus = false;
                }

            }

        }
    }


}
