/*
 * Fetches statistics for one id in the background with two HTTPS GET requests to the same script,
 * one with graph=1 and one without, reading only the first line of each response. The plain reply
 * is split on underscores and the graph line is appended as the last element, so callers get the
 * stats fields followed by the graph data. Any exception in either request yields an empty array
 * instead.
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

public class StatsHelper extends AsyncTask<String, String, String[]> {
	
	/**
	 * Holds the last successful result; nothing in this class reads it.
	 */
	private String[] mResult;
	
	@Override
	protected String[] doInBackground(String... params) {
		try {
			// params[0] must hold the id, which is concatenated into both query strings as given.
			String graphUrl = "https://stats.example/android/tsviewer/tsv_stats.php?id="+params[0]+"&graph=1";
			String statsUrl = "https://stats.example/android/tsviewer/tsv_stats.php?id="+params[0];
			URL url = new URL(graphUrl);
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
	        connection.setHostnameVerifier(new CustomHostnameVerifier());
			connection.setRequestMethod("GET");
	        connection.connect();
	        
	        InputStream in = connection.getInputStream();
	        InputStreamReader isr = new InputStreamReader(in);
					
	        BufferedReader r = new BufferedReader(isr);
	        String line = r.readLine();
	        // The connection is closed once the first line is read, so any further lines are never
	        // consumed.
	        connection.disconnect();
	        String[] graphLine = new String[1];
	        graphLine[0] = line;
	        
	        url = new URL(statsUrl);
			connection = (HttpsURLConnection) url.openConnection();
	        connection.setHostnameVerifier(new CustomHostnameVerifier());
			connection.setRequestMethod("GET");
	        connection.connect();
	        
	        in = connection.getInputStream();
	        isr = new InputStreamReader(in);

	        r = new BufferedReader(isr);
	        line = r.readLine();
	        connection.disconnect();
	       // A stats line "12_34" and a graph line "g" give {"12", "34", "g"}. A null line throws
	       // here and ends in the catch.
	       mResult = concat(line.split("_"),graphLine);
           return mResult;
		} catch (Exception e) {
			e.printStackTrace();
        	return new String[0];
		}
	}
	
	@Override
	protected void onPostExecute(String[] result) {
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * Delegates to the platform default verifier, so it accepts exactly the hostnames the default
	 * accepts.
	 */
	class CustomHostnameVerifier implements HostnameVerifier {
	    @Override
	    public boolean verify(String hostname, SSLSession session) {
	        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	    }
	}
	
	/**
	 * Builds a new array holding all of a followed by all of b, leaving both inputs unchanged.
	 */
	private String[] concat(String[] a, String[] b) {
	   int aLen = a.length;
	   int bLen = b.length;
	   String[] c = new String[aLen+bLen];
	   System.arraycopy(a, 0, c, 0, aLen);
	   System.arraycopy(b, 0, c, aLen, bLen);
	   return c;
	}
}
