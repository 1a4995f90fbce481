/*
 * Asks the launcher to add a home-screen shortcut, then finishes at once without showing anything.
 * The broadcast carries the app name, the launcher icon and an intent that opens
 * MainActivityAccesCode in a new task, clearing activities above it.
 */
package com.zendenia.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

public class ShortcutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getIntentShortcut());
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(this,R.drawable.smartler_launcher ));
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(shortcutIntent);

        // Finishing right after the broadcast leaves no screen behind.
        finish();
    }

    public Intent getIntentShortcut() {
        Intent i = new Intent();
        // The package name and class name address the activity explicitly.
        i.setClassName(getPackageName(), MainActivityAccesCode.class.getName());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return i;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shortcut, menu);
        return true;
    }

}
