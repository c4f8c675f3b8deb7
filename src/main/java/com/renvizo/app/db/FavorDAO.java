/*
 * Reads and deletes favourites in table t_favor, creating the table when the DAO is built; each
 * row maps to a Favor with typeid, favorid, title and digest.
 */
package com.renvizo.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvizo.app.model.Favor;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourites kept in the app database, table t_favor.
 */
public class FavorDAO {
	private static final String TABLE = "t_favor";

	private SQLiteDatabase mDb;

	public FavorDAO(Context context) {
		mDb = DBOpenHelper.getInstance(context).getDb(true);
		mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, typeid INTEGER, favorid INTEGER, title TEXT, digest TEXT)");
	}

	/**
	 * selection and selectionArgs go straight to SQLite; a null selection returns every row,
	 * newest _id first.
	 */
	public List<Favor> queryForList(String selection, String[] selectionArgs) {
		List<Favor> list = new ArrayList<Favor>();
		Cursor cursor = mDb.query(TABLE, null, selection, selectionArgs, null, null, "_id DESC");
		try {
			while (cursor.moveToNext()) {
				Favor row = new Favor();
				row.typeid = cursor.getInt(cursor.getColumnIndex("typeid"));
				row.favorid = cursor.getInt(cursor.getColumnIndex("favorid"));
				row.title = cursor.getString(cursor.getColumnIndex("title"));
				row.digest = cursor.getString(cursor.getColumnIndex("digest"));
				list.add(row);
			}
		} finally {
			// Closed in finally, so a failed read still releases the cursor.
			cursor.close();
		}
		return list;
	}

	public int delete(String selection, String[] selectionArgs) {
		// Returns the number of rows removed.
		return mDb.delete(TABLE, selection, selectionArgs);
	}
}
