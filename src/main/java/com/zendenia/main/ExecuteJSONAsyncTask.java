/*
 * Parses a menu-description JSON string, given to the constructor, into nested sorted maps of
 * ComponentBean lists and passes them to a JSONListener. The background step does no work. All
 * parsing runs in onPostExecute, which reads the "menus" object and its "menu" array. For each
 * menu it either walks the menu's own sub-menu array or reads its component array directly,
 * grouping components by their "type" value. Results build up in three public fields, and all
 * three go to the listener at the end, whether parsing finished, was skipped or stopped on a
 * JSONException. isObjectOrArray is a separate helper that sorts a string into object, array or
 * invalid by trying to parse it.
 */
package com.zendenia.main;

import android.os.AsyncTask;
import android.util.Log;

import com.zendenia.beans.ComponentBean;
import com.zendenia.models.DynamicStructureModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result maps are instance fields filled during one run, so each parse needs a new instance;
 * an AsyncTask can also be executed only once.
 */
public class ExecuteJSONAsyncTask extends AsyncTask<String, String, String> {

    //Settings Log_TAG to identify error occurred
    private static final  String LOG_TAG ="---: ExecuteJSONAsyncTask :---";

    //(New) Output result received in String
    String dynamicJSONStr ="";

    //Type of Menu/Component
    String currentMenuType="none";

    //Parsed menu structure, menu types and menus without sub menus
    public  TreeMap<String, TreeMap<String, TreeMap<String, List<ComponentBean> >>> mainMenuTMap = new TreeMap<String, TreeMap<String, TreeMap<String, List<ComponentBean> >>>();
    /**
     * Maps each menu name to its "type" string. It is created only when a "menu" array is reached,
     * so the listener gets null here if the input was empty, lacked "menus", or failed before that
     * point. A repeated menu name keeps the last type seen.
     */
    public  TreeMap<String,String> menuTypeMap = null;
    /**
     * Names of top-level menus that have no "menu" key of their own, in input order. A name is
     * added even when that menu has no "component" array.
     */
    public List<String> mainMenuWOSMenu = new ArrayList<String>();

    //A reference of a class which implements the JSONListener interface
    JSONListener jsonListener;

    //A constructor to use re-usability of our Asynchronous task and send the result back to Dynamic Page
    public ExecuteJSONAsyncTask(JSONListener listener, String streamString) {
        jsonListener = listener;
        // The JSON arrives here rather than through the execute parameters, which doInBackground
        // ignores.
        dynamicJSONStr = streamString;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();}

    @Override
    protected String doInBackground(String... params) {
        // The null returned here reaches onPostExecute as its result, which is never read; the
        // parse works from dynamicJSONStr instead.
        return null;
    }

    //Parses the dynamic JSON string and passes the result to the listener
        @Override
    protected void onPostExecute(String result){

            // Collects every top-level menu name in order, including menus with sub-menus.
            List<String> mainMenuList = new ArrayList<String>();

            JSONObject jsonMainObject = null;
            JSONArray jsonMenuArray = null;

        try {

            // An empty string skips all parsing, but the listener is still called below with empty
            // maps and a null menuTypeMap.
            if (!dynamicJSONStr.isEmpty()) {

                JSONObject jsonRootObject = new JSONObject(dynamicJSONStr);

            if (jsonRootObject != null) {

                /**
                 * Getting the JSONObject value of "menus" from Dynamic page
                 */
                if (!jsonRootObject.isNull("menus"))
                    jsonMainObject = jsonRootObject.getJSONObject("menus");    //Get "menus" as an JSONObject

                /**
                 * Getting the JSONArray value of key "menu" which is inside "menus"
                 */
                if (jsonMainObject != null)
                    jsonMenuArray = jsonMainObject.getJSONArray("menu");       //Get "menu" as an JSONArray inside "menus" JSONObject


                //Just a log
                if (jsonMenuArray != null) {
                    Log.d("*** jsonMenu ***", jsonMenuArray.toString());
                    Log.d("*** MainMenu length ***", "" + jsonMenuArray.length());
                }

                /**
                 * Start iterating the values from the JSONArray of "menu" after checking that it is not Null
                 */
                 if (jsonMenuArray != null) {

                        String menuItem;
                        String subMenuItem;
                        String menuType;

                        int noOfMenuItems = jsonMenuArray.length();             //To get the No.of Menu Item

                        // Lazy creation keeps any entries from an earlier call on the same
                        // instance, while mainMenuTMap and mainMenuWOSMenu are created with the
                        // object.
                        if (menuTypeMap == null) {
                            menuTypeMap = new TreeMap<String, String>();
                        }

                        for (int i = 0; i < noOfMenuItems; i++) {
                            // A non-object element makes getJSONObject throw, which ends the whole
                            // menu loop through the outer catch.
                            JSONObject jsonMenuObject = jsonMenuArray.getJSONObject(i);
                             menuItem = jsonMenuObject.optString("name");
                             menuType = jsonMenuObject.optString("type");
                            // Kept in a field because the no-sub-menu branch below reads it to
                            // choose between grouping by type and the single "Services" group.
                            currentMenuType = jsonMenuObject.optString("type");

                            if (menuItem != null) {
                                // A later menu with the same name overwrites the earlier type, and
                                // a later put in mainMenuTMap likewise replaces that menu's map.
                                menuTypeMap.put(menuItem,menuType);
                            }
                            mainMenuList.add(menuItem);

                            //Check for the "menu" for each "name"
                            if (jsonMenuObject.has("menu")) {

                                // One sub-menu map per menu. It is put into mainMenuTMap only when
                                // a sub-menu with a "component" array is found, so a menu whose
                                // sub-menus all lack components never appears there.
                                TreeMap<String, TreeMap<String, List<ComponentBean>>> subMenuTMap = new TreeMap<String, TreeMap<String, List<ComponentBean>>>();

                                Log.d("*** menuItem ***", " Y " + menuItem);

                                // This inner try limits a JSON error to the current menu.
                                // Sub-menus already stored stay, the remaining sub-menus of this
                                // menu are skipped, and the outer loop moves on to the next menu.
                                try {

                                    JSONArray subMenuArray = jsonMenuObject.getJSONArray("menu");

                                    //Start iterating the values from the SubMenuArray
                                    if (subMenuArray != null) {
                                        Log.d(LOG_TAG, "SubMenu is Array");
                                        int subMenuLenght = subMenuArray.length();

                                        if (subMenuLenght > 0) {

                                            for (int x = 0; x < subMenuLenght; x++) {

                                                Log.d("11111111111 subMenuLenght", "1111111111111111" + subMenuLenght);

                                                JSONObject subMenuObject = subMenuArray.getJSONObject(x);
                                                Log.d("2222222", "2222222222");
                                                // Sub-menu entries without a "component" key are
                                                // skipped and leave no key in subMenuTMap.
                                                if (subMenuObject.has("component")) {

                                                    subMenuItem = subMenuObject.optString("name");

                                                    //Get the Component Array
                                                    JSONArray compArray = subMenuObject.getJSONArray("component");
                                                    Log.d("*** subMenuItem ***", subMenuItem);

                                                    int noOfComponents = compArray.length();

                                                    List<String> itemTypeList = new ArrayList<String>();

                                                    // Builds the distinct "type" values of named
                                                    // components in first-seen order. For example, types
                                                    // light, fan, light give [light, fan]. Components
                                                    // without "name" are left out here and in the bean
                                                    // loop below.
                                                    for (int a = 0; a < noOfComponents; a++) {

                                                        JSONObject compObject = compArray.getJSONObject(a);

                                                        if (itemTypeList.isEmpty()) {

                                                            if (compObject.has("name")) {
                                                                // The check is on "name" but the read is "type", so
                                                                // a named component lacking "type" throws and ends
                                                                // this menu's sub-menu parsing.
                                                                itemTypeList.add(compObject.getString("type"));
                                                            }
                                                        } else {

                                                            if (compObject.has("name")) {
                                                                if (!itemTypeList.contains(compObject.getString("type"))) {
                                                                    itemTypeList.add(compObject.getString("type"));
                                                                }
                                                            }
                                                        }
                                                    }

                                                    Log.d("AAAAAAAAAAAAAAAA", itemTypeList.toString());

                                                    // Sorted by type, so the [light, fan] list above
                                                    // yields keys fan then light.
                                                    TreeMap<String, List<ComponentBean>> newComponentMap = new TreeMap<String,List<ComponentBean>>();
                                                    Iterator<String> iter = itemTypeList.iterator();
                                                    while (iter.hasNext()) {

                                                        String itemType;
                                                        List<ComponentBean> componentBeanList = new ArrayList<ComponentBean>();
                                                        itemType = iter.next().trim();
                                                        // The full component array is scanned again for each
                                                        // distinct type, giving each type its own list of
                                                        // every matching named component.
                                                        for (int b = 0; b < compArray.length(); b++) {

                                                            JSONObject compObject = compArray.getJSONObject(b);
                                                            ComponentBean componentBean;

                                                            if (compObject.has("name")) {

                                                                Log.d(itemType, compObject.getString("type"));

                                                                // The comparison trims and ignores case on the
                                                                // component side, and the list entry was trimmed at
                                                                // the line above.
                                                                if (itemType.equalsIgnoreCase(compObject.getString("type").trim())) {

                                                                    // Constructor choice, checked in this order: opt
                                                                    // with timeOfDay, opt alone, subType with or without
                                                                    // camera-ip, then neither. A component with both opt
                                                                    // and subType takes an opt branch and its subType is
                                                                    // not passed.
                                                                    if ((compObject.has("opt")) && (compObject.has("timeOfDay"))) {
                                                                        Log.d("ComponentTTTTTT", "Opt & timeOfDay Exist");
                                                                        componentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), compObject.getString("opt"), compObject.getString("timeOfDay"));
                                                                    } else if ((compObject.has("opt")) && (!(compObject.has("timeOfDay")))) {
                                                                        Log.d("ComponentTTTTTT", "Opt Exist");
                                                                        componentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), compObject.getString("opt"), null);
                                                                    } else if (compObject.has("subType")) {
                                                                        Log.d("ComponentTTTTTT", "subType Exist");
                                                                        if (compObject.has("camera-ip")) {
                                                                            Log.d("Camera", "Camera Exist");
                                                                            componentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), compObject.getString("subType"), compObject.getString("camera-ip"), null);
                                                                        } else {
                                                                            componentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), compObject.getString("subType"), null, null);
                                                                        }
                                                                    } else {
                                                                        Log.d("ComponentTTTTTT", "subType & Opt Not-Exist");
                                                                        componentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), null, null);
                                                                    }

                                                                    componentBeanList.add(componentBean);
                                                                    Log.d("ComponentTTTTTT", componentBean.toString());
                                                                    Log.d(compObject.getString("id"), compObject.getString("name"));
                                                                    // A component whose id is "master", in any case,
                                                                    // adds a second bean built from its "on-button" and
                                                                    // "off-button" objects. Both objects and their "id"
                                                                    // and "opt" fields must exist, or
                                                                    // getJSONObject/getString throws.
                                                                    if (compObject.getString("id").equalsIgnoreCase("master")) {
                                                                        Log.d("YYYYYYYYYYYYYYY",compObject.getString("name"));
                                                                        JSONObject masterOnObject = compObject.getJSONObject("on-button");
                                                                        JSONObject masterOffObject = compObject.getJSONObject("off-button");
                                                                        ComponentBean masterComponentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), null, masterOnObject.getString("id"), masterOffObject.getString("id"), masterOnObject.getString("opt"), masterOffObject.getString("opt"));
                                                                        componentBeanList.add(masterComponentBean);
                                                                    }

                                                                }

                                                            }


                                                        }
                                                        Log.d("ComponentTTTTTT Size", "" + componentBeanList.size());
                                                        newComponentMap.put(itemType, componentBeanList);
                                                        Log.d("AAAAAAAAAAAAAAAA", newComponentMap.toString());
                                                        Log.d("----------------", "---------------");

                                                    }

                                                    Log.d("BBBBBBBBBBBB", newComponentMap.toString());

                                                    // A repeated sub-menu name within one menu replaces
                                                    // the earlier entry.
                                                    subMenuTMap.put(subMenuItem, newComponentMap);
                                                    Log.d("*** subMenuTMap ***", subMenuTMap.toString());

                                                    // The same subMenuTMap object is put again for each
                                                    // sub-menu, so later sub-menus show up under the
                                                    // menu without needing a further put.
                                                    mainMenuTMap.put(menuItem, subMenuTMap);
                                                    Log.d("*** mainMenuTMap ***", mainMenuTMap.toString());
                                                }

                                            }
                                        }
                                    }
                                } catch (JSONException subE) {
                                    subE.printStackTrace();
                                }

                            } else {
                                Log.d("*** No subMenu ***", menuItem);

                                // menuItem comes from optString and is never null here, so every
                                // menu reaching this branch is recorded.
                                if (menuItem != null)
                                    mainMenuWOSMenu.add(menuItem);

                                //Component JSONArray
                                if (jsonMenuObject.has("component")) {
                                    // A menu without sub-menus and without "component" is listed
                                    // in mainMenuWOSMenu but gets no entry in mainMenuTMap.
                                    JSONArray compArray = jsonMenuObject.getJSONArray("component");

                                    if (compArray != null) {

                                        Log.d("*** menuItem ***", menuItem);

                                        int noOfComponents = compArray.length();

                                        List<String> itemTypeList = new ArrayList<String>();

                                        // Menus of type "2" do not group by type. The list gets
                                        // the single entry "Services" once any named component
                                        // exists; for other types, distinct types are collected as
                                        // in the sub-menu branch.
                                        if (!(currentMenuType.equalsIgnoreCase("2"))) {

                                            for (int a = 0; a < noOfComponents; a++) {

                                                JSONObject compObject = compArray.getJSONObject(a);

                                                if (itemTypeList.isEmpty()) {

                                                    if (compObject.has("name")) {
                                                        itemTypeList.add(compObject.getString("type"));
                                                    }
                                                } else {

                                                    if (compObject.has("name")) {
                                                        if (!itemTypeList.contains(compObject.getString("type"))) {
                                                            itemTypeList.add(compObject.getString("type"));
                                                        }
                                                    }
                                                }
                                            }

                                            Log.d("AAAAAAAAAAAAAAAA", itemTypeList.toString());
                                        } else {

                                            for (int a = 0; a < noOfComponents; a++) {

                                                JSONObject compObject = compArray.getJSONObject(a);

                                                // Once "Services" is added the list is no longer
                                                // empty, so the rest of the loop adds nothing.
                                                if (itemTypeList.isEmpty()) {

                                                    if (compObject.has("name")) {
                                                        itemTypeList.add("Services");
                                                    }
                                                }
                                            }

                                            Log.d("AAAAAAAAAAAAAAAA", itemTypeList.toString());
                                        }


                                        TreeMap<String, List<ComponentBean>> newComponentMap = new TreeMap<String,List<ComponentBean>>();
                                        Iterator<String> iter = itemTypeList.iterator();
                                        while (iter.hasNext()) {

                                            String itemType;

                                            List<ComponentBean> componentBeanList = new ArrayList<ComponentBean>();
                                            itemType = iter.next().trim();

                                            // Only "2"-type menus reach this branch. It takes
                                            // every named component that has "subType", whatever
                                            // its "type", and uses the six-argument constructor
                                            // without camera-ip or master handling. Named
                                            // components without subType are dropped.
                                            if (itemType.equalsIgnoreCase("Services")) {

                                                for (int b = 0; b < compArray.length(); b++) {

                                                    JSONObject compObject = compArray.getJSONObject(b);
                                                    ComponentBean componentBean;

                                                    if (compObject.has("name")) {

                                                        Log.d(itemType, compObject.getString("type"));

                                                        if (compObject.has("subType")) {

                                                            Log.d("ComponentTTTTTT", "subType Exist");

                                                            componentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), compObject.getString("subType"), null, null);
                                                            componentBeanList.add(componentBean);
                                                        }
                                                    }
                                                }
                                            } else {
                                                for (int b = 0; b < compArray.length(); b++) {

                                                    JSONObject compObject = compArray.getJSONObject(b);
                                                    ComponentBean componentBean;

                                                    if (compObject.has("name")) {

                                                        Log.d(itemType, compObject.getString("type"));

                                                        // Same per-type matching, constructor choice and
                                                        // master expansion as in the sub-menu branch.
                                                        if (itemType.equalsIgnoreCase(compObject.getString("type").trim())) {

                                                            if ((compObject.has("opt")) && (compObject.has("timeOfDay"))) {
                                                                Log.d("ComponentTTTTTT", "Opt and timeOfDay Exist");
                                                                componentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), compObject.getString("opt"), compObject.getString("timeOfDay"));
                                                            } else if ((compObject.has("opt")) && (!(compObject.has("timeOfDay")))) {
                                                                Log.d("ComponentTTTTTT", "Opt Exist");
                                                                componentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), compObject.getString("opt"), null);
                                                            } else if (compObject.has("subType")) {
                                                                Log.d("ComponentTTTTTT", "subType Exist");
                                                                if (compObject.has("camera-ip")) {
                                                                    Log.d("Camera", "Camera Exist");
                                                                    componentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), compObject.getString("subType"), compObject.getString("camera-ip"), null);
                                                                } else {
                                                                    componentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), compObject.getString("subType"), null, null);
                                                                }
                                                            } else {
                                                                Log.d("ComponentTTTTTT", "subType & Opt Not-Exist");
                                                                componentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), null, null);
                                                            }

                                                            componentBeanList.add(componentBean);
                                                            Log.d(compObject.getString("id"),compObject.getString("name"));
                                                            if (compObject.getString("id").equalsIgnoreCase("master")) {
                                                                Log.d("ZZZZZZZZZZZZZZZZZZ",compObject.getString("name"));
                                                                JSONObject masterOnObject = compObject.getJSONObject("on-button");
                                                                JSONObject masterOffObject = compObject.getJSONObject("off-button");
                                                                ComponentBean masterComponentBean = new ComponentBean(compObject.getString("id"), compObject.getString("type"), compObject.getString("name"), null, masterOnObject.getString("id"), masterOffObject.getString("id"), masterOnObject.getString("opt"), masterOffObject.getString("opt"));
                                                                componentBeanList.add(masterComponentBean);
                                                            }
                                                        }

                                                    }

                                                }
                                            }


                                            // An empty list is still stored, for example for a
                                            // "Services" group whose components all lack subType.
                                            newComponentMap.put(itemType, componentBeanList);
                                            Log.d("AAAAAAAAAAAAAAAA", newComponentMap.toString());
                                            Log.d("----------------", "---------------");

                                        }


                                        Log.d("BBBBBBBBBBBB", newComponentMap.toString());

                                        // The raw cast stores a type-to-beans map where
                                        // mainMenuTMap expects a sub-menu-to-type map. A consumer
                                        // can tell the two shapes apart only by checking
                                        // mainMenuWOSMenu for the menu name.
                                        mainMenuTMap.put(menuItem, (TreeMap) newComponentMap);

                                    }
                                }
                            }

                        }
                     // Builds a DynamicStructureModel from the parsed maps and reads its main menu
                     // set, which is then written to the log.
                     Set<String> MainMenuSet = new DynamicStructureModel(mainMenuTMap,menuTypeMap).getMainMenuList();

                     Log.d("!!!!! MainTreeMap !!!!", mainMenuTMap.toString());
                     Log.d("!!!!! MenuTypeMap !!!!", menuTypeMap.toString());
                     Log.d("!!!! mainMenuList !!!!", "" + MainMenuSet);

                }
            }

        } else {
            Log.d(LOG_TAG, "Receiving string isEmpty()...");
        }

        } catch (JSONException e) {
            // Any JSONException from the main loop stops the parse at that point, and whatever was
            // stored before it is still delivered below.
            e.printStackTrace();
        }


        //Interface
            jsonListener.onRemoteCallComplete( mainMenuTMap, mainMenuWOSMenu, menuTypeMap);
    }


    //To identify given string is JSONObject / JSONArray / Invalid-JSON
    public String isObjectOrArray(String checkJSON){

        String JSONStatus;

        try{
            // An object is tried first. For example, "[1,2]" fails here, parses as an array below
            // and returns "JSONArray"; text that neither parser accepts returns "In-Valid JSON".
            JSONObject jsonObj = new JSONObject(checkJSON);
            JSONStatus = "JSONObject";
        }
        catch(Exception e)
        {
            try{
                JSONArray jsonArr = new JSONArray(checkJSON);
                JSONStatus = "JSONArray";
            }catch(Exception e1)
            {
                JSONStatus = "In-Valid JSON";
            }
        }

        return JSONStatus;
    }

    //Settings up interface to be implemented by any class wanting to use this async task
    public interface JSONListener {

        /**
         * Receives the fields of this task directly. For a menu listed in mainMenuWOSubMenu, its
         * mainMenuTMap value is a type-to-beans map despite the declared type, and menuType may be
         * null as described at the field.
         */
        void  onRemoteCallComplete(TreeMap<String, TreeMap<String, TreeMap<String, List<ComponentBean>>>> mainMenuTMap,List<String> mainMenuWOSubMenu,TreeMap<String, String> menuType);

    }

}
