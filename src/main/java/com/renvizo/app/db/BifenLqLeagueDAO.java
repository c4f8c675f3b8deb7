/*
 * Keeps League rows in the t_bifen_lqleague table, with the same columns and mapping as the
 * t_bifen_league access code but a separate table. Writes build ContentValues from all stored
 * fields and go through the SQLiteTemplate, which wraps the singleton DBOpenHelper's helper. Reads
 * turn each cursor row into a League via the static mapper, which picks the display name per row
 * from the current AppContext.BIFEN_LANGUAGE.
 */
package com.renvizo.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvalia.AppContext;
import com.renvizo.app.model.League;

import java.util.List;

public class BifenLqLeagueDAO {
	
    /**
     * One mapper instance serves every DAO of this class; it keeps no state between rows, so
     * sharing it is fine across instances.
     */
    private static final SQLiteTemplate.RowMapper<League> mRowMapper = new SQLiteTemplate.RowMapper<League>() {
        @Override
		public League mapRow(Cursor cursor, int rowNum) {
        	League row = new League();
            row.id = cursor.getInt(cursor.getColumnIndex("_id"));
            // Language "zh-tw" selects name_tw; null or any other value selects name_cn, and the
            // same column is also copied into its own field below.
            row.name = cursor.getString(cursor.getColumnIndex("zh-tw".equals(AppContext.BIFEN_LANGUAGE)?
            		"name_tw":"name_cn"));
            row.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
            row.name_tw = cursor.getString(cursor.getColumnIndex("name_tw"));
            row.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
            row.color = cursor.getString(cursor.getColumnIndex("color"));
            row.level = cursor.getInt(cursor.getColumnIndex("level"));
            return row;
        }
    };

    private SQLiteTemplate mSqlTemplate;
    
    public BifenLqLeagueDAO(Context context) {
        mSqlTemplate = new SQLiteTemplate(DBOpenHelper.getInstance(context).getSQLiteOpenHelper());
    }
    
    /**
     * A null row short-circuits to -1, which is also the value SQLiteDatabase.insert reports on a
     * failed insert such as a duplicate _id, so callers cannot tell the two apart.
     */
    public long add(League row) {
    	if (row != null) {
    		SQLiteDatabase db = mSqlTemplate.getDb(true);
    		return db.insert("t_bifen_lqleague", null, toContentValues(row));
    	}
    	return -1;
    }
    
    /**
     * row must be non-null, since row.id is read before anything else and is the key of the record
     * that gets overwritten.
     */
    public int update(League row) {
    	return mSqlTemplate.updateById("t_bifen_lqleague", row.id, toContentValues(row));
    }
    
    public League find(Integer id) {
        String selection = "_id = ?";
        String[] selectionArgs = { String.valueOf(id) };
        // The id is bound as a string argument for "_id = ?", and limit "1" caps the result at one
        // mapped row.
        return mSqlTemplate.queryForObject(mRowMapper, "t_bifen_lqleague", null, selection, selectionArgs, null, null, null, "1");
    }
    
    public List<League> queryForList() {
    	return mSqlTemplate.queryForList(mRowMapper, "t_bifen_lqleague", null, null, null, null, null, null, "");
    }

    public List<League> queryForList(String selection, String[] selectionArgs) {
    	return mSqlTemplate.queryForList(mRowMapper, "t_bifen_lqleague", null, selection, selectionArgs, null, null, null, "");
    }
    
    public long getCount() {
    	return mSqlTemplate.getCount("t_bifen_lqleague");
    }

    private ContentValues toContentValues(League row) {
        ContentValues values = new ContentValues();
        // The caller's id is written as the primary key; name is not stored because reads derive
        // it again.
        values.put("_id", row.id);
        values.put("name_cn", row.name_cn);
        values.put("name_tw", row.name_tw);
        values.put("name_en", row.name_en);
        values.put("color", row.color);
        values.put("level", row.level);
        return values;
    }

}
