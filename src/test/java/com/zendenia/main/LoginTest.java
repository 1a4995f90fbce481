/*
 * Drives the two login screens against a HotelServices instance that is started before each test
 * and stopped after it. A typed code goes through MainActivityAccesCode and its Save button. A
 * scanned code goes through the launcher, whose scan request is answered with a faked scanner
 * result. Each path is judged by the activity it starts next, the values left in the named
 * preference file and, for refusals, the latest alert. The last test checks the shortcut broadcast
 * that each screen sends when it is set up.
 */
package com.zendenia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.zendenia.stubs.HotelServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private HotelServices hotel;

    @Before
    public void startHotel() throws Exception {
        hotel = new HotelServices().begin();
    }

    @After
    public void stopHotel() {
        hotel.stop();
    }

    /**
     * Reads the named preference file given by R.string.preference_file_key, where the login
     * values are checked, rather than the default shared preferences.
     */
    private static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences(a.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    /**
     * Returns the message of the most recent AlertDialog, so it assumes a dialog has been shown in
     * this test.
     */
    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Opens the typed-code screen, fills the field and clicks Save in the same call. The returned
     * screen lets callers inspect the intent it started, if any.
     */
    private static MainActivityAccesCode typeCode(String code) {
        MainActivityAccesCode screen = Robolectric.setupActivity(MainActivityAccesCode.class);
        ((EditText) screen.findViewById(R.id.etAccessCode)).setText(code);
        screen.findViewById(R.id.btnSave).performClick();
        return screen;
    }

    /** Scan on the launcher screen; the scanner app answers with the code. */
    private static MainActivityAccesCodeQRCode scan(String code) {
        // Registers an activity for the ZXing SCAN intent in the shadow package manager, so that
        // the intent the launcher sends resolves to a scanner app.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        Intent scanIntent = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scanIntent, scanner);
        MainActivityAccesCodeQRCode launcher = Robolectric.setupActivity(MainActivityAccesCodeQRCode.class);
        // Calls the scan handler directly with a null view. The assertion below confirms it
        // started the SCAN intent.
        launcher.scanBtnOnClick(null);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
        // Feeds the scanner's answer back as a RESULT_OK result with the code in the SCAN_RESULT
        // extra, which reaches the launcher through onActivityResult.
        shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return launcher;
    }

    @Test
    public void typedAccessCodeStoresTheRoomAndOpensTheRoomScreen() {
        MainActivityAccesCode screen = typeCode("ZEN101");
        assertEquals(ItemListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences p = prefs(screen);
        assertEquals("ZEN101", p.getString("access_code", ""));
        assertEquals("101", p.getString("room_no", ""));
        // The device id must be 35 followed by 13 digits, 15 in all, so only its form is checked,
        // not a fixed value.
        assertTrue(p.getString("device_id", "").matches("35\\d{13}"));
        assertEquals("127.0.0.1", p.getString("server_ip", ""));
        assertEquals("8003", p.getString("tcp_port", ""));
        assertEquals("8004", p.getString("tcp_port_door", ""));
        // The image entries are checked by suffix only: the room-specific path, for example
        // /images/banner-101.png for room 101.
        assertTrue(p.getString("banner_img", "").endsWith("/images/banner-101.png"));
        assertTrue(p.getString("background_img", "").endsWith("/images/background-101.png"));
        assertTrue(p.getString("welcome_img", "").endsWith("/images/welcome-101.png"));
        assertEquals("Ms. Ada Lovelace", p.getString("guest_name", ""));
    }

    @Test
    public void scannedAccessCodeLogsInFromTheLauncherScreen() {
        MainActivityAccesCodeQRCode launcher = scan("ZEN202");
        assertEquals(ItemListActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals("202", prefs(launcher).getString("room_no", ""));
        assertEquals("Mr. Alan Turing", prefs(launcher).getString("guest_name", ""));
    }

    @Test
    public void emptyAndUnknownCodesAreRefusedWithAnAlert() {
        // An empty code is refused with its own message, and the screen starts nothing.
        MainActivityAccesCode screen = typeCode("");
        assertEquals("Plesae provide Access Code", alert());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen = typeCode("NOPE");
        assertEquals("Invalid Access Code", alert());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A refused code leaves access_code unset or empty in the preference file.
        assertEquals("", prefs(screen).getString("access_code", ""));

        // The scan path refuses an unknown code with the same text as the typed path.
        MainActivityAccesCodeQRCode launcher = scan("NOPE");
        assertEquals("Invalid Access Code", alert());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void shortcutsCarryTheAppNameAndOpenThisApp() {
        Application app = RuntimeEnvironment.getApplication();
        Class<?>[] screens = {MainActivityAccesCodeQRCode.class, MainActivityAccesCode.class, ShortcutActivity.class};
        // At index 2 the expected target differs from the screen class: the shortcut sent by
        // ShortcutActivity must open MainActivityAccesCode.
        String[] targets = {MainActivityAccesCodeQRCode.class.getName(), MainActivityAccesCode.class.getName(), MainActivityAccesCode.class.getName()};
        for (int i = 0; i < screens.length; i++) {
            // Clears the default preferences so each screen starts from an empty default file, not
            // from what the previous iteration left.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
            Robolectric.setupActivity(screens[i].asSubclass(Activity.class));
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Only the last broadcast is checked, so any earlier broadcasts sent during the same
            // start do not matter.
            Intent install = sent.get(sent.size() - 1);
            assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
            assertEquals(app.getString(R.string.app_name), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(targets[i], target.getComponent().getClassName());
            // resolveActivity must find the target in this app, so the shortcut opens an activity
            // the package declares.
            assertNotNull(app.getPackageManager().resolveActivity(target, 0));
        }
    }
}
