package com.renvizo.app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvalia.utils.Log;

public class DBOpenHelper	
{	
	private static final String TAG = DBOpenHelper.class.getSimpleName();
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * is opened.
	 */
	public static final int DATABASE_VERSION = 7;
	private static final String DATABASE_NAME = "boti.db";
	/**
	 * Holds the context from the first getInstance call. Contexts passed later are ignored while
	 * the instance exists.
	 */
	private static Context mContext = null;
	private static DBOpenHelper sInstance = null;
	private DatabaseHelper mOpenHelper = null;

    /**
	 * 建立 mOpenHelper 實體物件
	 * @param context	傳入的 Context 物件
	 */
	private DBOpenHelper	(Context context)	{
		// 產生 mOpenHelper 實體物件
		mOpenHelper	= new DatabaseHelper(context);
		mContext = context;
	}
	
	/**
	 * 取得當前實體物件
	 * @param context	傳入的 Context 物件
	 * @return	當前實體物件
	 */
	public synchronized static DBOpenHelper getInstance(Context context) {		
		if (sInstance == null) {			
			sInstance = new DBOpenHelper(context);
		}
		return sInstance;
	}

	/**
	 * 取得 SQLiteOpenHelper 物件實體
	 * @return	SQLiteOpenHelper 物件
	 */
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return mOpenHelper;
	}
	
	/**
	 * 取得資料庫物件
	 * @param writeable	是否啟動可寫入，true:可寫入，false:不可寫入
	 * @return	資料庫物件
	 */
	public SQLiteDatabase getDb(boolean writeable) {		
		if (writeable) {			
			return mOpenHelper.getWritableDatabase();
		} else {		
			return mOpenHelper.getReadableDatabase();		 
		}	
	}
	
	/**
	 * 關閉 DB 連線與資訊
	 */
	public void	close() {
		// Closes the helper and clears the singleton, so the next getInstance builds a new helper.
		if (sInstance != null) {
			mOpenHelper.close();
			sInstance = null;
		}
	}

    /**
     * 建立全部資料表
     * @param db  SQLiteDatabase 物件
     */
    private static void createAllTables(SQLiteDatabase db){
    	db.execSQL("CREATE TABLE IF NOT EXISTS t_bifen_league (_id INTEGER PRIMARY KEY, name_cn TEXT, name_tw TEXT, name_en TEXT, color TEXT, level INTEGER)");
    	db.execSQL("CREATE TABLE IF NOT EXISTS t_bifen_lqleague (_id INTEGER PRIMARY KEY, name_cn TEXT, name_tw TEXT, name_en TEXT, color TEXT, level INTEGER)");
    	db.execSQL("CREATE TABLE IF NOT EXISTS t_bifen_repository (_id INTEGER PRIMARY KEY, pid INTEGER, name_cn TEXT, name_tw TEXT, name_en TEXT, level INTEGER, type INTEGER)");
    }
	
	/**
	 * 建立 Table 相應的 Index
	 * @param db	SQLiteDatabase 物件
	 */
    private static void createAllIndexes(SQLiteDatabase db){

    }
	
	/**
	 * 移除全部資料表
	 * @param db	SQLiteDatabase 物件
	 */
    private static void dropAllTables(SQLiteDatabase db){

    }

	/**
	 * 重設資料表，刪除原有資料表，並重建資料表
	 * @param db	SQLiteDatabase 物件
	 */
	private static void resetAllTables(SQLiteDatabase db, int oldv, int newv) {
		// A failed drop is only logged, and table creation still runs afterwards.
		try {
			dropAllTables(db);
		} catch (SQLException ex) {
			Log.e(TAG, "resetAllTables ERROR!");
		}
		createAllTables(db);
	}

	/**
	 * 繼承 SQLiteOpenHelper
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {	
		
		/**
		 * 建構子
		 * @param context	傳入的 Context 物件
		 */
		public DatabaseHelper	(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/**
		 * 建立資料庫資料表相關格式
		 * @param db	SQLiteDatabase 物件	
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			createAllTables(db);
		}
		
		/**
		 * 升級資料庫
		 * @param db	SQLiteDatabase 物件
		 * @param oldVersion	舊的資料庫版本號
		 * @param newVersion	新的資料庫版本號 
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade runs onCreate on the existing database rather than resetAllTables.
			onCreate(db);
		}
		
	} // DatabaseHelper class
	
}
