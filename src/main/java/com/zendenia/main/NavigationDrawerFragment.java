/*
 * Drives the app's expandable side menu. It starts with a single Home group and starts parsing the
 * saved dynamic JSON configuration. When onRemoteCallComplete delivers the parsed menu tree, it
 * appends each main menu title as a group, with its submenu titles as children. A group click
 * saves its title, copies the matching controller's IP and port into the websocket preferences,
 * and swaps the container fragment by menu type; a child click shows a tabbed component list. The
 * host activity must implement NavigationDrawerCallbacks and call setUp before the drawer can open
 * or close.
 */
package com.zendenia.main;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zendenia.beans.ComponentBean;
import com.zendenia.config.ControllerModel;
import com.zendenia.config.MapWrapper;
import com.zendenia.detailfragments.ItemDetailFragmentHome;
import com.zendenia.detailfragments.ItemDetailFragmetSecurityService;
import com.zendenia.detailfragments.ItemDetailsFragmentService;
import com.zendenia.exceptions.InvalidInputException;
import com.zendenia.models.DynamicStructureModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;

public class NavigationDrawerFragment extends ListFragment implements ExecuteJSONAsyncTask.JSONListener {
    /**
     * Parsed menu tree with three levels of string keys ending in component lists; replaced
     * wholesale by onRemoteCallComplete and used to build dynamicStructureModel.
     */
    public TreeMap<String, TreeMap<String, TreeMap<String, List<ComponentBean>>>> mainMenuTMap = new TreeMap<String, TreeMap<String, TreeMap<String, List<ComponentBean>>>>();
    /**
     * Main menu titles whose group click opens content directly; null until the parse result
     * arrives, and until then a group click only checks the row.
     */
    List<String> mainMenuWithoutSubMenu;
    /**
     * Handed to DynamicStructureModel together with the menu tree when the parse result arrives.
     */
    private TreeMap<String, String> menuTypeMap;
    private static final String LOG_TAG = NavigationDrawerFragment.class.getSimpleName();
    /**
     * Null until onRemoteCallComplete; the child click listener catches the NullPointerException
     * an early click would raise.
     */
    DynamicStructureModel dynamicStructureModel;
    /**
     * Group rows, and in listDataChild the child titles keyed by group title; both are created in
     * prepareListData and shared by reference with customAdapter, so later additions show after
     * notifyDataSetChanged.
     */
    List<SampleTO> listParent;
    HashMap<String, List<String>> listDataChild;
    private ExpandableListView mDrawerListView;
    CustomExpandAdapter customAdapter;
    /**
     * Set in onCreateView; both click listeners read and write it.
     */
    SharedPreferences dynamicSharedPreferences;

    @Override
    public void onStart() {
        super.onStart();
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(String titleId);
    }

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    private String mCurrentSelectedTitle = "Home";

    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Together with mFromSavedInstanceState this decides whether setUp opens the drawer: only when
     * the user has never opened it and the fragment is not being recreated.
     */
    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInstanceState;
    /**
     * Empty until selectItem runs; onCreate checks it before placing the home fragment.
     */
    private String lastItemSelected = "";

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The learned flag comes from default shared preferences, not the dynamic configuration
        // file used elsewhere here.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // On recreation the selection is reset to Home, and the flag stops setUp from auto-opening
        // the drawer.
        if (savedInstanceState != null) {
            mCurrentSelectedTitle = "Home";
            mFromSavedInstanceState = true;
        }
        /** load first fragment here **/
        if (lastItemSelected == "") {
            ItemDetailFragmentHome fragment = new ItemDetailFragmentHome();
            // Replaces whatever is in R.id.container so the app opens on the home screen.
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
        // onAttach has already set mCallbacks, so the activity is notified; mDrawerLayout is still
        // null before setUp, so no drawer is closed.
        selectItem("Home");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment does not add actions to the action bar.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout's root is the ExpandableListView itself, hence the cast.
        mDrawerListView = (ExpandableListView) inflater.inflate(R.layout.drawer_item_list_nav, container, false);

        // Both branches use the same (640, 25) bounds; the relative variant exists from Jelly Bean
        // MR2 on, and older versions only have the absolute one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            mDrawerListView.setIndicatorBounds(640, 25);
        else
            mDrawerListView.setIndicatorBoundsRelative(640, 25);

        // This must be set before onViewCreated, whose click listeners
        // read and write it.
        dynamicSharedPreferences = getActivity().getSharedPreferences(
                getString(R.string.dynamic_shared_pref), Context.MODE_PRIVATE);
        // prepareListData must run here, before onViewCreated builds the adapter from listParent
        // and listDataChild.
        try {
            prepareListData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mDrawerListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter holds the live lists, so onRemoteCallComplete can grow them in place.
        customAdapter = new CustomExpandAdapter(getActivity(), listParent, listDataChild);
        mDrawerListView.setAdapter(customAdapter);
        mDrawerListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v,
                                        int groupPosition,
                                        long id) {
                // Converts the group index to the flat row index used for checked state; e.g.
                // group 0 at row 0 and group 1 expanded with three children at rows 1 to 4 puts
                // group 2 at flat row 5.
                int index = parent.getFlatListPosition(
                        ExpandableListView.getPackedPositionForGroup(groupPosition));

                parent.setItemChecked(index, true);
                String parentTitle = customAdapter.getGroup(groupPosition).getTitle();
                SharedPreferences.Editor menuEdit = dynamicSharedPreferences.edit();
                menuEdit.putString("parentTitle", parentTitle);
                // commit writes synchronously, so the title is stored before any fragment is
                // swapped in.
                menuEdit.commit();

                //Retrieve respective controller ip and port on click of left nav menu
                retrieveControllerAreaMapping(parentTitle);

                if (mainMenuWithoutSubMenu != null) {
                    if (mainMenuWithoutSubMenu.contains(parentTitle)) {
                        try {
                            TreeMap<String, TreeMap<String, List<ComponentBean>>> componentTMap = dynamicStructureModel
                                    .getNoSubMenuComponentsList(parentTitle);
                            String menuType = dynamicStructureModel.getMenuType(parentTitle);
                            showLog("parentTitle:-"+parentTitle);
                            Log.d("NoSubItemComponents_00", componentTMap.toString());

                            // Dispatch by menu type: the only-details type shows the SERVICES
                            // list, type "3" shows the SECURITY-SERVICE list, and any other type
                            // shows all categories as tabs. In the first two branches, if no key
                            // matches, nothing is replaced and selectItem is not called.
                            if(menuType != null && menuType.equalsIgnoreCase(getString(R.string.MENU_TYPE_ONLY_DETAILS))) {
                                // The double cast through raw TreeMap is needed because the two
                                // generic types are unrelated; the values are then read as
                                // component lists.
                                TreeMap<String, List<ComponentBean>> categoryMenu = (TreeMap<String, List<ComponentBean>>) (TreeMap) componentTMap;
                                Set<String> keyList = categoryMenu.keySet();
                                // Keys match case-insensitively, so "Services" and "SERVICES" both
                                // select the services screen.
                                for(String key : keyList) {
                                    if(key.equalsIgnoreCase("SERVICES")) {
                                        List<ComponentBean> serviceListMap = categoryMenu.get(key);
                                        ItemDetailsFragmentService fragment = new ItemDetailsFragmentService(serviceListMap, key);
                                        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                                        selectItem(parentTitle);
                                    }
                                }

                            } else if (menuType != null && menuType.equalsIgnoreCase("3")) {
                                TreeMap<String, List<ComponentBean>> categoryMenu = (TreeMap<String, List<ComponentBean>>) (TreeMap) componentTMap;
                                Set<String> keyList = categoryMenu.keySet();
                                for(String key : keyList) {
                                    if(key.equalsIgnoreCase("SECURITY-SERVICE")) {
                                        List<ComponentBean> serviceListMap = categoryMenu.get(key);
                                        ItemDetailFragmetSecurityService fragment = new ItemDetailFragmetSecurityService(serviceListMap, key);
                                        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                                        selectItem(parentTitle);
                                    }
                                }


                            } else {
                                CategoryMenuTabList fragment = new CategoryMenuTabList(componentTMap);
                                getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                                selectItem(parentTitle);
                            }
                        } catch (InvalidInputException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Home, and groups that have children, show the home fragment.
                        ItemDetailFragmentHome fragment = new ItemDetailFragmentHome();
                        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                    }
                }
                // Returning false lets the list run its default expand or collapse for the group.
                return false;
            }
        });

        // Keeps only one group open: expanding a new group collapses the one expanded before.
        // previousGroup lives in the listener and starts at -1.
        mDrawerListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    mDrawerListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        mDrawerListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent,
                                        View v,
                                        int groupPosition,
                                        int childPosition, long id) {

                Log.d("CHECK","child click");
                // Same flat-row conversion as for groups, but for a child position inside its
                // group.
                int index = parent.getFlatListPosition(
                        ExpandableListView.getPackedPositionForChild(
                                groupPosition,
                                childPosition));
                parent.setItemChecked(index, true);
                String parentTitle = customAdapter.getGroup(groupPosition).getTitle();
                // The child title is read from the rendered row's TextView rather than from
                // listDataChild.
                TextView txt = (TextView) v.findViewById(R.id.childTitle);
                String childTitle = txt.getText().toString();
                Log.d("ParentTitle_00", parentTitle);
                Log.d("ChildTitle_11",childTitle);
                // If the lookup throws, componentTMap stays null and the tab fragment still
                // receives it. The NullPointerException catch covers clicks before
                // dynamicStructureModel exists.
                TreeMap<String, List<ComponentBean>> componentTMap = null;
                try {
                    componentTMap = dynamicStructureModel.getComponentsList(parentTitle, childTitle);
                    Log.d("Components_List", componentTMap.toString());

                } catch (InvalidInputException e) {
                    e.printStackTrace();
                } catch (NullPointerException nullExp) {
                    nullExp.printStackTrace();
                }

                CategoryMenuTabList fragment = new CategoryMenuTabList(componentTMap);
                getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                // The child title, not the group title, is reported as the selection.
                selectItem(childTitle);
                Log.d("2222222222222222222222", childTitle);
                return false;
            }
        });

    }

    /**
     * Finds the controller ID mapped to areaName in the Gson-serialized MapWrapper, finds that ID
     * in the saved controller list, and stores that controller's IP and port under the websocket
     * keys. Nothing changes when the mapping string is empty, the controller list is missing or no
     * ID matches; if several controllers share the ID, the last one wins.
     */
    private void retrieveControllerAreaMapping(String areaName){
        String wrapperStr = dynamicSharedPreferences.getString(getString(R.string.controller_area_mapping_key),"");
        if(!wrapperStr.equalsIgnoreCase("")){
            showLog("wrapperStr: "+wrapperStr);
            Gson gson = new Gson();
            MapWrapper wrapper = gson.fromJson(wrapperStr, MapWrapper.class);
            HashMap<String,String> controllerMap = wrapper.getControllerMap();
            String controllerID = controllerMap.get(areaName);
            List<ControllerModel> controllersList = retrieveControllersFromSharedPref();
            if (controllersList == null) {
                return;
            }
            for(int i=0;i<controllersList.size();i++){
                ControllerModel controllerModel = controllersList.get(i);
                String finalControllerID = controllerModel.getControllerID();
                String finalControllerIP = controllerModel.getControllerIP();
                String finalControllerPort = controllerModel.getControllerPort();
                // Matches case-insensitively; an area absent from the map gives a null ID, which
                // never matches.
                if(finalControllerID.equalsIgnoreCase(controllerID)){
                    showLog("Final Controller-ID: "+controllerID);
                    showLog("finalControllerIP: "+finalControllerIP+" finalControllerPort: "+finalControllerPort);
                    SharedPreferences.Editor webSocketConfigEditor = dynamicSharedPreferences.edit();
                    webSocketConfigEditor.putString(getString(R.string.dynamic_smarthome_websocket_ip_key), finalControllerIP);
                    webSocketConfigEditor.putString(getString(R.string.dynamic_smarthome_websocket_port_key), finalControllerPort);
                    webSocketConfigEditor.commit();

                }

            }
        }


    }


    /**
     * Returns a resizable copy of the saved controllers, or null when the key is absent, since
     * Gson returns null for a null string.
     */
    private List retrieveControllersFromSharedPref() {
        String controllersAsString = dynamicSharedPreferences.getString(getString(R.string.sharePref_controllers_key), null);
        Gson gson = new Gson();
        ControllerModel[] controllers = gson.fromJson(controllersAsString, ControllerModel[].class);
        List controllersList = null;
        if (controllers != null) {
            controllersList = Arrays.asList(controllers);
            // Arrays.asList is fixed-size, so the list is copied into an ArrayList.
            controllersList = new ArrayList(controllersList);
            showLog("Retrieve controllersList:- " + controllersList.toString());
        }
        return controllersList;
    }

    /**
     * Starts parsing the saved final dynamic JSON when present, passing this fragment as the
     * listener, then resets the lists to a single Home group with no children. The parse result
     * reaches onRemoteCallComplete, which appends to these lists.
     */
    public void prepareListData() throws JSONException {
        SharedPreferences dynamicConfigSharedPref = getActivity().getSharedPreferences(
                getString(R.string.dynamic_shared_pref), Context.MODE_PRIVATE);
        String finalDynamicJSON = dynamicConfigSharedPref.
                getString(getString(R.string.final_dynamic_JSON_key), "");
        Log.d("^^^^^^^01",finalDynamicJSON);
        // An empty string means no configuration is saved, so only Home is shown.
        if (!finalDynamicJSON.equalsIgnoreCase("")) {
            try {
                Log.d("^^^^^^^02", finalDynamicJSON);
                ExecuteJSONAsyncTask executeJSON = new ExecuteJSONAsyncTask(this, finalDynamicJSON);
                executeJSON.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("^^^^^^^03", finalDynamicJSON);
        }
        listParent = new ArrayList<SampleTO>();
        listDataChild = new HashMap<String, List<String>>();
        listParent.add(new SampleTO(getString(R.string.MENU_ITEM_HOME)));
        listDataChild.put(getString(R.string.MENU_ITEM_HOME), new ArrayList<String>());
    }

    /**
     * Returns false before setUp has supplied the layout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // The shadow is drawn on the start edge, where the drawer slides in.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // The toggle binds the ic_drawer icon and the open and close descriptions to the action
        // bar.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                mDrawerLayout,
                R.drawable.ic_drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment is detached, when getActivity would
                // be null.
                if (!isAdded()) {
                    return;
                }
                // invalidateOptionsMenu reruns onCreateOptionsMenu, which shows the global menu
                // only while the drawer is open.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // The first open persists the learned flag with apply, an asynchronous write, so
                // later launches stop auto-opening the drawer.
                if (!mUserLearnedDrawer) {

                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                getActivity().invalidateOptionsMenu();
            }
        };

        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
        // Posting defers syncState until the DrawerLayout has handled its pending state, so the
        // indicator matches whether the drawer is open.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle as listener is what makes its open and close overrides run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * title is a menu title, not an index. Closing the drawer needs setUp, and notifying
     * needs onAttach.
     */
    private void selectItem(String title) {
        mCurrentSelectedTitle = title;
        lastItemSelected = title;
        // mDrawerLayout is null until setUp, so the call from onCreate only notifies.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(title);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the callbacks fails here, at attach time.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a later selectItem cannot reach the detached activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a constant 1; onCreate only checks whether a bundle exists.
        outState.putInt(STATE_SELECTED_POSITION, 1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its configuration-dependent resources.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Global actions and the app title appear only while the drawer is open.
        if (mDrawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button click that opens and closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.action_example) {
            Toast.makeText(getActivity(), "Example action.", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }

    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    /**
     * Receives the parsed menu, builds dynamicStructureModel and appends one group per main menu
     * title after Home. Each title maps to its submenu titles if it has submenus and is not in the
     * no-submenu list, otherwise to an empty list. Each call appends to listParent; only
     * prepareListData resets it.
     */
    @Override
    public void onRemoteCallComplete(TreeMap<String, TreeMap<String, TreeMap<String, List<ComponentBean>>>> mainMenuTMap,
                                     List<String> mainMenuWOSMenu,
                                     TreeMap<String, String> menuTypeMap) {

        Log.d("Main menu with submenu", mainMenuTMap.toString());
        this.mainMenuTMap = mainMenuTMap;

        mainMenuWithoutSubMenu = mainMenuWOSMenu;
        this.menuTypeMap = menuTypeMap;
        Log.d("Main menu without submenu", mainMenuWOSMenu.toString());
        dynamicStructureModel = new DynamicStructureModel(mainMenuTMap,menuTypeMap);
        // If getMainMenuList fails, mainMenuSet stays null and the child map is left unchanged.
        Set<String> mainMenuSet = null;
        try {
            mainMenuSet = dynamicStructureModel.getMainMenuList();
            Log.d("Main menu list", mainMenuSet.toString());
            for (String item : mainMenuSet) {
                listParent.add(new SampleTO(item));
                Log.d("Main menu item", item);
            }
        } catch (NullPointerException nullExp) {
            nullExp.printStackTrace();
        }

        if (mainMenuSet != null) {
            try {
                for(String item : mainMenuSet) {
                    Set<String> subMenuSet = dynamicStructureModel.getSubMenuList(item);
                    if (subMenuSet != null) {
                        if(!mainMenuWOSMenu.contains(item)){
                            Log.d("With Submenu", item);
                            // The submenu set is copied into a fixed-size list in the set's
                            // iteration order.
                            String[] list = subMenuSet.toArray(new String[subMenuSet.size()]);
                            listDataChild.put(item, Arrays.asList(list));
                        }else if(mainMenuWOSMenu.contains(item)){
                            Log.d("Without SubMenu", item);
                            listDataChild.put(item, new ArrayList<String>());
                        }

                    } else if (subMenuSet == null) {
                        listDataChild.put(item, new ArrayList<String>());
                    }
                    Log.d("Submenu list", String.valueOf(subMenuSet));
                }
            } catch (InvalidInputException e) {
                e.printStackTrace();
            } catch (NullPointerException nullExp) {
                nullExp.printStackTrace();
            }

        }

        // Redraws the drawer with the groups and children added above.
        customAdapter.notifyDataSetChanged();

    }
       /**
        * Logs under the class tag with a "-->" prefix.
        */
       public void showLog(String logMsg) {

        Log.d(LOG_TAG, "-->" + logMsg);

    }

}
