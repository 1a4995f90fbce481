/*
 * Opens the "Room Services" and "Security" areas of the room screen and checks that each service
 * card's circle image follows the RoomController's device states and that a tap sends one TOGGLE
 * message. Device states set before an area opens show in its first reply, and a state set later
 * appears only after a tap brings a fresh reply. Each test gets a new controller and room before
 * it runs and stops the controller after.
 */
package com.zendenia.detailfragments;

import static com.zendenia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.zendenia.TestSupport;
import com.zendenia.main.ItemListNavActivity;
import com.zendenia.main.R;
import com.zendenia.stubs.RoomController;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a phone tall enough to show all four service cards with their state rings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ServiceSecurityTest {

    private RoomController controller;
    private ItemListNavActivity room;

    @Before
    public void openRoomScreen() {
        controller = TestSupport.controller();
        room = TestSupport.openRoom(controller).get();
    }

    @After
    public void stopController() {
        controller.stop();
    }

    /** Opens the drawer's area of that name and gives its service cards once shown. */
    private RecyclerView open(String area) {
        TestSupport.openArea(room, area);
        until(area + " cards", () -> ((RecyclerView) room.getSupportFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.recyclerViewService)).getChildCount() > 0);
        // The cards are looked up inside the fragment in container, so this must run after the
        // area's fragment has replaced the previous one.
        return (RecyclerView) room.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recyclerViewService);
    }

    /** Whether card i shows the "on" circle. */
    private static boolean on(RecyclerView cards, int i) {
        // A card counts as on when its button background was created from service_circle_h.
        return shadowOf(cards.getChildAt(i).findViewById(R.id.imgBtn_service).getBackground()).getCreatedFromResId() == R.drawable.service_circle_h;
    }

    @Test
    public void aServiceIsToggledAndShown() {
        // Service cards 0 to 3 are devices 21 to 24; 22 and 24 start on, so cards 1 and 3 should
        // show on.
        controller.device("22").status = "ON";
        controller.device("24").status = "ON";
        RecyclerView cards = open("Room Services");
        until("the stand-in's service states", () -> on(cards, 1) && on(cards, 3));
        assertTrue(!on(cards, 0) && !on(cards, 2));

        // Set after the cards are shown, so card 2 (device 23) turns on only with the reply that
        // follows the tap.
        controller.device("23").status = "ON";
        cards.getChildAt(0).findViewById(R.id.imgBtn_service).performClick();
        until("Do Not Disturb on and the pushed Laundry state", () -> "ON".equals(controller.device("21").status) && on(cards, 0) && on(cards, 2));
        // The toggle for card 0 is sent with the id SERVICE_DND and comp SERVICE, and it is the
        // only TOGGLE message.
        assertEquals(Arrays.asList("{\"id\":\"SERVICE_DND\",\"comp\":\"SERVICE\",\"opt\":\"TOGGLE\"}"), controller.receivedContaining("TOGGLE"));
    }

    @Test
    public void aSecurityToggleIsShownAfterTheServices() {
        // Opening the services area first checks the security cards are shown correctly after
        // switching areas.
        open("Room Services");
        // Security cards 0 to 2 are devices 31 to 33, so device 32 on shows card 1 as on.
        controller.device("32").status = "ON";
        RecyclerView cards = open("Security");
        until("the stand-in's security states", () -> on(cards, 1));
        assertTrue(!on(cards, 0) && !on(cards, 2));

        cards.getChildAt(2).findViewById(R.id.imgBtn_service).performClick();
        until("Gas on", () -> "ON".equals(controller.device("33").status) && on(cards, 2));
        // A security toggle uses the device id and comp STATUS_SECURITY_ALL.
        assertEquals(Arrays.asList("{\"id\":\"33\",\"comp\":\"STATUS_SECURITY_ALL\",\"opt\":\"TOGGLE\"}"), controller.receivedContaining("TOGGLE"));
    }
}
