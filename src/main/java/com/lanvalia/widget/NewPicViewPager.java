/*
 * Shows a banner of images that advances one page every five seconds while the view is attached to
 * a window. Its width is the screen width and its height keeps a 680:380 ratio. Image data comes
 * from the shared AppContext list when a preload has finished, from a broadcast asking for a
 * refresh, or from the HTTP call in requestData. setData rebuilds the pages, the dot indicator and
 * the adapter from a bean list. setRunningState and setNormalState set isBusy together with the
 * reload button and the progress bar, and the optional LoadFinishListener is told when a load
 * ends. Tapping a page opens a detail screen for the tid taken from that bean's url.
 */
package com.lanvalia.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.adapter.CycViewPagerAdapter;
import com.lanvalia.bean.ScrollImgBean;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.http.ToActivity;
import com.lanvalia.http.UtilString;
import com.lanvalia.interfaces.LoadFinishListener;
import com.lanvalia.utils.Log;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewPicViewPager extends LinearLayout implements
		View.OnClickListener {

	private Context context;

	private View view;

	private ChildViewPager viewPager;

	private List<View> views;

	private PointSelectLayout points;

	/**
	 * Auto-advance interval in milliseconds. It is used for the first post in onAttachedToWindow
	 * and for every repost after that.
	 */
	private final int delay = 5000;

	private ImageView btnReload;

	private ProgressBar progressBar;

    /**
     * Beans behind the current pages, read by the single-touch handler. It is only ever replaced
     * by a non-empty list.
     */
    private List<ScrollImgBean> beans;
    
	private FinalBitmap finalBitmap;
	
	private LoadFinishListener loadFinishListener;
	
	private Handler handler = new Handler();
	
	/**
	 * True from the start of a request, or while the shared preload runs, until setNormalState is
	 * called. While it is set, requestData refuses to start a second request.
	 */
	private boolean isBusy = false;
	
	public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
		this.loadFinishListener = loadFinishListener;
	}
	
	public boolean isBusy() {
		return isBusy;
	}
	
	/**
	 * Moves to the next page and reposts itself, so it runs every delay ms until
	 * onDetachedFromWindow removes it. With 4 views and current item 3, the next item is (3 + 1) %
	 * 4 = 0, which wraps to the first page. While the user drags, the page change is skipped but
	 * the repost still happens.
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if(views.size() > 0 && !viewPager.isDrag()){
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size());
			}
			handler.postDelayed(this, delay);
		}
	};

	/**
	 * initView must run before initData, because initData may call setData and the state methods,
	 * which use the views that initView creates.
	 */
	public NewPicViewPager(Context context) {
		super(context);
		this.context = context;
		finalBitmap = FinalBitmap.create(context);
		initView();
		initData();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The rotation and the refresh listener are active only while the view is attached.
		// onDetachedFromWindow undoes both, so each attach is paired with one detach.
		handler.postDelayed(runnable, delay);
		//做注册工作
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.INIT_REQUEST_STATE");
		getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(runnable);
		getContext().unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * 接收广播，刷新轮播图数据
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals(
					"com.lanvalia.receiver.SendBoardcast.INIT_REQUEST_STATE")) {
				//刷新视图
				String what = intent.getExtras().getString("what");
				// Only the FLAG_SCROLL_IMAGE value of the "what" extra reloads from the shared
				// list. Other values are ignored.
				if (what != null) {
					if (what.equals("FLAG_SCROLL_IMAGE")) {
						initData();
					}
				}
			}
		}  
	};	

	private void initView() {

		int width = AppContext.mScreenWidth;
		// Keeps a 680:380 aspect ratio. For example, a 1080-pixel-wide screen gives (int)(1080 *
		// 380 / 680) = 603.
		int height = (int) (width * 1.0 * 380 / 680);
		views = new ArrayList<View>();
		setGravity(Gravity.CENTER);
		// inflate view
		view = LayoutInflater.from(context).inflate(
				R.layout.view_new_pic_view_pager, null);
		viewPager = (ChildViewPager) view.findViewById(R.id.viewPager);
		points = (PointSelectLayout) view.findViewById(R.id.points);
		btnReload = (ImageView) view.findViewById(R.id.btnReload);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		btnReload.setOnClickListener(this);
		viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			public void onSingleTouch() {
				// The modulo maps the pager's item index onto beans, so an index past the end of
				// the list still picks a bean.
				ScrollImgBean bean = beans.get(viewPager.getCurrentItem() % beans.size());
				String tid = UtilString.getTidFromUrl(bean.url);
				ToActivity.reqTidDetail(context, tid);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		view.setLayoutParams(lp);
		addView(view);
	}

	/**
	 * Takes data from the shared AppContext list rather than the network. While that preload is
	 * still running, it only shows the busy state and does not call the listener.
	 */
	private synchronized void initData(){
		//这里手动控制设置isBusy
		if(AppContext.getInstance().scrollImgRunning){
			setRunningState();
		} else {
			if(AppContext.getInstance().scrollImgs != null && AppContext.getInstance().scrollImgs.size() > 0){
				beans = AppContext.getInstance().scrollImgs;
				setData(beans);
			}
			setNormalState();
			// a pull made while the preload ran ends with it
			if (loadFinishListener != null) {
				loadFinishListener.onFinish();
			}
		}
	}
	
	/**
	 * Clears the busy flag. The reload button appears only when there are no beans to show.
	 */
	private void setNormalState(){
		isBusy = false;
		if(beans != null && beans.size() > 0){
			btnReload.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}else{
			btnReload.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the busy flag. The progress bar shows only when there are no beans yet, so a refresh
	 * over existing pages shows no indicator.
	 */
	private void setRunningState(){
		isBusy = true;
		if(beans != null && beans.size() > 0){
			btnReload.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}else{
			btnReload.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches the image list over HTTP unless a load is already marked busy, in which case it only
	 * logs. onStart sets the busy state. Success and failure both restore the normal state and
	 * notify the listener.
	 */
	public void requestData(){
		if(isBusy){
			Log.e("NewPicViewPager", "正在获取图片，别急");
		} else {
			Http.getScrollImg(context, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					setRunningState();
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					// An empty parsed list reaches setData, which returns early, so the old pages
					// stay, and so do their beans.
					List<ScrollImgBean> list = ExJson.resolvScrollImg(context, content);
					if (list.size() > 0) {
						beans = list;
					}
					setData(list);
					setNormalState();
					if(loadFinishListener != null){
						loadFinishListener.onFinish();
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					setNormalState();
					if(loadFinishListener != null){
						loadFinishListener.onFinish();
					}
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReload: //重新获取数据
			requestData();
			break;
		default:
			// Image pages carry the ScrollImgBean tag set in setData. A clicked view without such
			// a tag does nothing.
			if(v.getTag() != null && v.getTag() instanceof ScrollImgBean){
				ScrollImgBean bean = (ScrollImgBean) v.getTag();
				String tid = UtilString.getTidFromUrl(bean.url);
				ToActivity.reqTidDetail(context, tid);
			}
			break;
		}
	}

	/**
	 * An empty list returns before touching anything, so the current pages stay. Otherwise it
	 * builds one ImageView per bean, resets the dots to that count, and installs a new adapter and
	 * page listener.
	 */
	public void setData(List<ScrollImgBean> beans) {
		if (beans.size() <= 0) {
			return;
		}
		views.clear();
		for (ScrollImgBean image : beans) {
			ImageView imageView = new ImageView(context);
			finalBitmap.display(imageView, image.pic); 
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setTag(image);
			imageView.setOnClickListener(this);
			views.add(imageView);
		}
		points.setPoint(views.size());
		// set adapter
		CycViewPagerAdapter adapter = new CycViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reducing the position modulo the page count keeps the dot index within 0 to
				// count - 1.
				points.setCurrPoint(position % views.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
