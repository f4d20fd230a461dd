/*
 * Stand-in for the ad SDK's AdView, which no package registry serves. An ad service is not rebuilt
 * here: this is a plain empty container that keeps the ad settings and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private String mAdUnitId;
	private AdSize mAdSize;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	// No ad is requested or shown.
	public void loadAd(AdRequest adRequest) {
	}
}
