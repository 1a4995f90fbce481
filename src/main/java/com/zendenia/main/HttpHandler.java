package com.zendenia.main;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes plain HTTP GET calls to the room controller's REST paths.
 */
public class HttpHandler {

	private static final String TAG = HttpHandler.class.getSimpleName();

	/**
	 * GETs the URL as it is given and returns the response body, or null when the call fails.
	 */
	public String makeServiceCall(String reqUrl) {
		String response = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
			reader.close();
			response = sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		return response;
	}
}
