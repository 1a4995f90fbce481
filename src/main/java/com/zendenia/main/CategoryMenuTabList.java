/*
 * Turns a map of category names to component lists into tabs on the host activity's TabLayout, and
 * shows one category's detail fragment at a time in container1. The constructor makes one
 * icon-and-title row per map key. onViewCreated adds one tab per row, shows the first tab's
 * category and then sends each newly selected tab through Showtabs. Showtabs matches the tab text
 * against known category names, ignoring case, and swaps in the matching detail fragment through
 * the child fragment manager. TV, PLAYER and AC screens appear only when isIRBlaster finds an IR
 * blaster among that category's components.
 */
package com.zendenia.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendenia.beans.CategoryRowItem;
import com.zendenia.beans.ComponentBean;
import com.zendenia.detailfragments.ItemDetailsFragmentAirCondition;
import com.zendenia.detailfragments.ItemDetailsFragmentCamera;
import com.zendenia.detailfragments.ItemDetailsFragmentCeilingFan;
import com.zendenia.detailfragments.ItemDetailsFragmentDoor;
import com.zendenia.detailfragments.ItemDetailsFragmentDrape;
import com.zendenia.detailfragments.ItemDetailsFragmentIRAC;
import com.zendenia.detailfragments.ItemDetailsFragmentIRPlayer;
import com.zendenia.detailfragments.ItemDetailsFragmentIRTV;
import com.zendenia.detailfragments.ItemDetailsFragmentLights;
import com.zendenia.detailfragments.ItemDetailsFragmentScenes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Suppresses the lint ValidFragment check, which expects a fragment to have a public no-argument
 * constructor; the only constructor here takes the category map.
 */
@SuppressLint("ValidFragment")
public class CategoryMenuTabList extends Fragment {
    private ListView lv_categoryitems;
    private Button btnUpArrow;
    /**
     * Maps each category name to its components and is read by the constructor, Showtabs and
     * setupViewPager. As a TreeMap, its keys iterate in sorted string order, with uppercase before
     * lowercase, and that order fixes the row and tab order: keys camera, TV and AC come out as
     * AC, TV, camera.
     */
    TreeMap<String, List<ComponentBean>> categoryMenu = null;
    /**
     * Built by the constructor and read by onViewCreated to make the tabs. Showtabs and
     * setupViewPager each replace it with a new empty list, so it holds the rows only until the
     * first category is shown.
     */
    private List<CategoryRowItem> rowItems;
    ViewPagerAdapter pager_adapter;
    LinearLayout llListView;
    TabLayout tabLayout;
    ViewPager viewPager;
    View view;
    Animation rightMove;


    /**
     * Every branch, including the fallback, creates an item, so each key yields exactly one row.
     * Matching ignores case, so light and LIGHT both get the light icon. AIR_CONDITION and AC
     * share one icon, as do remote and PLAYER, and any unlisted name gets icon_not_available.
     */
    public CategoryMenuTabList(TreeMap categoryMenu) {
        this.categoryMenu = categoryMenu;
        Log.d("categoryMenuuuuuuuuuu", categoryMenu.toString());
        Set<String> keyList = categoryMenu.keySet();
        rowItems = new ArrayList<CategoryRowItem>();
        for (String key : keyList) {
            CategoryRowItem item = null;
            if (key.equalsIgnoreCase("light")) {
                item = new CategoryRowItem(R.drawable.icon_light, key);
            } else if (key.equalsIgnoreCase("drape")) {
                item = new CategoryRowItem(R.drawable.icon_drapes, key);
            } else if (key.equalsIgnoreCase("door")) {
                item = new CategoryRowItem(R.drawable.icon_door, key);
            } else if (key.equalsIgnoreCase("AIR_CONDITION")) {
                item = new CategoryRowItem(R.drawable.icon_ac, key);
            } else if (key.equalsIgnoreCase("remote")) {
                item = new CategoryRowItem(R.drawable.icon_remote, key);
            } else if (key.equalsIgnoreCase("MOOD")) {
                item = new CategoryRowItem(R.drawable.icon_mood, key);
            } else if (key.equalsIgnoreCase("CEILING_FAN")) {
                item = new CategoryRowItem(R.drawable.icon_fan, key);
            } else if (key.equalsIgnoreCase("camera")) {
                item = new CategoryRowItem(R.drawable.icon_camera, key);
            } else if (key.equalsIgnoreCase("TV")) {
                item = new CategoryRowItem(R.drawable.icon_tv, key);
            } else if (key.equalsIgnoreCase("AC")) {
                item = new CategoryRowItem(R.drawable.icon_ac, key);
            } else if (key.equalsIgnoreCase("PLAYER")) {
                item = new CategoryRowItem(R.drawable.icon_remote, key);
            } else {
                item = new CategoryRowItem(R.drawable.icon_not_available, key);
            }
            if (item != null) {
                rowItems.add(item);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates this fragment's own layout, where the child transactions in Showtabs find
        // container1; the tabs themselves live in the activity's TabLayout.
        return inflater.inflate(R.layout.category_menu_list_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The TabLayout is looked up in the activity's window rather than in this fragment's view,
        // so the tabs belong to the host screen; this method only appends tabs and removes none.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tab_layout);


        // More than three categories make the tabs scrollable, and three or fewer make them fixed;
        // for example, four categories give MODE_SCROLLABLE. Both cases use GRAVITY_FILL.
        if (rowItems.size() > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        }

        // Tabs follow rowItems and so the map's sorted key order; this loop must run before
        // Showtabs, which empties rowItems.
        for (int i = 0; i < rowItems.size(); i++) {
            CategoryRowItem rowItem = rowItems.get(i);
            tabLayout.addTab(tabLayout.newTab().setText(rowItem.getItemTitle()));
        }

        // Adding the first tab to an empty TabLayout selects it before the listener below exists,
        // so its category is shown by this direct call. An empty category map leaves no tab 0,
        // getTabAt returns null and the next line throws.
        final TabLayout.Tab tab = tabLayout.getTabAt(0);
        Showtabs(tab.getText().toString());
        // Only a newly selected tab changes the screen; reselecting does nothing, and unselecting
        // needs no work because Showtabs replaces the previous fragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Showtabs(tab.getText().toString());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Builds a pager with one page per recognized key, in sorted key order and each under a fixed
     * title, then attaches it to the given ViewPager. TV, PLAYER and AC pages are added only when
     * isIRBlaster is true, and keys matching no branch get no page.
     */
    private void setupViewPager(ViewPager viewPager) {
        pager_adapter = new ViewPagerAdapter(getChildFragmentManager());

        Set<String> keyList = categoryMenu.keySet();
        rowItems = new ArrayList<CategoryRowItem>();
        for (String key : keyList) {
            if (key.equalsIgnoreCase("Drape")) {
                List<ComponentBean> drapesListMap = categoryMenu.get(key);
                Log.d("--------->drapesListMap", drapesListMap.toString().trim());
                pager_adapter.addFrag(new ItemDetailsFragmentDrape(drapesListMap, key), "DRAPE");
            } else if (key.equalsIgnoreCase("Light")) {
                List<ComponentBean> lightsListMap = categoryMenu.get(key);
                pager_adapter.addFrag(new ItemDetailsFragmentLights(lightsListMap, key), "Light");
            } else if (key.equalsIgnoreCase("MOOD")) {
                List<ComponentBean> scenesListMap = categoryMenu.get(key);
                pager_adapter.addFrag(new ItemDetailsFragmentScenes(scenesListMap, key), "MOOD");
            } else if (key.equalsIgnoreCase("AIR_CONDITION")) {
                List<ComponentBean> acListMap = categoryMenu.get(key);
                pager_adapter.addFrag(new ItemDetailsFragmentAirCondition(acListMap, key), "AIR CONDITION");
            } else if (key.equalsIgnoreCase("CEILING_FAN")) {
                List<ComponentBean> ceilingFanListMap = categoryMenu.get(key);
                pager_adapter.addFrag(new ItemDetailsFragmentCeilingFan(ceilingFanListMap, key), "CEILING FAN");
            } else if (key.equalsIgnoreCase("Tv")) {
                List<ComponentBean> irTVListMap = categoryMenu.get(key);
                if(isIRBlaster(irTVListMap)) {
                    pager_adapter.addFrag(new ItemDetailsFragmentIRTV(irTVListMap, key), "TV");
                }
            } else if (key.equalsIgnoreCase("PLAYER")) {
                List<ComponentBean> irPlayerListMap = categoryMenu.get(key);
                if(isIRBlaster(irPlayerListMap)){
                    pager_adapter.addFrag(new ItemDetailsFragmentIRPlayer(irPlayerListMap, key), "PLAYER");
                }
            } else if (key.equalsIgnoreCase("Ac")) {
                List<ComponentBean> irACListMap = categoryMenu.get(key);
                if(isIRBlaster(irACListMap)){
                    pager_adapter.addFrag(new ItemDetailsFragmentIRAC(irACListMap, key), "AC");
                }
            }else if (key.equalsIgnoreCase("Camera")) {
                List<ComponentBean> camerasListMap = categoryMenu.get(key);
                pager_adapter.addFrag(new ItemDetailsFragmentCamera(camerasListMap, key), "Camera");
            }
        }
        viewPager.setAdapter(pager_adapter);
    }

    /**
     * Matches value against each known category name, ignoring case, then scans every map key for
     * that name and commits a replace of container1 for each match. If two keys differ only in
     * case, both replaces are queued in key order and the later key's screen ends up shown. A
     * value that matches no branch leaves container1 unchanged.
     */
    public void Showtabs(String value) {
        if (value.equalsIgnoreCase("Light")) {
            Set<String> keyList = categoryMenu.keySet();
            // Each branch resets rowItems to an empty list before searching; the tabs were built
            // earlier, so they are unaffected.
            rowItems = new ArrayList<CategoryRowItem>();
            for (String key : keyList) {
                if (key.equalsIgnoreCase("Light")) {
                    List<ComponentBean> lightsListMap = categoryMenu.get(key);
                    ItemDetailsFragmentLights fragment = new ItemDetailsFragmentLights(lightsListMap, key);
                    // The child fragment manager puts the screen in this fragment's container1, so
                    // it goes when another area replaces this list. commit only schedules it.
                    getChildFragmentManager().beginTransaction().replace(R.id.container1, fragment).commit();
                }

            }
        } else if (value.equalsIgnoreCase("Drape")) {
            Set<String> keyList = categoryMenu.keySet();
            rowItems = new ArrayList<CategoryRowItem>();

            for (String key : keyList) {
                if (key.equalsIgnoreCase("Drape")) {

                    List<ComponentBean> drapesListMap = categoryMenu.get(key);
                    Log.d("--------->drapesListMap", drapesListMap.toString().trim());
                    ItemDetailsFragmentDrape fragment = new ItemDetailsFragmentDrape(drapesListMap, key);
                    getChildFragmentManager().beginTransaction().replace(R.id.container1, fragment).commit();
                }

            }
        } else if (value.equalsIgnoreCase("MOOD")) {
            Set<String> keyList = categoryMenu.keySet();
            rowItems = new ArrayList<CategoryRowItem>();

            for (String key : keyList) {
                if (key.equalsIgnoreCase("MOOD")) {
                    List<ComponentBean> scenesListMap = categoryMenu.get(key);
                    ItemDetailsFragmentScenes fragment = new ItemDetailsFragmentScenes(scenesListMap, key);
                    getChildFragmentManager().beginTransaction().replace(R.id.container1, fragment).commit();
                }

            }
        } else if (value.equalsIgnoreCase("AIR_CONDITION")) {
            Set<String> keyList = categoryMenu.keySet();
            rowItems = new ArrayList<CategoryRowItem>();

            for (String key : keyList) {
                if (key.equalsIgnoreCase("AIR_CONDITION")) {
                    List<ComponentBean> acListMap = categoryMenu.get(key);
                    ItemDetailsFragmentAirCondition fragment = new ItemDetailsFragmentAirCondition(acListMap, key);
                    getChildFragmentManager().beginTransaction().replace(R.id.container1, fragment).commit();
                }

            }
        } else if (value.equalsIgnoreCase("CEILING_FAN")) {
            Set<String> keyList = categoryMenu.keySet();
            rowItems = new ArrayList<CategoryRowItem>();

            for (String key : keyList) {
                if (key.equalsIgnoreCase("CEILING_FAN")) {
                    List<ComponentBean> ceilingFanListMap = categoryMenu.get(key);
                    ItemDetailsFragmentCeilingFan fragment = new ItemDetailsFragmentCeilingFan(ceilingFanListMap, key);
                    getChildFragmentManager().beginTransaction().replace(R.id.container1, fragment).commit();

                }

            }
        } else if (value.equalsIgnoreCase("Tv")) {
            Set<String> keyList = categoryMenu.keySet();
            rowItems = new ArrayList<CategoryRowItem>();

            for (String key : keyList) {
                if (key.equalsIgnoreCase("Tv")) {

                    List<ComponentBean> irTVListMap = categoryMenu.get(key);
                    // With no IR blaster among the TV components nothing is committed, so the
                    // previously shown category's screen stays in container1.
                    if(isIRBlaster(irTVListMap)){
                        ItemDetailsFragmentIRTV fragment = new ItemDetailsFragmentIRTV(irTVListMap, key);
                        getChildFragmentManager().beginTransaction().replace(R.id.container1, fragment).commit();
                    }

                }

            }
        } else if (value.equalsIgnoreCase("PLAYER")) {
            Set<String> keyList = categoryMenu.keySet();
            rowItems = new ArrayList<CategoryRowItem>();

            for (String key : keyList) {
                if (key.equalsIgnoreCase("PLAYER")) {
                    List<ComponentBean> irPlayerListMap = categoryMenu.get(key);
                    // Same IR-blaster gate as TV: without one, container1 keeps its current
                    // screen.
                    if(isIRBlaster(irPlayerListMap)) {
                        ItemDetailsFragmentIRPlayer fragment = new ItemDetailsFragmentIRPlayer(irPlayerListMap, key);
                        getChildFragmentManager().beginTransaction().replace(R.id.container1, fragment).commit();
                    }
                }

            }
        } else if (value.equalsIgnoreCase("Ac")) {
            Set<String> keyList = categoryMenu.keySet();
            rowItems = new ArrayList<CategoryRowItem>();

            for (String key : keyList) {
                // The outer test uses Ac and this one AC; equalsIgnoreCase makes them the same
                // match, and AIR_CONDITION keys have their own branch above.
                if (key.equalsIgnoreCase("AC")) {

                    List<ComponentBean> irACListMap = categoryMenu.get(key);
                    if(isIRBlaster(irACListMap)) {
                        ItemDetailsFragmentIRAC fragment = new ItemDetailsFragmentIRAC(irACListMap, key);
                        getChildFragmentManager().beginTransaction().replace(R.id.container1, fragment).commit();
                    }
                }

            }
        } else if (value.equalsIgnoreCase("Door")) {
            Set<String> keyList = categoryMenu.keySet();
            rowItems = new ArrayList<CategoryRowItem>();

            for (String key : keyList) {
                if (key.equalsIgnoreCase("Door")) {

                    List<ComponentBean> doorsListMap = categoryMenu.get(key);

                    ItemDetailsFragmentDoor fragment = new ItemDetailsFragmentDoor(doorsListMap, key);
                    getChildFragmentManager().beginTransaction().replace(R.id.container1, fragment).commit();

                }

            }
        } else if (value.equalsIgnoreCase(getString(R.string.str_camera_module_name))) {
            // This branch compares against a string resource rather than a literal, so the
            // matching tab text depends on that resource's value for the current configuration.
            Set<String> keyList = categoryMenu.keySet();
            rowItems = new ArrayList<CategoryRowItem>();

            for (String key : keyList) {
                if (key.equalsIgnoreCase(getString(R.string.str_camera_module_name))) {

                    List<ComponentBean> camerasListMap = categoryMenu.get(key);

                    ItemDetailsFragmentCamera fragment = new ItemDetailsFragmentCamera(camerasListMap, key);
                    getChildFragmentManager().beginTransaction().replace(R.id.container1, fragment).commit();

                }

            }
        }

    }

    /**
     * True when any component is an IR blaster; the first one found decides. An empty list gives
     * false, and a null sub-type before an IR blaster throws.
     */
    public boolean isIRBlaster(List<ComponentBean> irListMap){

        boolean isIR =false;
        for(int i=0;i<irListMap.size();i++) {
            ComponentBean irCompBean = irListMap.get(i);
            // The sub-type test ignores case, so ir_blaster also counts; break ends the scan at
            // the first match, so later non-IR components cannot reset isIR to false.
            if(irCompBean.getCompSubType().equalsIgnoreCase("IR_BLASTER")){
                isIR =true;
                break;
            }else{
                isIR =false;
            }
        }
        return isIR;
    }


    /**
     * Keeps fragments and titles in two parallel private lists, where index i in both describes
     * the same page. addFrag is the only method that adds to them, which keeps the two lists the
     * same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment rather than creating one; FragmentPagerAdapter calls
            // this only when it has no fragment yet for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the title given to addFrag for that page, such as AIR CONDITION for the
            // air-condition page.
            return mFragmentTitleList.get(position);
        }

    }


}
