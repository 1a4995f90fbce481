/*
 * Shows and controls infrared air conditioners over a web-socket command channel. The constructor
 * receives component beans; onViewCreated binds the views, builds the IRAC list and fills the
 * spinner. The spinner choice sets selectedIRACID and irACType, which every outgoing command
 * carries. The power toggle, the two temperature buttons and the fan radio group build JSON
 * commands and hand them to sendCommand. Incoming feedback lists are stored and replayed onto the
 * views by displayACStatus, with acFeedbackStatus raised during those updates so the listeners
 * don't send commands back.
 */
package com.zendenia.detailfragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ToggleButton;

import com.zendenia.beans.AirConditionFeedback;
import com.zendenia.beans.ComponentBean;
import com.zendenia.beans.IRAC;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed because of the constructor with arguments; the server
 * list and key type are set only through that constructor.
 */
@SuppressLint("ValidFragment")
public class ItemDetailsFragmentIRAC extends BaseFragmentItemDetail {
    private static final String LOG_TAG = ItemDetailsFragmentIRAC.class.getSimpleName();

    private ToggleButton tbIRACOnOff;
    private Button irACInc;
    private Button irACDec;
    private Spinner spinnerIRAC;
    private RadioGroup rgIRACFanSection;

    /**
     * Source for both the spinner names and the id lookup in getSelectedIRACID; it is the caller's
     * list object, not a copy.
     */
    private List<ComponentBean> irACListFromServer = null;
    List<IRAC> irACList;
    /**
     * Stays "00" until a spinner name matches; displayACStatus parses it as an integer, so ids
     * must be numeric text.
     */
    private String selectedIRACID = "00";
    /**
     * Subtype of the selected AC, sent as the "comp" field of every command; null until a name
     * first matches.
     */
    private String irACType = null;

    TextView tvIRACSetTemp = null;
    final Double acMinCentigradeIR = 18d;
    final Double acMaxCentigradeIR = 30d;
    final Double acStepValIR       = 1d;
    String acType = "ir";
    String selectedUnit = "";
    ToggleButton toggleBtnUnit    = null;
    Double currentTemp            = 0d;
    Double currentTempCentigrade  = 0d;
    int isonac                    = 1;
    int acSetTemp                 = 18;
    private String keyType;
    /**
     * Latest feedback list, replaced whole on each receive; while null, displayACStatus changes
     * nothing.
     */
    private List<AirConditionFeedback> acFeedbackList = null;
    private String selectedACID = "00";
    // Set while incoming feedback updates the views, so listeners don't echo commands back
    private boolean acFeedbackStatus = false;


    /**
     * Empty constructor for the framework; it leaves irACListFromServer unset.
     */
    public ItemDetailsFragmentIRAC() {
    }

    @SuppressLint("ValidFragment")
    public ItemDetailsFragmentIRAC(List irACListFromServer, String keyType) {

        this.irACListFromServer = irACListFromServer;
        this.keyType = keyType;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_item_details_ir_ac;
    }

    @Override
    protected String getActivityType() {
        return getString(R.string.item_details_fragment_ir_ac);
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: views must be found before the spinner is filled, and irACList must be
        // built before its names are read.
        getFindView();
        getIRACInfo();
        prepareIRACSpinner();

        String fontPath = "fonts/digital-7.ttf";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        tvIRACSetTemp.setTypeface(tf);


    }


    private void getFindView() {

        // Views are looked up through the activity, not the fragment's own view, so these ids must
        // be unique in the activity layout.
        tbIRACOnOff = (ToggleButton) getActivity().findViewById(R.id.tb_ir_ac_toggle);
        tbIRACOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // This listener also fires when displayACStatus calls setChecked, so sending is
                // skipped while acFeedbackStatus is set.
                if (isChecked) {
                    if (!acFeedbackStatus)
                        sendWebSocketIRACCommand(selectedIRACID, getString(R.string.ir_opt_ac_on));
                } else {
                    if (!acFeedbackStatus)
                        sendWebSocketIRACCommand(selectedIRACID, getString(R.string.ir_opt_ac_off));
                }
            }
        });

        // Both buttons share one listener, which tells them apart by their tags.
        irACInc = (Button) getActivity().findViewById(R.id.btn_ir_ac_temp_inc);
        irACInc.setOnClickListener(irACClickListener);


        irACDec = (Button) getActivity().findViewById(R.id.btn_ir_ac_temp_dec);
        irACDec.setOnClickListener(irACClickListener);

        tvIRACSetTemp = (TextView) getActivity().findViewById(R.id.tv_ac_temp);
        spinnerIRAC = (Spinner) getActivity().findViewById(R.id.spinner_ir_ac);

        rgIRACFanSection = (RadioGroup) getActivity().findViewById(R.id.rg_ir_ac_fan_section);
        rgIRACFanSection.setOnCheckedChangeListener(irACFanSpeedChangeListener);
    }

    public void getIRACInfo() {


        // A new list on each call, so calling again does not duplicate entries.
        irACList = new ArrayList<>();

        for (int i = 0; i < irACListFromServer.size(); i++) {
            ComponentBean irACComponentBean = irACListFromServer.get(i);
            String acId = irACComponentBean.getCompId();
            String acName = irACComponentBean.getCompName();

            String acSubType = irACComponentBean.getCompSubType();

            IRAC irACItem = new IRAC(acId, acName, acSubType);
            if (irACItem != null) {
                irACList.add(irACItem);
            }
        }
    }

    public void prepareIRACSpinner() {
        // Spinner Drop down elements
        ArrayList<String> acNamesList = new ArrayList<>();

        String irACName;

        ListIterator<IRAC> irACListIterator = irACList.listIterator();

        while (irACListIterator.hasNext()) {

            IRAC irACItem = irACListIterator.next();

            // Names are trimmed here, and getSelectedIRACID trims server names the same way, so
            // the two sides compare equal.
            irACName = irACItem.getAcName().trim();
            acNamesList.add(irACName);

        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, acNamesList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerIRAC.setAdapter(adapter);
        // Right after setAdapter the spinner reports its first entry, so the first AC is selected
        // before any user choice; this needs at least one entry.
        String selectedIRACName = spinnerIRAC.getSelectedItem().toString().trim();
        getSelectedIRACID(selectedIRACName);

        spinnerIRAC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {



                // Changing the AC shows its state from the last feedback list.
                String selectedIRACName = parent.getItemAtPosition(position).toString();
                getSelectedIRACID(selectedIRACName);
                displayACStatus();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Matches on the trimmed name, as the spinner shows it, ignoring case, and takes the last match
     * when names repeat. With no match, the previous id and subtype are kept.
     */
    public void getSelectedIRACID(String selectedIRACName) {

        // Searches the raw server beans, not irACList. For example, with "Bedroom " then
        // "bedroom", selecting "Bedroom" ends on the second bean's id.
        for (int i = 0; i < irACListFromServer.size(); i++) {


            ComponentBean irACComponentBean = irACListFromServer.get(i);
            String irACId = irACComponentBean.getCompId();
            String irACName = irACComponentBean.getCompName();
            String irACSubType = irACComponentBean.getCompSubType();

            if (irACName.trim().equalsIgnoreCase(selectedIRACName)) {
                selectedIRACID = irACId;
                irACType = irACSubType;
                Log.d("Selected IR-AC ID ....", irACId + ", " + selectedIRACID);


            }
        }
    }

    private View.OnClickListener irACClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            // The tag must equal one of the two option strings, ignoring case; any other tag sends
            // nothing.
            String btnTag = btn.getTag().toString().trim();

            if (btnTag.equalsIgnoreCase(getString(R.string.ir_opt_ac_temp_inc))) {
                sendWebSocketIRACCommand(selectedIRACID, getString(R.string.ir_opt_ac_temp_inc));
            } else if (btnTag.equalsIgnoreCase(getString(R.string.ir_opt_ac_temp_dec))) {
                sendWebSocketIRACCommand(selectedIRACID, getString(R.string.ir_opt_ac_temp_dec));
            }
        }
    };

    protected void displaySetTemp(String currentTemp) {

        tvIRACSetTemp.setText(currentTemp);
    }

    /**
     * Shows a dialog that can't be dismissed by back or outside touch; its single button only
     * closes it.
     */
    public void showSecurityAlert(String msg) {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
        public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Stores the caller's list object itself, so a null argument stops displayACStatus from
     * changing anything.
     */
    public void receiveACStatusFromWebSocket(List<AirConditionFeedback> acFeedbackList) {


        if (this.acFeedbackList == null) {
            this.acFeedbackList = new ArrayList<>();
        }

        this.acFeedbackList = acFeedbackList;

        displayACStatus();


    }

    /**
     * Display AC power state, fan speed and temperature
     */
    private void displayACStatus() {

        if (acFeedbackList != null) {

            // Becomes true at the first entry for the selected AC; after that, entries for other
            // ACs are ignored. For example, with selected "01" and entries [id 3 TEMP, id 1 ON],
            // the id 3 entry resets the views and then the id 1 entry checks the toggle; in
            // reverse order, the id 3 entry is skipped.
            boolean selectedACShown = false;
            for (int i = 0; i < acFeedbackList.size(); i++) {
                AirConditionFeedback acFeedbackItem = acFeedbackList.get(i);
                Log.d(LOG_TAG, acFeedbackItem.toString());

                String acId = acFeedbackItem.getAcId();
                String acStatus = acFeedbackItem.getAcStatus();
                String acValue = acFeedbackItem.getAcValue();


                // Compares as integers, so "05" matches "5"; a non-numeric id throws
                // NumberFormatException, which is not caught here.
                if (Integer.parseInt(acId) == Integer.parseInt(selectedIRACID)) {
                    selectedACShown = true;
                    // Raised before any view change so the toggle and fan listeners see it and
                    // send nothing.
                    acFeedbackStatus = true;
                    if (acStatus.equalsIgnoreCase(getString(R.string.ac_status_on)) || acStatus.equalsIgnoreCase(getString(R.string.ac_status_off))) {

                        if (acStatus.equalsIgnoreCase(getString(R.string.ac_status_on))) {
                            // setChecked runs only when the state differs, so an unchanged state
                            // does not fire the listener.
                            if (!tbIRACOnOff.isChecked()) {
                                tbIRACOnOff.setChecked(true);
                            }
                        } else if (acStatus.equalsIgnoreCase(getString(R.string.ac_status_off))) {
                            if (tbIRACOnOff.isChecked()) {
                                tbIRACOnOff.setChecked(false);
                            }
                        }


                    } else {
                        if (acStatus.equalsIgnoreCase(getString(R.string.ac_status_temp))) {
                            // The feedback value is shown verbatim as the set temperature.
                            tvIRACSetTemp.setText(acValue);
                        } else if (acStatus.equalsIgnoreCase(getString(R.string.ac_status_fan_speed))) {

                            // A value matching none of the three speeds leaves the radio group as
                            // it is.
                            if(acValue.equalsIgnoreCase(getString(R.string.ac_fan_speed_low))) {

                                RadioButton rbFanSpeedLow = (RadioButton) getActivity().findViewById(R.id.rb_ac_fan_low);
                                if (!rbFanSpeedLow.isChecked()) {
                                    rbFanSpeedLow.setChecked(true);
                                }
                            }

                            else if (acValue.equalsIgnoreCase(getString(R.string.ac_fan_speed_medium))) {

                                RadioButton rbFanSpeedMedium = (RadioButton) getActivity().findViewById(R.id.rb_ac_fan_medium);
                                if (!rbFanSpeedMedium.isChecked()) {
                                    rbFanSpeedMedium.setChecked(true);
                                }
                            }

                            else if (acValue.equalsIgnoreCase(getString(R.string.ac_fan_speed_high))) {

                                RadioButton rbFanSpeedHigh = (RadioButton) getActivity().findViewById(R.id.rb_ac_fan_high);
                                if (!rbFanSpeedHigh.isChecked()) {
                                    rbFanSpeedHigh.setChecked(true);
                                }
                            }



                        } else {

                            // Any status other than on, off, temperature or fan speed is shown as
                            // text in the temperature view.
                            tvIRACSetTemp.setText(acStatus);
                        }
                    }
                    // Lowered after this entry's updates, so user actions send commands again.
                    acFeedbackStatus = false;


                } else if (!selectedACShown) {
                    // An entry for any other AC, before any entry of the selected one, resets the
                    // temperature text and clears the fan choice, under the same guard against
                    // echoing commands.
                    acFeedbackStatus = true;
                    tvIRACSetTemp.setText("0" + '\u00B0' + " C");
                    // clearCheck fires the fan listener with checkedId -1, which the listener's
                    // null check handles.
                    rgIRACFanSection.clearCheck();

                    acFeedbackStatus = false;
                }
            }

        }

    }


    /**
     * Builds {"comp": irACType, "id": id, "opt": option}; on fresh keys accumulate acts like put.
     * Any exception, from building or sending, is swallowed, so a failed command is silently
     * dropped.
     */
    public void sendWebSocketIRACCommand(String id, String option) {

        JSONObject jobj = new JSONObject();

        try {
            jobj.accumulate("comp", irACType);
            jobj.accumulate("id", id);
            jobj.accumulate("opt", option);

            String cmnd = jobj.toString();
            Log.d("cmnd++++", cmnd);

            // Logs the same command a second time, at info level.
            Log.i("Dimmer Value", cmnd);
            sendCommand(cmnd);

        } catch (Exception e) {

        }


    }

    private RadioGroup.OnCheckedChangeListener irACFanSpeedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {



            // After clearCheck, checkedId is -1, findViewById returns null and nothing is sent.
            RadioButton rbFan = (RadioButton) getActivity().findViewById(checkedId);
            if(rbFan != null) {
                String irACFanTag = rbFan.getTag().toString().trim();


                if (!acFeedbackStatus) {
                    Log.d(LOG_TAG, "Sending..." + irACFanTag);
                    // The option is always "FAN_SPEED"; the value is the chosen radio button's
                    // trimmed tag.
                    sendWebSocketIRACFanCommand(selectedIRACID,"FAN_SPEED", irACFanTag);
                }
            }
        }
    };
    /**
     * Same JSON shape as sendWebSocketIRACCommand, plus a "val" field; failures are swallowed in
     * the same way.
     */
    public void sendWebSocketIRACFanCommand(String id, String option, String val) {

        JSONObject jobj = new JSONObject();

        try {
            jobj.accumulate("comp", irACType);
            jobj.accumulate("id", id);
            jobj.accumulate("opt", option);
            jobj.accumulate("val", val);
            String cmnd = jobj.toString();
            Log.d("cmnd++++", cmnd);

            Log.i("Dimmer Value", cmnd);
            sendCommand(cmnd);

        } catch (Exception e) {

        }


    }


}
