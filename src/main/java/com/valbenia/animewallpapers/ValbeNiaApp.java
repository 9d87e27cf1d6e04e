package com.valbenia.animewallpapers;

import android.app.Application;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ValbeNiaApp extends Application {
	// False while CheckUpdateTask refreshes the saved images.
	public static boolean LOADED = true;
	public static DBHelper dbHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// Flickr's AES runs under "BC"; addProvider does nothing where one is installed already.
		Security.addProvider(new BouncyCastleProvider());
		dbHelper = new DBHelper(this);
	}
}
