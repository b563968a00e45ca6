/*
 * Opens eonGoals.db at version 3, holding a goals table and a detail table whose rows point to a
 * goal through pid. onCreate builds both tables and then runs upgrade3, so new installs and
 * upgraded ones end up with the same seq column.
 */
package com.calretix.Goals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {

	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	/**
	 * Raising dbVer makes onUpgrade run on existing installs, so each new step needs a version
	 * check there and a call in onCreate.
	 */
	public static String dbNm = "eonGoals.db";
	public static int dbVer = 3;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// goals, start and now are varchar, so SQLite stores them as text and converts them only
		// inside arithmetic, as in the MainActivity query.
		db.execSQL("CREATE TABLE eonGoals ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT"
				+ ", cont varchar(255) "
				+ ",memo varchar(255) "
				+ ",unit varchar(255) "
				+ ",goals varchar(255)"
				+ ",start varchar(255)"
				+ ",now varchar(255)"
				+ ",del_yn nchar(1) );");

		db.execSQL("CREATE TABLE eonGoalsD ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT"
				+ ", pid INTEGER(10) "
				+ ",cont varchar(255) "
				+ ",addv varchar(255) "
				+ ",f1 varchar(255) "
				+ ",f2 varchar(255) "
				+ ",memo text "
				+ ",yy INTEGER(4) "
				+ ",mm INTEGER(2),dd INTEGER(2),hh INTEGER(2),mi INTEGER(2),ss INTEGER(2),dt  varchar(255) "
				+ ", del_yn nchar(1) );");
		upgrade3(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The check keeps the ALTER from running on a database that already has seq, where SQLite
		// would reject the duplicate column.
		if ( oldVersion < 3 ) {
			upgrade3(db);
		}
	}

	public void upgrade3(SQLiteDatabase db) {
		// Existing rows get seq 0, so among them the list order falls back to _id descending.
		db.execSQL("ALTER TABLE eonGoals ADD COLUMN seq INTEGER DEFAULT 0;");
	}

}
