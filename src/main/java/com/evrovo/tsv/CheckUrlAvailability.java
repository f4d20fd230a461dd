package com.evrovo.tsv;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Checks in the background whether the host in the first argument answers within 5000 ms; on
 * failure or no answer it asks the activity for the offline dialog.
 */
public class CheckUrlAvailability extends AsyncTask<String, Void, Boolean> {
	
	private ViewerActivity mActivity;
	
	public CheckUrlAvailability(ViewerActivity activity) {
		this.mActivity = activity;
	}
	
	@Override
    protected Boolean doInBackground(String... host) {
		Boolean result = false;
		
		try {
		    // host[0] must be a bare host name, since getByName resolves names and addresses, not
		    // full URLs.
		    result = InetAddress.getByName(host[0]).isReachable(5000);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A failure leaves result false; onPostExecute then shows the dialog on the UI thread.
		return result;
	}
	
	@Override
    protected void onPostExecute(Boolean result) {
		  if (result == false) {
			  mActivity.createTsvOfflineDialog();
		  }
	}
}
