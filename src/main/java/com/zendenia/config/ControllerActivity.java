/*
 * Lets the user edit a list of controller entries, each an IP and a port, and keeps that list as
 * JSON in shared preferences. onCreate loads the stored array through Gson, or starts with one
 * blank row when nothing is stored, and hands the same list object to ControllerAdapter, whose row
 * watchers write typed text into the models. The add, save and cancel buttons share one click
 * listener that picks the action by button tag. Saving rebuilds the list from the models, drops
 * rows missing an IP or port, writes the result back and redraws every row.
 */
package com.zendenia.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.gson.Gson;
import com.zendenia.main.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ControllerActivity extends Activity {
    /**
     * The same list object is given to the adapter, so adds, clears and removes made here or in
     * the adapter change what the RecyclerView shows; replacing it after setControllerAdapter
     * would leave the adapter on the old list.
     */
    private List<ControllerModel> controllerList;
    private ControllerAdapter mControllerAdapter;
    private Button btnControllerAdd, btnControllerSave, btnControllerCancel;
    private static final String LOG_TAG = ControllerActivity.class.getSimpleName();
    /**
     * Assigned in onCreate and read by the load and save helpers, so those helpers need onCreate
     * to have run first.
     */
    private static SharedPreferences mSharedPreferences;

    private RecyclerView recyclerViewController;

    /**
     * Checks the tag of the clicked button and runs the matching action.
     */
    private View.OnClickListener controllerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            // Each of the three buttons needs a tag set in the layout; the tag is trimmed and
            // compared, ignoring case, with the matching string resource.
            String btnTag = btn.getTag().toString().trim();
            if (btnTag.equalsIgnoreCase(getString(R.string.tag_controller_add))) {
                controllerList.add(new ControllerModel());
                // The adapter shares this list; telling it of the new row keeps the typed text.
                mControllerAdapter.notifyItemInserted(controllerList.size() - 1);
            } else if (btnTag.equalsIgnoreCase(getString(R.string.tag_controller_save))) {
                saveControllersIntoSharedPref();
            } else if (btnTag.equalsIgnoreCase(getString(R.string.tag_controller_cancel))) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A true portrait_only resource locks the screen to portrait, and false locks it to
        // landscape.
        boolean phoneSize = getResources().getBoolean(R.bool.portrait_only);
        if (phoneSize) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_controller);

        mSharedPreferences = getApplicationContext().getSharedPreferences(
                getString(R.string.dynamic_shared_pref), Context.MODE_PRIVATE);

        // Binds recyclerViewController, which setControllerAdapter needs, so this has to run
        // before the adapter is built.
        getFindView();

        controllerList = new ArrayList<ControllerModel>();
        // Returns a growable list of the stored models, or null when no array is stored.
        controllerList = retrieveControllersFromSharedPref();

        // With nothing stored, the screen still opens with one blank row to type into. A stored
        // empty array "[]" is not null, so it loads as an empty list with no rows.
        if (controllerList == null) {
            showLog("isEmpty True");
            controllerList = new ArrayList<>();
            controllerList.add(new ControllerModel());
        } else {
            showLog("isEmpty False");
            // The loaded list is written straight back under the same key, serialized again from
            // the decoded models.
            setControllerListToSharedPref(getString(R.string.sharePref_controllers_key), controllerList);
        }
        setControllerAdapter();
    }

    /**
     * Stores the list as JSON in shared preferences.
     *
     * @param key        preference key to store under
     * @param objToWrite list to store
     */
    public <T> void setControllerListToSharedPref(String key, List<T> objToWrite) {
        // Gson writes each element's fields as one JSON object, and with its default settings it
        // leaves out fields that are null.
        Gson gson = new Gson();
        String json = gson.toJson(objToWrite);

        SharedPreferences.Editor controllerEditor = mSharedPreferences.edit();
        controllerEditor.putString(key, json);
        // commit writes synchronously, so the JSON is stored before this method returns.
        controllerEditor.commit();
    }

    private void getFindView() {
        recyclerViewController = (RecyclerView) findViewById(R.id.recyclerView_controller);

        btnControllerAdd = (Button) findViewById(R.id.btn_controller_add);
        btnControllerAdd.setOnClickListener(controllerClickListener);

        btnControllerSave = (Button) findViewById(R.id.btn_controller_save);
        btnControllerSave.setOnClickListener(controllerClickListener);

        btnControllerCancel = (Button) findViewById(R.id.btn_controller_cancel);
        btnControllerCancel.setOnClickListener(controllerClickListener);
    }

    private void setControllerAdapter() {
        showLog("controllerList:- " + controllerList.toString());
        mControllerAdapter = new ControllerAdapter(this, controllerList);
        // A span count of 1 lays the rows out in a single column.
        recyclerViewController.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerViewController.setAdapter(mControllerAdapter);
    }

    /**
     * Helper method to get back the controllers from shared prefs and populate array again.
     *
     * @return the stored controllers, or null if none are stored
     */
    private List retrieveControllersFromSharedPref() {
        List controllersList = null;
        String controllersAsString = mSharedPreferences.getString(getString(R.string.sharePref_controllers_key), null);
        Gson gson = new Gson();
        // A null or missing string makes Gson return null, which the caller treats as nothing
        // stored.
        ControllerModel[] controllers = gson.fromJson(controllersAsString, ControllerModel[].class);

        if (controllers != null) {
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList; the
            // activity adds rows and the adapter removes them, which a fixed-size list would
            // refuse.
            controllersList = Arrays.asList(controllers);
            controllersList = new ArrayList(controllersList);
            showLog("Retrieve controllersList:- " + controllersList.toString());
        }
        return controllersList;
    }

    /**
     * Rebuilds the list from the models held by the adapter, which hold what the rows show, also
     * for rows scrolled out of sight.
     */
    private void saveControllersIntoSharedPref() {
        int recyclerViewItemCount = mControllerAdapter.getItemCount();
        // The models are copied out first because controllerList is cleared and refilled below
        // while the loop still reads them.
        List<ControllerModel> rows = new ArrayList<ControllerModel>(controllerList);

        if (recyclerViewItemCount > 0) {
            controllerList.clear();
        }

        for (int i = 0; i < recyclerViewItemCount; i++) {
            // A row whose model cannot be read throws inside the try and is left out of the saved
            // list.
            try {
                String controllerIP = rows.get(i).getControllerIP();
                String controllerPort = rows.get(i).getControllerPort();
                if (!controllerIP.equalsIgnoreCase("") && !controllerPort.equalsIgnoreCase("")) {
                    controllerList.add(new ControllerModel(String.valueOf(i), controllerIP, controllerPort));
                    showLog("getChildAt " + i + " :-- IP: " + controllerIP + " Port: " + controllerPort);
                }
            } catch (Throwable exp) {
                exp.printStackTrace();
            }
        }

        // If no row was kept this stores an empty array, which later loads as an empty list rather
        // than as the one blank row.
        setControllerListToSharedPref(getString(R.string.sharePref_controllers_key), controllerList);
        showLog("Save controllerList: " + controllerList.toString());
        // The rows now show what was kept, so dropped rows no longer stay on screen.
        mControllerAdapter.updateControllersView();
    }

    private void showLog(String logMsg) {
        Log.d(LOG_TAG, logMsg);
    }
}
