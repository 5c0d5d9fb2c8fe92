/*
 * Creates the app's SQLite database, leju.db at schema version 3, with a special table whose
 * columns match FavourateSpecailItem's fields and a city table matching City.
 */
package com.ralsanex.specialhouse.dao.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "leju.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table special (id  integer primary key,city ,district, name,type ,status,price_off,people_count,photo,range,project_id,favoriteTime,totle);");
		db.execSQL("create table city (id  integer primary key,city_cn  text,city_en text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops both tables and recreates them empty, discarding stored rows.
		db.execSQL("DROP TABLE IF EXISTS special");
		db.execSQL("DROP TABLE IF EXISTS city");
		onCreate(db);
	}

}
