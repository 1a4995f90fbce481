/*
 * Tests controller configuration and sync against a RoomController whose listening port is read at
 * run time. ControllerActivity edits rows of IP and port in a RecyclerView and saves them as a
 * JSON array under the controllers key; configure fills the first row and saves. Sync on the
 * launcher then fetches the menu from the configured controllers and stores it with an
 * area-to-controller mapping. Save, given a guest name, opens ItemListNavActivity. Failures are
 * checked through the latest alert or toast and through which preferences stay absent.
 */
package com.zendenia.main;

import static com.zendenia.TestSupport.prefs;
import static com.zendenia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenia.TestSupport;
import com.zendenia.config.ControllerActivity;
import com.zendenia.stubs.RoomController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private RoomController controller;

    @Before
    public void startController() {
        controller = TestSupport.controller();
    }

    @After
    public void stopController() {
        controller.stop();
    }

    /**
     * index is a child index of the RecyclerView, so it reaches only rows that are currently laid
     * out.
     */
    private static void fillRow(RecyclerView rows, int index, String ip, String port) {
        ((EditText) rows.getChildAt(index).findViewById(R.id.et_controller_ip)).setText(ip);
        ((EditText) rows.getChildAt(index).findViewById(R.id.et_controller_port)).setText(port);
    }

    /**
     * Reads the message view of the latest AlertDialog, which is android.R.id.message in a built
     * dialog.
     */
    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Fills the row the screen starts with, using the given IP and the running controller's port,
     * then saves one controller.
     */
    private void configure(String ip) {
        ControllerActivity config = Robolectric.setupActivity(ControllerActivity.class);
        fillRow((RecyclerView) config.findViewById(R.id.recyclerView_controller), 0, ip, String.valueOf(controller.getListeningPort()));
        config.findViewById(R.id.btn_controller_save).performClick();
    }

    @Test
    public void configScreenAddsSavesDeletesAndCancels() {
        ControllerActivity config = Robolectric.setupActivity(ControllerActivity.class);
        RecyclerView rows = (RecyclerView) config.findViewById(R.id.recyclerView_controller);
        fillRow(rows, 0, "127.0.0.1", "8002");
        config.findViewById(R.id.btn_controller_add).performClick();
        // Idling lets the RecyclerView lay out the added row before it is filled.
        shadowOf(Looper.getMainLooper()).idle();
        // Adding a row must not clear what was typed in row 0.
        assertEquals("127.0.0.1", ((EditText) rows.getChildAt(0).findViewById(R.id.et_controller_ip)).getText().toString());
        fillRow(rows, 1, "localhost", "8003");
        config.findViewById(R.id.btn_controller_save).performClick();
        String key = config.getString(R.string.sharePref_controllers_key);
        // The saved order follows the rows, and controllerID is each row's index as a string: "0",
        // then "1".
        assertEquals("[{\"controllerID\":\"0\",\"controllerIP\":\"127.0.0.1\",\"controllerPort\":\"8002\"},"
                + "{\"controllerID\":\"1\",\"controllerIP\":\"localhost\",\"controllerPort\":\"8003\"}]", prefs(config).getString(key, null));

        ControllerActivity again = Robolectric.setupActivity(ControllerActivity.class);
        RecyclerView shown = (RecyclerView) again.findViewById(R.id.recyclerView_controller);
        // A new screen reads the saved list back and shows the second controller in row 1.
        assertEquals("localhost", ((EditText) shown.getChildAt(1).findViewById(R.id.et_controller_ip)).getText().toString());
        // A row left empty is dropped by Save and leaves the screen with it.
        again.findViewById(R.id.btn_controller_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(R.id.btn_controller_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows remain after Save drops the empty one.
        assertEquals(2, shown.getChildCount());
        shown.getChildAt(0).findViewById(R.id.btn_controller_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(R.id.btn_controller_save).performClick();
        // After row 0 is deleted, the array holds a single object, the localhost controller.
        assertTrue(prefs(again).getString(key, null).matches("\\[\\{[^}]*\"localhost\"[^}]*}]"));

        again.findViewById(R.id.btn_controller_cancel).performClick();
        // Cancel finishes the screen.
        assertTrue(again.isFinishing());
    }

    @Test
    public void deletingARowKeepsWhatWasTypedInTheNext() {
        ControllerActivity config = Robolectric.setupActivity(ControllerActivity.class);
        RecyclerView rows = (RecyclerView) config.findViewById(R.id.recyclerView_controller);
        config.findViewById(R.id.btn_controller_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fillRow(rows, 1, "localhost", "8003");
        rows.getChildAt(0).findViewById(R.id.btn_controller_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting row 0 moves the typed row up. The test looks it up by adapter position 0
        // because the child views may be reused.
        assertEquals("localhost", ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_controller_ip)).getText().toString());
    }

    @Test
    public void saveKeepsRowsScrolledOutOfSight() {
        StringBuilder stored = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            stored.append(i == 0 ? "[" : ",").append("{\"controllerID\":\"" + i + "\",\"controllerIP\":\"10.0.0." + i + "\",\"controllerPort\":\"8002\"}");
        }
        String key = RuntimeEnvironment.getApplication().getString(R.string.sharePref_controllers_key);
        prefs(RuntimeEnvironment.getApplication()).edit().putString(key, stored + "]").commit();
        ControllerActivity config = Robolectric.setupActivity(ControllerActivity.class);
        RecyclerView rows = (RecyclerView) config.findViewById(R.id.recyclerView_controller);
        rows.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) rows.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.et_controller_ip)).setText("10.0.1.11");
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        config.findViewById(R.id.btn_controller_save).performClick();
        String saved = prefs(config).getString(key, "");
        // Row 0, row 10 and the edited row 11 must all be saved, including rows that have no view
        // when Save runs.
        assertTrue(saved, saved.contains("\"10.0.0.0\"") && saved.contains("\"10.0.0.10\"") && saved.contains("\"10.0.1.11\""));
    }

    @Test
    public void configSyncAndSaveOpenTheRoomScreen() {
        configure("127.0.0.1");
        MainActivityAccesCodeQRCode launcher = Robolectric.setupActivity(MainActivityAccesCodeQRCode.class);
        launcher.findViewById(R.id.btnSync).performClick();
        SharedPreferences prefs = prefs(launcher);
        // Sync runs asynchronously, so the test polls until the stored menu mentions Living Room.
        until("the synced menu", () -> prefs.getString(launcher.getString(R.string.final_dynamic_JSON_key), "").contains("Living Room"));
        // The area mapping ties Security to controller id 0, the only configured controller.
        assertTrue(prefs.getString(launcher.getString(R.string.controller_area_mapping_key), "").contains("\"Security\":\"0\""));
        // A second Sync stores the areas as they were, not twice.
        String menu = prefs.getString(launcher.getString(R.string.final_dynamic_JSON_key), "");
        // Removing the stored menu lets the test tell when the second Sync has written it again.
        prefs.edit().remove(launcher.getString(R.string.final_dynamic_JSON_key)).commit();
        launcher.findViewById(R.id.btnSync).performClick();
        until("the synced menu again", () -> prefs.contains(launcher.getString(R.string.final_dynamic_JSON_key)));
        // The second stored menu equals the first, so the areas are not appended again.
        assertEquals(menu, prefs.getString(launcher.getString(R.string.final_dynamic_JSON_key), ""));

        ((EditText) launcher.findViewById(R.id.etAccessCode)).setText("Ada");
        launcher.saveBtnOnClick(null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ItemListNavActivity.class.getName(), next.getComponent().getClassName());
        // Save also stores the typed name under the key from R.string.guest_name.
        assertEquals("Ada", prefs.getString(launcher.getString(R.string.guest_name), ""));
    }

    @Test
    public void withoutControllersOrNameSyncAndSaveRefuse() {
        MainActivityAccesCodeQRCode launcher = Robolectric.setupActivity(MainActivityAccesCodeQRCode.class);
        launcher.findViewById(R.id.btnSync).performClick();
        // With no controllers saved, Sync is refused with an alert.
        assertEquals("Please provide controller configuration.", alertMessage());

        launcher.saveBtnOnClick(null);
        // With an empty field, Save asks for the name first, even though controllers are also
        // missing.
        assertEquals("Please enter your name", alertMessage());

        ((EditText) launcher.findViewById(R.id.etAccessCode)).setText("Ada");
        launcher.saveBtnOnClick(null);
        // Once a name is given, Save still refuses without controllers, and no activity is
        // started.
        assertEquals("Please provide controller configuration.", alertMessage());
        assertTrue(shadowOf(launcher).getNextStartedActivity() == null);
    }

    @Test
    public void unreachableControllerAndMissingMenuAreReported() {
        // Names under the reserved .invalid domain never resolve, so the connection to this
        // controller fails.
        configure("controller.invalid");
        MainActivityAccesCodeQRCode launcher = Robolectric.setupActivity(MainActivityAccesCodeQRCode.class);
        launcher.findViewById(R.id.btnSync).performClick();
        // The toast starts with the host that failed, and no menu is stored.
        assertEquals("controller.invalid Controller is not available.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs(launcher).contains(launcher.getString(R.string.final_dynamic_JSON_key)));

        // A reply that is JSON but no menu is passed over.
        launcher.getDynamicMenuAsString("[1,2]", "0");
        // The array reply, passed for controller "0", still leaves no stored menu.
        assertFalse(prefs(launcher).contains(launcher.getString(R.string.final_dynamic_JSON_key)));

        // A reachable controller is configured but no Sync runs, so Save finds no stored menu and
        // reports it with a toast.
        configure("127.0.0.1");
        MainActivityAccesCodeQRCode fresh = Robolectric.setupActivity(MainActivityAccesCodeQRCode.class);
        ((EditText) fresh.findViewById(R.id.etAccessCode)).setText("Ada");
        fresh.saveBtnOnClick(null);
        assertEquals("No data is available", ShadowToast.getTextOfLatestToast());
    }
}
