/*
 * Runs a foreground service whose worker thread polls a real-index change URL every
 * BIFEN_REQUEST_INTERVAL seconds. It broadcasts each RealIndex list to an action chosen by the
 * "module" extra, "bifen" or "leitai". For modes rqs2 and rqszc2 it also polls a second parameter
 * set, using mode "all" or "allzc", and appends those results. After 30 minutes of accumulated
 * interval, or after any exception, a pass broadcasts a reload action and saves the refresh time
 * instead.
 */
package com.lanvalia.bifen.function;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvalia.AppContext;
import com.lanvalia.utils.Log;
import com.renvizo.app.model.RealIndex;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘口返回更新
 *
 */
public class RealIndexService extends Service {
    public static boolean reload = false;

    
    private RealIndexThread iThread = null;
    /**
     * Static, so getCumulativeTime can read it without a service instance. onStart, onDestroy and
     * the reload branch reset it.
     */
    private static int cumulativeTime=0;
	private String mChangeUrl;
	private String mReloadUrl;
	private String mChangeAction;
	private URLs mParams=new URLs();
	/**
	 * Holds the second parameter set used for rqs2 and rqszc2; only type and mode are copied into
	 * it.
	 */
	private URLs mDanshiParams=new URLs();
	private String mModule;
	
	public static int getCumulativeTime(){
		return cumulativeTime;
	}
	
	@Override
	public void onCreate() {
		iThread=new RealIndexThread();
	    iThread.isRunning=true;
		iThread.start();
		super.onCreate();
		startForeground(1,new Notification());
	}
    
	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("RealIndexService","babo onStart startId=" + startId);
		try {
		  mModule=intent.getStringExtra("module");
		  // If the extra is missing, mParams is null and the mode check below throws, which is
		  // caught and stops the service.
		  mParams =(URLs) intent.getSerializableExtra("param");
		  
		  if("bifen".equals(mModule)){
			  mChangeUrl = URLs.getRealIndexChangeUrl(mParams);
			  mReloadUrl =URLs.getRealIndexUrl(mParams);
			  mChangeAction="com.lanvalia.broadcast.zs.fragment.notify";
			  if("rqs2".equals(mParams.mode)||"rqszc2".equals(mParams.mode)){
				  mDanshiParams=new URLs();
				  mDanshiParams.type=mParams.type;
				  if("rqs2".equals(mParams.mode)){
					  mDanshiParams.mode="all";
				  }else if("rqszc2".equals(mParams.mode)){
					  mDanshiParams.mode="allzc";
				  }
			  }
		  }else if("leitai".equals(mModule)){
			  mChangeUrl =URLs.getRealIndexChangeUrl(mParams);
			  mReloadUrl = URLs.getRealIndexUrl(mParams);
			  mChangeAction="com.lanvalia.broadcast.lt.realindex.notify";
		  }
		  
		  // Restarts the 30-minute window on every start command.
		  cumulativeTime=0;
		} catch (Exception e) {
			e.printStackTrace();
			this.stopSelf();
		}

		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		cumulativeTime = 0;
		iThread.isRunning = false;
		super.onDestroy();
		stopForeground(true);
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	 
	class RealIndexThread extends Thread{
		
		public boolean isRunning=true;
		
		@SuppressWarnings("unused")
		@Override
		public void run() {
			 while(isRunning){
				 try {
					// Unlike ImmediateService, this loop sleeps before adding to the counter, so
					// every pass, the reload one included, waits one interval.
					Thread.sleep(AppContext.BIFEN_REQUEST_INTERVAL*1000);
						//更新累计
						cumulativeTime += AppContext.BIFEN_REQUEST_INTERVAL;
						 if (cumulativeTime <= 30*60  && !reload) {
							// The request URL is rewritten from mode=rqs2 to mode=rqs and from
							// mode=rqszc2 to mode=rqszc, so the server only ever receives the
							// plain modes.
							List<RealIndex>dataList=BifenHttpApi.getRealIndexChange(mChangeUrl.replace("mode=rqs2", "mode=rqs").replace("mode=rqszc2", "mode=rqszc"), 1); 
							
							// The second list is appended to the first, and both go out in one
							// broadcast under "data".
							if("rqs2".equals(mParams.mode)||"rqszc2".equals(mParams.mode)){
								List<RealIndex>danshiDataList=BifenHttpApi.getRealIndexChange(URLs.getRealIndexChangeUrl(mDanshiParams).replace("mode=rqs2", "mode=rqs").replace("mode=rqszc2", "mode=rqszc"), 1);
								dataList.addAll(danshiDataList);
							}
							//send and broadcast
							Intent intent = new Intent(mChangeAction);
							 intent.putExtra("data", (ArrayList<RealIndex>)dataList);
							sendBroadcast(intent);
						} else {
							Intent intent = new Intent(mChangeAction);
							 intent.putExtra("action_type", "reload");
							sendBroadcast(intent);
							PrefUtil.saveRefreshPref(getApplicationContext(), "bifen_realindex", System.currentTimeMillis());
							cumulativeTime=0;
							// The flag is cleared only after the reload broadcast, so a forced
							// reload takes exactly one pass.
							reload=false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						 Log.e("出错", "出错重新加载");
						// Any failure sends the next pass into the reload branch.
						reload=true;
					}
			 }
		}
	 }
}
