/*
 * Downloads the configuration text from a URL off the UI thread and hands it, with the controller
 * ID, to a listener. onPreExecute shows a progress dialog and doInBackground fetches through
 * HttpHandler.makeServiceCall. onPostExecute then passes the result to the listener before
 * dismissing the dialog. A null response is logged as an exception and still delivered, so the
 * listener must handle null.
 */
package com.zendenia.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;

import com.zendenia.exceptions.NullConfigJSONException;

/**
 * Class to get Confifuration JSON as String.
 *
 */
public class DynamicMenuAsyncTask extends AsyncTask<String, String, String> {
    private static final String LOG_TAG = DynamicMenuAsyncTask.class.getSimpleName();

    private String controllerID;

    // URL  Confifuration JSON file
    private String url = null;

    private ProgressDialog downloadProgressDialog;
    private Context mContext;

    // Set Listener for Confifuration JSON callback
    private DynamicMenuListener mDynamicMenuListener;

    public interface DynamicMenuListener {
        void getDynamicMenuAsString(String configJSON, String mControllerID);
    }

    public DynamicMenuAsyncTask(Context context, DynamicMenuListener dynamicMenuListener,
                                String urlStr, String mControllerID) {
        this.mDynamicMenuListener = dynamicMenuListener;
        this.url = urlStr;
        this.controllerID = mControllerID;
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showDownloadProgressDialog();
    }

    @Override
    protected String doInBackground(String... arg) {

        HttpHandler httpHandler = new HttpHandler();

        String jsonStr = httpHandler.makeServiceCall(url);

        // Both catches only print the stack trace, so nothing here stops a null result from being
        // returned.
        try {
            if (jsonStr == null) {
                throw new NullConfigJSONException("Null Cinfiguration JSON Received...!!!");
            }
            Log.d(LOG_TAG, jsonStr);
        } catch (NullConfigJSONException e) {
            e.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return jsonStr;
    }

    @Override
    protected void onPostExecute(String jsonStr) {
        super.onPostExecute(jsonStr);
        // Runs on the UI thread; the listener is called while the dialog is still showing, and the
        // dialog is dismissed afterwards.
        mDynamicMenuListener.getDynamicMenuAsString(jsonStr, controllerID);
        stopDownloadProgressDialog();
    }

    /**
     * Show ProgressDialog while the configuration JSON is downloaded.
     */
    private void showDownloadProgressDialog() {

        // The null check creates the dialog only once. setContentView swaps in a custom layout,
        // and the window background is made transparent so only that layout's own drawing shows.
        if (downloadProgressDialog == null) {
            downloadProgressDialog = ProgressDialog.show(mContext, null, null, true);
            downloadProgressDialog.setContentView(R.layout.download_progress_dialog);
            downloadProgressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            downloadProgressDialog.show();
        }
    }

    /**
     * Stop ProgressDialog when the download is completed.
     */
    private void stopDownloadProgressDialog() {
        if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
            downloadProgressDialog.dismiss();
        }
    }
}
