/*
 * Looks up two values for one server id in the background. It makes two HTTPS GET requests to the
 * same endpoint, first with type=0 and then with type=1, and keeps the first line of each
 * response. Index 0 of the returned array holds the type=0 reply and index 1 the type=1 reply.
 */
package com.evrovo.tsv;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ServerClientsHelper extends AsyncTask<String, String, String[]> {

	private String[] mServerClients = { null, null };

	protected void onPostExecute(String[] result) {
		super.onPostExecute(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String[] doInBackground(String... args) {
		try {
			// A call with no arguments throws ArrayIndexOutOfBoundsException here; the catch
			// absorbs it and {null, null} is returned.
			String tsv_url = "https://tsv-backend.example/android/tsviewer/tsv_clients.php?id=" + args[0] + "&type=0";
			String tsv_max_url = "https://tsv-backend.example/android/tsviewer/tsv_clients.php?id=" + args[0] + "&type=1";
			URL tsv_url_format = new URL(tsv_url);
			HttpsURLConnection tsv_connection = (HttpsURLConnection) tsv_url_format.openConnection();
			// The verifier must be set before connect(), because the TLS handshake happens during
			// that call.
			tsv_connection.setHostnameVerifier(new CustomHostnameVerifier());
			tsv_connection.setRequestMethod("GET");
			tsv_connection.connect();

			InputStream is = tsv_connection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			// Only the first line of the body is kept; an empty body gives null.
			String tsv_clients = new BufferedReader(isr).readLine();
			tsv_connection.disconnect();

			tsv_url_format = new URL(tsv_max_url);
			tsv_connection = (HttpsURLConnection) tsv_url_format.openConnection();
			tsv_connection.setHostnameVerifier(new CustomHostnameVerifier());
			tsv_connection.setRequestMethod("GET");
			tsv_connection.connect();

			is = tsv_connection.getInputStream();
			isr = new InputStreamReader(is);
			String tsv_max_clients = new BufferedReader(isr).readLine();
			tsv_connection.disconnect();

			// Both slots are filled only after both requests succeed, so a failure in either
			// request leaves the result as {null, null}.
			mServerClients[0] = tsv_clients;
			mServerClients[1] = tsv_max_clients;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mServerClients;
	}
	
	class CustomHostnameVerifier implements HostnameVerifier {

		// Delegates to the platform's default hostname check
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
		
	}
}
