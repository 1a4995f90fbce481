/*
 * Answers menu queries on a three-level sorted tree: main menu, then sub menu, then component
 * type, mapped to lists of ComponentBean, with a separate map from menu name to menu type. Lookups
 * reject empty or unknown names with InvalidInputException. getConfig walks every main menu and
 * emits one ConfigBean per component type. getAllComponents then concatenates the bean lists. A
 * main menu may have no sub menus, in which case its second-level values are lists at runtime
 * despite the declared type. isItHasSubMenu detects this by provoking a ClassCastException, and
 * getConfig picks its branch from that answer.
 */
package com.zendenia.models;

import android.util.Log;

import com.zendenia.beans.ComponentBean;
import com.zendenia.beans.ConfigBean;
import com.zendenia.exceptions.InvalidInputException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class DynamicStructureModel {

	private static final String LOG_TAG = DynamicStructureModel.class.getSimpleName();

	/**
	 * Generic types are erased at runtime, so a main menu without sub menus can hold component
	 * lists here where TreeMaps are declared; getConfig and isItHasSubMenu rely on that.
	 */
	private java.util.TreeMap<String, TreeMap<String, TreeMap<String, List<ComponentBean>>>> mainMenuTMap = null;

	private java.util.TreeMap<String, String> menuTypeMap;

	public DynamicStructureModel(
			TreeMap<String, TreeMap<String, TreeMap<String, List<ComponentBean>>>> mainMenuTMap,
			TreeMap<String, String> menuTypeMap) {
		this.mainMenuTMap = mainMenuTMap;
		this.menuTypeMap = menuTypeMap;
	}

	public Set<String> getMainMenuList() {
		if (mainMenuTMap == null) {
			throw new NullPointerException("Main_Menu returning null Set");
		}
		// Returns the map's key view in sorted order; an empty map gives an empty set.
		return mainMenuTMap.keySet();
	}

	public Set<String> getSubMenuList(String mainMenuItem) throws InvalidInputException, NullPointerException {
		Set<String> subMenuSet = null;
		// A null name throws NullPointerException here before any lookup.
		if (mainMenuItem.equalsIgnoreCase("")) {
			throw new InvalidInputException("Requesting Sub_Menu with an empty string");
		}

		if (mainMenuTMap.containsKey(mainMenuItem)) {
			// For a main menu without sub menus these keys are really component type names.
			subMenuSet = mainMenuTMap.get(mainMenuItem).keySet();
			if (subMenuSet == null) {
				throw new NullPointerException("Sub_Menu returning null Set");
			}

		} else if (!mainMenuTMap.containsKey(mainMenuItem)) {
			throw new InvalidInputException("Requesting Sub_Menu with an In-valid main_menu string");
		}

		return subMenuSet;
	}

	public TreeMap<String, List<ComponentBean>> getComponentsList(String mainMenuItem, String subMenuItem)
			throws InvalidInputException, NullPointerException {
		TreeMap<String, List<ComponentBean>> compnentTMap = null;

		if (mainMenuItem.equalsIgnoreCase("") || subMenuItem.equalsIgnoreCase("")) {
			throw new InvalidInputException("Requesting Components_List with empty string'(s)");
		}

		if (mainMenuTMap.containsKey(mainMenuItem)) {

			Set<String> subMenuSet = mainMenuTMap.get(mainMenuItem).keySet();
			if (subMenuSet == null) {
				throw new NullPointerException("Sub_Menu returning null Set");
			}
			if (subMenuSet.contains(subMenuItem)) {
				// When the stored value is a list, assigning it to the TreeMap variable throws
				// ClassCastException; isItHasSubMenu depends on this.
				compnentTMap = mainMenuTMap.get(mainMenuItem).get(subMenuItem);
				if (compnentTMap == null) {
					throw new NullPointerException("Component_TMap returning null Map");
				}

			} else if (!subMenuSet.contains(subMenuItem)) {
				throw new InvalidInputException("Requesting Components_List with an In-valid sub_menu string");
			}

		} else if (!mainMenuTMap.containsKey(mainMenuItem)) {
			throw new InvalidInputException("Requesting Components_List with an In-valid main_menu string");
		}

		return compnentTMap;
	}

	public TreeMap<String, TreeMap<String, List<ComponentBean>>> getNoSubMenuComponentsList(String mainMenuItem)
			throws InvalidInputException, NullPointerException {
		TreeMap<String, TreeMap<String, List<ComponentBean>>> compnentTMap = null;

		if (mainMenuItem.equalsIgnoreCase("")) {
			throw new InvalidInputException("Requesting Components_List with empty MainMenu string");
		}

		if (mainMenuTMap.containsKey(mainMenuItem)) {

			// Returned as stored, so for a main menu without sub menus its values are component
			// lists.
			compnentTMap =  mainMenuTMap.get(mainMenuItem);
			
		} else if (!mainMenuTMap.containsKey(mainMenuItem)) {
			throw new InvalidInputException("Requesting Components_List with an In-valid main_menu string");
		}

		return compnentTMap;
	}
	
	public String getMenuType(String menuItem) {
		Log.d("MenuItem for menuType",menuItem);
		// An unknown menuItem makes get return null and the call throws NullPointerException; a
		// known one is returned trimmed.
		return menuTypeMap.get(menuItem).toString().trim();
	}

	
	
	public List<ComponentBean> getAllComponents() throws InvalidInputException {
		List<ComponentBean> allComponentsList = new ArrayList<ComponentBean>();

		List<ConfigBean> configBeanList = getConfig();

		// Components are collected in getConfig's order: main menus sorted, then sub menus, then
		// component types.
		for (int i = 0; i < configBeanList.size(); i++) {
			List<ComponentBean> componentBeanList = configBeanList.get(i).getComponentBeanList();
			if (componentBeanList != null) {
				allComponentsList.addAll(componentBeanList);
			}
		}

		return allComponentsList;
	}

	public List<ConfigBean> getConfig() throws InvalidInputException {
		List<ConfigBean> configBeanList = new ArrayList<ConfigBean>();

		Set<String> mainMenuSet = getMainMenuList();
		Log.d(LOG_TAG, "mainMenuSet:-" + mainMenuSet.toString());
		Iterator mainMenuIter = mainMenuSet.iterator();

		while (mainMenuIter.hasNext()) {

			String mainMenuItem = mainMenuIter.next().toString();
			Log.d(LOG_TAG, "mainMenuItem:-" + mainMenuItem);
			// Chooses between the nested walk and the flat walk for this main menu.
			if(isItHasSubMenu(mainMenuItem)){

				Set<String> subMenuSet = getSubMenuList(mainMenuItem);

				Log.d(LOG_TAG, "subMenuSet:-" + subMenuSet.toString());

				Iterator submenuIter = subMenuSet.iterator();
				while (submenuIter.hasNext()) {

					String subMenuItem = submenuIter.next().toString();
					TreeMap<String, List<ComponentBean>> baseComponentsList = getComponentsList(mainMenuItem,
							subMenuItem);

					if (baseComponentsList != null) {
						Log.d(LOG_TAG, "baseComponentsList:-" + baseComponentsList.toString());
						Set<String> compSet = baseComponentsList.keySet();
						Iterator compSetIter = compSet.iterator();

						while (compSetIter.hasNext()) {

							String compType = compSetIter.next().toString();
							List<ComponentBean> finalComponenetsList = baseComponentsList.get(compType);

							if (finalComponenetsList != null) {

								// The sub menu name is not passed, so one component type found
								// under two sub menus of the same main menu yields two beans with
								// equal menu and type.
								ConfigBean mConfigBean = new ConfigBean(mainMenuItem, null, compType,
										finalComponenetsList);
								if (mConfigBean != null) {

									configBeanList.add(mConfigBean);

								}
							}

						}
					}

				}


			}else{
				TreeMap<String, TreeMap<String, List<ComponentBean>>> baseComponentsList = getNoSubMenuComponentsList(mainMenuItem);

				if (baseComponentsList != null) {
					Log.d(LOG_TAG, "baseComponentsList:-" + baseComponentsList.toString());
					Set<String> compSet = baseComponentsList.keySet();
					Iterator compSetIter = compSet.iterator();

					while (compSetIter.hasNext()) {

						String compType = compSetIter.next().toString();
						// Without a sub menu the values are actually component lists.
                        List<ComponentBean> finalComponenetsList = (List) baseComponentsList.get(compType);

						if (finalComponenetsList != null) {

							ConfigBean mConfigBean = new ConfigBean(mainMenuItem, null, compType,
									finalComponenetsList);
							if (mConfigBean != null) {

								configBeanList.add(mConfigBean);

							}
						}
						// Logged for every component type, including ones whose list is null and
						// so added no bean.
						Log.d(LOG_TAG, "compType:-" + compType);
						Log.d(LOG_TAG, "finalComponenetsList:-" + finalComponenetsList);

					}
				}
			}
		}
		return configBeanList;
	}

	public boolean isItHasSubMenu(String mainMenuItem) {

		// Starts true, so an InvalidInputException or a main menu with an empty second level both
		// leave the answer true.
		boolean isItHas = true;

		try {
			Iterator submenuIter = getSubMenuList(mainMenuItem).iterator();
			while (submenuIter.hasNext()) {
				String subMenuItem = submenuIter.next().toString();
				// Only called for its cast: main menu "M" mapped to {"switch": list} makes
				// getComponentsList throw ClassCastException, so the result becomes false.
				getComponentsList(mainMenuItem, subMenuItem);
			}
		} catch (InvalidInputException e) {
			e.printStackTrace();
		}catch(ClassCastException classCastException){
			isItHas = false;
			classCastException.printStackTrace();
		}

		return isItHas;
	}

}
