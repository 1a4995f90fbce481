/*
 * Opens the currency and flight screens of the tablet room screen and checks what they show from
 * the InformationServices HTTP server: converted amounts, currency lists, flight rows, airport
 * headings and the server-down alert. `open` starts the server only when asked, selects the screen
 * through the same call the menu uses and runs the main looper so it is laid out; `currencyServed`
 * starts a server that answers every request with one fixed body. Each test leaves the server in
 * the field so the @After method can stop it, and tests that run without a server rely on the
 * failed request to show the alert.
 */
package com.zendenia.main;

import static com.zendenia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendenia.stubs.InformationServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/** The currency and flight screens of the tablet room screen, fed by the information services stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
public class InformationScreensTest {

    private InformationServices services;

    @After
    public void stopServices() {
        if (services != null) {
            services.stop();
        }
    }

    /** Starts the stand-in (if asked) and opens the named screen as ItemListFragment does when its sub menu is tapped. */
    private View open(int screen, boolean serve) throws Exception {
        if (serve) {
            services = new InformationServices().begin();
        }
        ItemListActivity room = Robolectric.setupActivity(ItemListActivity.class);
        room.onItemSelected(room.getString(screen));
        // Runs the posted fragment transaction so the selected screen's views exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return room.getWindow().getDecorView();
    }

    /** Opens the currency screen with the information services answering every request with this body. */
    private View currencyServed(String body) throws Exception {
        services = new InformationServices() {
            @Override
            public Response serve(IHTTPSession session) {
                // Ignores the request and answers with status OK and this body, so both valid and
                // broken payloads reach the screen's parser.
                return newFixedLengthResponse(Response.Status.OK, "text/html", body);
            }
        }.begin();
        return open(R.string.MENU_ITEM_CURRENCY, false);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The four columns of a flight row as the list shows them. */
    private static String row(ListView list, int position) {
        // Builds the row from the adapter rather than the list's children, so a row can be read
        // whether or not it is laid out.
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.column_first) + "|" + text(row, R.id.column_second) + "|"
                + text(row, R.id.column_third) + "|" + text(row, R.id.column_fourth);
    }

    private static void assertToday(View room, int day, int date) {
        Date now = new Date();
        // The weekday heading is the US weekday name followed by a comma and a space.
        assertEquals(new SimpleDateFormat("EEEE, ", Locale.US).format(now), text(room, day));
        // Only the start is compared because the date field may carry more text after the
        // formatted date.
        assertTrue(text(room, date).startsWith(new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(now)));
    }

    @Test
    public void currencyConvertsTheAmountWithTheServedRate() throws Exception {
        View room = open(R.string.MENU_ITEM_CURRENCY, true);
        Spinner from = room.findViewById(R.id.spin_from_currency);
        Spinner to = room.findViewById(R.id.spin_to_currency);
        // Three currencies are served, and EUR is the second.
        until("the currencies", () -> from.getAdapter() != null && from.getAdapter().getCount() == 3);
        assertEquals("EUR", from.getAdapter().getItem(1));
        from.setSelection(1);
        until("the EUR rates", () -> to.getAdapter() != null && to.getAdapter().getCount() == 3);
        // The target items are trimmed before matching, since the shown names may carry spaces.
        for (int i = 0; i < 3; i++) {
            if (to.getAdapter().getItem(i).toString().trim().equals("INR")) {
                to.setSelection(i);
            }
        }
        // Lets delayed work from the selection run before the amount is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TextView) room.findViewById(R.id.et_convert_amount)).setText("10");
        room.findViewById(R.id.btn_currency_convert).performClick();
        // 10 EUR converts to 904.0 INR with the rate served for that pair, and no alert is shown.
        assertEquals("904.0", text(room, R.id.tv_converted_result));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((TextView) room.findViewById(R.id.et_convert_amount)).setText("");
        room.findViewById(R.id.btn_currency_convert).performClick();
        // An empty amount converts as 0.0 instead of showing an alert.
        assertEquals("0.0", text(room, R.id.tv_converted_result));
        assertToday(room, R.id.tv_cDay, R.id.tv_cDate);
    }

    @Test
    public void flightShowsDeparturesAndTheDrawerSwitchesToArrivals() throws Exception {
        View room = open(R.string.MENU_ITEM_FLIGHT, true);
        Spinner airports = room.findViewById(R.id.AirportsSpinner);
        ListView list = room.findViewById(R.id.listView1);
        // Bangalore is the first airport, and its departures are loaded when the screen opens.
        until("the departures of Bangalore", () -> text(room, R.id.AirportNameHead).equals("Bangalore"));
        assertEquals("Mumbai", airports.getAdapter().getItem(1));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Mumbai|IndiGo|6E 512|09:40", row(list, 0));
        assertEquals("Delhi|Air India|AI 803|11:15", row(list, 1));

        // One tap on the drawer handle switches from departures to arrivals, and the heading
        // changes from "To" to "From".
        room.findViewById(R.id.switchArrivalDepartureHandle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until("the arrivals of Bangalore", () -> list.getAdapter().getCount() == 1);
        assertEquals("Mumbai|IndiGo|6E 511|08:25", row(list, 0));
        assertEquals("From", text(room, R.id.FromTo));

        // Choosing Mumbai keeps the arrivals view and loads Mumbai's arrivals.
        airports.setSelection(1);
        until("the arrivals of Mumbai", () -> row(list, 0).equals("Delhi|Air India|AI 804|10:50"));
        assertToday(room, R.id.CurrentDay, R.id.CurrentDate);
    }

    @Test
    public void airportWithoutFlightsShowsNoData() throws Exception {
        View room = open(R.string.MENU_ITEM_FLIGHT, true);
        Spinner airports = room.findViewById(R.id.AirportsSpinner);
        ListView list = room.findViewById(R.id.listView1);
        until("the departures of Bangalore", () -> text(room, R.id.AirportNameHead).equals("Bangalore"));
        // The third airport has no flights, so the heading and a single row say there is no data.
        airports.setSelection(2);
        until("no data", () -> text(room, R.id.AirportNameHead).equals("No Data Available"));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("No Data Available|"));
    }

    @Test
    public void serverDownShowsTheAlertOnBothScreens() throws Exception {
        for (int screen : new int[] {R.string.MENU_ITEM_CURRENCY, R.string.MENU_ITEM_FLIGHT}) {
            // Cleared for each screen so the wait below sees this screen's alert and not the one
            // before.
            ShadowAlertDialog.reset();
            // No server is started, so the request fails and both screens show the same message.
            open(screen, false);
            until("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Could not contact the server. Please try later", text(alert.getWindow().getDecorView(), android.R.id.message));
        }
    }

    @Test
    public void currencyErrorPageShowsTheAlertAndAnEmptyList() throws Exception {
        View room = currencyServed("<html><body>Internal Server Error</body></html>");
        until("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // An HTML error page instead of JSON gives the alert and a currency list with no items.
        assertEquals(0, ((Spinner) room.findViewById(R.id.spin_from_currency)).getAdapter().getCount());
    }

    @Test
    public void currencyWithoutRatesIsNotListed() throws Exception {
        // EUR has no equivalent array, so only USD is listed.
        View room = currencyServed("{\"currency\":[{\"name\":\"USD\",\"equivalent\":[{\"name\":\"EUR\",\"value\":\"0.92\"}]},{\"name\":\"EUR\"}]}");
        Spinner from = room.findViewById(R.id.spin_from_currency);
        until("the currencies", () -> from.getAdapter() != null);
        assertEquals(1, from.getAdapter().getCount());
        assertEquals("USD", from.getAdapter().getItem(0));
    }

    @Test
    public void aDotAloneConvertsAsZero() throws Exception {
        View room = open(R.string.MENU_ITEM_CURRENCY, true);
        ((TextView) room.findViewById(R.id.et_convert_amount)).setText(".");
        room.findViewById(R.id.btn_currency_convert).performClick();
        assertEquals("0.0", text(room, R.id.tv_converted_result));
    }

    @Test
    public void leavingAScreenWhileItDownloadsDoesNotCrash() throws Exception {
        // Holds every request until all three screen switches are done, so each screen is left
        // while its download is still pending.
        CountDownLatch answer = new CountDownLatch(1);
        services = new InformationServices() {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    // An interrupted wait fails the test instead of letting the request go on.
                    throw new AssertionError(e);
                }
                return super.serve(session);
            }
        }.begin();
        ItemListActivity room = Robolectric.setupActivity(ItemListActivity.class);
        for (int screen : new int[] {R.string.MENU_ITEM_FLIGHT, R.string.MENU_ITEM_CURRENCY, R.string.MENU_ITEM_FLIGHT}) {
            room.onItemSelected(room.getString(screen));
            shadowOf(Looper.getMainLooper()).idle();
        }
        answer.countDown();
        // After release, the last screen opened, the flight screen, still shows Bangalore.
        until("the departures of Bangalore", () -> text(room.getWindow().getDecorView(), R.id.AirportNameHead).equals("Bangalore"));
    }

    @Test
    public void drawerBeforeAnyCityLoadedFetchesNothing() throws Exception {
        View room = open(R.string.MENU_ITEM_FLIGHT, false);
        until("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Two taps switch to arrivals and back, so the heading returns to "To".
        for (int i = 0; i < 2; i++) {
            room.findViewById(R.id.switchArrivalDepartureHandle).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("To", text(room, R.id.FromTo));
        // The latest dialog is still the first alert, so the drawer taps did not start a fetch
        // that would show another.
        assertSame(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
    }
}
