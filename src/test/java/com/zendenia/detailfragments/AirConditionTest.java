/*
 * Robolectric tests for the air condition screens, run against a RoomController on a free port.
 * Each test syncs the controller's menu, opens an area from the drawer and waits for the
 * controller's status to appear. It then clicks controls and checks the exact JSON commands the
 * controller received, together with the resulting device state or shown text. A fresh controller
 * is started before each test and stopped after it.
 */
package com.zendenia.detailfragments;

import static com.zendenia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendenia.TestSupport;
import com.zendenia.main.ItemListNavActivity;
import com.zendenia.main.R;
import com.zendenia.stubs.RoomController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AirConditionTest {

    private RoomController controller;
    private ItemListNavActivity room;

    @Before
    public void startController() {
        controller = TestSupport.controller();
    }

    @After
    public void stopController() {
        controller.stop();
    }

    /** Opens the area from the drawer; its first tab (AIR_CONDITION; Ac before PLAYER and Tv) shows the AC screen with the stand-in's status. */
    private void open(String area, String temperature) {
        // Each call syncs again and builds a new room activity, so a second open in one test reads
        // the controller's latest device value.
        room = TestSupport.openRoom(controller).get();
        TestSupport.openArea(room, area);
        // Waiting for the temperature text ensures the status reply has arrived before any click.
        until("the AC status", () -> temperature.equals(text(R.id.tv_ac_temp)));
    }

    private String text(int id) {
        TextView view = (TextView) room.findViewById(id);
        // Returns null while the view is not in the layout yet, so until conditions can poll
        // before the screen appears.
        return view == null ? null : view.getText().toString();
    }

    private boolean checked(int id) {
        return ((CompoundButton) room.findViewById(id)).isChecked();
    }

    /**
     * Replies come back on other threads, so after the click the main looper is run until the
     * given state holds.
     */
    private void click(int id, String what, BooleanSupplier shown) {
        room.findViewById(id).performClick();
        until(what, shown);
    }

    @Test
    public void acTurnsOnAndOff() {
        open("Living Room", "24");
        click(R.id.tb_ac_on_off, "AC on", () -> controller.device("6").status.equals("ON"));
        // Compared as an exact string, so the key order and spelling of the sent JSON both matter.
        assertTrue(controller.received.contains("{\"comp\":\"AIR_CONDITION\",\"id\":\"6\",\"opt\":\"ON\"}"));
        click(R.id.tb_ac_on_off, "AC off shown", () -> controller.device("6").status.equals("OFF") && !checked(R.id.tb_ac_on_off));
    }

    @Test
    public void acTemperatureGoesUp() {
        open("Living Room", "24");
        click(R.id.btn_ac_inc, "25 shown", () -> "25".equals(text(R.id.tv_ac_temp)));
        // Exactly one INC_TEMP confirms that a single click sends a single command.
        assertEquals(1, controller.receivedContaining("INC_TEMP").size());
    }

    @Test
    public void acFanSpeedIsSentAndShown() {
        open("Living Room", "24");
        // Low is the checked fan button before any fan click.
        assertTrue(checked(R.id.rb_ac_fan_low));
        click(R.id.rb_ac_fan_high, "fan high", () -> controller.device("6").fanSpeed.equals("HIGH"));
        assertTrue(controller.received.contains("{\"comp\":\"AIR_CONDITION\",\"id\":\"6\",\"opt\":\"FAN_SPEED\",\"val\":\"HIGH\"}"));
    }

    @Test
    public void acTemperatureStaysWithin18And30() {
        // Set before opening, so the screen starts at 30, the upper bound.
        controller.device("6").value = "30";
        open("Living Room", "30");
        // At 30 this increment must change nothing. If it raised the value to 31, the decrement
        // below would show 30 instead of 29.
        room.findViewById(R.id.btn_ac_inc).performClick();
        click(R.id.btn_ac_dec, "29 shown, no INC_TEMP above 30", () -> "29".equals(text(R.id.tv_ac_temp)));

        controller.device("6").value = "18";
        // The second open starts at 18. The decrement here must be ignored, so the increment shows
        // 19. Only one DEC_TEMP is then received in the whole test: the one sent at 30.
        open("Living Room", "18");
        room.findViewById(R.id.btn_ac_dec).performClick();
        click(R.id.btn_ac_inc, "19 shown, no DEC_TEMP below 18", () -> "19".equals(text(R.id.tv_ac_temp)));
        assertEquals(1, controller.receivedContaining("DEC_TEMP").size());
    }

    @Test
    public void acNamedWithSpacesIsShownAndControlled() {
        controller.stop();
        // Pads the AC's quoted name with spaces in the menu; the screen must still find and
        // control the unit.
        controller = TestSupport.controller("\"Split AC\"", "\" Split AC \"");
        open("Living Room", "24");
        click(R.id.btn_ac_inc, "25 shown", () -> "25".equals(text(R.id.tv_ac_temp)));
    }

    @Test
    public void irAcTurnsOn() {
        open("Media", "24");
        click(R.id.tb_ir_ac_toggle, "IR AC on", () -> controller.device("14").status.equals("ON"));
        // The IR unit uses comp IR_BLASTER and opt AC_ON, unlike the AIR_CONDITION commands above.
        assertTrue(controller.received.contains("{\"comp\":\"IR_BLASTER\",\"id\":\"14\",\"opt\":\"AC_ON\"}"));
        assertTrue(checked(R.id.tb_ir_ac_toggle));
    }

    @Test
    public void irAcTemperatureGoesDown() {
        open("Media", "24");
        click(R.id.btn_ir_ac_temp_dec, "23 shown", () -> "23".equals(text(R.id.tv_ac_temp)));
        assertTrue(controller.received.contains("{\"comp\":\"IR_BLASTER\",\"id\":\"14\",\"opt\":\"AC_TEMP_DEC\"}"));
    }

    @Test
    public void irAcNamedWithSpacesIsShownAndControlled() {
        controller.stop();
        controller = TestSupport.controller("\"Window AC\"", "\" Window AC \"");
        open("Media", "24");
        click(R.id.btn_ir_ac_temp_dec, "23 shown", () -> "23".equals(text(R.id.tv_ac_temp)));
    }

    @Test
    public void twoIrAcsEachShowTheirOwnStatus() {
        controller.stop();
        // Rewrites the end of the menu's IR_BLASTER entry to add a second IR unit with id 15. This
        // depends on that exact text appearing in the menu.
        controller = TestSupport.controller("IR_BLASTER\"}]}", "IR_BLASTER\"},{\"id\":\"15\",\"type\":\"Ac\",\"name\":\"Wall AC\",\"subType\":\"IR_BLASTER\"}]}");
        controller.device("15").value = "20";
        open("Media", "24");
        ((Spinner) room.findViewById(R.id.spinner_ir_ac)).setSelection(1);
        until("the Wall AC's status", () -> "20".equals(text(R.id.tv_ac_temp)));
    }

    @Test
    public void irAcFanSpeedIsSentAndShown() {
        open("Media", "24");
        assertTrue(checked(R.id.rb_ac_fan_low));
        click(R.id.rb_ac_fan_medium, "fan medium", () -> controller.device("14").fanSpeed.equals("MEDIUM"));
        // The fan speed travels as a val field next to opt FAN_SPEED.
        assertTrue(controller.received.contains("{\"comp\":\"IR_BLASTER\",\"id\":\"14\",\"opt\":\"FAN_SPEED\",\"val\":\"MEDIUM\"}"));
    }
}
