/*
 * Stand-in for the ad SDK's AdRequest, which no package registry serves: an empty request and its
 * builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
