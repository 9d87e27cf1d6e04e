package com.valbenia.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.util.Random;

public class Utils {
	public final static String FOLDER_MAIN = Environment.getExternalStorageDirectory().getPath() + "/ValbeNia";
	// The project's own AES key of 16 characters, used by Flickr.Encode and Flickr.Decode.
	public final static String KEY = "ValbeNiaAppKey16";
	public static int MAXDOWNLOAD;
	private static Random random = new Random();

	// Both ends are included.
	public static int randInt(int min, int max) {
		return random.nextInt((max - min) + 1) + min;
	}

	public static boolean isPackageInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
