package com.zendenia.main;

import static com.zendenia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.zendenia.config.ControllerActivity;
import com.zendenia.TestSupport;
import com.zendenia.stubs.RoomController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private RoomController controller;

    @Before
    public void startController() throws Exception {
        controller = TestSupport.controller();
    }

    @After
    public void stopController() {
        controller.stop();
    }

    @Test
    public void configSyncAndSaveOpenTheRoomScreen() {
        ControllerActivity config = Robolectric.setupActivity(ControllerActivity.class);
        ((EditText) config.findViewById(R.id.et_controller_ip)).setText("127.0.0.1");
        ((EditText) config.findViewById(R.id.et_controller_port)).setText(String.valueOf(controller.getListeningPort()));
        config.findViewById(R.id.btn_controller_save).performClick();

        MainActivityAccesCodeQRCode launcher = Robolectric.setupActivity(MainActivityAccesCodeQRCode.class);
        launcher.findViewById(R.id.btnSync).performClick();
        SharedPreferences prefs = launcher.getSharedPreferences(launcher.getString(R.string.dynamic_shared_pref), Context.MODE_PRIVATE);
        until("the synced menu", () -> prefs.getString(launcher.getString(R.string.final_dynamic_JSON_key), "").contains("Living Room"));
        assertTrue(prefs.getString(launcher.getString(R.string.controller_area_mapping_key), "").contains("Security"));

        ((EditText) launcher.findViewById(R.id.etAccessCode)).setText("Ada");
        launcher.saveBtnOnClick(null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ItemListNavActivity.class.getName(), next.getComponent().getClassName());
    }
}
