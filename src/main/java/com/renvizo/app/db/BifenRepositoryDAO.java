/*
 * Maps League rows, including a parent id pid, to and from the t_bifen_repository table via a
 * SQLiteTemplate over the singleton DBOpenHelper helper. toContentValues stamps each written row
 * with the current AppContext.BIFEN_MODULE as its type, but none of the read methods filter on
 * type, so queryForList() and getCount() cover rows of every module. Names are read in all
 * languages and the display name is chosen per row from AppContext.BIFEN_LANGUAGE.
 */
package com.renvizo.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvalia.AppContext;
import com.renvizo.app.model.League;

import java.util.List;

public class BifenRepositoryDAO {
    /**
     * Unlike the league mappers this one reads pid and skips color, which this table does not
     * have; type is also not read back.
     */
    private static final SQLiteTemplate.RowMapper<League> mRowMapper = new SQLiteTemplate.RowMapper<League>() {
        @Override
		public League mapRow(Cursor cursor, int rowNum) {
        	League row = new League();
            row.id = cursor.getInt(cursor.getColumnIndex("_id"));
            row.pid = cursor.getInt(cursor.getColumnIndex("pid"));
            // A null or non-"zh-tw" language falls back to name_cn, because the constant string is
            // the receiver of equals.
            row.name = cursor.getString(cursor.getColumnIndex("zh-tw".equals(AppContext.BIFEN_LANGUAGE)?
            		"name_tw":"name_cn"));
            row.name_cn = cursor.getString(cursor.getColumnIndex("name_cn"));
            row.name_tw = cursor.getString(cursor.getColumnIndex("name_tw"));
            row.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
            row.level = cursor.getInt(cursor.getColumnIndex("level"));
            return row;
        }
    };

    private SQLiteTemplate mSqlTemplate;
    
    public BifenRepositoryDAO(Context context) {
        mSqlTemplate = new SQLiteTemplate(DBOpenHelper.getInstance(context).getSQLiteOpenHelper());
    }
    
    /**
     * -1 means either a null row or a failed SQLiteDatabase.insert, for example a duplicate _id.
     */
    public long add(League row) {
    	if (row != null) {
    		SQLiteDatabase db = mSqlTemplate.getDb(true);
    		return db.insert("t_bifen_repository", null, toContentValues(row));
    	}
    	return -1;
    }
    
    /**
     * row must be non-null; row.id is the key of the record that is replaced, and type is
     * rewritten with the current module.
     */
    public int update(League row) {
    	return mSqlTemplate.updateById("t_bifen_repository", row.id, toContentValues(row));
    }
    
    public League find(Integer id) {
        String selection = "_id = ?";
        String[] selectionArgs = { String.valueOf(id) };
        return mSqlTemplate.queryForObject(mRowMapper, "t_bifen_repository", null, selection, selectionArgs, null, null, null, "1");
    }
    
    /**
     * field is joined into the selection text as a column name, so it must be a real column of
     * t_bifen_repository; only value is bound as an argument. With field "pid" and value "3", the
     * selection becomes "pid = ?" and the first matching row is returned.
     */
    public League findByFild(String field, String value){
        String selection = field + " = ?";
        String[] selectionArgs = { value };
        return mSqlTemplate.queryForObject(mRowMapper, "t_bifen_repository", null, selection, selectionArgs, null, null, null, "1");
    }
    
    public List<League> queryForList() {
    	return mSqlTemplate.queryForList(mRowMapper, "t_bifen_repository", null, null, null, null, null, null, "");
    }

    public List<League> queryForList(String selection, String[] selectionArgs) {
    	return mSqlTemplate.queryForList(mRowMapper, "t_bifen_repository", null, selection, selectionArgs, null, null, null, "");
    }
    
    /**
     * Counts all rows in the table, whatever their type.
     */
    public long getCount() {
    	return mSqlTemplate.getCount("t_bifen_repository");
    }

    /**
     * Writes pid but not color or name. name is derived again on read, and _id is the caller's
     * row.id. type is the module (AppContext.BIFEN_MODULE) the row is stored for.
     */
    private ContentValues toContentValues(League row) {
        ContentValues values = new ContentValues();
        values.put("_id", row.id);
        values.put("pid", row.pid);
        values.put("name_cn", row.name_cn);
        values.put("name_tw", row.name_tw);
        values.put("name_en", row.name_en);
        values.put("level", row.level);
        values.put("type", AppContext.BIFEN_MODULE);
        return values;
    }

}
