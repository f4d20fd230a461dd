/*
 * Stand-in for the ad SDK's AdView, which no package registry serves. An ad service is not rebuilt
 * here: this is a plain empty container that shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The ad unit and size are not used: no ad is requested.
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	// No ad is requested or shown.
	public void loadAd(AdRequest adRequest) {
	}
}
