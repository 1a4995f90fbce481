/*
 * Drives the room screen's light, ceiling-fan and drape tabs through taps, dimmer and slider
 * releases and spoken phrases, and checks both what the RoomController device records hold and
 * which drawables the buttons show. Each test gets a fresh controller in the @Before method and
 * opens the room with `open`, which also keeps the ActivityController so `say` can pause and
 * resume the activity around the recognizer result. Conditions are awaited with `until` rather
 * than asserted at once, because replies arrive over the controller connection after the UI action
 * returns. Tests that need a different menu stop the default controller and reassign the field, so
 * the @After method stops the replacement instead.
 */
package com.zendenia.detailfragments;

import static com.zendenia.TestSupport.until;
import static com.zendenia.TestSupport.untilSocketOpen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.zendenia.TestSupport;
import com.zendenia.main.ItemListNavActivity;
import com.zendenia.main.R;
import com.zendenia.stubs.RoomController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LightsFanDrapeTest {

    private RoomController controller;
    /**
     * Kept alongside the activity so `say` and the greeting test can drive pause and resume.
     */
    private ActivityController<ItemListNavActivity> roomController;
    private ItemListNavActivity room;

    @Before
    public void startController() {
        controller = TestSupport.controller();
    }

    @After
    public void stopController() {
        controller.stop();
    }

    /** Syncs, opens the drawer's area of this name and selects the tab until the screen's view shows. */
    private void open(String area, String tab, int screenView) {
        // Must run after any device state is set on the controller, since the screen's first
        // status reply reflects that state.
        roomController = TestSupport.openRoom(controller);
        room = roomController.get();
        TestSupport.openArea(room, area);
        TestSupport.selectTab(room, tab);
        // The screen's root view only exists once the tab's fragment is attached, so later lookups
        // by id wait on this.
        until("the " + tab + " screen", () -> room.findViewById(screenView) != null);
    }

    /**
     * findViewByPosition gives null for a position that is not laid out yet, which is why the
     * tests wrap card lookups in `until` before using them.
     */
    private View card(int id, int position) {
        return ((RecyclerView) room.findViewById(id)).getLayoutManager().findViewByPosition(position);
    }

    /**
     * The resource id the button's background drawable was created from, which is how the on and
     * off switch images are told apart.
     */
    private static int image(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    /** The mic button, the recognizer's answer and the return to the screen, as the host runs them. */
    private void say(String phrase) {
        room.findViewById(R.id.btn_mic).performClick();
        // Takes the recorded recognizer start from the shadow, so each `say` consumes exactly one
        // mic tap's request.
        Intent asked = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // Pausing before the result and resuming after it follows the order the host uses when it
        // returns from the recognizer, so the screen handles the phrase on its resume path.
        roomController.pause();
        shadowOf(room).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase))));
        roomController.resume();
    }

    @Test
    public void tappingALightTogglesItAndStatusRepliesShowTheLights() {
        // Set before the room opens so the first status reply carries the Bed Lamp as on at level
        // 60.
        controller.device("1").status = "ON";
        controller.device("1").value = "60";
        open("Living Room", "Light", R.id.recyclerViewLights);
        until("the Bed Lamp at 60 from the status reply", () -> card(R.id.recyclerViewLights, 0) != null
                && ((SeekBar) card(R.id.recyclerViewLights, 0).findViewById(R.id.seekBarLight)).getProgress() == 60);
        assertEquals(R.drawable.light_switch_on, image(card(R.id.recyclerViewLights, 0).findViewById(R.id.btnLight)));
        // With the Bed Lamp on, the master switch also shows its on image.
        assertEquals(R.drawable.master_light_switch_on, image(room.findViewById(R.id.btnMasterLight)));

        // Card 0 is the Bed Lamp (device 1) and card 1 the Desk Lamp (device 2), as the waits
        // below show.
        card(R.id.recyclerViewLights, 0).findViewById(R.id.btnLight).performClick();
        until("the Bed Lamp off", () -> controller.device("1").status.equals("OFF"));
        card(R.id.recyclerViewLights, 1).findViewById(R.id.btnLight).performClick();
        until("the Desk Lamp on", () -> controller.device("2").status.equals("ON"));
        until("the Desk Lamp shown on", () -> image(card(R.id.recyclerViewLights, 1).findViewById(R.id.btnLight)) == R.drawable.light_switch_on);
    }

    @Test
    public void releasingTheDimmerSendsItsLevel() {
        open("Living Room", "Light", R.id.recyclerViewLights);
        until("the status reply", () -> !controller.receivedContaining("STATUS_LIGHT").isEmpty());
        SeekBar dimmer = card(R.id.recyclerViewLights, 0).findViewById(R.id.seekBarLight);
        // The second card's dimmer is hidden, so only the Bed Lamp has a level to send.
        assertEquals(View.GONE, card(R.id.recyclerViewLights, 1).findViewById(R.id.seekBarLight).getVisibility());
        dimmer.setProgress(40);
        // setProgress alone does not count as a release, so the listener's stop-tracking callback
        // is called directly to send the level.
        shadowOf(dimmer).getOnSeekBarChangeListener().onStopTrackingTouch(dimmer);
        until("the Bed Lamp at 40", () -> controller.device("1").value.equals("40"));
        // Sending a level also leaves the lamp on.
        assertEquals("ON", controller.device("1").status);
    }

    @Test
    public void theMasterTurnsAllLightsOnAndOff() {
        open("Living Room", "Light", R.id.recyclerViewLights);
        until("the status reply", () -> !controller.receivedContaining("STATUS_LIGHT").isEmpty());
        // From the default state the first master tap switches both lamps on and the second
        // switches both off.
        room.findViewById(R.id.btnMasterLight).performClick();
        until("all on", () -> controller.device("1").status.equals("ON") && controller.device("2").status.equals("ON"));
        until("both shown on", () -> image(card(R.id.recyclerViewLights, 0).findViewById(R.id.btnLight)) == R.drawable.light_switch_on
                && image(card(R.id.recyclerViewLights, 1).findViewById(R.id.btnLight)) == R.drawable.light_switch_on);
        room.findViewById(R.id.btnMasterLight).performClick();
        until("all off", () -> controller.device("1").status.equals("OFF") && controller.device("2").status.equals("OFF"));
        // Only the first card is checked for the off image, while the master's own image is
        // checked below.
        until("both shown off", () -> image(card(R.id.recyclerViewLights, 0).findViewById(R.id.btnLight)) == R.drawable.light_switch_off);
        assertEquals(R.drawable.master_light_switch_off, image(room.findViewById(R.id.btnMasterLight)));
    }

    @Test
    public void aFanTogglesAndItsSliderSendsTheStep() {
        // The fan tab's cards are Fan Three (device 7) at position 0 and Fan Four (device 8) at
        // position 1.
        open("Living Room", "CEILING_FAN", R.id.recyclerViewFans);
        until("the status reply", () -> !controller.receivedContaining("STATUS_CEILING_FAN").isEmpty());
        card(R.id.recyclerViewFans, 0).findViewById(R.id.btnFan).performClick();
        until("Fan Three on", () -> controller.device("7").status.equals("ON"));
        until("Fan Three shown on", () -> image(card(R.id.recyclerViewFans, 0).findViewById(R.id.btnFan)) == R.drawable.light_switch_on);
        SeekBar slider = card(R.id.recyclerViewFans, 1).findViewById(R.id.seekBarFan);
        // A release at 45 is sent as the step MID, and the slider is then moved to 33, the
        // position shown for that step.
        slider.setProgress(45);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        until("Fan Four at MID", () -> controller.device("8").value.equals("MID"));
        until("Fan Four shown on, the slider snapped", () -> ((SeekBar) card(R.id.recyclerViewFans, 1).findViewById(R.id.seekBarFan)).getProgress() == 33
                && image(card(R.id.recyclerViewFans, 1).findViewById(R.id.btnFan)) == R.drawable.light_switch_on);

        // With no controller to answer, the tap alone turns the image off.
        controller.stop();
        // The controller is stopped just above, so the off image here comes from the tap itself
        // and not from a reply.
        card(R.id.recyclerViewFans, 0).findViewById(R.id.btnFan).performClick();
        until("Fan Three shown off", () -> image(card(R.id.recyclerViewFans, 0).findViewById(R.id.btnFan)) == R.drawable.light_switch_off);
    }

    @Test
    public void drapeButtonsAndPhrasesSendTheirCommands() {
        open("Living Room", "Drape", R.id.spinner_drapes);
        // The drape screen sits as a child fragment in container1 inside the fragment in
        // container, so its socket is found through both fragment managers.
        untilSocketOpen(room.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().findFragmentById(R.id.container1));
        // Device 3 is the drape, and each button sends its own command name as the status.
        room.findViewById(R.id.imgBtn_drape_stop).performClick();
        until("the drape stopped", () -> "STOP".equals(controller.device("3").status));
        room.findViewById(R.id.imgBtn_drapes_close).performClick();
        until("the drape closing", () -> "CLOSE".equals(controller.device("3").status));
        // The first greeting has been handled by now, so the phrase goes with the next one.
        say("Drape open");
        until("the drape opening", () -> "OPEN".equals(controller.device("3").status));
    }

    @Test
    public void aSpokenLightNameIsSentAfterTheNextGreeting() {
        open("Living Room", "Light", R.id.recyclerViewLights);
        until("the status reply", () -> !controller.receivedContaining("STATUS_LIGHT").isEmpty());
        // The phrase names a card by its shown name, and the lamp goes on both in the controller
        // and on the card.
        say("Bed Lamp on");
        until("the Bed Lamp on", () -> controller.device("1").status.equals("ON"));
        until("the Bed Lamp shown on", () -> image(card(R.id.recyclerViewLights, 0).findViewById(R.id.btnLight)) == R.drawable.light_switch_on);
        card(R.id.recyclerViewLights, 0).findViewById(R.id.btnLight).performClick();
        until("the Bed Lamp off", () -> controller.device("1").status.equals("OFF"));

        // Only the next greeting sends the phrase; a later one asks for the status again.
        roomController.pause().resume();
        // A second STATUS_LIGHT request shows the resume's greeting was handled; the Bed Lamp
        // staying OFF shows the earlier phrase was not sent again.
        until("a new status request", () -> controller.receivedContaining("STATUS_LIGHT").size() == 2);
        assertEquals("OFF", controller.device("1").status);
    }

    @Test
    public void anUnknownNameOrNoRecognizerShowsItsToast() {
        open("Living Room", "Light", R.id.recyclerViewLights);
        until("the status reply", () -> !controller.receivedContaining("STATUS_LIGHT").isEmpty());
        // "Sofa Lamp" matches no card, so the phrase is answered with the retry toast.
        say("Sofa Lamp on");
        until("the retry toast", () -> ShadowToast.showedToast("Please try again...!"));
        // With activity checks on, starting an intent that nothing resolves fails, so the next mic
        // tap takes the no-recognizer branch.
        shadowOf(room.getApplication()).checkActivities(true);
        room.findViewById(R.id.btn_mic).performClick();
        assertEquals("Opps! Your device doesn't support Speech to Text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAMasterTheMasterRowIsHidden() throws Exception {
        controller.stop();
        // This menu file has a Bedroom with a single lamp and no master light.
        controller = new RoomController(0, "stubs/data/controller-menu-no-master.json").begin();
        open("Bedroom", "Light", R.id.recyclerViewLights);
        until("the lamp's card", () -> card(R.id.recyclerViewLights, 0) != null);
        assertEquals(View.GONE, room.findViewById(R.id.ll_master_switch).getVisibility());
    }

    @Test
    public void withOneLightTheMasterTurnsItOnAgainAfterTurningItOff() {
        controller.stop();
        // The Desk Lamp entry is replaced by an empty string, leaving the Bed Lamp as the only
        // light in the menu.
        controller = TestSupport.controller("  {\"id\":\"2\",\"type\":\"Light\",\"name\":\"Desk Lamp\"},\n", "");
        controller.device("1").status = "ON";
        controller.device("1").value = "60";
        open("Living Room", "Light", R.id.recyclerViewLights);
        until("the Bed Lamp shown on", () -> card(R.id.recyclerViewLights, 0) != null
                && image(card(R.id.recyclerViewLights, 0).findViewById(R.id.btnLight)) == R.drawable.light_switch_on);
        // With one light on, the first master tap turns it off and the second turns it on again.
        room.findViewById(R.id.btnMasterLight).performClick();
        until("the Bed Lamp shown off", () -> image(card(R.id.recyclerViewLights, 0).findViewById(R.id.btnLight)) == R.drawable.light_switch_off);
        room.findViewById(R.id.btnMasterLight).performClick();
        until("the Bed Lamp on again", () -> controller.device("1").status.equals("ON"));
    }
}
