package com.zendenia.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zendenia.detailfragments.ItemDetailFragmentHome;

/**
 * Two-pane room screen: ItemListFragment lists Home and the areas, and the selected item's screen
 * is shown in item_detail_container.
 */
public class ItemListActivity extends AppCompatActivity implements ItemListFragment.Callbacks {

    private final static String LOG_TAG = ItemListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The area screens are built from the stored menu, which saved state can't hold, so a
        // recreated room screen starts them afresh from that menu.
        super.onCreate(null);
        setContentView(R.layout.activity_item_list);
    }

    /**
     * Shows the screen that the MENU_ITEM_* name names. Any other name, such as an area or a sub
     * menu, leaves what ItemListFragment put in the container.
     */
    @Override
    public void onItemSelected(String itemName) {
        Log.d(LOG_TAG, "onItemSelected: " + itemName);
        Fragment fragment = null;
        if (itemName.equalsIgnoreCase(getString(R.string.MENU_ITEM_HOME))) {
            fragment = new ItemDetailFragmentHome();
        } else if (itemName.equalsIgnoreCase(getString(R.string.MENU_ITEM_DOOR))) {
            fragment = new ItemDetailFragmentDoor();
        } else if (itemName.equalsIgnoreCase(getString(R.string.MENU_ITEM_FLIGHT))) {
            fragment = new ItemDetailFragmentFlight();
        } else if (itemName.equalsIgnoreCase(getString(R.string.MENU_ITEM_CURRENCY))) {
            fragment = new ItemDetailFragmentCurrency();
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.item_detail_container, fragment).commit();
        }
    }
}
