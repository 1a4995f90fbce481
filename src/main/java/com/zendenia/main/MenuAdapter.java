/*
 * Adapts an array of menu label strings to list rows built from smartler_list_item. The
 * constructor also copies the labels into the static ITEMS list so they can be read by position
 * from other code.
 */
package com.zendenia.main;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<String> {
  /**
   * Replaced with a fresh copy each time an adapter is constructed, so it holds only the labels of
   * the most recently built menu.
   */
  public static ArrayList<String>  ITEMS = new ArrayList<String>();
  
  private final Context context;
  private final String[] values;
  ItemListFragment itemListFragment;
  

  public MenuAdapter(Context context, String[] values,ItemListFragment itemListFragment) {
    super(context, R.layout.smartler_list_item, values);
    this.context = context;
    this.values = values;
    this.itemListFragment = itemListFragment;
    ArrayList<String> tempItems = new ArrayList<String>();
    for (int i = 0; i < values.length; i++) {
    	tempItems.add(values[i]);
    }
    ITEMS = tempItems;
    
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    // A new row is inflated on each call, and its label is set to the raw array string without a
    // resource lookup.
    View rowView = inflater.inflate(R.layout.smartler_list_item, parent, false);
    ImageView imageView = (ImageView) rowView.findViewById(R.id.menu_list_icon);
    
    String non_localized_value = values[position];
    ((TextView) rowView.findViewById(R.id.menu_list_label)).setText(non_localized_value);
    
    
    Log.i("menu list item",non_localized_value);
    if ( non_localized_value.equalsIgnoreCase(this.context.getResources().getString(R.string.MENU_ITEM_HOME))
    	|| non_localized_value.equalsIgnoreCase(this.context.getResources().getString(R.string.MENU_ITEM_DOOR))
    	|| non_localized_value.equalsIgnoreCase(this.context.getResources().getString(R.string.MENU_ITEM_WEATHER))
    	|| non_localized_value.equalsIgnoreCase(this.context.getResources().getString(R.string.MENU_ITEM_FLIGHT))
    	|| !non_localized_value.equalsIgnoreCase(this.context.getResources().getString(R.string.MENU_ITEM_CURRENCY)) ) {
    	// no icon is set for any menu item
    }
    
    
    return rowView;
  }
  
  
}
