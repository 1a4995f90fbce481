package com.zendenia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;

import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.ItemListNavActivity;
import com.zendenia.main.MainActivityAccesCodeQRCode;
import com.zendenia.main.R;
import com.zendenia.main.SampleTO;
import com.zendenia.stubs.RoomController;

import org.java_websocket.client.WebSocketClient;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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

    /** A room controller stand-in on a free port whose menu has this text replaced. */
    public static RoomController controller(String text, String replacement) {
        return controller(0, text, replacement);
    }

    /** A room controller stand-in on this port (0: a free one) whose menu has this text replaced. */
    public static RoomController controller(int port, String text, String replacement) {
        try {
            Path menu = Files.createTempFile("controller-menu", ".json");
            menu.toFile().deleteOnExit();
            Files.write(menu, new String(Files.readAllBytes(Paths.get(RoomController.MENU_FILE)), StandardCharsets.UTF_8)
                    .replace(text, replacement).getBytes(StandardCharsets.UTF_8));
            return new RoomController(port, menu.toString()).begin();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's shared preferences where the controllers, the synced menu and the socket address are kept. */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.dynamic_shared_pref), Context.MODE_PRIVATE);
    }

    /**
     * Stores the stand-in as the one configured controller (as ControllerActivity saves it) and
     * runs the launcher screen's Sync until the merged menu is stored.
     */
    public static MainActivityAccesCodeQRCode sync(RoomController controller) {
        MainActivityAccesCodeQRCode launcher = Robolectric.setupActivity(MainActivityAccesCodeQRCode.class);
        SharedPreferences prefs = prefs(launcher);
        prefs.edit().putString(launcher.getString(R.string.sharePref_controllers_key),
                "[{\"controllerID\":\"0\",\"controllerIP\":\"127.0.0.1\",\"controllerPort\":\"" + controller.getListeningPort() + "\"}]").commit();
        launcher.findViewById(R.id.btnSync).performClick();
        until("the synced menu", () -> !prefs.getString(launcher.getString(R.string.final_dynamic_JSON_key), "").isEmpty());
        return launcher;
    }

    /** Syncs the stand-in's menu and opens the room screen (ItemListNavActivity). */
    public static ActivityController<ItemListNavActivity> openRoom(RoomController controller) {
        sync(controller);
        return Robolectric.buildActivity(ItemListNavActivity.class).setup();
    }

    /** The room screen's drawer of areas. */
    public static ExpandableListView drawer(ItemListNavActivity room) {
        return (ExpandableListView) room.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    /** The drawer once it lists the synced areas after Home. */
    public static ExpandableListView areas(ItemListNavActivity room) {
        ExpandableListView drawer = drawer(room);
        until("the drawer's areas", () -> drawer.getExpandableListAdapter() != null && drawer.getExpandableListAdapter().getGroupCount() > 1);
        return drawer;
    }

    /** Taps the drawer's area with this title, as the guest does. */
    public static void openArea(ItemListNavActivity room, String areaName) {
        ExpandableListView drawer = areas(room);
        int pos = 0;
        while (!((SampleTO) drawer.getExpandableListAdapter().getGroup(pos)).getTitle().equals(areaName)) {
            pos++;
        }
        drawer.performItemClick(drawer.getChildAt(pos), pos, pos);
    }

    /** Selects the open area's tab with this text once the tabs show. */
    public static void selectTab(ItemListNavActivity room, String tabText) {
        until("the tabs", () -> room.findViewById(R.id.tab_layout) != null && ((TabLayout) room.findViewById(R.id.tab_layout)).getTabCount() > 0);
        TabLayout tabs = room.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().toString().equals(tabText)) {
                tabs.getTabAt(i).select();
            }
        }
    }

    /** Waits until this screen's WebSocket to the controller is open. */
    public static void untilSocketOpen(Fragment screen) {
        until("the screen's socket", () -> {
            try {
                Field client = BaseFragmentItemDetail.class.getDeclaredField("mWebSocketClient");
                client.setAccessible(true);
                WebSocketClient socket = (WebSocketClient) client.get(screen);
                return socket != null && socket.getConnection().isOpen();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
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
