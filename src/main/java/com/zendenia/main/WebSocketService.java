/*
 * Reads the controller address from shared preferences, turns it into a WebSocket URI and connects
 * a client when the service is created. The client's callbacks run on the WebSocket library's own
 * thread. A message containing "Welcome" makes the client send a JSON request, and any later
 * message that parses as JSON replaces the stored reply. Bound callers get the service through
 * MyBinder and call getDynamicJSON. It returns null until a reply holding a "menus" field has
 * arrived, so callers must wait or poll after binding.
 */
package com.zendenia.main;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** SERVICE for connecting to host machine and getting JSON for UI.
 */
public class WebSocketService extends Service {


    /**
     * Tag used by showLog for every debug line this service writes.
     */
    private static final String LOG_TAG = "WebSocketService";
    private String webSocketIP = "172.16.0.222";

    WebSocketClient webSocketClient ;
    URI serviceURI;
    /**
     * Written in onMessage on the client's thread and read by getDynamicJSON on the caller's
     * thread, hence volatile; the empty string means no JSON reply has arrived yet.
     */
    private volatile String validJSON="";

    private IBinder myBinder = new MyBinder();



    @Override
    public void onCreate() {
        super.onCreate();
        showLog("onCreate()");
        // A missing preference key yields the empty string rather than null, so the URI is still
        // built from whatever text is stored.
        webSocketIP = getSharedPreferences(getString(R.string.dynamic_shared_pref), MODE_PRIVATE)
                .getString(getString(R.string.dynamic_smarthome_websocket_ip_key), "");
        serviceURI = getServerURI(webSocketIP);
        // connect() returns at once and the handshake finishes on the client's thread, so onCreate
        // ends before any message can arrive.
        strtWebSocketConnetion(serviceURI);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        showLog("onBind()");
        return myBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        showLog("onUNbind()");
        if(webSocketClient != null){
            webSocketClient.close();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showLog("onDestroy()");
    }

    /** Make Server URI valid as per format and return it.
     *
     */
    public URI getServerURI(String socketIP) {
        URI uri = null;
        try {
            uri = new URI("ws://"+socketIP+":8002/ws");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /** To show log from debug.
     */
    public void showLog(String logMsg){
        Log.d(LOG_TAG, logMsg);
    }


    public void strtWebSocketConnetion(URI serverURI){

        // Each call replaces the client field, and sendRequestToServer always sends on whichever
        // client is stored there.
        webSocketClient = new WebSocketClient(serverURI, new Draft_17()) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                showLog("*** onOpen() ***");
            }

            @Override
            public void onMessage(String recvdMsg) {

                showLog("*** onMessage() ***");

                // The test is a substring match, so any message containing "Welcome", even a JSON
                // one, triggers the request and is not stored.
                if(recvdMsg.contains("Welcome")){

                    showLog(recvdMsg);

                    JSONObject jobj = new JSONObject();

                    try {
                        // On a fresh object accumulate acts like put, so the request is one flat
                        // object with the keys comp, opt and id.
                        jobj.accumulate("comp", "json"); // comp string for MODEL components
                        jobj.accumulate("opt", "SERVICE_API"); // opt string to specify operation want to perform on JSON file
                        jobj.accumulate("id", "handheld-menu-service-api"); // id for Identification from which source requesting the
                        // Web Socket.
                        String cmnd = jobj.toString();
                        showLog(cmnd);
                        sendRequestToServer(cmnd);

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                else{
                    // Checking Received msg is valid json.
                    if(isJSONValid(recvdMsg)){
                        // Each later message that parses as a JSON object or array overwrites the
                        // previous one, so only the newest reply is kept.
                        validJSON=recvdMsg;
                        Log.d("Received JSON is", "Valid");
                        showLog(validJSON);

                    }
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                showLog("*** onClose() ***");
            }

            @Override
            public void onError(Exception e) {
                showLog("*** onError() ***" + e.toString());
            }
        };
        webSocketClient.connect();

    }

    // To Send Request to web socket server.
    public void sendRequestToServer(String command){
        try {
            Log.d("*** Send request to WebSocket", command);
            // If sending throws, the exception is only printed and the request is not retried.
            webSocketClient.send(command);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public String getDynamicJSON(){

        JSONObject jsonRootObject;

        String validJSONStr = null;
        String dynamicJSONStr = validJSON;
        try {


            // loading JSONObject from JSON response for checking that Received JSON is "Valid" or "Invalid"
            if(!dynamicJSONStr.isEmpty()) {
                // A reply stored as a JSON array fails here with JSONException, which is caught,
                // so null is returned.
                jsonRootObject = new JSONObject(dynamicJSONStr);
                if(jsonRootObject!=null){
                    // Checking that Valid and usable JSON with mandatory field of "menus".
                    if(!jsonRootObject.isNull("menus")){

                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // either case leaves the result null.
                        validJSONStr = validJSON;
                        Log.d("*** " + "Valid JSON sending to", "ItemListFragment");
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return validJSONStr;
    }

    public boolean isJSONValid(String checkRcvedMsg) {
        try {
            // Tries an object first, then an array: "[1,2]" fails the first parse and passes the
            // second, giving true, while plain greeting text fails both and gives false.
            new JSONObject(checkRcvedMsg);
        } catch (JSONException ex) {
            try {
                new JSONArray(checkRcvedMsg);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }


    public class MyBinder extends Binder {

        WebSocketService getService(){

            // Returns the running service instance itself, so the bound fragment calls its methods
            // directly in the same process.
            return WebSocketService.this; // To return service to fragment.

        }

    }

}
