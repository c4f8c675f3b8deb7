/*
 * Wraps an SQLiteOpenHelper: queryForList runs a query and hands each cursor row, with its 0-based
 * position, to a RowMapper, and queryForObject keeps the first result or null. updateById changes
 * one row by _id; getCount counts a table.
 */
package com.renvizo.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite 查询模板: 游标逐行交给 RowMapper 转为对象
 */
public class SQLiteTemplate {

	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int rowNum);
	}

	private SQLiteOpenHelper mOpenHelper;

	public SQLiteTemplate(SQLiteOpenHelper openHelper) {
		mOpenHelper = openHelper;
	}

	/**
	 * Writable for changes, readable otherwise.
	 */
	public SQLiteDatabase getDb(boolean writeable) {
		return writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper.getReadableDatabase();
	}

	public int updateById(String table, int id, ContentValues values) {
		return getDb(true).update(table, values, "_id = ?", new String[] { String.valueOf(id) });
	}

	public <T> T queryForObject(RowMapper<T> rowMapper, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		List<T> list = queryForList(rowMapper, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		// The limit is not forced to 1, so all matching rows are mapped before the first is kept.
		return list.size() > 0 ? list.get(0) : null;
	}

	public <T> List<T> queryForList(RowMapper<T> rowMapper, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = getDb(false).query(table, columns, selection, selectionArgs, groupBy, having, orderBy,
				"".equals(limit) ? null : limit);
		try {
			while (cursor.moveToNext()) {
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public long getCount(String table) {
		// Counts every row of the table.
		return DatabaseUtils.queryNumEntries(getDb(false), table);
	}
}
