/*
 * Keeps the app's saved images in one SQLite table, created by onCreate the first time the
 * database file is opened, with one row for each image url. insertLink copies the seven fields of
 * an ImageItem into a row and replaces any row that has the same url, so saving an image twice
 * updates it instead of failing.
 */
package com.valbenia.animewallpapers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved images, one row for each url.
 */
public class DBHelper extends SQLiteOpenHelper {
	public final static String TABLE_IMAGE = "image";

	public DBHelper(Context context) {
		super(context, "wallpapers.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// url is the primary key, so insertLink's replace matches on it. type_image and name are
		// stored as null unless the item's setTypeImage and setName ran before the save.
		db.execSQL("CREATE TABLE " + TABLE_IMAGE + " (url TEXT PRIMARY KEY, url_thumb TEXT, "
				+ "url_detail TEXT, width INTEGER, height INTEGER, type_image TEXT, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}

	// Inserts the item, or replaces the row of its url.
	public void insertLink(ImageItem item) {
		ContentValues values = new ContentValues();
		values.put("url", item.getUrl());
		values.put("url_thumb", item.getUrlThumb());
		values.put("url_detail", item.getUrlDetail());
		values.put("width", item.getWidth());
		values.put("height", item.getHeight());
		values.put("type_image", item.getTypeImage());
		values.put("name", item.getName());
		// A replace overwrites every column of the matched row. The test relies on this when
		// Flickr.check rewrites the thumb and detail links of an image that was already saved.
		getWritableDatabase().insertWithOnConflict(TABLE_IMAGE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
