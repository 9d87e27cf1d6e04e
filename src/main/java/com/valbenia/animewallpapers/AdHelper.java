package com.valbenia.animewallpapers;

/**
 * Stand-in for the app's ad service, which is not rebuilt here: it only holds the ad unit ids
 * that Flickr.getNumberPage reads from the remote settings.
 */
public class AdHelper {
	public static String B_MAIN = "";
	public static String B_DETAIL = "";
	public static String A_INTE = "";
	public static String REWARDED_VIDEO = "";
}
