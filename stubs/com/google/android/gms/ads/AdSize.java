/*
 * Stand-in for the ad SDK's AdSize (the SDK is not served here and ad services are not rebuilt):
 * the banner size that the app asks for.
 */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
