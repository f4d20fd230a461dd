package com.evrovo.tsv;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Looks up the server id for the address in the first argument; returns the first response line,
 * below 1 when no server has that address, or null on any error.
 */
public class ServerIdFromIp extends AsyncTask<String, String, String> {

	private String serverId = null;

	@Override
	protected String doInBackground(String... ip) {

		try {
			// The address is joined into the query string without encoding.
			String url = "https://app-backend.example/android/tsviewer/tsv_ip.php?ip=" + ip[0];
			URL idUrlFormat = new URL(url);

			HttpsURLConnection idUrlConnection = (HttpsURLConnection) idUrlFormat.openConnection();
			idUrlConnection.setRequestMethod("GET");
			idUrlConnection.connect();

			InputStream idInputStream = idUrlConnection.getInputStream();
			BufferedReader idBufferedReader = new BufferedReader(new InputStreamReader(idInputStream));
			// Only the first line of the response is kept.
			serverId = idBufferedReader.readLine();
			idUrlConnection.disconnect();
		} catch (Exception exception) {
			// if there are any exceptions just exit, nothing should break
			exception.printStackTrace();
		}

		return serverId;
	}
}
