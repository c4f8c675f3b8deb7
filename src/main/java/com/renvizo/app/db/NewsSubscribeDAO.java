/*
 * Lists subscribed news column ids from t_news_subscribe, creating the table on construction;
 * results come in ascending _id order, which is insertion order.
 */
package com.renvizo.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvizo.app.model.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The news columns the member subscribed to (table t_news_subscribe).
 */
public class NewsSubscribeDAO {
	private SQLiteDatabase db;

	public NewsSubscribeDAO(Context context) {
		db = DBOpenHelper.getInstance(context).getDb(true);
		db.execSQL("CREATE TABLE IF NOT EXISTS t_news_subscribe (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER)");
	}

	public List<Subscribe> queryForList() {
		List<Subscribe> list = new ArrayList<Subscribe>();
		Cursor cursor = db.query("t_news_subscribe", new String[] { "cid" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			Subscribe subscribe = new Subscribe();
			// Index 0 is cid, the only column requested.
			subscribe.cid = cursor.getInt(0);
			list.add(subscribe);
		}
		cursor.close();
		return list;
	}
}
