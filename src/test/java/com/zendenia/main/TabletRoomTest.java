/*
 * Robolectric tests of ItemListActivity in a large landscape configuration, where the area list
 * and a detail pane show side by side. Each test gets a RoomController from TestSupport before it
 * runs and stops it afterwards. Most tests sync the menu through TestSupport, build the activity,
 * wait with until for the area list to fill, and then tap rows. They check which fragment sits in
 * item_detail_container through shown.
 */
package com.zendenia.main;

import static com.zendenia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zendenia.TestSupport;
import com.zendenia.detailfragments.ItemDetailFragmentHome;
import com.zendenia.detailfragments.ItemDetailsFragmentLights;
import com.zendenia.stubs.RoomController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The two-pane room screen of a tablet (ItemListActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
public class TabletRoomTest {

    /**
     * Set before each test by startController and stopped after it by stopController; the tests
     * pass it to TestSupport.sync.
     */
    private RoomController controller;

    @Before
    public void startController() {
        controller = TestSupport.controller();
    }

    @After
    public void stopController() {
        // JUnit runs @After even when a test fails, so the controller is stopped either way.
        controller.stop();
    }

    private static Fragment shown(ItemListActivity room) {
        // The fragment now in the detail pane, or null when none has been placed there.
        return room.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
    }

    /** Taps the list row at the flat position, as a finger would. */
    private static void tap(ListView list, int position) {
        // performItemClick needs the row's view, and getChildAt counts only rows on screen, so the
        // flat position is shifted by the first visible one: position 9 with row 3 first uses
        // child 6. Idling the main looper then runs the work the click posts, such as a fragment
        // commit, before the caller asserts.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Syncs the controller's menu and opens the room screen with its areas listed. */
    private ActivityController<ItemListActivity> syncedRoom() {
        TestSupport.sync(controller);
        ActivityController<ItemListActivity> room = Robolectric.buildActivity(ItemListActivity.class).setup();
        ExpandableListView list = room.get().findViewById(android.R.id.list);
        // The child count is awaited as well as the group count because tap reads rows through
        // getChildAt. Without laid-out rows it would get no view. The synced menu has seven areas,
        // from Home at group 0 to Visitor Info at group 6.
        until("the areas", () -> list.getExpandableListAdapter().getGroupCount() == 7 && list.getChildCount() == 7);
        return room;
    }

    @Test
    public void tabletSaveLandsOnHomeWithTheAreas() {
        MainActivityAccesCodeQRCode launcher = TestSupport.sync(controller);
        ((EditText) launcher.findViewById(R.id.etAccessCode)).setText("Ada");
        launcher.saveBtnOnClick(null);
        // The intent the save started is reused to build the room screen, so whatever it carries
        // reaches ItemListActivity as in the app.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), next.getComponent().getClassName());

        ItemListActivity room = Robolectric.buildActivity(ItemListActivity.class, next).setup().get();
        ExpandableListView list = room.findViewById(android.R.id.list);
        until("the areas", () -> list.getExpandableListAdapter().getGroupCount() == 7);
        // On a tablet the pane already shows the Home screen before any row is tapped.
        assertTrue(shown(room) instanceof ItemDetailFragmentHome);
        assertEquals("Home", ((SampleTO) list.getExpandableListAdapter().getGroup(0)).getTitle());
        assertEquals("Visitor Info", ((SampleTO) list.getExpandableListAdapter().getGroup(6)).getTitle());
    }

    @Test
    public void accessCodeLoginWithoutSyncedMenuShowsOnlyHome() {
        // What a good access-code login stores before it opens the room screen; no menu is synced.
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are stored before the activity below reads
        // them.
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.access_code), "1234")
                .putString(app.getString(R.string.server_ip), "127.0.0.1")
                .putInt("ItemDetailActivityOpened", 0).commit();

        ItemListActivity room = Robolectric.setupActivity(ItemListActivity.class);
        ExpandableListView list = room.findViewById(android.R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        // With no menu synced, only the Home group is expected once the main looper has run its
        // posted work.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        tap(list, 0);
        assertTrue(shown(room) instanceof ItemDetailFragmentHome);
    }

    @Test
    public void areaOpensItsTypesAndATypeOpensItsScreen() {
        ItemListActivity room = syncedRoom().get();
        // Flat position 2 is the third area while no group is expanded. Its pane lists the area's
        // types.
        tap((ListView) room.findViewById(android.R.id.list), 2);
        assertTrue(shown(room) instanceof CategoryMenuList);

        ListView types = room.findViewById(R.id.category_list);
        // The rows are awaited because they fill after the fragment appears. Row 3 must read
        // "Light" before it is tapped.
        until("the type rows", () -> types.getChildCount() == 5);
        assertEquals("Light", types.getAdapter().getItem(3).toString());
        tap(types, 3);
        until("the lights screen", () -> shown(room) instanceof ItemDetailsFragmentLights);
    }

    @Test
    public void turningTheTabletWithAnAreaOpenKeepsTheRoomScreen() {
        ActivityController<ItemListActivity> room = syncedRoom();
        tap((ListView) room.get().findViewById(android.R.id.list), 2);

        // recreate destroys and rebuilds the activity as a rotation would, so the areas must load
        // again in the new instance.
        ExpandableListView list = room.recreate().get().findViewById(android.R.id.list);
        until("the areas", () -> list.getExpandableListAdapter().getGroupCount() == 7);
    }

    @Test
    public void menuParsedAgainFromSocketFeedbackListsEachAreaOnce() {
        ItemListActivity room = syncedRoom().get();
        // Tasks now run at once on the calling thread, so the menu from getSocketFeedbackJSON is
        // parsed before the idle. Seven groups afterwards means a second parse of the stored menu
        // replaces the areas rather than adding to them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((ItemListFragment) room.getSupportFragmentManager().findFragmentById(R.id.item_list))
                .getSocketFeedbackJSON(TestSupport.prefs(room).getString(room.getString(R.string.final_dynamic_JSON_key), ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, ((ExpandableListView) room.findViewById(android.R.id.list)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void flightSubMenuOpensTheFlightScreenAndComingBackShowsItAgain() {
        ActivityController<ItemListActivity> room = syncedRoom();
        ExpandableListView list = room.get().findViewById(android.R.id.list);
        // Which screen shows is what counts here: the flight screen's requests to the
        // information services are left unsent.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // Tapping group 6, the last area, expands it. Ten rows means seven groups plus three sub
        // menus, so flat position 9 is its last sub menu, the flight one.
        tap(list, 6);
        until("the sub menus", () -> list.getChildCount() == 10);
        tap(list, 9);
        assertTrue(shown(room.get()) instanceof ItemDetailFragmentFlight);

        // Leaving and returning without recreate keeps the same activity, and the pane must still
        // hold the flight screen afterwards.
        room.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(room.get()) instanceof ItemDetailFragmentFlight);
    }
}
