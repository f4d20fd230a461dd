package com.evrovo.tsv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Downloads the image at the https URL in the first argument and decodes it; returns null on any
 * error.
 */
public class DialogImageHelper extends AsyncTask<String, String, Bitmap> {

	private Bitmap mImage = null;

	@Override
	protected Bitmap doInBackground(String... url) {

		try {
			URL imageUrl = new URL(url[0]);
			HttpsURLConnection connection = (HttpsURLConnection) imageUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();

			InputStream in = connection.getInputStream();
			mImage = BitmapFactory.decodeStream(in);
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mImage;
	}
}
