/*
 * Turns a map of device categories into icon rows, shows them in a list, and opens a detail
 * fragment for the tapped category. The constructor builds one row per map key, and onViewCreated
 * binds those rows to the list and slides the activity's list panel in. A tap slides the panel
 * out; when that animation ends, the category's component list from the map goes to a matching
 * detail fragment in item_detail_container. TV, player and AC categories open their fragment only
 * when isIRBlaster finds an IR blaster among their components.
 */
package com.zendenia.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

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
 * A fragment with an argument constructor fails the lint check that fragments need a no-argument
 * constructor, so that check is suppressed here and on the constructor.
 */
@SuppressLint("ValidFragment")
public class CategoryMenuList extends Fragment {
	View view;
	LinearLayout llListView;
	private Button btnUpArrow;
	Animation rightMove;
	/**
	 * Maps each category name to its components; a TreeMap iterates keys in ascending String
	 * order, which sets the order of the rows.
	 */
	TreeMap<String, List<ComponentBean>> categoryMenu = null;
	private ListView lvCategory;
	/**
	 * Filled once in the constructor, one row per key; each tap branch later points it at a new
	 * empty list.
	 */
	private List<CategoryRowItem> rowItems;

	@SuppressLint("ValidFragment")
	public CategoryMenuList(TreeMap categoryMenu) {
		this.categoryMenu = categoryMenu;
		Log.d("categoryMenuuuuuuuuuu", categoryMenu.toString());
		// Natural String order puts upper case before lower case, so keys "AC", "Door", "light"
		// give rows in that order.
		Set<String> keyList = categoryMenu.keySet();
		rowItems = new ArrayList<CategoryRowItem>();
		for (String key : keyList) {
			CategoryRowItem item;
			if (key.equalsIgnoreCase("light"))
				item = new CategoryRowItem(R.drawable.icon_light, key);
			else if (key.equalsIgnoreCase("drape"))
				item = new CategoryRowItem(R.drawable.icon_drapes, key);
			else if (key.equalsIgnoreCase("door"))
				item = new CategoryRowItem(R.drawable.icon_door, key);
			else if (key.equalsIgnoreCase("AIR_CONDITION"))
				item = new CategoryRowItem(R.drawable.icon_ac, key);
			else if (key.equalsIgnoreCase("remote"))
				item = new CategoryRowItem(R.drawable.icon_remote, key);
			else if (key.equalsIgnoreCase("MOOD"))
				item = new CategoryRowItem(R.drawable.icon_mood, key);
			else if (key.equalsIgnoreCase("CEILING_FAN"))
				item = new CategoryRowItem(R.drawable.icon_fan, key);
			else if (key.equalsIgnoreCase("camera"))
				item = new CategoryRowItem(R.drawable.icon_camera, key);
			else if (key.equalsIgnoreCase("TV"))
				item = new CategoryRowItem(R.drawable.icon_tv, key);
			else if (key.equalsIgnoreCase("AC"))
				item = new CategoryRowItem(R.drawable.icon_ac, key);
			else if (key.equalsIgnoreCase("PLAYER"))
				item = new CategoryRowItem(R.drawable.icon_remote, key);
			else {
				item = new CategoryRowItem(R.drawable.icon_not_available, key);
			}

			if (item != null) {
				rowItems.add(item);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is not attached to the container here; the fragment manager attaches the
		// returned view itself.
		view = inflater.inflate(R.layout.category_menu_list, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		lvCategory = (ListView) view.findViewById(R.id.category_list);
		// The panel is looked up in the activity's layout, not in this fragment's view, so the
		// hosting activity must contain ll_listview.
		llListView = (LinearLayout) getActivity().findViewById(R.id.ll_listview);

		rightMove = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
		// setAnimation only attaches the slide-in; it runs when the panel is next drawn.
		llListView.setAnimation(rightMove);

		lvCategory.getFirstVisiblePosition();

		// The adapter keeps this list object, so later reassignments of rowItems do not change
		// what the list shows.
		CustomCategoriesAdapter customAdapter = new CustomCategoriesAdapter(getActivity(), rowItems);
		lvCategory.setAdapter(customAdapter);
		lvCategory.setOnItemClickListener(listViewItemClickListener);
	}

	/**
	 * Maps the tapped row to a category and defers the fragment swap until the slide-out animation
	 * ends.
	 */
	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Read before the panel is hidden and kept final so the animation callback can use it;
			// branches compare this string with category names.
			final String selectedItem = rowItems.get(position).toString().trim();

			Animation leftMove = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left);
			llListView.setAnimation(leftMove);

			// The panel is hidden right away and hidden again in onAnimationEnd.
			llListView.setVisibility(View.GONE);
			// The detail fragment is swapped in only from onAnimationEnd, so it appears after the
			// slide-out.
			leftMove.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					llListView.setVisibility(View.GONE);

					// Each branch scans every key with a case-insensitive test because TreeMap
					// lookups are case-sensitive; get(key) then uses the key exactly as stored. If
					// keys "LIGHT" and "Light" both exist, two replacements are committed and the
					// one for "Light", later in sorted order, is left showing.
					if (selectedItem.equalsIgnoreCase("Light")) {
						Set<String> keyList = categoryMenu.keySet();
						// rowItems is pointed at a new empty list; the adapter still holds the
						// list it was given.
						rowItems = new ArrayList<CategoryRowItem>();
						for (String key : keyList) {
							if (key.equalsIgnoreCase("Light")) {
								List<ComponentBean> lightsListMap = categoryMenu.get(key);
								ItemDetailsFragmentLights fragment = new ItemDetailsFragmentLights(
										lightsListMap, key);
								// replace drops whatever fragment is in item_detail_container;
								// commit is applied asynchronously by the fragment manager.
								getFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment)
										.commit();
							}
						}
					} else if (selectedItem.equalsIgnoreCase("Drape")) {
						Set<String> keyList = categoryMenu.keySet();
						rowItems = new ArrayList<CategoryRowItem>();
						for (String key : keyList) {
							if (key.equalsIgnoreCase("Drape")) {
								List<ComponentBean> drapesListMap = categoryMenu.get(key);
								// Logs the drape components before they are passed to the drape
								// fragment.
								Log.d("--------->drapesListMap", drapesListMap.toString().trim());
								ItemDetailsFragmentDrape fragment = new ItemDetailsFragmentDrape(drapesListMap, key);
								getFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment)
										.commit();
							}
						}
					} else if (selectedItem.equalsIgnoreCase("MOOD")) {
						Set<String> keyList = categoryMenu.keySet();
						rowItems = new ArrayList<CategoryRowItem>();
						for (String key : keyList) {
							if (key.equalsIgnoreCase("MOOD")) {
								List<ComponentBean> scenesListMap = categoryMenu.get(key);
								ItemDetailsFragmentScenes fragment = new ItemDetailsFragmentScenes(scenesListMap, key);
								getFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment)
										.commit();
							}
						}
					} else if (selectedItem.equalsIgnoreCase("AIR_CONDITION")) {
						Set<String> keyList = categoryMenu.keySet();
						rowItems = new ArrayList<CategoryRowItem>();
						for (String key : keyList) {
							if (key.equalsIgnoreCase("AIR_CONDITION")) {
								List<ComponentBean> acListMap = categoryMenu.get(key);
								ItemDetailsFragmentAirCondition fragment = new ItemDetailsFragmentAirCondition(acListMap, key);
								getFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment)
										.commit();
							}
						}
					} else if (selectedItem.equalsIgnoreCase("CEILING_FAN")) {
						Set<String> keyList = categoryMenu.keySet();
						rowItems = new ArrayList<CategoryRowItem>();
						for (String key : keyList) {
							if (key.equalsIgnoreCase("CEILING_FAN")) {
								List<ComponentBean> ceilingFanListMap = categoryMenu.get(key);
								ItemDetailsFragmentCeilingFan fragment = new ItemDetailsFragmentCeilingFan(ceilingFanListMap,
										key);
								getFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment)
										.commit();
							}
						}
					} else if (selectedItem.equalsIgnoreCase("Tv")) {
						Set<String> keyList = categoryMenu.keySet();
						rowItems = new ArrayList<CategoryRowItem>();
						for (String key : keyList) {
							if (key.equalsIgnoreCase("Tv")) {
								List<ComponentBean> irTVListMap = categoryMenu.get(key);
								// Without an IR blaster in the TV list nothing is committed, and
								// the panel, already hidden, stays hidden. For example, subtypes
								// ["SWITCH"] give false, so no fragment is shown.
								if(isIRBlaster(irTVListMap)) {
									ItemDetailsFragmentIRTV fragment = new ItemDetailsFragmentIRTV(irTVListMap,
											key);
									getFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment)
											.commit();
								}
							}
						}
					} else if (selectedItem.equalsIgnoreCase("PLAYER")) {
						Set<String> keyList = categoryMenu.keySet();
						rowItems = new ArrayList<CategoryRowItem>();
						for (String key : keyList) {
							if (key.equalsIgnoreCase("PLAYER")) {
								List<ComponentBean> irPlayerListMap = categoryMenu.get(key);
								// Same gate as the TV branch: the player fragment is shown only if
								// a component's sub type is IR_BLASTER.
								if(isIRBlaster(irPlayerListMap)) {
									ItemDetailsFragmentIRPlayer fragment = new ItemDetailsFragmentIRPlayer(irPlayerListMap,
											key);
									getFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment)
											.commit();
								}
							}
						}
					} else if (selectedItem.equalsIgnoreCase("Ac")) {
						// "AC" is separate from "AIR_CONDITION": that key goes to the
						// air-condition fragment with no IR check, while this key goes to the IR
						// AC fragment only when isIRBlaster is true.
						Set<String> keyList = categoryMenu.keySet();
						rowItems = new ArrayList<CategoryRowItem>();
						for (String key : keyList) {
							if (key.equalsIgnoreCase("AC")) {
								List<ComponentBean> irACListMap = categoryMenu.get(key);
								if(isIRBlaster(irACListMap)) {
									ItemDetailsFragmentIRAC fragment = new ItemDetailsFragmentIRAC(irACListMap,
											key);
									getFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment)
											.commit();
								}
							}
						}
					}else if (selectedItem.equalsIgnoreCase("Door")) {
						Set<String> keyList = categoryMenu.keySet();
						rowItems = new ArrayList<CategoryRowItem>();
						for (String key : keyList) {
							if (key.equalsIgnoreCase("Door")) {
								List<ComponentBean> doorsListMap = categoryMenu.get(key);
								ItemDetailsFragmentDoor fragment = new ItemDetailsFragmentDoor(doorsListMap, key);
								getFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment)
										.commit();
							}
						}
					} else if (selectedItem.equalsIgnoreCase(getString(R.string.str_camera_module_name))) {
						Set<String> keyList = categoryMenu.keySet();
						rowItems = new ArrayList<CategoryRowItem>();
						for (String key : keyList) {
							if (key.equalsIgnoreCase(getString(R.string.str_camera_module_name))) {
								List<ComponentBean> camerasListMap = categoryMenu.get(key);
								ItemDetailsFragmentCamera fragment = new ItemDetailsFragmentCamera(camerasListMap, key);
								getFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment)
										.commit();
							}
						}
					}
				}
			});
		}
	};

	/**
	 * True when any bean is an IR blaster; the first one found decides. An empty list gives
	 * false. The list must be non-null, and every bean before an IR blaster needs a non-null sub
	 * type.
	 */
	public boolean isIRBlaster(List<ComponentBean> irListMap) {
		// The loop stops at the first IR_BLASTER, so the else branch only resets a value that is
		// still false. For subtypes ["SWITCH", "IR_BLASTER"], i=0 leaves false and i=1 sets true
		// and breaks.
		boolean isIR = false;
		for (int i = 0; i < irListMap.size(); i++) {
			ComponentBean irCompBean = irListMap.get(i);
			if (irCompBean.getCompSubType().equalsIgnoreCase("IR_BLASTER")) {
				isIR = true;
				break;
			} else {
				isIR = false;
			}
		}
		return isIR;
	}

	/**
	 * Shows a short toast centred on screen; getActivity() must not be null, so call it only while
	 * the fragment is attached.
	 */
	public void showToastMsg(String msg) {
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
