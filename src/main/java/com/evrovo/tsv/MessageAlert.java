package com.evrovo.tsv;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Fetches the remote message on a background thread. The result holds the first line of the
 * type=0, type=1 and type=2 responses: the flag ("true" to show it), the message and its title.
 */
public class MessageAlert extends AsyncTask<String, String, String[]> {

	private String[] mRemoteMessage = { null, null, null };

	@Override
	protected String[] doInBackground(String... args) {
		try {
			String[] lines = new String[3];
			for (int type = 0; type < lines.length; type++) {
				URL message_url = new URL("https://app-backend.example/android/tsviewer/tsv_message.php?type=" + type);
				HttpsURLConnection message_connection = (HttpsURLConnection) message_url.openConnection();
				message_connection.setRequestMethod("GET");
				message_connection.connect();

				InputStream is = message_connection.getInputStream();
				lines[type] = new BufferedReader(new InputStreamReader(is)).readLine();
				message_connection.disconnect();
			}

			// The slots are filled only after all three requests succeed.
			mRemoteMessage = lines;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRemoteMessage;
	}
}
