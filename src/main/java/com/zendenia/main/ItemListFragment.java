/*
 * Builds the expandable navigation menu from the guest's stored dynamic JSON and changes the
 * detail pane when a group or child is tapped. onCreateView calls prepareListData, which starts an
 * ExecuteJSONAsyncTask on the stored JSON and seeds the group and child lists with the home entry.
 * onViewCreated builds a CustomExpandAdapter on those same lists, so onRemoteCallComplete only
 * refills them and calls notifyDataSetChanged. Clicks write the chosen titles to the dynamic
 * shared preferences, look up components through DynamicStructureModel and replace the fragment in
 * R.id.item_detail_container. The host activity hears of selections through Callbacks between
 * onAttach and onDetach.
 */
package com.zendenia.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * A list fragment representing the menu as an expandable list. List items can
 * be given an 'activated' state upon selection.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class ItemListFragment extends ListFragment implements
        ExecuteJSONAsyncTask.JSONListener, WebSocketAsynTask.WebSocketListener, WebSocketConnection.WebSocketListener {



    /**
     * Bundle key under which onSaveInstanceState keeps mActivatedPosition and onViewCreated reads
     * it back.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    private final static String LOG_TAG = ItemListFragment.class.getSimpleName();
    View rootView;
    /**
     * Receives parentTitle, childItem and the chosen controller's WebSocket IP and port from the
     * click handlers. It is only assigned in onViewCreated, so those handlers rely on the view
     * having been created.
     */
    private SharedPreferences dynamicSharedPreferences;
    private SharedPreferences menuSharedPref;

    /**
     * Members related to guest Dynamic JSON.
     */
    public TreeMap<String, TreeMap<String, TreeMap<String, List<ComponentBean>>>> mainMenuTMap = new TreeMap<String, TreeMap<String, TreeMap<String, List<ComponentBean>>>>();
    /**
     * Main menu titles that open content directly. It stays null until the first
     * onRemoteCallComplete, and while it is null a group click shows no detail fragment.
     */
    List<String> mainMenuWithoutSubMenu;
    /**
     * Maps menu titles to menu type strings and is handed to DynamicStructureModel together with
     * mainMenuTMap.
     */
    private TreeMap<String, String> menuTypeMap;
    /**
     * Rebuilt on every onRemoteCallComplete so that clicks query the latest result. Before the
     * first result the child handler catches the NullPointerException raised by calling it.
     */
    DynamicStructureModel dynamicStructureModel;

    /**
     * Group rows of the menu, with the home entry at index 0. prepareListData creates it, and
     * onRemoteCallComplete edits it in place and then notifies the adapter built on it.
     */
    List<SampleTO> listParent;
    /**
     * Child titles per group title. Home and groups without a submenu map to empty lists, and
     * entries from an earlier result stay unless a new result puts the same key.
     */
    HashMap<String, List<String>> listDataChild;
    CustomExpandAdapter customAdapter;

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks mCallbacks = sDummyCallbacks;

    /**
     * The ListFragment's android.R.id.list seen as an ExpandableListView, so that the group,
     * expand and child listeners can be attached.
     */
    private ExpandableListView mDrawerListView;
    public boolean[] itemToggled ;
    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;
    /**
     * Last child title tapped, replayed to the callbacks in onStart when a detail container
     * exists. While it is empty, home is sent instead.
     */
    private String lastItemSelected = "";


    private String[] mFoodBeverages;

    private String[] mBedroom;

    private String[] mLivingroom;

    private String[] mCommonArea;

    private String[] mServiceRequest;

    private String[] bedroomsList, familyList, bathroomsList;



    String lastitemselected = "home";

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemSelected(String itemName);
    }

    /**
     * Receives the parsed structure and rebuilds the menu. The group list gets one row per main
     * menu title after home. Each title gets its submenu titles as children, unless it is listed
     * in mainMenuWOSMenu or has no submenu, in which case it gets an empty list. Example: main
     * menus Bedroom and Dining, with Dining in mainMenuWOSMenu, give groups [home, Bedroom,
     * Dining]; Bedroom's children come from its submenu set and Dining has none. This needs
     * prepareListData and onViewCreated to have run first, since it edits listParent and
     * listDataChild and notifies customAdapter.
     */
    public void onRemoteCallComplete(TreeMap<String, TreeMap<String, TreeMap<String, List<ComponentBean>>>> mainMenuTMap, List<String> mainMenuWOSMenu, TreeMap<String, String> mTypeMap) {

        Log.d("Main menu with submenu", mainMenuTMap.toString());
        this.mainMenuTMap = mainMenuTMap;
        this.mainMenuWithoutSubMenu = mainMenuWOSMenu;
        this.menuTypeMap = mTypeMap;
        Log.d("Mainmenu without submen", mainMenuWOSMenu.toString());

        // Rebuilding the model from the new maps makes later clicks look up this result rather
        // than an earlier one.
        dynamicStructureModel = new DynamicStructureModel(mainMenuTMap, menuTypeMap);

        Set<String> mainMenuSet = null;
        try {
            mainMenuSet = dynamicStructureModel.getMainMenuList();
            Log.d("Main menu list", mainMenuSet.toString());
            // Main menu items replace any earlier result's after the home entry seeded by
            // prepareListData, so home stays the first group.
            listParent.subList(1, listParent.size()).clear();
            for (String item : mainMenuSet) {
                listParent.add(new SampleTO(item));
                Log.d("Main menu item", item);
            }
        } catch (NullPointerException nullExp) {
            nullExp.printStackTrace();
        }

        Set<String> subMenuSet = null;
        if (mainMenuSet != null) {
            try {
                for (String item : mainMenuSet) {
                    subMenuSet = dynamicStructureModel.getSubMenuList(item);
                    if (subMenuSet != null) {
                        if (!mainMenuWOSMenu.contains(item)) {
                            Log.d("With Submenu", item);
                            // The set's iteration order becomes the child row order. Arrays.asList
                            // gives a fixed-size list backed by the array.
                            String[] list = subMenuSet.toArray(new String[subMenuSet.size()]);
                            listDataChild.put(item, Arrays.asList(list));
                        } else if (mainMenuWOSMenu.contains(item)) {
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
        // Redraws the expandable list from the edited listParent and listDataChild.
        customAdapter.notifyDataSetChanged();
    }

    /**
     * Socket feedback JSON goes through the same parse as the stored JSON, so its result arrives
     * at onRemoteCallComplete and replaces the menu.
     */
    public void getSocketFeedbackJSON(String JSONFeedback) {ExecuteJSONAsyncTask executeJSON = new ExecuteJSONAsyncTask(ItemListFragment.this, JSONFeedback);
        executeJSON.execute();
    }

    @Override
    public void getSocketFeedback(String socketFeedback) {
        // Plain socket feedback is only logged.
        Log.d("~~~~~~~1010",socketFeedback);
    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(String itemName) {
        }
    };

    /**
     * Restores the detail pane each time the fragment starts. In two-pane layouts, where the
     * activity has R.id.item_detail_container, the last child picked (or home) is sent to the
     * callbacks. In single-pane layouts home is sent only when the ItemDetailActivityOpened flag
     * in the preference_file_key file is 0, which is also its value when the key is absent.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (getActivity().findViewById(R.id.item_detail_container) != null) {
            if (!lastItemSelected.equals("")) {
                mCallbacks.onItemSelected(lastItemSelected);
            } else {
                mCallbacks.onItemSelected(getString(R.string.MENU_ITEM_HOME));
            }
        }

        if (getActivity().findViewById(R.id.item_detail_container) == null) {
            int value = getActivity().getSharedPreferences(
                    getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                    .getInt("ItemDetailActivityOpened", 0);
            if (value == 0) {
                mCallbacks.onItemSelected(getString(R.string.MENU_ITEM_HOME));
            }
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ItemListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the menu once the view exists. It loads the preference files the handlers write to,
     * restores the checked row, attaches the adapter to the lists prepared in onCreateView, and
     * installs the group, expand and child listeners.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dynamicSharedPreferences = getActivity().getSharedPreferences(
                getString(R.string.dynamic_shared_pref), Context.MODE_PRIVATE);
        menuSharedPref = getActivity().getSharedPreferences(getString(R.string.preference_menu_key),Context.MODE_PRIVATE);

        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        }

        // rootView is inflated in onCreateView, so this lookup depends on that having run first.
        mDrawerListView = (ExpandableListView) rootView.findViewById(android.R.id.list);


        customAdapter = new CustomExpandAdapter(getActivity(), listParent,
                listDataChild);

        mDrawerListView.setAdapter(customAdapter);


        // Shows the detail content for a tapped group. The title is saved as parentTitle and used
        // to pick the controller for that area. A title in mainMenuWithoutSubMenu shows its
        // components; any other title, home included, shows ItemDetailFragmentHome. Returning
        // false lets the list expand or collapse the group as usual.
        mDrawerListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view,
                                        int groupPosition, long id) {
                // The group position is turned into a flat index because setItemChecked counts
                // group and child rows together.
                int index = parent.getFlatListPosition(ExpandableListView
                        .getPackedPositionForGroup(groupPosition));
                parent.setItemChecked(index, true);
                String parentTitle = customAdapter.getGroup(groupPosition).getTitle();
                SharedPreferences.Editor menuEdit = dynamicSharedPreferences.edit();
                menuEdit.putString("parentTitle", parentTitle);
                // commit stores parentTitle synchronously, before the controller lookup runs,
                // rather than in the background as apply would.
                menuEdit.commit();
                Log.d("ParentTitle...", parentTitle);
                retrieveControllerAreaMapping(parentTitle);
                if(mainMenuWithoutSubMenu != null) {
                    if (mainMenuWithoutSubMenu.contains(parentTitle)) {
                        TreeMap<String, TreeMap<String, List<ComponentBean>>> componentTMap = null;
                        try {
                            // Three menu types are told apart. The type named by
                            // MENU_TYPE_ONLY_DETAILS shows a service fragment for the SERVICES
                            // key. Type "3" shows a security fragment for the SECURITY-SERVICE
                            // key. Any other type, or null, shows CategoryMenuList over the whole
                            // map.
                            componentTMap = dynamicStructureModel.getNoSubMenuComponentsList(parentTitle);
                            String menuType = dynamicStructureModel.getMenuType(parentTitle);
                            showLog("parentTitle:-" + parentTitle);
                            Log.d("NoSubItemComponents_00", componentTMap.toString());
                            if (menuType!= null && menuType.equalsIgnoreCase(getString(R.string.MENU_TYPE_ONLY_DETAILS))) {
                                // The double cast through the raw TreeMap lets the compiler accept
                                // the same map read as key-to-component-list; nothing is converted
                                // at run time.
                                TreeMap<String , List<ComponentBean>> categoryMenu = (TreeMap<String, List<ComponentBean>>) (TreeMap) componentTMap;
                                Set<String> keyList = categoryMenu.keySet();
                                // Keys match ignoring case. Each matching key replaces the detail
                                // fragment again, so with several matches the last one in key
                                // order is shown, and with no match the pane is left as it was.
                                for (String key : keyList){
                                    if (key.equalsIgnoreCase("SERVICES")){
                                        List<ComponentBean> serviceListMap = categoryMenu.get(key);
                                        ItemDetailsFragmentService fragment = new ItemDetailsFragmentService(serviceListMap, key);
                                        getFragmentManager().beginTransaction()
                                                .replace(R.id.item_detail_container, fragment).commit();
                                    }
                                }
                            } else if (menuType != null && menuType.equalsIgnoreCase("3")) {

                                TreeMap<String , List<ComponentBean>> categoryMenu = (TreeMap<String, List<ComponentBean>>) (TreeMap) componentTMap;
                                Set<String> keyList = categoryMenu.keySet();
                                for (String key : keyList){
                                    if (key.equalsIgnoreCase("SECURITY-SERVICE")){
                                        List<ComponentBean> serviceListMap = categoryMenu.get(key);
                                        ItemDetailFragmetSecurityService fragment = new ItemDetailFragmetSecurityService(serviceListMap, key);
                                        getFragmentManager().beginTransaction()
                                                .replace(R.id.item_detail_container, fragment).commit();
                                    }
                                }

                            }
                            else {
                                CategoryMenuList fragment  = new CategoryMenuList(componentTMap);
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.item_detail_container, fragment).commit();
                            }
                        } catch (InvalidInputException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ItemDetailFragmentHome fragment = new ItemDetailFragmentHome();

                        getFragmentManager().beginTransaction()
                                .replace(R.id.item_detail_container, fragment).commit();
                    }
                }

                return false;
            }
        });

        // Keeps only one group expanded at a time.
        mDrawerListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Group expanded before this one. It starts at -1, meaning none has been expanded yet.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {

                Log.d("grouppos++++++", groupPosition + "");
                // Re-expanding the same group leaves it open; expanding a different group first
                // collapses the previous one.
                if (groupPosition != previousGroup) {
                    mDrawerListView.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;

            }
        });

        // Shows the components for a tapped submenu entry. The child title is read from the row's
        // R.id.childTitle text, saved as childItem, and looked up in the model together with the
        // group title. The result, which is null if the lookup threw, goes to CategoryMenuList.
        // The title is then recorded for onStart and passed to the callbacks.
        mDrawerListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Log.d("CHECK", "child click");

                int index = parent.getFlatListPosition(ExpandableListView
                        .getPackedPositionForChild(groupPosition, childPosition));
                parent.setItemChecked(index, true);


                String parentTitle = customAdapter.getGroup(groupPosition).getTitle();
                TextView txt = (TextView) v.findViewById(R.id.childTitle);
                String childTitle = txt.getText().toString();
                Log.d("ParentTitle_00", parentTitle);
                Log.d("ChildTitle_11", childTitle);
                SharedPreferences.Editor menuEdit = dynamicSharedPreferences.edit();
                menuEdit.putString("childItem",childTitle);
                menuEdit.commit();

                TreeMap<String, List<ComponentBean>> componentTMap = null;
                try {
                    componentTMap = dynamicStructureModel.getComponentsList(parentTitle, childTitle);
                    Log.d("Components_List", componentTMap.toString());
                } catch (InvalidInputException e) {
                    e.printStackTrace();
                } catch (NullPointerException nullExp) {
                    nullExp.printStackTrace();
                }

                CategoryMenuList fragment  = new CategoryMenuList(componentTMap);
                getFragmentManager().beginTransaction()
                        .replace(R.id.item_detail_container, fragment).commit();
                selectItem(childTitle);
                Log.d("2222222222222222222222", childTitle);
                mCallbacks.onItemSelected(childTitle);
                return false;
            }
        });
    }

    /**
     * Only records the title; onStart reads it back.
     */
    private void selectItem(String itemName) {

        lastItemSelected = itemName;

    }

    /**
     * Stores the WebSocket IP and port of the controller mapped to the given
     * area in the dynamic shared preferences.
     */
    private void retrieveControllerAreaMapping(String areaName) {
        // The mapping is a Gson-serialised MapWrapper from area name to controller ID. When
        // nothing is stored, nothing is written. Example: an area mapped to "C2" and a stored
        // controller with ID "c2" match, since IDs compare ignoring case, and that controller's IP
        // and port are written.
        String wrapperStr = dynamicSharedPreferences.getString(getString(R.string.controller_area_mapping_key),"");

        if (!wrapperStr.equalsIgnoreCase("")){
            showLog("wrapperStr: "+wrapperStr);

            Gson gson = new Gson();
            MapWrapper wrapper = gson.fromJson(wrapperStr,MapWrapper.class);
            Map<String, String> controllerMap = wrapper.getControllerMap();
            // An area with no mapping gives a null ID, which equalsIgnoreCase never matches, so
            // the stored IP and port stay as they were.
            String controllerID = controllerMap.get(areaName);

            List<ControllerModel> controllersList = retrieveControllersFromSharedPref();

            if (controllersList != null) {
                for (int i=0; i<controllersList.size(); i++){
                    ControllerModel controllerModel = controllersList.get(i);
                    String finalControllerID = controllerModel.getControllerID();
                    String finalControllerIP = controllerModel.getControllerIP();
                    String finalControllerPort = controllerModel.getControllerPort();

                    // Each matching controller is written in turn, so if several match, the last
                    // one in the list wins.
                    if (finalControllerID.equalsIgnoreCase(controllerID)){
                        showLog("Final Controller-ID: "+controllerID);
                        showLog("finalControllerIP: "+finalControllerIP+" finalControllerPort: "+finalControllerPort);

                        SharedPreferences.Editor webSocketConfigEditor = dynamicSharedPreferences.edit();
                        webSocketConfigEditor.putString(getString(R.string.dynamic_smarthome_websocket_ip_key),finalControllerIP);
                        webSocketConfigEditor.putString(getString(R.string.dynamic_smarthome_websocket_port_key),finalControllerPort);
                        webSocketConfigEditor.commit();


                    }
                }
            }
        }


    }


    /**
     * Decodes the stored JSON array of ControllerModel with Gson into a modifiable ArrayList. It
     * returns null when the key is missing, because Gson returns null for null input.
     */
    private List retrieveControllersFromSharedPref() {
        String controllersAsString = dynamicSharedPreferences.getString(getString(R.string.sharePref_controllers_key),null);

        Gson gson = new Gson();
        ControllerModel[] controllers = gson.fromJson(controllersAsString,ControllerModel[].class);
        List controllersList = null;
        if (controllers!=null){
            controllersList = Arrays.asList(controllers);
            controllersList = new ArrayList<ControllerModel>(controllersList);
            showLog("Retrieve controllersList:- "+controllersList.toString());
        }

        return controllersList;
    }

    /**
     * Starts parsing the stored dynamic JSON and seeds the menu with the home
     * item.
     */

    @SuppressLint("LongLogTag")
    public void prepareListData() throws JSONException {
        // Reads the final dynamic JSON from the dynamic_shared_pref file. An empty string means
        // nothing is stored, and no parse starts.
        SharedPreferences dynamicConfigSharedPref = getActivity().getSharedPreferences(getString(R.string.dynamic_shared_pref), Context.MODE_PRIVATE);
        String finalDynamicJSON = dynamicConfigSharedPref.getString(getString(R.string.final_dynamic_JSON_key), "");
        Log.d("^^^^^^^01", finalDynamicJSON);
        if (!finalDynamicJSON.equalsIgnoreCase("")) {
            try {
                Log.d("^^^^^^^02", finalDynamicJSON);
                // The result comes back through onRemoteCallComplete, which fills the lists
                // created below.
                ExecuteJSONAsyncTask executeJSON = new ExecuteJSONAsyncTask(ItemListFragment.this, finalDynamicJSON);
                executeJSON.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Log.d("^^^^^^^03", finalDynamicJSON);
        }


        // Fresh lists are made on each view creation. Home is the first group and has no children,
        // and onRemoteCallComplete keeps it in front.
        listParent = new ArrayList<SampleTO>();
        listDataChild = new HashMap<String, List<String>>();

        listParent.add(new SampleTO(getString(R.string.MENU_ITEM_HOME)));

        listDataChild.put(getString(R.string.MENU_ITEM_HOME), new ArrayList<String>());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("Left", "onCreateView()");
        // rootView is kept so that onViewCreated can find the list view in it.
        rootView = inflater.inflate(R.layout.smartler_list, container, false);

        try {
            // This runs before onViewCreated, so the lists exist when the adapter is built there.
            prepareListData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while no row is activated, so onViewCreated then skips the restore.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be
     * given the 'activated' state when touched.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        getListView().setChoiceMode(
                activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
                        : ListView.CHOICE_MODE_NONE);
    }

    /**
     * INVALID_POSITION unchecks the previously activated row, and any other position checks that
     * row. Either way the position is kept for onSaveInstanceState.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        mActivatedPosition = position;
    }

    @Override
    public void getSocketFeedbackJSONASString(String socketFeedback) {

    }

    public void showLog(String logMsg) {
        Log.d(LOG_TAG, "-->" + logMsg);
    }
}
