/*
 * Exercises ItemListNavActivity on a phone against a RoomController created through TestSupport
 * before each test and stopped after it. There are two ways in. openRoom syncs and opens the room
 * screen directly. saveAndOpenRoom syncs, types a guest name on the launcher, presses Save and
 * builds the room screen from the intent Save started. Both wait until the drawer holds the synced
 * areas. tap selects an area by title and idles the main looper, so the fragment in R.id.container
 * is settled before it is read.
 */
package com.zendenia.main;

import static com.zendenia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.zendenia.TestSupport;
import com.zendenia.detailfragments.ItemDetailFragmentHome;
import com.zendenia.detailfragments.ItemDetailFragmetSecurityService;
import com.zendenia.detailfragments.ItemDetailsFragmentAirCondition;
import com.zendenia.detailfragments.ItemDetailsFragmentIRTV;
import com.zendenia.detailfragments.ItemDetailsFragmentLights;
import com.zendenia.detailfragments.ItemDetailsFragmentService;
import com.zendenia.stubs.RoomController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The room screen on a phone: greeting, drawer of areas, area tabs and Home. */
@RunWith(RobolectricTestRunner.class)
public class RoomNavTest {

    private RoomController controller;
    private ItemListNavActivity room;
    private ExpandableListView drawer;

    @Before
    public void startController() {
        controller = TestSupport.controller();
    }

    @After
    public void stopController() {
        controller.stop();
    }

    /** Syncs, opens the room screen and waits until the drawer has the synced areas. */
    private void openRoom() {
        room = TestSupport.openRoom(controller).get();
        drawer = TestSupport.areas(room);
    }

    /** Taps the drawer's area of this name, as the guest does, and returns what R.id.container then shows. */
    private Fragment tap(String area) {
        TestSupport.openArea(room, area);
        // Idling runs any pending fragment transaction the tap queued. Without it,
        // findFragmentById could still return the previous screen.
        shadowOf(Looper.getMainLooper()).idle();
        return room.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private List<String> groups() {
        List<String> titles = new ArrayList<>();
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Each drawer group is a SampleTO, and the titles are collected in adapter order for
            // comparison.
            titles.add(((SampleTO) adapter.getGroup(i)).getTitle());
        }
        return titles;
    }

    /** Syncs, saves the guest's name and opens the room screen that Save starts. */
    private void saveAndOpenRoom() {
        MainActivityAccesCodeQRCode launcher = TestSupport.sync(controller);
        ((EditText) launcher.findViewById(R.id.etAccessCode)).setText("Ada");
        launcher.saveBtnOnClick(null);
        // Builds the room screen from the exact intent Save started, so the screen receives
        // whatever that intent carries.
        room = Robolectric.buildActivity(ItemListNavActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        drawer = TestSupport.areas(room);
    }

    @Test
    public void saveOpensTheRoomScreenGreetingTheGuestWithTheSyncedAreas() {
        saveAndOpenRoom();

        assertEquals("Welcome Ada", ((TextView) room.findViewById(R.id.text_headers)).getText().toString());
        // Only the first six groups are compared. Any groups after them are not checked.
        assertEquals(Arrays.asList("Home", "Entrance", "Living Room", "Media", "Room Services", "Security"), groups().subList(0, 6));
        assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ItemDetailFragmentHome);
    }

    @Test
    public void anAreaOpensItsTabsWithTheFirstScreenTalkingToItsController() {
        openRoom();
        Fragment tabs = tap("Living Room");

        assertEquals("Living Room", TestSupport.prefs(room).getString("parentTitle", ""));
        // Tapping an area stores the port of its controller, which here is the RoomController's
        // listening port.
        assertEquals(String.valueOf(controller.getListeningPort()), TestSupport.prefs(room).getString(room.getString(R.string.dynamic_smarthome_websocket_port_key), ""));
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tab_layout);
        // The Living Room opens five tabs, and the air-condition screen comes first.
        assertEquals(5, tabLayout.getTabCount());
        assertTrue(tabs.getChildFragmentManager().findFragmentById(R.id.container1) instanceof ItemDetailsFragmentAirCondition);
        // The status request is sent asynchronously, so the test polls the messages the controller
        // received.
        until("the AC status request", () -> !controller.receivedContaining("STATUS_AIR_CONDITION").isEmpty());

        // Index 3 is the fourth tab, which must show the lights screen.
        tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getChildFragmentManager().findFragmentById(R.id.container1) instanceof ItemDetailsFragmentLights);
    }

    @Test
    public void serviceAndSecurityAreasOpenTheirScreensLeavingNoEarlierTabScreen() {
        openRoom();
        // Keeps the first tab screen so the test can confirm that switching areas removed it.
        Fragment earlier = tap("Living Room").getChildFragmentManager().findFragmentById(R.id.container1);

        assertTrue(tap("Room Services") instanceof ItemDetailsFragmentService);
        // isAdded is false, so the earlier child fragment left along with its tab host when Room
        // Services replaced it.
        assertFalse(earlier.isAdded());
        assertTrue(tap("Security") instanceof ItemDetailFragmetSecurityService);
    }

    @Test
    public void homeButtonRightAfterSaveReachesTheControllerAndIsSpoken() {
        saveAndOpenRoom();
        BaseFragmentItemDetail home = (BaseFragmentItemDetail) room.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits until the home screen's socket is open, so that the button press below can reach
        // the controller.
        TestSupport.untilSocketOpen(home);
        // The host's speech engine: US English installed, and the engine reports it is ready.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // Calling the init listener directly with SUCCESS makes the screen treat speech as ready
        // before the button is pressed.
        shadowOf(home.getSpeech()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        room.findViewById(R.id.btn_home_lounge).performClick();
        // contains on the received list matches whole messages, so the controller must get exactly
        // this command text.
        until("the open text", () -> controller.received.contains(":S,C,CM:O::NO:02,E:"));
        assertEquals("Opening the drapes", shadowOf(home.getSpeech()).getLastSpokenText());
    }

    @Test
    public void turningThePhoneWithAnAreaOpenRebuildsTheRoomScreen() {
        ActivityController<ItemListNavActivity> screen = TestSupport.openRoom(controller);
        room = screen.get();
        tap("Living Room");

        // recreate destroys and rebuilds the activity as a rotation does. Afterwards the container
        // must show Home again, not the Living Room area tapped before.
        room = screen.recreate().get();
        // Looks the drawer up again, because the old reference belongs to the destroyed activity.
        drawer = TestSupport.areas(room);
        assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ItemDetailFragmentHome);
        assertTrue(tap("Media") instanceof CategoryMenuTabList);
    }

    @Test
    public void aTvListWithAnIRBlasterBeforeAnotherTvOpensTheTvRemote() throws Exception {
        controller.stop();
        // Replaces the shared controller with one built from the two-TV menu data, so openRoom
        // syncs that menu.
        controller = new RoomController(0, "stubs/data/controller-menu-two-tvs.json").begin();
        openRoom();
        // In this menu, the Lounge area's first tab is expected to be the IR TV remote.
        Fragment tabs = tap("Lounge");
        assertTrue(tabs.getChildFragmentManager().findFragmentById(R.id.container1) instanceof ItemDetailsFragmentIRTV);
    }

    @Test
    public void withoutAStoredMenuTheDrawerHasOnlyHome() {
        // No sync has run in this test, so no menu is stored when the room screen opens.
        room = Robolectric.setupActivity(ItemListNavActivity.class);
        drawer = TestSupport.drawer(room);
        // The drawer fills asynchronously. The test waits for at least one group, then idles so
        // nothing is still pending before the comparison.
        until("the drawer's groups", () -> drawer.getExpandableListAdapter().getGroupCount() >= 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Home"), groups());
    }

    @Test
    public void anEntryMissingFromTheControllerMapLeavesTheSocketAddress() {
        openRoom();
        // Writes port 1 directly. Tapping Home, an entry the controller map does not have, must
        // leave this value unchanged.
        TestSupport.prefs(room).edit().putString(room.getString(R.string.dynamic_smarthome_websocket_port_key), "1").commit();
        tap("Home");
        assertEquals("1", TestSupport.prefs(room).getString(room.getString(R.string.dynamic_smarthome_websocket_port_key), ""));
    }
}
