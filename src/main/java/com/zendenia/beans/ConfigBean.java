/*
 * Groups one main menu item with a sub menu string, a component type and the list of ComponentBean
 * objects for that entry. The list is stored and returned by reference, so changes made through
 * getComponentBeanList are seen by every holder of this ConfigBean. toString nests the list's own
 * string form.
 */
package com.zendenia.beans;

import java.util.List;

public class ConfigBean {

    /**
     * Fields are package-private, so other classes in this package can read or set them without
     * the accessors.
     */
    String mainMenuItem;
    String subMenuList;
    String compType;
    List<ComponentBean> componentBeanList;

    public ConfigBean(String mainMenuItem, String subMenuList, String compType, List<ComponentBean> componentBeanList) {
        this.mainMenuItem = mainMenuItem;
        this.subMenuList = subMenuList;
        this.compType = compType;
        this.componentBeanList = componentBeanList;
    }

    public String getMainMenuItem() {
        return mainMenuItem;
    }

    public void setMainMenuItem(String mainMenuItem) {
        this.mainMenuItem = mainMenuItem;
    }

    public String getSubMenuList() {
        return subMenuList;
    }

    public void setSubMenuList(String subMenuList) {
        this.subMenuList = subMenuList;
    }

    public String getCompType() {
        return compType;
    }

    public void setCompType(String compType) {
        this.compType = compType;
    }

    public List<ComponentBean> getComponentBeanList() {
        return componentBeanList;
    }

    public void setComponentBeanList(List<ComponentBean> componentBeanList) {
        this.componentBeanList = componentBeanList;
    }

    @Override
    public String toString() {
        // The list part relies on the list's toString, which for the standard java.util lists
        // prints each ComponentBean through its own toString.
        return "ConfigBean{" +
                "mainMenuItem='" + mainMenuItem + '\'' +
                ", subMenuList='" + subMenuList + '\'' +
                ", compType='" + compType + '\'' +
                ", componentBeanList=" + componentBeanList +
                '}';
    }
}
