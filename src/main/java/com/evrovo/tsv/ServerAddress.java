package com.evrovo.tsv;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Runs two GET requests on a background thread for the server id passed as args[0]. The result
 * holds at index 0 the first line of the type=0 response (the address) and at index 1 that of
 * type=1 (the port).
 */
public class ServerAddress extends AsyncTask<String, String, String[]> {

	private String[] mServerAddress = { null, null };

	protected void onPostExecute(String[] result) {
		super.onPostExecute(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String[] doInBackground(String... args) {
		try {
			String ip_url = "https://app-backend.example/android/tsviewer/tsv_address.php?id=" + args[0] + "&type=0";
			String port_url = "https://app-backend.example/android/tsviewer/tsv_address.php?id=" + args[0] + "&type=1";
			URL address_url_format = new URL(ip_url);
			HttpsURLConnection address_connection = (HttpsURLConnection) address_url_format.openConnection();
			address_connection.setHostnameVerifier(new CustomHostnameVerifier());
			address_connection.setRequestMethod("GET");
			address_connection.connect();

			InputStream is = address_connection.getInputStream();
			String server_ip = new BufferedReader(new InputStreamReader(is)).readLine();

			address_url_format = new URL(port_url);
			address_connection = (HttpsURLConnection) address_url_format.openConnection();
			address_connection.setHostnameVerifier(new CustomHostnameVerifier());
			address_connection.setRequestMethod("GET");
			address_connection.connect();

			is = address_connection.getInputStream();
			String server_port = new BufferedReader(new InputStreamReader(is)).readLine();

			// Both slots are filled only after both requests succeed.
			mServerAddress[0] = server_ip;
			mServerAddress[1] = server_port;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mServerAddress;
	}

	class CustomHostnameVerifier implements HostnameVerifier {

		// Delegates to the platform's default hostname check
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}

	}
}
