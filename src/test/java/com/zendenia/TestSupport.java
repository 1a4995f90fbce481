package com.zendenia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zendenia.main.MainActivityAccesCodeQRCode;
import com.zendenia.main.R;
import com.zendenia.stubs.RoomController;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Waits for what arrives from the stand-ins: their answers come on other threads and reach the
 * screens through the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** A room controller stand-in on a free port of this machine. */
    public static RoomController controller() {
        try {
            return new RoomController(0, RoomController.MENU_FILE).begin();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stores the stand-in as the one configured controller (as ControllerActivity saves it) and
     * runs the launcher screen's Sync until the merged menu is stored.
     */
    public static MainActivityAccesCodeQRCode sync(RoomController controller) {
        MainActivityAccesCodeQRCode launcher = Robolectric.setupActivity(MainActivityAccesCodeQRCode.class);
        SharedPreferences prefs = launcher.getSharedPreferences(launcher.getString(R.string.dynamic_shared_pref), Context.MODE_PRIVATE);
        prefs.edit().putString(launcher.getString(R.string.sharePref_controllers_key),
                "[{\"controllerID\":\"0\",\"controllerIP\":\"127.0.0.1\",\"controllerPort\":\"" + controller.getListeningPort() + "\"}]").commit();
        launcher.findViewById(R.id.btnSync).performClick();
        until("the synced menu", () -> !prefs.getString(launcher.getString(R.string.final_dynamic_JSON_key), "").isEmpty());
        return launcher;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
