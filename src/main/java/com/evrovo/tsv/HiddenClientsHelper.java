/*
 * Fetches one line of text from an HTTPS endpoint on a background thread, using the id passed to
 * execute as a query parameter. doInBackground returns that line, or null when the request or read
 * throws. The pre- and post-execute hooks only call the superclass, so the result is not used
 * inside this task.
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

public class HiddenClientsHelper extends AsyncTask<String, String, String> {
	
	private String hiddenClients = null;
	
	@Override
    protected void onPostExecute(String hiddenClients) {
        super.onPostExecute(hiddenClients);
    }
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

	@Override
	protected String doInBackground(String... id) {
		
		try {
			// id[0] is appended as given, without URL encoding, so it must already be valid inside
			// a query string.
			String url = "https://app-maker.example/android/tsviewer/tsv_hidden.php?id=" + id[0] + "&type=0";
			URL clientsUrlFormat = new URL(url);
			
			HttpsURLConnection clientsUrlConnection;
			clientsUrlConnection = (HttpsURLConnection) clientsUrlFormat.openConnection();
			clientsUrlConnection.setHostnameVerifier(new CustomHostnameVerifier());
			clientsUrlConnection.setRequestMethod("GET");
			clientsUrlConnection.connect();
			
			InputStream clientsInputStream = clientsUrlConnection.getInputStream();
			InputStreamReader clientsInputStreamReader = new InputStreamReader(clientsInputStream);
			
			BufferedReader clientsBufferedReader = new BufferedReader(clientsInputStreamReader);
			// Only the first line of the body is kept; readLine returns null for an empty body,
			// which is then returned.
			String clientsInputString = clientsBufferedReader.readLine(); // Grab clients list response
			clientsUrlConnection.disconnect();
			
			hiddenClients = clientsInputString;
		} catch (Exception exception) {
			// if there are any exceptions just exit, nothing should break
			exception.printStackTrace();
		}
		
		// hiddenClients stays null whenever an exception skips the assignment above.
		return hiddenClients;
	}
	
	/**
	 * The check passes the hostname and session to the default verifier, so it accepts exactly
	 * what that verifier accepts.
	 */
	class CustomHostnameVerifier implements HostnameVerifier {
		@Override
		// Delegates to the platform's default hostname verification
		public boolean verify(String hostname, SSLSession session) {
		    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	    }
	}
}
