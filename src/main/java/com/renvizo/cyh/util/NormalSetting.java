/*
 * Reads and writes app settings in one private SharedPreferences file, whose name is the
 * R.string.app_pref resource. Each getter and setter pair shares a key string and a default, and
 * keys are case-sensitive, so "IsSendErrReport" and "isShortCut" must be spelled exactly. Setters
 * use commit, so the value is written before they return. setTopChattedUid also sends a chat-list
 * broadcast, tying this store to SendBoardcast.
 */
package com.renvizo.cyh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lanvalia.R;
import com.renvizo.cyh.bean.ChattedBean;
import com.renvizo.cyh.receiver.SendBoardcast;

public class NormalSetting {

    /**
     * Returns "" when no chat has been pinned to the top.
     */
    public static String getTopChattedUid(Context con) {
        SharedPreferences pref = con.getSharedPreferences(con.getString(R.string.app_pref),Context.MODE_PRIVATE);
        return pref.getString("topChattedUid", "");
    }

    /**
     * Only the bean's uid is stored; the rest of the bean is used just for the broadcast.
     */
    public static void setTopChattedUid(Context context, ChattedBean chattedBean) {
        SharedPreferences pref = context.getSharedPreferences(context
                .getString(R.string.app_pref), Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("topChattedUid", chattedBean.uid);
        editor.commit();
        // The broadcast comes after commit, so a receiver that rereads the preference sees the new
        // uid.
        SendBoardcast.updateChattedlist(context, chattedBean);
    }
    
	public static boolean getIsCreateShortCut(Context con) {
		SharedPreferences pref = con.getSharedPreferences(con.getString(R.string.app_pref),Context.MODE_PRIVATE);
		// Defaults to true until a value has been set.
		return pref.getBoolean("isShortCut", true);
	}
	
	/**
	 * The Boolean is unboxed by putBoolean, so passing null throws a NullPointerException.
	 */
	public static void setIsCreateShortCut(Context context, Boolean isShortCut) {
		SharedPreferences pref = context.getSharedPreferences(context
				.getString(R.string.app_pref), Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putBoolean("isShortCut", isShortCut);
		editor.commit();
	}
	
	public static boolean getIsSendErrReport(Context con) {
		SharedPreferences pref = con.getSharedPreferences(con.getString(R.string.app_pref),Context.MODE_PRIVATE);
		// Also defaults to true until set.
		return pref.getBoolean("IsSendErrReport", true);
	}
	
	public static void setIsSendErrReport(Context context, Boolean isSendErrReport) {
		SharedPreferences pref = context.getSharedPreferences(context
				.getString(R.string.app_pref), Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putBoolean("IsSendErrReport", isSendErrReport);
		editor.commit();
	}
	
	public static String getCompanyId(Context con) {
		SharedPreferences pref = con.getSharedPreferences(con.getString(R.string.app_pref),Context.MODE_PRIVATE);
		// Returns "" until a company id has been stored.
		return pref.getString("CompanyId", "");
	}
	
	public static void setCompanyId(Context context, String companyId) {
		SharedPreferences pref = context.getSharedPreferences(context
				.getString(R.string.app_pref), Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString("CompanyId", companyId);
		editor.commit();
	}
	
	public static int getCurVersionCode(Context con) {
        SharedPreferences pref = con.getSharedPreferences(con.getString(R.string.app_pref),Context.MODE_PRIVATE);
        // Returns 0 until a version code has been stored.
        return pref.getInt("CurVersionCode", 0);
    }
	
	public static void setCurVersionCode(Context context, int curVersionCode) {
        SharedPreferences pref = context.getSharedPreferences(context
                .getString(R.string.app_pref), Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt("CurVersionCode", curVersionCode);
        editor.commit();
    }
	
}
