/*
 * Keeps per-thread read records and per-user favourites in the FinalDb database, finding rows with
 * SQL where-clauses built from tid and uid. A read record holds the last read time in seconds, and
 * a favourite is saved once per uid and tid pair, with a toast reporting the outcome.
 */
package com.lanvalia.utils;

import android.content.Context;
import android.widget.Toast;

import com.lanvalia.AppContext;
import com.lanvalia.bean.CollectionBean;
import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.bean.TidDetailbean;
import com.lanvalia.bean.TidReadBean;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.app.util.DateUtil;

import java.util.Date;
import java.util.List;

public class DbNote {
	/**
	 * 阅读记录
	 * 
	 * @param tid
	 */
	public static void noteTid(String tid) {
		// like without wildcards works as an equality test here, though any % or _ inside tid
		// still matches loosely.
		List<TidReadBean> tidReadBeans = AppContext
				.getFinalDb()
				.findAllByWhere(TidReadBean.class, " tid like '" + escape(tid) + "' ");
		if (tidReadBeans != null && tidReadBeans.size() > 0) {
			TidReadBean bean = tidReadBeans.get(0);
			// Only the first matching row gets the new time, counted in seconds since the epoch.
			bean.stamp = new Date().getTime() / 1000;
			AppContext.getFinalDb().update(bean);
		} else {
			TidReadBean bean = new TidReadBean();
			bean.tid = tid;
			bean.stamp = new Date().getTime() / 1000;
			AppContext.getFinalDb().save(bean);
		}
	}

	/**
	 * 是否阅读过
	 * 
	 * @return
	 */
	public static boolean isReadTid(String tid) {
		List<TidReadBean> tidReadBeans = AppContext
				.getFinalDb()
				.findAllByWhere(TidReadBean.class, " tid like '" + escape(tid) + "' ");
		if (tidReadBeans != null && tidReadBeans.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 收藏帖子
	 * 
	 * @param context
	 * @param tidBean
	 */
	public static void collectTid(Context context, TidDetailbean tidBean) {
		List<CollectionBean> beans = AppContext
				.getFinalDb()
				.findAllByWhere(
						CollectionBean.class,
						" uid like '" + escape(LoginConfigs.getMember_uid(context))
								+ "' and tid like '" + escape(tidBean.tid) + "' ");
		// For a pair that is already saved, only the already-collected toast is shown and nothing
		// is written.
		if (beans != null && beans.size() > 0) {
			ShowToask.show(context, "已收藏", Toast.LENGTH_LONG);
		} else {
			CollectionBean bean = new CollectionBean();
			bean.tid = tidBean.tid;
			bean.uid = LoginConfigs.getMember_uid(context);
			bean.replies = tidBean.replies;
			bean.subject = tidBean.subject;
			bean.author = tidBean.author;
			bean.collectDate = DateUtil.SDF_DATETIME.format(new Date());
			AppContext.getFinalDb().save(bean);
			ShowToask.show(context, "收藏成功", Toast.LENGTH_LONG);
		}
	}

	// 转义单引号，用于拼接到查询条件中
	private static String escape(String value) {
		// Doubling single quotes keeps the value inside the quoted SQL literal, so a'b becomes
		// a''b.
		return value == null ? null : value.replace("'", "''");
	}
}
