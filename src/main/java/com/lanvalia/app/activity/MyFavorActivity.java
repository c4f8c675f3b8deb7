/*
 * Shows the locally stored favorites from FavorDAO, one category at a time, where mCurrentEvent
 * values 1, 2 and 3 choose both the typeid queried and the adapter used to draw rows. Tapping the
 * title opens a popup menu; each entry sets mCurrentEvent and the pending title, then starts
 * LoadFavorsTask. That task queries the database on a background thread, then on the UI thread
 * builds a fresh adapter, rebinds the click and long-click listeners, and hands it the new list.
 * Tapping a row opens the matching news, forum or topic screen by its typeid, and a long press
 * offers deletion from both the database and the shown list.
 */
package com.lanvalia.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.app.adapter.ArrayListAdapter;
import com.renvizo.app.adapter.MyFavorForumAdapter;
import com.renvizo.app.adapter.MyFavorNewsAdapter;
import com.renvizo.app.adapter.MyFavorTopicAdapter;
import com.renvizo.app.db.FavorDAO;
import com.renvizo.app.function.ActionLisenter;
import com.renvizo.app.model.Favor;
import com.renvizo.app.model.News;
import com.renvizo.app.model.PopupMenuEntry;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.app.widget.EmptyView;
import com.renvizo.app.widget.PopupMenu;
import com.renvizo.app.widget.SildingFinishLayout;
import com.renvizo.bbs.activity.TopicActivity;
import com.renvizo.bbs.activity.TopicDescActivity;
import com.renvizo.news.activity.NewsDescActivity;

import java.util.ArrayList;
import java.util.List;

public class MyFavorActivity extends ListActivity {
	
	/**
	 * Replaced on every load with the adapter type matching mCurrentEvent; the item listeners read
	 * rows from it.
	 */
	private ArrayListAdapter mAdapter;
	private Activity mContext;
	private EmptyView mEmptyView;
	private ListView mFavorListView;
	private TextView mHeadTitleText;
	private LinearLayout mProgressLayout;
	private String mHeadTitle;
	/**
	 * 1 = news, 2 = forum, 3 = topic; the same numbers are stored in Favor.typeid and used as the
	 * query argument.
	 */
	private int mCurrentEvent = 1;
	private List<Favor> mDataList = new ArrayList<Favor>();
	/**
	 * Runs the action attached to the tapped popup entry; entries with a null listener do nothing.
	 */
	private AdapterView.OnItemClickListener mPopmenuItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            PopupMenuEntry entry = (PopupMenuEntry) adapter.getAdapter().getItem(position);
            ActionLisenter action = entry.listener;
            if (action != null) {
                action.performAction();
            }
        }
    };
	
	private View.OnClickListener mOnMyClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    APPUtils.closeActivity(mContext);
                    break;
                case R.id.head_title_text:
                	// The divider below the header is the anchor the menu drops down from.
                	ImageView dividerView = (ImageView) findViewById(R.id.divider);
                	// A new menu is built on each title tap; it is final so each entry's action
                	// can dismiss it.
                	final PopupMenu popMenu = new PopupMenu(mContext);
                	List<PopupMenuEntry> entryList = new ArrayList<PopupMenuEntry>();
                	entryList.add(new PopupMenuEntry(null, R.string.popmenu_myfavor_news, new ActionLisenter() {
						@Override
						public void performAction() {
							mCurrentEvent = 1;
							mHeadTitle = getResources().getString(R.string.popmenu_myfavor_news);
							// The task reads mCurrentEvent when it runs; the new title is applied
							// to the header only in onPostExecute, after loading.
							new LoadFavorsTask().execute();
							popMenu.dismiss();
						}
					}));
                	entryList.add(new PopupMenuEntry(null, R.string.popmenu_myfavor_forum, new ActionLisenter() {
						@Override
						public void performAction() {
							mCurrentEvent = 2;
							mHeadTitle = getResources().getString(R.string.popmenu_myfavor_forum);
							new LoadFavorsTask().execute();
							popMenu.dismiss();
						}
					}));
                	entryList.add(new PopupMenuEntry(null, R.string.popmenu_myfavor_topic, new ActionLisenter() {
						@Override
						public void performAction() {
							mCurrentEvent = 3;
							mHeadTitle = getResources().getString(R.string.popmenu_myfavor_topic);
							new LoadFavorsTask().execute();
							popMenu.dismiss();
						}
					}));
                	popMenu.setmList(entryList);
                	popMenu.setOnItemClickListener(mPopmenuItemClickListener);
                	popMenu.showAsDropDown(dividerView);
                	break;
            }
        }
    };  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? 
				R.layout.common_back_list_layout : R.layout.night_common_back_list_layout);
		
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						mContext.finish();
					}
				});
		
		mProgressLayout = (LinearLayout) findViewById(R.id.progress_container_layout);
		
		mEmptyView = (EmptyView) findViewById(android.R.id.empty);
		// Gives the empty view the favorites image, shown whenever a category has no rows.
		mEmptyView.setFavorImage();
		
		mHeadTitleText = (TextView) findViewById(R.id.head_title_text);
		mHeadTitleText.setOnClickListener(mOnMyClickListener);
		// The starting title matches the initial mCurrentEvent of 1, so the first load is news
		// favorites.
		mHeadTitle = getResources().getString(R.string.popmenu_myfavor_news);
		mHeadTitleText.setText(mHeadTitle);
		
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mOnMyClickListener);
        
		mFavorListView = (ListView) findViewById(android.R.id.list);
    	// Clears the "tag_favor" preference each time this screen opens.
    	PrefUtil.saveBotiPref(mContext, "tag_favor", false);
		new LoadFavorsTask().execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	
	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			Favor favor = (Favor) mAdapter.getItem(position);
			// A typeid outside 1 to 3 matches no branch and the tap does nothing.
			if(favor.typeid == 1){
				Intent intent = new Intent(mContext, NewsDescActivity.class);
				// Only id, title and digest are copied from the favorite into the News passed to
				// the detail screen.
				News news = new News();
				news.id = favor.favorid;
				news.title = favor.title;
				news.digest = favor.digest;
				intent.putExtra("obj", news);
				APPUtils.startActivity(mContext, intent);		
			}else if(favor.typeid == 2){
				Intent intent = new Intent(mContext, TopicActivity.class);
				intent.putExtra("fid", favor.favorid);
				intent.putExtra("forum_name", favor.title);
				APPUtils.startActivity(mContext, intent);
			}else if(favor.typeid == 3){
				Intent intent = new Intent(mContext, TopicDescActivity.class);
				intent.putExtra("tid", favor.favorid);
				APPUtils.startActivity(mContext, intent);
			}
		}
    }
    
    private final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View view,
				int position, long id) {
			// Final so the dialog's button callback, which runs later, can use this row.
			final Favor favor = (Favor)mAdapter.getItem(position);
			new AlertDialog.Builder(mContext).setTitle("删除收藏")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FavorDAO dao = new FavorDAO(mContext);
					// Deletes the stored row with this favorid and typeid. The list is then patched
					// in place, with no reload.
					dao.delete("typeid = ? AND favorid = ?",
							new String[] { String.valueOf(favor.typeid), String.valueOf(favor.favorid) });
					mDataList.remove(favor);
					mAdapter.notifyDataSetChanged();
				}
			}).setNegativeButton("取消", null).show();
			// Returning true consumes the long press, so the ordinary item click does not also
			// fire.
			return true;
		}
    }
    
    /**
     * Results travel through the mCurrentEvent and mDataList fields rather than the return value,
     * which is always null.
     */
    private class LoadFavorsTask extends AsyncTask<Void, Void, String[]>{
    	
		@Override
		protected void onPreExecute() {
			// The progress layout covers the list until onPostExecute hides it.
			mProgressLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Starts from a new empty list; the shown adapter keeps the old one until
				// onPostExecute. If the query throws, this empty list remains and the empty view is
				// shown.
				mDataList = new ArrayList<Favor>();
			    FavorDAO favorDao = new FavorDAO(mContext);
				// An mCurrentEvent outside 1 to 3 leaves the new empty list in place.
				switch (mCurrentEvent) {
				case 1:
					mDataList = favorDao.queryForList("typeid = ? ", new String[]{String.valueOf(1)});
					break;
				case 2:
					mDataList = favorDao.queryForList("typeid = ? ", new String[]{String.valueOf(2)});
					break;
				case 3:
					mDataList = favorDao.queryForList("typeid = ? ", new String[]{String.valueOf(3)});
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {	
			mProgressLayout.setVisibility(View.GONE);
			// For example, a category with zero stored favorites gives size 0, so the empty view
			// becomes visible.
			mEmptyView.setVisibility(mDataList.size() <= 0 ? View.VISIBLE : View.GONE);
			mHeadTitleText.setText(mHeadTitle);
			switch (mCurrentEvent) {
			case 1:
				mAdapter = new MyFavorNewsAdapter(mContext);
				break;
			case 2:
				mAdapter = new MyFavorForumAdapter(mContext);
				break;
			case 3:
				mAdapter = new MyFavorTopicAdapter(mContext);
				break;
			}
			// Listeners are replaced with new instances on each load, so they always read from the
			// adapter created just above.
			mFavorListView.setOnItemClickListener(null);
			mFavorListView.setOnItemClickListener(new ItemClickListener());
			mFavorListView.setOnItemLongClickListener(null);
			mFavorListView.setOnItemLongClickListener(new ItemLongClickListener());
			// The adapter is attached first, then filled; notifyDataSetChanged makes the list
			// redraw with the new rows.
			mFavorListView.setAdapter(mAdapter);
			mAdapter.setList(mDataList);
			mAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
    	
    }
	
}
