/*
 * Checks in Robolectric that the launcher activity, once set up, holds an access-code EditText and
 * buttons labelled Sync and Config.
 */
package com.zendenia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherScreenStartsWithItsFieldAndButtons() {
        // setupActivity takes the activity through create, start and resume, so the views it
        // inflates are in place before the lookups below.
        MainActivityAccesCodeQRCode activity = Robolectric.setupActivity(MainActivityAccesCodeQRCode.class);
        assertTrue(activity.findViewById(R.id.etAccessCode) instanceof EditText);
        assertEquals("Sync", ((Button) activity.findViewById(R.id.btnSync)).getText().toString());
        assertEquals("Config", ((Button) activity.findViewById(R.id.btn_do_config)).getText().toString());
    }
}
