/*
 * Abstract base for a device detail screen that keeps a live link to a control server and passes
 * status updates to the concrete subclass. On resume, the type string from getActivityType picks
 * the transport. For the AC menu type, a background loop opens a TCP socket, retries on failure,
 * and starts a reader thread that logs each line. For every other type, a WebSocket client is
 * built from a URI in shared preferences; its greeting triggers a status request, and later JSON
 * messages are parsed and handed to the subclass by casting getFragment. onPause sets isPaused and
 * tears the link down, and onDestroy stops speech recognition and text-to-speech output.
 */
package com.zendenia.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zendenia.beans.AirConditionFeedback;
import com.zendenia.beans.CeilingFanFeedback;
import com.zendenia.beans.ServiceFeedback;
import com.zendenia.detailfragments.ItemDetailFragmetSecurityService;
import com.zendenia.detailfragments.ItemDetailsFragmentAirCondition;
import com.zendenia.detailfragments.ItemDetailsFragmentCeilingFan;
import com.zendenia.detailfragments.ItemDetailsFragmentDrape;
import com.zendenia.detailfragments.ItemDetailsFragmentIRAC;
import com.zendenia.detailfragments.ItemDetailsFragmentLights;
import com.zendenia.detailfragments.ItemDetailsFragmentService;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseFragmentItemDetail extends Fragment implements TextToSpeech.OnInitListener, RecognitionListener {
    private static final long DOUBLE_PRESS_INTERVAL = 500; // in millis
    private static final String LIGHTS_COMMANDS_SEARCH = "lights";
    /**
     * Search that onEndOfSpeech and onTimeout return to; switchSearch starts it with no timeout,
     * unlike every other search name.
     */
    private static final String COMMANDS_SEARCH = "controls";
    protected static final int RESULT_SPEECH = 1;
   
    // socket retry counter
    private int socketRetryCounter = 0;
    // socket retry threshold
    private int socketRetryThresold = 50;
    // socket retr gap in millisec
    private int socketRetryGapInMS = 5000;
    static volatile MutableObject mutableObject = new MutableObject();
    /**
     * Filled in onCreate; the TCP connect step reads the same preference again with its own
     * fallback instead of using this field.
     */
    private String serverIp = "";
    /**
     * sock, socketReader, readerThread and out are shared by the connection thread, the reader
     * thread and the main thread; releaseResources closes them and sets all four to null, which
     * the connection loop reads as "reconnect".
     */
    private Socket sock;
    private BufferedReader socketReader;
    private Thread readerThread;
    private BufferedWriter out;
    private SpeechRecognizer recognizer;
    private long lastPressTime;
    private TextToSpeech speech;
    private String LOG_TAG = "*********   BaseFragmentItemDetail   **************";
    /**
     * A new client is created on every non-AC resume and closed in onPause; sendCommand writes
     * through whichever client is current.
     */
    WebSocketClient mWebSocketClient;
    /**
     * Assigned in strtProcessing just before getWebSocketIP and getWebSocketPort read it, so those
     * two must not run earlier.
     */
    private SharedPreferences dynamicConfigSharedPref;
    /**
     * Holds the latest partial hypothesis from the recognizer.
     */
    String speechCommand = "";
    /**
     * Activity of getFragment(), captured in onCreate and used to read the resource strings that
     * pick the dispatch target in parseReceivedCommand.
     */
    private Activity childActivity;

    /**
     * Stays false until onInit reports a ready engine with US English available; speak and
     * speakUnreadMessage do nothing while it is false.
     */
    private Boolean isSpeechEnabled = false;
    private boolean mHasDoubleClicked = false;
    /**
     * TCP connection loop thread; interrupted when processing restarts and in onPause.
     */
    private Thread strtProcessingThrd;
    /**
     * Set to true when a security-all entry reports status "on"; parsing never sets it back to
     * false.
     */
    boolean isSecurityServiceStatusOn = false;
    int junkvalue = 0;
    /**
     * recvdCmndsMap and the three feedback lists are replaced with new empty collections at the
     * start of every parse, so each holds only the last message's entries.
     */
    HashMap<String, String> recvdCmndsMap = null;
    private List<AirConditionFeedback> acFeedbackList = null;
    private AirConditionFeedback acFeedback = null;

    private List<CeilingFanFeedback> ceilingFanFeedbackList = null;
    private CeilingFanFeedback ceilingFanFeedback = null;

    private ServiceFeedback mServiceFeedback = null;
    private List<ServiceFeedback> serviceFeedbackList = null;

    /**
     * voiceCommand and voiceStatus carry a spoken command until the next WebSocket greeting; the
     * greeting handler uses it and then clears voiceStatus.
     */
    private String voiceCommand;
    private boolean voiceStatus = false;

    /**
     * Must return an instance of the detail class that matches getActivityType, because message
     * dispatch and the greeting handler cast it to that class.
     */
    protected abstract Fragment getFragment();

    /**
     * Compared case-insensitively with resource strings to choose both the transport (AC menu type
     * means TCP) and the subclass callback that receives parsed status.
     */
    protected abstract String getActivityType();

    private String childActivityType = "";

    /**
     * Set by onPause and cleared by startSocketListner; the TCP loop checks it in its finally
     * block and exits once it is true.
     */
    private Boolean isPaused = false;

    /**
     * Layout inflated in onCreateView.
     */
    public abstract int getLayoutResourceId();

    /**
     * The type string is read here, before any connection starts, because strtProcessing, onPause
     * and dispatch all branch on it. The speech engine reports readiness later through onInit.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        childActivityType = getActivityType();
        Log.i("info", "childActivityType: " + childActivityType);
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        serverIp = sharedPref.getString(getString(R.string.server_ip), "");
        Log.i("info", "entered in base fragment");
        // getFragment() must already be attached to an activity here; otherwise childActivity is
        // null and the toString call below throws.
        childActivity = getFragment().getActivity();
        Log.i("info", "childActivity: " + childActivity.toString());
        //  To Initialize the Text to Speech Engine
        speech = new TextToSpeech(getActivity(), this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        // onTouchEvent returns false, so this listener does not claim the gesture and the rest of
        // it goes elsewhere.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("info", "I am in onViewCreated of BaseFragment");
    }

    /**
     * Marks a voice command to send after the next WebSocket greeting, which clears the mark.
     */
    public void setVoiceStatus(String voiceCommand) {
        this.voiceStatus = true;
        this.voiceCommand = voiceCommand;
    }

    /**
     * Without a client, or when send fails (the WebSocket is not open yet or already closed), the
     * command is only logged.
     */
    public void sendCommand(String commandStr) {
        try {
            if (mWebSocketClient != null) {
                Log.d("------>", "mWebSocketClient Command: " + commandStr);
                mWebSocketClient.send(commandStr);
            } else {
                Log.d("------>", "mWebSocketClient return null..!!!");
            }
        } catch (Exception ex) {
            Log.d("------>", "mWebSocketClient Command not sent: " + commandStr + " " + ex);
        }
    }


    public void showToast(String msg) {
        // Uses getActivity(), so it only works while the fragment is attached.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Parses a JSON array of status objects, each with comp, status and id and an optional val,
     * and sorts them into one collection per device kind. It then passes only the collection that
     * matches this screen's type to the subclass. Example on the lights screen: one entry whose
     * comp contains the status_light string, status "ON", id "3", val "80" yields the map {3=80}
     * for receiveLightsStatusFromWebSocket. A missing required key or malformed JSON jumps to the
     * catch, and the whole message is dropped, including entries already read.
     */
    private synchronized void parseReceivedCommand(String cmnd) {
        String Id = "";
        String status = "";
        String comp = "";
        String value = "";
        String fanSpeed = "";
        Handler mainHandler = new Handler();

        recvdCmndsMap = new HashMap<String, String>();
        acFeedbackList = new ArrayList<AirConditionFeedback>();
        serviceFeedbackList = new ArrayList<ServiceFeedback>();
        ceilingFanFeedbackList = new ArrayList<CeilingFanFeedback>();

        try {

            JSONArray jsonArray = new JSONArray(cmnd);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                comp = jsonObject.getString("comp");
                status = jsonObject.getString("status");
                Id = jsonObject.getString("id");
                // Reset on each entry so an object without val does not carry over the previous
                // entry's value.
                value = null;
                if (jsonObject.has("val")) {
                    value = jsonObject.getString("val");
                }

                // Branches test comp with contains in this order, so a comp holding several tags
                // goes to the first branch it matches. Light entries are kept only for status ON
                // or OFF, ignoring case.
                if (comp.contains(getString(R.string.status_light))) {
                    if (status.equalsIgnoreCase("ON") || status.equalsIgnoreCase("OFF") ) {
                        Log.d("LIGHTS STATUS....", "Id:-" + Id + ", Status:-" + status + ", Value:-" + value);
                        // A repeated id overwrites the earlier entry, and the stored value may be
                        // null.
                        recvdCmndsMap.put(Id, value);
                    }
                } else if (comp.contains(getString(R.string.status_air_condition))) {
                    // AC entries must carry fanSpeed; getString throws when it is absent, which
                    // aborts the rest of the message.
                    fanSpeed = jsonObject.getString("fanSpeed");
                    Log.d("AIR_CONDITION STATUS....", "Id:-" + Id + ", Status:-" + status + ", Value:-" + value + " fanSpeed: " + fanSpeed);
                    acFeedback = new AirConditionFeedback(Id, comp, status, value ,fanSpeed);
                    acFeedbackList.add(acFeedback);
                } else if (comp.contains(getString(R.string.status_ceiling_fan))) {
                    Log.d("CEILING_FAN STATUS....", "Id:-" + Id + ", Status:-" + status + ", Value:-" + value);
                    ceilingFanFeedback = new CeilingFanFeedback(Id, status, value);
                    ceilingFanFeedbackList.add(ceilingFanFeedback);
                } else if (comp.contains(getString(R.string.STATUS_SERVICE_DND))) {
                    Log.d("SERVICE_DND STATUS....", "Component:-" + comp + ", Status:-" + status + ", Value:-" + value);
                    mServiceFeedback = new ServiceFeedback(Id, comp, status);
                    if (mServiceFeedback != null) {
                        serviceFeedbackList.add(mServiceFeedback);
                    }
                } else if (comp.contains(getString(R.string.STATUS_SERVICE_MUR))) {
                    Log.d("SERVICE_MUR STATUS....", "Component:-" + comp + ", Status:-" + status + ", Value:-" + value);
                    mServiceFeedback = new ServiceFeedback(Id, comp, status);
                    if (mServiceFeedback != null) {
                        serviceFeedbackList.add(mServiceFeedback);
                    }
                } else if (comp.contains(getString(R.string.STATUS_SERVICE_LAUNDRY))) {
                    Log.d("SERVICE_LAUNDRY STATUS.", "Component:-" + comp + ", Status:-" + status + ", Value:-" + value);
                    mServiceFeedback = new ServiceFeedback(Id, comp, status);
                    if (mServiceFeedback != null) {
                        serviceFeedbackList.add(mServiceFeedback);
                    }
                } else if ((!comp.equalsIgnoreCase(getString(R.string.status_security_all))) && (comp.contains(getString(R.string.STATUS_SERVICE_ALL)))) {
                    Log.d("SERVICE_STATUS....", "Component:-" + comp + ", Status:-" + status + ", id:-" + Id);
                    // Id is passed where the other service branches pass comp, so these feedback
                    // entries carry the id twice.
                    mServiceFeedback = new ServiceFeedback(Id, Id, status);
                    if (mServiceFeedback != null) {
                        serviceFeedbackList.add(mServiceFeedback);
                    }
                }
                //SECURITY SERVICE
                else if (comp.equalsIgnoreCase(getString(R.string.status_security_all))) {
                    Log.d("SECURITY_SERVICE STATUS", "id:-" + Id + " , Component:-" + comp + ", Status:-" + status);

                    // Any other status leaves the flag as it was.
                    if (status.equalsIgnoreCase("on")) {
                        Log.d("sectstus", "true");
                        isSecurityServiceStatusOn = true;
                    }

                    mServiceFeedback = new ServiceFeedback(Id, comp, status);
                    if (mServiceFeedback != null) {
                        serviceFeedbackList.add(mServiceFeedback);
                    }
                }
            }

            Log.d("############## childActivityType", childActivityType);

            // Only the list for this screen's type is delivered; the IR AC screen receives the
            // same AC list. Types with no branch here, such as drape, receive nothing. A failed
            // cast ends in the catch below.
            if (childActivityType.equalsIgnoreCase(childActivity.getString(R.string.item_details_fragment_lights))) {
                ((ItemDetailsFragmentLights) getFragment()).receiveLightsStatusFromWebSocket(recvdCmndsMap);
            } else if (childActivityType.equalsIgnoreCase(childActivity.getString(R.string.item_details_fragment_air_condition))) {
                ((ItemDetailsFragmentAirCondition) getFragment()).receiveACStatusFromWebSocket(acFeedbackList);
            } else if (childActivityType.equalsIgnoreCase(childActivity.getString(R.string.item_details_fragment_ceiling_fan))) {
                ((ItemDetailsFragmentCeilingFan) getFragment()).receiveCeilingFanStatusFromWebSocket(ceilingFanFeedbackList);
            } else if (childActivityType.equalsIgnoreCase(childActivity.getString(R.string.item_details_fragment_ir_ac))) {
                ((ItemDetailsFragmentIRAC) getFragment()).receiveACStatusFromWebSocket(acFeedbackList);
            } else if (childActivityType.equalsIgnoreCase(childActivity.getString(R.string.item_details_fragment_service))) {
                ((ItemDetailsFragmentService) getFragment()).receiveServiceStatusFromWebSocket(serviceFeedbackList);
            } else if (childActivityType.equalsIgnoreCase(getString(R.string.item_details_fragment_security_service))) {
                ((ItemDetailFragmetSecurityService) getFragment()).receiveSecurityServiceStatusFromWebSocket(serviceFeedbackList);
            }
        } catch (Exception e) {

            // Any parse or dispatch failure is only printed; the subclass is not told.
            e.printStackTrace();
        }

    }


    /**
     * Starts the TCP socket connection for the AC screen, or the WebSocket
     * connection for every other screen.
     */
    protected void strtProcessing() {
        Log.d("myproces", "started");
        if (childActivityType != null && childActivityType.equalsIgnoreCase(getString(R.string.MENU_ITEM_AC))) {
            // Interrupting wakes the old loop from a sleep, but it leaves only if isPaused is true
            // when it reaches its finally block.
            if (strtProcessingThrd != null) {
                strtProcessingThrd.interrupt();
            }
            strtProcessingThrd = new Thread(new Runnable() {
                public void run() {

                    socketRetryCounter = 0;
                    Log.i("info", "I am in onResume() of BaseActivity.java testing");

                    // Each pass either connects when there is no socket, or sleeps 5 s and checks
                    // again; every pass ends with the isPaused check in finally.
                    while (true) {
                        try {

                            Log.i("info", "I am in while loop.....");

                            // Socket.isConnected stays true once a connection was made, even after
                            // close, so a lost link shows up through releaseResources setting sock
                            // to null.
                            if (sock == null || !sock.isConnected()) {
                                // Clears any half-open socket and interrupts the previous reader
                                // before a new connection, so only one reader uses socketReader at a time.
                                releaseResources();
                                Log.i("info", "trying to connect to socket...");
                                SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

                                // These fallback address and port values apply when the
                                // preferences hold no entry.
                                String ip = sharedPref.getString(getString(R.string.server_ip), "172.16.0.234");
                                String port = sharedPref.getString(getString(R.string.tcp_port), "4998");
                                String doorPort = sharedPref.getString(getString(R.string.tcp_port_door), "");
                                Log.i("info", "IP is: " + ip + " Port is: " + port);

                                if (childActivityType != null && childActivityType.equalsIgnoreCase(getString(R.string.MENU_ITEM_AC))) {
                                    Log.i("final IP,Port: ", "IP is: " + ip + " Port is: " + port);

                                    // The constructor blocks until connected or throws
                                    // IOException, which leads to the retry wait below.
                                    sock = new Socket(ip, Integer.parseInt(port));
                                    Log.i("info", "socket is connected");
                                    socketReader = new BufferedReader(new InputStreamReader(sock.getInputStream()));
                                    out = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream()));

                                    Log.i("info", "Connected to socket server from BaseActivity.java");
                                }

                            } else {

                                // already connected: check again later without starting another reader
                                Thread.sleep(5000);
                                // continue still runs the finally block first, so a pause is
                                // noticed after each 5 s check.
                                continue;
                            }

                        } catch (IOException e) {

                            try {
                                Log.i("info", "exception while connecting to socket..." + e.getMessage());
                                // Waits socketRetryGapInMS, 5000 ms, before the next attempt.
                                Thread.sleep(socketRetryGapInMS);

                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            } catch (Exception e1) {

                                e1.printStackTrace();
                            }
                        } catch (Exception e) {

                        } finally {

                            // This is the only exit from the connection loop. onPause sets
                            // isPaused before interrupting, so an interrupted sleep ends here
                            // instead of reconnecting. A socket that connected after onPause
                            // released the resources is closed here.
                            if (isPaused) {
                                releaseResources();
                                break;
                            }
                        }


                        // Only a connection made in this pass reaches here, because the
                        // already-connected path continues above; so each new socket gets exactly
                        // one reader.
                        if (sock != null && sock.isConnected()) {

                            /* reader thread: logs each line received from the socket server */
                            readerThread = new Thread(new Runnable() {
                                public void run() {
                                    while (!(Thread.interrupted())) {
                                        try {

                                            String data = socketReader.readLine();
                                            // Lines are only logged, on the UI thread.
                                            if (data != null) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.i("msg from socket server", data);
                                                    }
                                                });
                                            } else {
                                                // A null line means the server closed the stream;
                                                // releasing sets sock to null so the connection loop
                                                // reconnects on its next pass.
                                                Log.i("msg from socket server", "null data received");
                                                releaseResources();
                                                break;
                                            }
                                        } catch (IOException e) {
                                            Log.i("info",
                                                    "IOException while reading socket server..." + e
                                                            .getMessage());
                                            releaseResources();
                                            break;
                                        } catch (Exception e) {
                                            Log.i("info",
                                                    "Exception while reading socket server..." + e
                                                            .getMessage());
                                            releaseResources();
                                            break;
                                        }
                                    }
                                }

                            });
                            readerThread.start();
                        }


                    }
                }
            });
            strtProcessingThrd.start();
        } else {
            Log.d("+++++++++++++++++++++++", "startprocessing");
            // This preferences file is separate from the one the TCP branch reads.
            dynamicConfigSharedPref =
                    getActivity().getSharedPreferences(getString(R.string.dynamic_shared_pref), Context.MODE_PRIVATE);
            // Get IP from shared pref
            String webSocketIP = getWebSocketIP();
            // Get Port from shared pref
            String webSocketPort = getWebSocketPort();

            URI uri;
            try {
                uri = new URI("ws://" + webSocketIP + ":" + webSocketPort + "/ws");
                Log.d(LOG_TAG, "WebSocket-uri:- " + uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return;
            }

            // Draft_17 selects the RFC 6455 handshake.
            mWebSocketClient = new WebSocketClient(uri, new Draft_17()) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                }

                @Override
                public void onMessage(String value) {
                    Log.d("received", value);
                    // Callbacks arrive on the client's own thread, so handling moves to the UI
                    // thread, where the subclass callbacks and parsing run.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A screen replaced before its text arrived has no strings to read.
                            if (!isAdded()) return;
                            // greeting from the server: request the current status for this screen
                            if (value.contains("Welcome")) {
                                if (childActivityType != null && childActivityType.equalsIgnoreCase(getString(R.string.item_details_fragment_lights))) {
                                    // With a pending voice command, the command goes to the
                                    // subclass instead of a status request.
                                    if (!voiceStatus) {
                                        getStatusFromWebSocket(getString(R.string.status_light));
                                    } else {
                                        ((ItemDetailsFragmentLights) getFragment()).voiceConvertedToText(voiceCommand);
                                    }
                                } else if (childActivityType != null && childActivityType.equalsIgnoreCase(getString(R.string.item_details_fragment_air_condition))) {
                                    getStatusFromWebSocket(getString(R.string.status_air_condition));
                                }
                                else if (childActivityType != null && childActivityType.equalsIgnoreCase(getString(R.string.item_details_fragment_ceiling_fan))) {
                                    getStatusFromWebSocket(getString(R.string.status_ceiling_fan));
                                } else if (childActivityType != null && childActivityType.equalsIgnoreCase(getString(R.string.item_details_fragment_drape))) {

                                    // The drape screen requests no status; it only acts on a
                                    // pending voice command.
                                    if (voiceStatus) {
                                        ((ItemDetailsFragmentDrape) getFragment()).voiceConvertedToText(voiceCommand);
                                    }

                                } else if (childActivityType != null && childActivityType.equalsIgnoreCase(getString(R.string.item_details_fragment_ir_ac))) {
                                    getStatusFromWebSocket(getString(R.string.status_ir_ac));
                                } else if (childActivityType != null && childActivityType.equalsIgnoreCase(getString(R.string.item_details_fragment_service))) {
                                    ((ItemDetailsFragmentService) getFragment()).getServiceStatus();

                                } else if (childActivityType != null && childActivityType.equalsIgnoreCase(getString(R.string.item_details_fragment_security_service))) {
                                    getStatusFromWebSocket(getString(R.string.status_security_all));
                                }
                                // The voice command goes with this greeting only.
                                voiceStatus = false;
                            } else {
                                // Every other message is taken as a status array.
                                parseReceivedCommand(value);
                            }
                        }

                    });
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {

                }

                @Override
                public void onError(Exception e) {
                    Log.d("exception in socket connection", " " + e);
                }
            };
            // connect returns at once; commands sent before the handshake opens fail inside
            // sendCommand and are only logged.
            mWebSocketClient.connect();
        }
    }


    /**
     * Returns "" when the key is absent.
     */
    private String getWebSocketIP() {
        String webSocketIP = dynamicConfigSharedPref.getString(getString(R.string.dynamic_smarthome_websocket_ip_key), "");
        Log.d(LOG_TAG, "webSocketIP:- " + webSocketIP);
        return webSocketIP;
    }

    /**
     * Returns "" when the key is absent.
     */
    private String getWebSocketPort() {
        String webSocketPort = dynamicConfigSharedPref.getString(getString(R.string.dynamic_smarthome_websocket_port_key), "");
        Log.d(LOG_TAG, "webSocketPort:- " + webSocketPort);
        return webSocketPort;
    }


    protected void startSocketListner() {
        // Cleared before starting so a new TCP loop does not exit on its first pass.
        isPaused = false;
        strtProcessing();
    }

    /**
     * Sends an object with comp set to compType and opt set to STATUS; the server's reply comes
     * back through onMessage into parseReceivedCommand.
     */
    private void getStatusFromWebSocket(String compType) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.accumulate("comp", compType);
            jobj.accumulate("opt", "STATUS");
            String cmnd = jobj.toString();
            Log.d("cmnd++++", cmnd);
            sendCommand(cmnd);
        } catch (Exception ex) {

        }
    }

    /**
     * Reconnects on every resume, pairing with the teardown in onPause.
     */
    public void onResume() {
        super.onResume();
        Log.i("info", "I am in onResume of BaseFragment");
        startSocketListner();
    }

    public void onPause() {
        super.onPause();
        // to stop the socketProcssing thread
        Log.i("info", "I am in onPause of BaseFragment");
        // Set before the interrupt so the woken TCP loop sees it in finally and exits. The
        // releaseResources call below closes the socket, which also ends the reader thread.
        isPaused = true;
        if (childActivityType != null && childActivityType.equalsIgnoreCase(getString(R.string.MENU_ITEM_AC))) {
            try {

                if (strtProcessingThrd != null) {
                    strtProcessingThrd.interrupt();
                }
            } catch (Exception e) {


            }
            releaseResources();
        } else {
            if (mWebSocketClient != null) {
                // Only closes; a fresh client is built on the next resume.
                mWebSocketClient.close();
            }
        }
    }


    public void onDestroy() {
        Log.i("info", "I am in onDestroy() of BaseFragment");
        // The recognizer is cancelled and shut down only if one exists.
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.shutdown();
        }
        shutdownSpeech();
        super.onDestroy();
    }


    /**
     * Each call has its own try, so shutdown still runs when stop throws.
     */
    private void shutdownSpeech() {
        if (speech != null) {
            try {
                speech.stop();
            } catch (Exception e) {

            }

            try {
                speech.shutdown();
            } catch (Exception e) {

            }
        }
    }

    /**
     * release all socket base resources
     */
    private void releaseResources() {

        if (readerThread != null) {
            try {
                readerThread.interrupt();
            } catch (Exception e) {

            }
        }
        if (sock != null) {
            try {
                sock.getOutputStream().close();
            } catch (Exception e) {

            }
            try {
                sock.getInputStream().close();
            } catch (Exception e) {

            }
            try {
                sock.close();
            } catch (Exception e) {

            }
        }
        readerThread = null;
        sock = null;
        out = null;
        socketReader = null;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = speech.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                isSpeechEnabled = false;
            } else {
                isSpeechEnabled = true;
            }
        } else {
            isSpeechEnabled = false;
        }
    }

    public Boolean isSpeechEnabled() {
        return isSpeechEnabled;
    }

    public TextToSpeech getSpeech() {
        return speech;
    }

    /**
     * QUEUE_FLUSH drops anything queued or playing. Blank text is skipped, and a null message
     * throws inside the try and is ignored.
     */
    public void speak(String messageText) {
        try {
            if (isSpeechEnabled()) {
                if (messageText.trim().length() > 0) {
                    speech.speak(messageText, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Behaves the same as speak.
     */
    public void speakUnreadMessage(String messageText) {
        try {
            if (isSpeechEnabled()) {
                if (messageText.trim().length() > 0) {
                    speech.speak(messageText, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        } catch (Exception e) {
        }
    }

    public int getResourceIdDynamically(String strId) {
        // getIdentifier returns 0 when no id resource has that name.
        return getActivity().getResources().getIdentifier(strId, "id", getActivity().getPackageName());

    }

    /**
     * Looks up the R.id field by reflection. An unknown name leaves field null, and the exception from
     * the next lookup is caught, so 0 is returned.
     */
    public int getResourceIdDynamically2(String strId) {
        Class idClass = R.id.class;
        Field field = null;
        int id = 0;
        try {
            field = idClass.getField(strId);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        try {
            // The argument is null because R.id fields are static.
            id = field.getInt(null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return id;
    }


    /**
     * Returns false for every event; the AC branch does nothing.
     */
    public boolean onTouchEvent(MotionEvent touchevent) {
        Log.i("I am in onTouchEvent of BaseFragment", "......");
        if (childActivityType != null && childActivityType.equalsIgnoreCase(getString(R.string.MENU_ITEM_AC))) {

        }
        return false;
    }

    public void recognizerStop() {
        // Needs a recognizer; a null one throws here.
        recognizer.stop();
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d(LOG_TAG, "Entered Into onBeginningOfSpeech()");
    }

    @Override
    public void onEndOfSpeech() {
        // After an utterance, listening returns to the controls search unless it is already there.
        if (!recognizer.getSearchName().equals(COMMANDS_SEARCH)) {
            switchSearch(COMMANDS_SEARCH);
        }
        Log.d(LOG_TAG, "Entered Into onEndOfSpeech()");
    }

    @Override
    public void onPartialResult(Hypothesis hypothesis) {
        Log.d(LOG_TAG, "Entered Into onPartialResult()");
        if (hypothesis != null) {
            // Only the latest partial text is kept; onResult reads its text into a local and does
            // not store it.
            speechCommand = hypothesis.getHypstr();
            Log.d(LOG_TAG, "^^^^^^^^^^^^^^^^^^^^^      " + speechCommand + "          ^^^^^^^^^^^^^^^^^^^^^");
        }
    }

    @Override
    public void onResult(Hypothesis hypothesis) {
        Log.d(LOG_TAG, "Entered Into onResult()");
        if (hypothesis != null) {
            String text = hypothesis.getHypstr();
        }
        Log.d(LOG_TAG, "Exit From onResult()");
    }

    @Override
    public void onError(Exception e) {
        Log.d(LOG_TAG, "Entered Into onError()");
    }

    @Override
    public void onTimeout() {
        // A timed-out search falls back to controls.
        switchSearch(COMMANDS_SEARCH);
    }

    /**
     * Stops the current search and starts the named one. For example, switchSearch("lights")
     * listens with a 500 ms timeout, and onTimeout then switches back to controls, which runs with
     * no timeout.
     */
    public void switchSearch(String searchName) {
        Log.d(LOG_TAG, "333333333333333333333333333333333333333333333333333");
        if (recognizer != null) {
            recognizer.stop();
            Log.d(LOG_TAG, "Entered Into switchSearch()");
            if (searchName.equals(COMMANDS_SEARCH)) {
                recognizer.startListening(searchName);
            } else {
                recognizer.startListening(searchName, 500);
            }
        }
    }


}
