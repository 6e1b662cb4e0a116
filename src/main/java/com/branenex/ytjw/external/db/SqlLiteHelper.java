/*
 * Opens the local SQLite database "ytjw.db" at schema version 1. The first open creates a picture
 * table and a news table. Later version changes only log a message and leave the schema as it is.
 */
package com.branenex.ytjw.external.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqlLiteHelper extends SQLiteOpenHelper {

	public SqlLiteHelper(Context context) {
		// The null cursor factory selects SQLite's default cursors. onUpgrade is called only once
		// this version number is raised above the one stored on the device.
		super(context, "ytjw.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("ytjw", "db_create");
		db.execSQL("CREATE TABLE picture "
				+ "(ID integer primary key autoincrement,"
				+ "TYPE varchar(10)," + "RESID varchar(20),"
				+ "PICPATH varchar(100))");
		// Opened news, by detailid; the news lists draw their titles grey.
		db.execSQL("CREATE TABLE news "
				+ "(ID integer primary key autoincrement,"
				+ "detailid varchar(20) unique)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("ytjw", "db_update");
	}
}
