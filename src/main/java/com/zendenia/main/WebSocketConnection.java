package com.zendenia.main;

import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client subclass that reacts to the welcome message and passes each received text to the
 * listener.
 */
public class WebSocketConnection extends WebSocketClient {
    private static final String LOG_TAG = "WebSocketConnection";
    private URI uri;
    WebSocketListener webSocketListener;

    String finalJSONFeedback = "";

    public WebSocketConnection(URI serverUri, WebSocketListener listener) {
        super(serverUri, new Draft_17());
        uri=serverUri;
        webSocketListener = listener;
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
    }

    @Override
    public void onMessage(String recvdMsg) {

        showLog("*** onMessage() ***");

        // "Welcome" is matched as a substring anywhere in the message, not as the whole message.
        if(recvdMsg.contains("Welcome")){

            showLog(recvdMsg);

            JSONObject jobj = new JSONObject();

            try {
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
                Log.d("Received JSON is", "Valid");
                showLog(recvdMsg);
            }
        }

       // The listener gets every message unfiltered, including the welcome text and non-JSON text.
       // It is called on the client's socket thread, not the UI thread.
       webSocketListener.getSocketFeedbackJSONASString(recvdMsg);


    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception e) {

    }

    // To Send Request to web socket server.
    public void sendRequestToServer(String command){
        try {
            Log.d("*** Send request to WebSocket", command);
            send(command);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /** Checking whether received JSON is Valid or Invalid JSON? As per JSON format.
     */
    public boolean isJSONValid(String checkRcvedMsg) {
        // Tries an object first, then an array, so "[1,2]" passes while plain text fails.
        try {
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


    /** To show log from debug.
     */
    public void showLog(String logMsg){
        Log.d(LOG_TAG, logMsg);
    }

    public interface WebSocketListener{

        public void getSocketFeedbackJSONASString(String feedbackJSON);

    }

}
