/*
 * Tests the message list and detail page against HotelServices, and the websocket menu request
 * against a RoomController. Both are started before each test and stopped after it. The room
 * helper logs in room 101 by writing preferences, and stores the controller IP under a separate
 * key in TestSupport's preferences. The message tests render adapter rows and a
 * MessageDetailFragment inside ItemListActivity. The three socket tests go through
 * WebSocketAsynTask, a bare WebSocketConnection and the bound WebSocketService, and each one polls
 * with until for replies that arrive asynchronously.
 */
package com.zendenia.main;

import static com.zendenia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenia.TestSupport;
import com.zendenia.stubs.HotelServices;
import com.zendenia.stubs.RoomController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Message detail against the hotel stand-in; the socket menu pieces against the controller stand-in on 8002. */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndSocketTest {

    /**
     * This is the exact text the controller must receive first. It is compared as a whole string,
     * so key order and spacing matter.
     */
    private static final String MENU_REQUEST = "{\"comp\":\"json\",\"opt\":\"SERVICE_API\",\"id\":\"handheld-menu-service-api\"}";

    private HotelServices hotel;
    private RoomController controller;

    @Before
    public void startStandIns() throws Exception {
        hotel = new HotelServices().begin();
        controller = new RoomController().begin();
    }

    @After
    public void stopStandIns() {
        hotel.stop();
        controller.stop();
    }

    /** The room screen with room 101 logged in and the controller's IP stored. */
    private static ItemListActivity room() {
        // The login values are written after the activity is set up, so only code that runs after
        // this point in a test can see them.
        ItemListActivity room = Robolectric.setupActivity(ItemListActivity.class);
        room.getSharedPreferences(room.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putString("access_code", "ZEN101").putString("device_id", "350000000000001").putString("room_no", "101").commit();
        // The controller IP goes to TestSupport's preferences, not to the named file above. Its
        // key comes from R.string.dynamic_smarthome_websocket_ip_key.
        TestSupport.prefs(room).edit()
                .putString(room.getString(R.string.dynamic_smarthome_websocket_ip_key), "127.0.0.1").commit();
        return room;
    }

    private static TextView showMessage(ItemListActivity room, String id) {
        Bundle args = new Bundle();
        args.putString(MessageDetailFragment.ARG_ITEM_ID, id);
        MessageDetailFragment detail = new MessageDetailFragment();
        detail.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists when the header is
        // looked up on the next line.
        room.getSupportFragmentManager().beginTransaction().replace(R.id.item_detail_container, detail).commitNow();
        return detail.getView().findViewById(R.id.message_detail_header);
    }

    @Test
    public void unreadMessageIsShownAndMarkedReadAtTheHotel() {
        ItemListActivity room = room();
        MessageAdapter messages = new MessageAdapter(room, new MessageDetails[] {
                new MessageDetails("1", "Welcome to Zendenia", "Breakfast from <b>7 to 10</b>.", 0, "2024-05-02 14:05:00"),
                new MessageDetails("2", "Spa offer", "20% off today.", 1, "2024-05-03 09:30:00")});
        FrameLayout parent = new FrameLayout(room);
        // Row 0 is built with 0 as the fourth argument and row 1 with 1. The expected icon is
        // message_icon for the first row and open_mail for the second.
        for (int i = 0; i < 2; i++) {
            View row = messages.getView(i, null, parent);
            assertEquals(messages.getItem(i).subject, ((TextView) row.findViewById(R.id.message_header)).getText().toString());
            int icon = shadowOf(((ImageView) row.findViewById(R.id.message_icon)).getDrawable()).getCreatedFromResId();
            assertEquals(i == 0 ? R.drawable.message_icon : R.drawable.open_mail, icon);
        }

        TextView header = showMessage(room, "1");
        View page = header.getRootView();
        assertEquals("Welcome to Zendenia", header.getText().toString());
        // The <b> tags are absent from the shown text, so the body is expected to be rendered as
        // HTML.
        assertEquals("Breakfast from 7 to 10.", ((TextView) page.findViewById(R.id.message_detail)).getText().toString());
        // A sent time of 2024-05-02 14:05:00 is expected as Thu 05/02/2024 2:05 PM: the weekday,
        // then month/day/year, then a 12-hour clock.
        assertEquals("Thu 05/02/2024 2:05 PM", ((TextView) page.findViewById(R.id.message_sent_date)).getText().toString());
        // Marking a message read happens asynchronously, so the test polls HotelServices until
        // message 1 of ZEN101 has read equal to 1.
        until("message 1 marked read", () -> hotel.message("ZEN101", "1").get("read").getAsInt() == 1);
    }

    @Test
    public void unknownMessageIdShowsAnEmptyPage() {
        // Id 99 is not one of the known messages. The page is still built, with an empty header
        // and an empty date.
        TextView header = showMessage(room(), "99");
        assertEquals("", header.getText().toString());
        assertEquals("", ((TextView) header.getRootView().findViewById(R.id.message_sent_date)).getText().toString());
    }

    @Test
    public void menuTaskDeliversTheControllerMenuToItsListener() {
        ItemListFragment list = (ItemListFragment) room().getSupportFragmentManager().findFragmentById(R.id.item_list);
        // The task gets the list fragment as its listener, and execute runs it in the background.
        new WebSocketAsynTask(list).execute();
        until("the menu at the listener", () -> {
            // Waits until the first entry logged under this tag carries the menus JSON.
            List<ShadowLog.LogItem> got = ShadowLog.getLogsForTag("~~~~~~~1010");
            return !got.isEmpty() && got.get(0).msg != null && got.get(0).msg.contains("\"menus\"");
        });
        // Exactly one SERVICE_API request reached the controller, so the task sends it only once.
        assertEquals(1, controller.receivedContaining("SERVICE_API").size());
    }

    @Test
    public void connectionSendsTheMenuRequestAndPassesEveryReplyOn() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        new WebSocketConnection(new URI("ws://127.0.0.1:" + RoomController.PORT + "/ws"), got::add).connect();
        // Two messages are expected: a greeting first, then the menu.
        until("the menu", () -> got.size() == 2);
        assertTrue(got.get(0).contains("Welcome"));
        assertTrue(got.get(1).contains("\"menus\""));
        assertEquals(MENU_REQUEST, controller.received.get(0));
    }

    @Test
    public void boundServiceReturnsTheControllerMenu() {
        // room() is called only for the preferences it writes, including the controller IP used by
        // the service.
        room();
        // Creates the service and calls onBind by hand. Casting the binder gives the service
        // object itself.
        WebSocketService service = ((WebSocketService.MyBinder) Robolectric.buildService(WebSocketService.class).create().get()
                .onBind(new Intent(RuntimeEnvironment.getApplication(), WebSocketService.class))).getService();
        // getDynamicJSON stays null until the controller's menu has arrived.
        until("the menu from the service", () -> service.getDynamicJSON() != null);
        assertTrue(service.getDynamicJSON().contains("\"Living Room\""));
        assertEquals(MENU_REQUEST, controller.received.get(0));
    }
}
