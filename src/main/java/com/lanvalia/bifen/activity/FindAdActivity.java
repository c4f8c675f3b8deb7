/*
 * Builds its screen in code as one ListView over AppContext.findAdList, with a full-width
 * ImageView per ad that FinalBitmap fills from the ad's pic. A click starts an ACTION_VIEW intent
 * for that ad's url.
 */
package com.lanvalia.bifen.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.AdBean;

import net.tsz.afinal.FinalBitmap;

/**
 * 发现: AppContext.findAdList 的图片, 点击打开其网址
 */
public class FindAdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FinalBitmap finalBitmap = FinalBitmap.create(this);
		ListView listView = new ListView(this);
		listView.setBackgroundResource(AppContext.BOTI_MODE_SUN_NIGHT ? R.color.white : R.color.night_babo_bg_22);
		// Resource id 0 is passed because getView is overridden and never inflates a layout.
		listView.setAdapter(new ArrayAdapter<AdBean>(this, 0, AppContext.findAdList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows can be cast directly, since every row view is an ImageView created
				// below.
				ImageView view = (ImageView) convertView;
				if (view == null) {
					view = new ImageView(getContext());
					// adjustViewBounds with a wrap-content height lets the picture keep its
					// proportions at full width.
					view.setAdjustViewBounds(true);
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT));
				}
				finalBitmap.display(view, getItem(position).pic);
				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.findAdList.get(position).url)));
			}
		});
		setContentView(listView);
	}
}
