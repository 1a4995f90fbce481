/*
 * Robolectric tests for the camera and door screens. A RoomController serves the menu and records
 * the commands it receives, and an IpCamera serves the stream. Tests open the Entrance area, or
 * the older ItemListActivity door screen. They poll the main looper, moving its clock on, until a
 * frame is drawn into the MjpegView, then check the door commands received. The helpers capture
 * the drawn bitmap with an overriding Canvas and search nested fragment managers for a given
 * screen.
 */
package com.zendenia.detailfragments;

import static com.zendenia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ExpandableListView;

import com.example.ipcamstreaming.MjpegView.MjpegView;
import com.zendenia.TestSupport;
import com.zendenia.main.BaseFragmentItemDetail;
import com.zendenia.main.ItemDetailFragmentDoor;
import com.zendenia.main.ItemListActivity;
import com.zendenia.main.ItemListNavActivity;
import com.zendenia.main.R;
import com.zendenia.main.SampleTO;
import com.zendenia.stubs.IpCamera;
import com.zendenia.stubs.RoomController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    private RoomController controller;
    private IpCamera camera;

    @Before
    public void startController() {
        controller = TestSupport.controller();
    }

    @After
    public void stopStandIns() {
        // Both are stopped after every test; each test assigns camera before opening a screen.
        controller.stop();
        camera.stop();
    }

    /** Syncs, opens the Entrance area from the drawer; its first tab is the camera screen. */
    private ItemListNavActivity openEntrance(IpCamera camera) throws Exception {
        // Started before the room opens, so it is already serving when the screen asks for the
        // stream.
        this.camera = camera.begin();
        ItemListNavActivity room = TestSupport.openRoom(controller).get();
        TestSupport.openArea(room, "Entrance");
        until("the camera screen", () -> room.findViewById(R.id.mv) != null);
        return room;
    }

    /** The frame the view draws now, or null. */
    private static Bitmap shown(MjpegView view) {
        // A one-element array lets the anonymous Canvas pass the bitmap back; it stays null when
        // the view draws no bitmap.
        Bitmap[] drawn = new Bitmap[1];
        // Only drawBitmap with source and destination rects is intercepted. Any other drawing the
        // view does goes to the plain Canvas.
        view.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn[0] = bitmap;
            }
        });
        return drawn[0];
    }

    /** Lets time pass on the main looper (the camera screen asks a second after selection). */
    private static boolean later() {
        // Advances the main looper clock by 200 ms. Returning true lets this lead an && in an
        // until condition, so every poll moves time on toward the one-second request delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return true;
    }

    /** The shown screen of the given kind, in the activity's fragments or theirs. */
    private static Fragment screen(FragmentManager manager, Class<?> kind) {
        for (Fragment fragment : manager.getFragments()) {
            // Depth-first search: each fragment is checked, then its child fragments, and the
            // first match is returned.
            Fragment found = kind.isInstance(fragment) ? fragment : screen(fragment.getChildFragmentManager(), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void selectedCameraStreamsIntoTheView() throws Exception {
        ItemListNavActivity room = openEntrance(new IpCamera());
        MjpegView view = (MjpegView) room.findViewById(R.id.mv);
        until("a frame", () -> later() && shown(view) != null);
        Bitmap frame = shown(view);
        // The frame must have the camera's WIDTH and HEIGHT, showing that the served frame itself
        // is drawn.
        assertEquals(Arrays.asList(IpCamera.WIDTH, IpCamera.HEIGHT), Arrays.asList(frame.getWidth(), frame.getHeight()));
    }

    @Test
    public void cameraNamedWithSpacesStreams() throws Exception {
        controller.stop();
        controller = TestSupport.controller("\"Door Camera\"", "\" Door Camera \"");
        MjpegView view = (MjpegView) openEntrance(new IpCamera()).findViewById(R.id.mv);
        until("a frame", () -> later() && shown(view) != null);
    }

    @Test
    public void doorButtonOfTheCameraScreenOpensTheDoor() throws Exception {
        ItemListNavActivity room = openEntrance(new IpCamera());
        // The door command goes over the screen's WebSocket, so the test waits for it to open
        // before clicking.
        TestSupport.untilSocketOpen(screen(room.getSupportFragmentManager(), ItemDetailsFragmentCamera.class));
        room.findViewById(R.id.btn_door_open).performClick();
        until("the door command", () -> "OPEN".equals(controller.device("11").lastOpt));
        // Exactly one DOOR command was received, with id 11 and opt OPEN.
        assertEquals("[{\"comp\":\"DOOR\",\"id\":\"11\",\"opt\":\"OPEN\"}]", controller.receivedContaining("DOOR").toString());
    }

    @Test
    public void cameraThatRefusesTheCredentialsLeavesTheViewEmpty() throws Exception {
        // Built with different credentials, so the camera refuses the screen's request.
        ItemListNavActivity room = openEntrance(new IpCamera(IpCamera.PORT, "other", "other"));
        until("the refusal", () -> later() && camera.refused > 0);
        // SERIAL_EXECUTOR runs tasks one at a time in order. Once this latch counts down, every
        // task queued before it has finished.
        CountDownLatch handled = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(handled::countDown);
        until("the reply handled", () -> handled.getCount() == 0);
        // Runs whatever those tasks posted to the main thread before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown((MjpegView) room.findViewById(R.id.mv)));
    }

    @Test
    public void olderDoorScreenStreamsAndTogglesTheDoor() throws Exception {
        camera = new IpCamera().begin();
        TestSupport.sync(controller);
        ItemListActivity room = Robolectric.setupActivity(ItemListActivity.class);
        room.getSharedPreferences(room.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putString(room.getString(R.string.server_ip), "127.0.0.1").commit();
        ExpandableListView list = (ExpandableListView) room.findViewById(android.R.id.list);
        until("the areas", () -> list.getExpandableListAdapter().getGroupCount() > 1);
        int area = 0;
        while (!"Visitor Info".equals(((SampleTO) list.getExpandableListAdapter().getGroup(area)).getTitle())) {
            area++;
        }
        // With the groups above it collapsed, each of them takes one row, so the group's flat
        // position equals its index and this click expands it.
        list.performItemClick(null, area, area);
        int child = 0;
        while (!room.getString(R.string.MENU_ITEM_DOOR).equals(list.getExpandableListAdapter().getChild(area, child))) {
            child++;
        }
        View door = list.getExpandableListAdapter().getChildView(area, child, false, null, list);
        // The child's flat position is area + 1 + child: one row for each group up to and
        // including this one, then the child index. For example, area 2 and child 0 give position
        // 3.
        list.performItemClick(door, area + 1 + child, child);
        until("the door screen", () -> room.findViewById(R.id.mv) != null);
        MjpegView view = (MjpegView) room.findViewById(R.id.mv);
        until("a frame", () -> later() && shown(view) != null);
        BaseFragmentItemDetail screen = (BaseFragmentItemDetail) screen(room.getSupportFragmentManager(), ItemDetailFragmentDoor.class);
        TestSupport.untilSocketOpen(screen);
        // Marks US English as available and fires the speech engine's success callback, so the
        // screen's TextToSpeech can speak.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        shadowOf(screen.getSpeech()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Two clicks toggle the door: the first sends [01-RC-09-64] and the second [01-RC-09-00],
        // in that order.
        room.findViewById(R.id.imgBtnOpenDoor).performClick();
        room.findViewById(R.id.imgBtnOpenDoor).performClick();
        until("both door texts", () -> controller.receivedContaining("[01-RC-09-").size() == 2);
        assertEquals("[[01-RC-09-64], [01-RC-09-00]]", controller.receivedContaining("[01-RC-09-").toString());
        assertEquals("Opening the door", shadowOf(screen.getSpeech()).getLastSpokenText());
    }
}
