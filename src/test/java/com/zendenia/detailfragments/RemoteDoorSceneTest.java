/*
 * Opens the media, entrance and living-room tabs of the room screen and checks that the IR
 * remotes, the door button, the scene cards and the scene timer dialog send the expected JSON to
 * the RoomController and update their cards. Remote keys are found by walking the view tree for
 * tagged buttons, and the expected command for each is built from its tag, so the key count and
 * the sent list are compared together. Screens that talk over a WebSocket are waited for with
 * `connected`, which finds the detail fragment anywhere in the nested fragment managers before
 * waiting for its socket. A fresh controller and room are made before each test and the controller
 * is stopped after; the padded-name and timer-reply tests swap in another controller and keep the
 * field pointing at it.
 */
package com.zendenia.detailfragments;

import static com.zendenia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zendenia.TestSupport;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.ItemListNavActivity;
import com.zendenia.main.R;
import com.zendenia.stubs.RoomController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The IR TV, IR player, door and scene screens, opened from the room screen's drawer and tabs,
 * against the room controller stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDoorSceneTest {

    private RoomController controller;
    private ItemListNavActivity room;

    @Before
    public void openRoom() {
        controller = TestSupport.controller();
        // The room is opened once per test; tests that change the menu open it again through
        // `padded`.
        room = TestSupport.openRoom(controller).get();
    }

    @After
    public void stopController() {
        controller.stop();
    }

    /** Opens the drawer's area of this name and selects its tab with this text. */
    private void open(String area, String tab) {
        TestSupport.openArea(room, area);
        TestSupport.selectTab(room, tab);
    }

    @Test
    public void everyTvKeySendsItsOptionWithTheSubTypeAsComp() {
        // The room controller's menu lists the TV under "Media" with device id 12 and the player
        // with id 13.
        open("Media", "Tv");
        connected(ItemDetailsFragmentIRTV.class);
        List<String> sent = pressEveryKey("12");
        // 19 tagged keys on the TV remote; the sent list must match the expected commands both in
        // count and in order.
        assertEquals(19, sent.size());
        assertEquals(sent, controller.receivedContaining("\"id\":\"12\""));
        // The last key in view-tree order carries the tag TV_FASTFORWARD, so that is the option
        // the controller saw last.
        assertEquals("TV_FASTFORWARD", controller.device("12").lastOpt);
    }

    @Test
    public void everyPlayerKeySendsItsOptionWithTheSubTypeAsComp() {
        open("Media", "PLAYER");
        connected(ItemDetailsFragmentIRPlayer.class);
        List<String> sent = pressEveryKey("13");
        assertEquals(14, sent.size());
        assertEquals(sent, controller.receivedContaining("\"id\":\"13\""));
    }

    @Test
    public void aTvNamedWithSpacesGetsItsKeys() {
        // Reopens the room from a menu whose name has leading and trailing spaces, and the keys
        // must still reach device 12.
        padded("Bedroom TV");
        open("Media", "Tv");
        connected(ItemDetailsFragmentIRTV.class);
        assertEquals(19, pressEveryKey("12").size());
    }

    @Test
    public void aPlayerNamedWithSpacesGetsItsKeys() {
        padded("Blu-ray");
        open("Media", "PLAYER");
        connected(ItemDetailsFragmentIRPlayer.class);
        assertEquals(14, pressEveryKey("13").size());
    }

    /** Opens the room again from a controller whose menu has spaces around this name. */
    private void padded(String name) {
        controller.stop();
        // Replaces the quoted name in the menu with the same name wrapped in one space on each
        // side.
        controller = TestSupport.controller("\"" + name + "\"", "\" " + name + " \"");
        room = TestSupport.openRoom(controller).get();
    }

    @Test
    public void doorButtonOpensTheSelectedDoor() {
        open("Entrance", "Door");
        connected(ItemDetailsFragmentDoor.class);
        room.findViewById(R.id.btn_door).performClick();
        // Device 10 is the door selected on the Entrance tab.
        until("the door", () -> "OPEN".equals(controller.device("10").status));
        // Exactly one message goes to the door, with comp Door and opt OPEN.
        assertEquals("[{\"comp\":\"Door\",\"id\":\"10\",\"opt\":\"OPEN\"}]", controller.receivedContaining("\"id\":\"10\"").toString());
    }

    @Test
    public void sceneCardsSendTheirScene() {
        open("Living Room", "MOOD");
        connected(ItemDetailsFragmentScenes.class);
        // Relax is scene 4 and Party is device 5, which is sent as MULTI_OPT rather than ON.
        card("Relax").findViewById(R.id.ibtn_scene).performClick();
        card("Party").findViewById(R.id.ibtn_scene).performClick();
        // Waiting for the later of the two taps to arrive means the Relax message has been handled
        // too.
        until("both scenes", () -> controller.device("5").lastOpt != null);
        assertEquals("ON", controller.device("4").status);
        assertEquals("[{\"comp\":\"SCENE\",\"id\":\"4\",\"opt\":\"ON\"}]", controller.receivedContaining("\"id\":\"4\"").toString());
        assertEquals("[{\"comp\":\"MULTI_OPT\",\"id\":\"5\",\"opt\":\"MULTI_OPT\"}]", controller.receivedContaining("\"id\":\"5\"").toString());
    }

    @Test
    public void sceneTimerIsSetAndDeleted() {
        open("Living Room", "MOOD");
        card("Relax").findViewById(R.id.btn_scene_timer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.timepick_scene);
        // The dialog opens with 21:30 shown before any change.
        assertEquals("21:30", ((TextView) dialog.findViewById(R.id.tv_timer_picked_time)).getText().toString());
        picker.setHour(7);
        picker.setMinute(5);
        dialog.findViewById(R.id.ibtn_scene_opt_enable).performClick();
        // Hours and minutes are sent without zero padding, so 7 and 5 give "7:5".
        until("the timer set", () -> "7:5".equals(controller.device("4").timeOfDay));
        // Running the main looper lets the card update posted after the reply take effect before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7:5", ((TextView) card("Relax").findViewById(R.id.tv_time_of_day)).getText().toString());
        assertEquals(R.drawable.scene_timer_active, timerIcon("Relax"));

        card("Relax").findViewById(R.id.btn_scene_timer).performClick();
        // Delete sends only the scene id, with no timeOfDay, and the controller then clears its
        // stored time.
        ShadowDialog.getLatestDialog().findViewById(R.id.ibtn_scene_opt_delete).performClick();
        until("the timer deleted", () -> controller.device("4").timeOfDay == null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, card("Relax").findViewById(R.id.tv_time_of_day).getVisibility());
        assertEquals(R.drawable.scene_timer_delete, timerIcon("Relax"));
        // Both timer messages for scene 4, set then delete, in the order they were received.
        assertEquals("[{\"timeOfDay\":\"7:5\",\"id\":\"4\"}, {\"id\":\"4\"}]", controller.receivedContaining("\"id\":\"4\"").toString());
    }

    @Test
    public void timerReplyOtherThanSuccessShowsTheDisabledIcon() {
        open("Living Room", "MOOD");
        // The screen stays open while the controller is replaced on the same port.
        int port = controller.getListeningPort();
        controller.stop();
        // The controller has been set up again and no longer has the scene "Relax" (id 4).
        controller = TestSupport.controller(port, "\"id\":\"4\"", "\"id\":\"40\"");

        card("Relax").findViewById(R.id.btn_scene_timer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ibtn_scene_opt_enable).performClick();
        until("the disabled icon", () -> timerIcon("Relax") == R.drawable.scene_timer_disable);
        // The unchanged dialog sends the default 21:30 to id 4, which the replaced controller no
        // longer knows, so its reply is not a success.
        assertEquals("[{\"timeOfDay\":\"21:30\",\"id\":\"4\"}]", controller.receivedContaining("\"id\":\"4\"").toString());
    }

    @Test
    public void theTimerTapReturnsWhileTheControllerIsBusy() {
        open("Living Room", "MOOD");
        card("Relax").findViewById(R.id.btn_scene_timer).performClick();
        long start = System.currentTimeMillis();
        // The stand-in answers only once the tap has returned.
        synchronized (controller) {
            ShadowDialog.getLatestDialog().findViewById(R.id.ibtn_scene_opt_enable).performClick();
        }
        // Under 2000 ms means the click returned without waiting for the answer.
        assertTrue("the tap waited for the controller", System.currentTimeMillis() - start < 2000);
        // Once the monitor is released the request still arrives with the default time.
        until("the timer request", () -> !controller.receivedContaining("\"timeOfDay\":\"21:30\"").isEmpty());
    }

    /**
     * Presses every tagged key of the shown remote and waits until the controller has them all;
     * returns the commands those keys stand for.
     */
    private List<String> pressEveryKey(String id) {
        List<String> commands = new ArrayList<>();
        press(room.findViewById(R.id.container1), id, commands);
        // Only the messages for this device id are counted, and the wait ends once every pressed
        // key has arrived.
        until("every key", () -> controller.receivedContaining("\"id\":\"" + id + "\"").size() == commands.size());
        return commands;
    }

    /**
     * Depth-first over the view tree, so keys are pressed and listed in layout order; buttons
     * without a tag are skipped and not counted.
     */
    private static void press(ViewGroup group, String id, List<String> commands) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                press((ViewGroup) child, id, commands);
            } else if (child instanceof Button && child.getTag() != null) {
                child.performClick();
                // The expected message uses IR_BLASTER as comp and the key's tag as opt; the field
                // order must match the sent JSON text, since the lists are compared as strings.
                commands.add("{\"comp\":\"IR_BLASTER\",\"id\":\"" + id + "\",\"opt\":\"" + child.getTag() + "\"}");
            }
        }
    }

    /** The shown scene card with this name. */
    private View card(String name) {
        // More than one child is needed so both Relax and Party are laid out before searching.
        until("the scene cards", () -> room.findViewById(R.id.recyclerViewScenes) != null
                && ((RecyclerView) room.findViewById(R.id.recyclerViewScenes)).getChildCount() > 1);
        RecyclerView scenes = room.findViewById(R.id.recyclerViewScenes);
        // Only cards currently attached to the RecyclerView are searched, matched by their shown
        // name text.
        for (int i = 0; i < scenes.getChildCount(); i++) {
            View card = scenes.getChildAt(i);
            if (((TextView) card.findViewById(R.id.tv_scene_name)).getText().toString().equals(name)) {
                return card;
            }
        }
        throw new AssertionError("no card " + name);
    }

    private int timerIcon(String scene) {
        // Read from the resource the timer button's background was created from, so it names which
        // timer image is shown.
        return shadowOf(card(scene).findViewById(R.id.btn_scene_timer).getBackground()).getCreatedFromResId();
    }

    /** Waits until a screen of this kind is shown and its WebSocket has opened. */
    private void connected(Class<? extends BaseFragmentItemDetail> kind) {
        // Waits for the detail screen of this class to appear, since the tab shows it only after
        // the fragment is attached.
        until("the " + kind.getSimpleName(), () -> kind.isInstance(screen(room.getSupportFragmentManager())));
        TestSupport.untilSocketOpen(screen(room.getSupportFragmentManager()));
    }

    /** The shown detail screen, wherever in the fragments it sits. */
    private static Fragment screen(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            // Returns the first detail fragment found depth-first, looking into a fragment's own
            // children only when it is added; a fragment that is neither gives null and the search
            // goes on.
            Fragment found = f instanceof BaseFragmentItemDetail ? f : f.isAdded() ? screen(f.getChildFragmentManager()) : null;
            if (found != null) {
                return found;
            }
        }
        // Null when no detail fragment is shown, which makes the isInstance check in `connected`
        // false so the wait continues.
        return null;
    }
}
