/*
 * Lists HotRankingBean match rows: two team images loaded through FinalBitmap, team names, league,
 * pk, participation count and a start time split over two text views. Rows are recycled, but no
 * holder is kept, so every bind looks the nine views up again with findViewById.
 */
package com.renvizo.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.HotRankingBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RankingAdapter extends BaseAdapter {
	private FinalBitmap finalBitmap;
	private List<HotRankingBean> beans;  
 
	private Context mContext;

	public RankingAdapter(Context context) {
		mContext = context; 
		// One FinalBitmap per adapter, built from the context given here, loads both team images
		// for every row.
		finalBitmap = FinalBitmap.create(mContext);
	}

	public void setData(List<HotRankingBean> beans) { 
		this.beans = beans;  
	} 
 
	@Override
	public int getCount() { 
		return beans == null ? 0 : beans.size();
	}

	@Override
	public HotRankingBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		    if (convertView == null)   
		    { 
		    	// The layout is chosen only when a row is inflated, so a recycled row keeps the
		    	// day or night layout it was created with.
		    	convertView = LayoutInflater.from(mContext).inflate(AppContext.BOTI_MODE_SUN_NIGHT?R.layout.list_item_ranking:R.layout.night_list_item_ranking, null);
		    }
		    
		    ImageView team_h_pic = (ImageView) convertView.findViewById(R.id.team_h_pic);
			ImageView team_g_pic = (ImageView) convertView.findViewById(R.id.team_g_pic);
			TextView team_h = (TextView) convertView.findViewById(R.id.team_h);//主队
			TextView league = (TextView) convertView.findViewById(R.id.league);
			TextView pk = (TextView) convertView.findViewById(R.id.pk);   //VS
			TextView team_g = (TextView) convertView.findViewById(R.id.team_g);//客队
			TextView num = (TextView) convertView.findViewById(R.id.num);//参与人次
			TextView startdate1 = (TextView) convertView.findViewById(R.id.startdate1);//开始出票
			TextView startdate2 = (TextView) convertView.findViewById(R.id.startdate2);//开始出票

		final HotRankingBean bean = getItem(position);

		finalBitmap.display(team_h_pic, bean.team_h_pic); 
		finalBitmap.display(team_g_pic, bean.team_g_pic); 
		team_h.setText(bean.team_h);
		league.setText(bean.league);
		pk.setText(bean.pk);
		team_g.setText(bean.team_g);
		num.setText(bean.num);
		// Characters 5 to 9 and 11 to 15 of startdate go to the two views, so startdate must be at
		// least 16 characters long or substring throws StringIndexOutOfBoundsException.
		startdate1.setText(bean.startdate.substring(5, 10));
		startdate2.setText(bean.startdate.subSequence(11, 16));

		return convertView;
	}

}
