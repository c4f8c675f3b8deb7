/*
 * Shows the signed-in member's saved collection entries from the local database in a list, and
 * lets a long press delete one after a confirm dialog. onCreate builds the views before loading
 * data, because initData fills the adapter and toggles ivBackground, which initView creates. The
 * same empty check runs after loading and after each deletion: an empty list shows the empty-state
 * image, and otherwise the image is hidden. AppContext.BOTI_MODE_SUN_NIGHT picks both the
 * background color and which empty image is used.
 */
package com.lanvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalia.bean.CollectionBean;
import com.lanvalia.bean.LoginConfigs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.bbs.adapter.CollectAdapter;

import java.util.List;

public class CollectActivity extends Activity implements View.OnClickListener {
	
	
	private CollectAdapter adapter;
	private ListView listView;
	private TextView tvTitle;
	private FrameLayout frameLayout;
	private ImageView ivBackground;
	private List<CollectionBean> beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		
		initView();
		initData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		// The adapter starts with no rows; they arrive in initData through setData.
		adapter = new CollectAdapter(this);
		listView.setAdapter(adapter);
		tvTitle = (TextView) findViewById(R.id.head_title_text);
		tvTitle.setText("我的收藏");
		tvTitle.setBackgroundColor(Color.TRANSPARENT);
		findViewById(R.id.btn_back).setOnClickListener(this);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		ivBackground = (ImageView) findViewById(R.id.ivBackground);
		// The callback gets the pressed row's bean. Confirming deletes it from the database first
		// and then from the in-memory beans list, so storage and screen end up in step.
		adapter.setOnLongClickListener(new CollectAdapter.OnLongClickListener() {

			@Override
			public void onLongClick(final CollectionBean bean) {
				new AlertDialog.Builder(CollectActivity.this)
				.setTitle("删除收藏")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								AppContext.getFinalDb().delete(bean);
								beans.remove(bean);
								adapter.notifyDataSetChanged();
								if (beans==null||beans.size()<=0) {
									ivBackground.setVisibility(View.VISIBLE);
									ivBackground.setImageResource(AppContext.BOTI_MODE_SUN_NIGHT?R.drawable.empty_favor_view:R.drawable.night_empty_favor_view);
								}else {
									ivBackground.setVisibility(View.GONE);
								}
								
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		
	}

	private void initData() {
		// Loads the rows whose uid column matches the member uid stored in LoginConfigs; deletions
		// later remove items from this same beans list.
		beans = AppContext
				.getFinalDb()
				.findAllByWhere(
						CollectionBean.class,
						" uid like '" + LoginConfigs.getMember_uid(this) + "' ");
		adapter.setData(beans);
		adapter.notifyDataSetChanged();
		// A true flag gives white; false gives the dark 0xff222222, the same dark value used on
		// the other screens.
		frameLayout.setBackgroundColor(AppContext.BOTI_MODE_SUN_NIGHT?Color.WHITE:
			0xff222222);
		if (beans==null||beans.size()<=0) {
			ivBackground.setVisibility(View.VISIBLE);
			ivBackground.setImageResource(AppContext.BOTI_MODE_SUN_NIGHT?R.drawable.empty_favor_view:R.drawable.night_empty_favor_view);
		}else {
			ivBackground.setVisibility(View.GONE);
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			APPUtils.closeActivity(this);
			break;

		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		APPUtils.closeActivity(this);
	}
}
