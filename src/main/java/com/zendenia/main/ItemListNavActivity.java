/*
 * Hosts the navigation drawer and greets the guest by the name stored in the dynamic shared
 * preferences. onCreate starts an ExecuteJSONAsyncTask on the stored dynamic JSON with the
 * activity as listener. The result reaches onRemoteCallComplete, where DynamicStructureModel turns
 * it into the configuration list. The header button opens the drawer, which
 * NavigationDrawerFragment sets up.
 */
package com.zendenia.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendenia.beans.ComponentBean;
import com.zendenia.beans.ConfigBean;
import com.zendenia.exceptions.InvalidInputException;
import com.zendenia.models.DynamicStructureModel;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Activity hosting the navigation drawer. It greets the guest and parses the
 * stored dynamic JSON to obtain the configuration.
 */
public class ItemListNavActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,ExecuteJSONAsyncTask.JSONListener   {

    private final static String LOG_TAG = ItemListNavActivity.class.getSimpleName();

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Only the drawer button is handled. It opens the drawer from the start edge, which is the
     * left in left-to-right layouts.
     */
    public View.OnClickListener onclicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_navopen:
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                    drawer.openDrawer(Gravity.START);
                    break;


            }
        }
    };

    private DynamicStructureModel dynamicStructureModel;
    private SharedPreferences dynamicSharedPreferences;

    /**
     * Null until the first parse result. Afterwards it holds the model's config list, or an empty
     * list if the model throws InvalidInputException.
     */
    List<ConfigBean> configBeanList = null;
    /**
     * Used to store the last screen title.
     */
    private CharSequence mTitle;
    TextView txt_header;
    ImageButton btn_navdraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The area screens are built from the stored menu, which saved state can't hold, so a
        // recreated room screen starts them afresh from that menu.
        super.onCreate(null);
        setContentView(R.layout.activity_item_list_nav);

        // Must follow setContentView, since it looks up the header and button in the inflated
        // layout, and must come before the header text is set below.
        Initialisations();




        dynamicSharedPreferences = getSharedPreferences(
                getString(R.string.dynamic_shared_pref), Context.MODE_PRIVATE);
        String finalDynamicJSON = dynamicSharedPreferences.getString(getString(R.string.final_dynamic_JSON_key), "");
        // An empty stored name still produces the greeting, as "Welcome " alone.
        String guestName = dynamicSharedPreferences.getString(getString(R.string.guest_name), "");
        txt_header.setText("Welcome " + guestName);
        // Only non-empty stored JSON is parsed; an empty string is just logged.
        if (!finalDynamicJSON.equalsIgnoreCase("")) {

            try {
                Log.d(LOG_TAG, "Dynamic JSON:- " + finalDynamicJSON);
                ExecuteJSONAsyncTask executeJSON = new ExecuteJSONAsyncTask(this, finalDynamicJSON);
                executeJSON.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(LOG_TAG, "Dynamic JSON:- " + finalDynamicJSON);
        }


        // setUp needs the drawer fragment declared in the layout and the DrawerLayout, both of
        // which exist only after setContentView.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    public void Initialisations() {
        txt_header = (TextView) findViewById(R.id.text_headers);
        btn_navdraw = (ImageButton) findViewById(R.id.btn_navopen);
        btn_navdraw.setOnClickListener(onclicked);
    }

    @Override
    public void onNavigationDrawerItemSelected(String title) {
    }

    /**
     * Numbers 1 to 3 select a section title; any other number leaves mTitle unchanged.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                mTitle = getString(R.string.title_section1);
                break;
            case 2:
                mTitle = getString(R.string.title_section2);
                break;
            case 3:
                mTitle = getString(R.string.title_section3);
                break;
        }
    }

    public void restoreActionBar() {
    }

    @Override
    public void onRemoteCallComplete(TreeMap<String, TreeMap<String, TreeMap<String, List<ComponentBean>>>> mainMenuTMap, List<String> mainMenuWOSMenu, TreeMap<String, String> menuTypeMap) {
        // This empty list stays in place when getConfig throws InvalidInputException.
        configBeanList = new ArrayList<ConfigBean>();
        dynamicStructureModel = new DynamicStructureModel(mainMenuTMap, menuTypeMap);

        try {
            configBeanList = dynamicStructureModel.getConfig();
        } catch (InvalidInputException e) {
            e.printStackTrace();
        }

    }


}
