package com.zendenia.main;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketAsynTask extends AsyncTask<String, String, String> {

   private static final String LOG_TAG = "WebSocketService";
   private String webSocketIP = "172.16.0.222";
    URI serviceURI;
    WebSocketClient webSocketClient ;
    String JSONFromSocket = "";
    String finalRequiredJSON = null;
    WebSocketListener webSocketListener;


    public WebSocketAsynTask(WebSocketListener pWebSocketListener){
        webSocketListener = pWebSocketListener;
        // The listener, ItemListFragment, hands its activity, where the controller IP is stored.
        Context context = ((Fragment) pWebSocketListener).getActivity();
        webSocketIP = context.getSharedPreferences(context.getString(R.string.dynamic_shared_pref), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.dynamic_smarthome_websocket_ip_key), "");
    }

    @Override
    protected String doInBackground(String... strings) {

        serviceURI = getServerURI(webSocketIP);
        // connect() starts the client's own thread; the call waits there for the menu reply.
        JSONFromSocket = strtWebSocketConnetion(serviceURI);

       return JSONFromSocket ;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // This runs on the UI thread, so the listener is called there, with either the filtered
        // JSON or null. The parameter result is not read; the field set in doInBackground holds the
        // same string.
        finalRequiredJSON = getDynamicJSON();
        webSocketListener.getSocketFeedback(finalRequiredJSON);

    }

    /**
     * Returns the socket text only when it parses as a JSON object whose "menus" key is present
     * and not JSON null. Empty text, array text, a parse failure or a missing "menus" all give
     * null.
     */
    public String getDynamicJSON(){

        JSONObject jsonRootObject;

        String validJSONStr = null;
        String dynamicJSONStr = JSONFromSocket;
        try {


            // loading JSONObject from JSON response for checking that Received JSON is "Valid" or "Invalid"
            if(!dynamicJSONStr.isEmpty()) {
                jsonRootObject = new JSONObject(dynamicJSONStr);
                if(jsonRootObject!=null){
                    // Checking that Valid and usable JSON with mandatory field of "menus".
                    if(!jsonRootObject.isNull("menus")){

                        validJSONStr = JSONFromSocket;
                        Log.d("*** " + "Valid JSON sending to", "ItemListFragment");
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return validJSONStr;
    }


    public String strtWebSocketConnetion(URI serverURI){

        // One-element array so the anonymous callbacks can store a result while the local stays
        // effectively final.
        final String[] strJSON = new String[]{""};
        final CountDownLatch replied = new CountDownLatch(1);
        // Connection With Web Socket Server and also getting JSON from Web Socket.
        webSocketClient = new WebSocketClient(serverURI, new Draft_17()) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                showLog("*** onOpen() ***");
            }

            // Reply rule: a message containing "Welcome" anywhere triggers the request. Any other
            // message that parses as a JSON object or array is kept, replacing an earlier one. All
            // other text is dropped.
            @Override
            public void onMessage(String recvdMsg) {

                showLog("*** onMessage() ***");
                // To Create & send command to WebSocket after welcome message
                // Else if received message is valid json then keep that message.
                if(recvdMsg.contains("Welcome")){

                    showLog(recvdMsg);

                    JSONObject jobj = new JSONObject();

                    try {
                        // accumulate acts like put here because each key is added only once;
                        // repeating a key would turn its value into an array.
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

                        strJSON[0]=recvdMsg;
                        Log.d("Received JSON is", "Valid");
                        showLog(strJSON[0]);
                        replied.countDown();
                    }
                }



            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                showLog("*** onClose() ***");
                replied.countDown();
            }

            @Override
            public void onError(Exception e) {
                showLog("*** onError() ***" + e.toString());
            }
        };
        webSocketClient.connect();
        try {
            replied.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The reply is kept, so the client and its thread are no longer needed.
        webSocketClient.close();

        return strJSON[0];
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

    // To Send Request to web socket server.
    public void sendRequestToServer(String command){
        try {
            Log.d("*** Send request to WebSocket", command);
            // Needs webSocketClient to be assigned already; it is only called from inside that
            // client's own callbacks.
            webSocketClient.send(command);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /** Checking whether received JSON is Valid or Invalid JSON? As per JSON format.
     */
    public boolean isJSONValid(String checkRcvedMsg) {
        // Tries an object first, then an array, so "[1,2]" and "{}" pass while plain text or "42"
        // fail.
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

    public interface WebSocketListener{


        public void getSocketFeedback(String feedbackJSON);

    }

}
