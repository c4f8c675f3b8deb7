/*
 * Runs a foreground service whose worker thread polls a change URL every BIFEN_REQUEST_INTERVAL
 * seconds. In normal mode it broadcasts the change list, and for module 0 also the odds list, on
 * "com.lanvalia.broadcast.bf.immediate.notify". In push-concern mode it first loads the full match
 * list and keeps the matches whose ids appear in the "bifen_myconcern" preference. It then applies
 * each change batch to those matches, advances their clocks and posts a notification for a new
 * goal or red card. After about 30 minutes of accumulated interval, or after any exception, a pass
 * broadcasts a reload action instead of polling. The thread starts in onCreate but sleeps before
 * its first request, which gives onStart time to set the URLs and the mode.
 */
package com.lanvalia.bifen.function;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;

import com.lanvalia.AppContext;
import com.lanvalia.MainActivity;
import com.lanvalia.R;
import com.lanvalia.utils.Log;
import com.renvizo.app.db.BifenLeagueDAO;
import com.renvizo.app.model.Change;
import com.renvizo.app.model.League;
import com.renvizo.app.model.Match;
import com.renvizo.app.model.RealIndex;
import com.renvizo.app.util.DateUtil;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImmediateService extends Service {
    /**
     * Being public and static, this can be set from outside to force the reload branch on the next
     * pass; the loop clears it there.
     */
    public static boolean reload = false;

    private PowerManager.WakeLock mWakeLock;
	private String mImmediateUrl;
	private String mChangeUrl;
	private ImmediateThread iThread = null;
	/**
	 * Length of the last loop pass, sleep included, rounded to the nearest second; running match
	 * clocks are advanced by this much per batch.
	 */
	private static int requestTime=0;
	/**
	 * Seconds of polling interval summed since the last reset; onStart, onDestroy and the reload
	 * branch all set it back to 0.
	 */
	private int cumulativeTime=0;
	private int mCurrentModule=0;
	private boolean mPushConcern=false;
	
	/**
	 * Filled and updated only from the worker thread, through handleZqMatch and handleZqChange.
	 */
	private List<Match>mZqConcernMatchList=new ArrayList<Match>();

	@SuppressWarnings("rawtypes")
	@Override
	public void onCreate() {
		iThread=new ImmediateThread();
		iThread.isRunning = true;
		iThread.start();
		super.onCreate();
		// Notification id 1 with an empty Notification keeps the service in the foreground while
		// it polls.
		startForeground(1,new Notification());
	}
	   
	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("ImmediateService", "babo onStart startId=" + startId);
		try {
			mImmediateUrl = intent.getStringExtra("immediateUrl");
			mChangeUrl = intent.getStringExtra("changeUrl");
			
			// The wake lock is taken whenever the extra is present, even if its value is false,
			// and it is held until onDestroy.
			if(intent.hasExtra("pushConcern")){
				mPushConcern=intent.getBooleanExtra("pushConcern", false);
				acquireWakeLock();
			}

			// Restarts the 30-minute window on every start command.
			cumulativeTime = 0;
		} catch (Exception e) {
			e.printStackTrace();
			this.stopSelf();
		}

		super.onStart(intent, startId);
	}
	
	public static int getRequestTime(){
		return requestTime;
	}
	
	@Override
	public void onDestroy() {
		releaseWakeLock();
		cumulativeTime = 0;
	    // The loop only checks this flag between passes, so a pass already sleeping or requesting
	    // still finishes.
	    iThread.isRunning = false;
		super.onDestroy();
        stopForeground(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Incremented for each notification and added to the match id, so repeated events for one
	 * match get distinct ids.
	 */
	private int noticeId = 1000;
	
	/**
	 * Status 1 and 3 are the values that get a running clock. With tplus 0, handleZqTime only
	 * formats the minute text from the current tSeconds.
	 */
	public void handleZqMatch(Match m){
	
		if(m.status==1||m.status==3){
			m.isTiming=true;
			handleZqTime(m,0);
		}else{
			m.isTiming=false;
		}
	}
	
	/**
	 * Changes are keyed by match id, so if one batch has two entries for the same id, the last one
	 * wins. Fields equal to -1 (or -100 for pk, 0 or less for ks and tSeconds) mean "unchanged".
	 */
	private void handleZqChange(List<Change> changeList){
		if(changeList!=null&&changeList.size()>0){
			Map<Integer, Change> changeMap = new HashMap<Integer, Change>();
			for (Change change : changeList) {
				changeMap.put(change.id, change);
			}
		    List<Match>delList=new ArrayList<Match>();
		    Log.i("chat", mZqConcernMatchList.size()+"个");
		   for(Match m:mZqConcernMatchList){
			   m.isSelected=false;
			   // Only one event is raised per match per batch, picked in order: home goal, away
			   // goal, home red, away red. A field counts only when it is present and greater than
			   // the stored value.
			   int event=0;
				//变化的赛事
				if (changeMap.containsKey(m.id)) {
					Change c= changeMap.get(m.id);
					//进球或红牌时提醒用户
					   if (c.s1 > -1&&c.s1>m.s1) {
							event=1;
					   }else if(c.s2>-1&&c.s2>m.s2){
						   event=2;
					    }else if(c.red1>-1&&c.red1>m.red1){
					    	event=3;
					     }else if(c.red2>-1&&c.red2>m.red2){
					    	  event=4;
					   }
					// Status is applied before the timing decision below, so a match that just
					// kicked off or ended switches its clock state in this same batch.
					if(c.status!=null){
						m.status=StringUtil.toInt(c.status);
					}
					
					if(m.status==1||m.status==3){
						m.isTiming=true;
						// hs1 and hs2 follow the score only while status is 1.
						if(m.status==1){
							m.hs1=c.s1>-1?c.s1:m.hs1;
							m.hs2=c.s2>-1?c.s2:m.hs2;
						}
					}else{
						m.isTiming=false;
					}
					
					m.s1 = c.s1 > -1 ? c.s1 : m.s1;
					m.s2 = c.s2 > -1 ? c.s2 : m.s2;
					
					// If both scores are present, goals is set to 1, because s1 is checked first.
					if(c.s1>-1||c.s2>-1){
						m.isSelected=true;
						if(c.s1>-1){
							m.goals=1;
						}else{
							m.goals=2;
						}
					}
					
					m.red1 = c.red1 > -1 ? c.red1 : m.red1;
					m.yellow1 = c.yellow1 > -1 ? c.yellow1 : m.yellow1;
					m.red2 = c.red2 > -1 ? c.red2 : m.red2;
					m.yellow2 = c.yellow2 > -1 ? c.yellow2 : m.yellow2;
					m.pk = c.pk > -100 ? c.pk : m.pk;
					m.ks = c.ks > 0 ? c.ks : m.ks;
					m.tSeconds = c.tSeconds > 0 ? c.tSeconds : m.tSeconds;
					
					// The notification is posted after all fields are copied, so it shows the new
					// score and red counts.
					if(event>0){
						remindUser(m, event);
					}
					
				}
				
                // The clock advances by requestTime after any tSeconds value from the change has
                // been applied, so a fresh server time still gains the last pass length.
                if(m.isTiming){
        			handleZqTime(m, this.getRequestTime());
        		}
                
                // Matches are only collected here and removed after the loop, because removing
                // inside the for-each would throw ConcurrentModificationException.
                if(m.status<0){
                	delList.add(m);
                }
			}
		   
		   if(delList.size()>0){
			   mZqConcernMatchList.removeAll(delList);
			   delList.clear();
		   }
		}else{
			//直接处理时间
			for (Match m : mZqConcernMatchList) {
				m.isSelected=false;
				if(m.isTiming){
					handleZqTime(m, this.getRequestTime());
				}
			}
		}
	}
	
	/**
	 * Example: status 1, tSeconds 2650, tplus 60 gives 2710, which shows "45+" and is clamped back
	 * to 2700, so later calls keep showing "45+". Status 3 at 3000 gives "50'", and anything above
	 * 5400 gives "90+".
	 */
	public void handleZqTime(Match m,int tplus){
		   //累加已进行的秒数
		   m.tSeconds+=tplus;
	   	   //时间
		   if(m.status==1&&m.tSeconds>=2700&&m.tSeconds<5400){
				//判断是否到45分钟转换成 45+ 没有就到90分钟转换成 90+
				m.tMinuteText = "45+";
				m.tSeconds=2700;
			}else if(m.tSeconds>5400){
				m.tMinuteText = "90+";
			}else{
				m.tMinuteText = m.tSeconds / 60 + "'";
			}
		   m.statusText=m.tMinuteText;
	}
	
	/**
	 * Builds a custom-layout notification that opens MainActivity. Event 1 or 2 shows the scores;
	 * event 3 or 4 shows each side's red count only when it is above 0.
	 */
	private void remindUser(Match m,int event){
		noticeId++;
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.notify_newmessage;//通知图标
		CharSequence tickerText ="博体比分";//通知条上的显示文本
		long when = System.currentTimeMillis();
		//创建通知对象
		Notification notification = new Notification(icon, tickerText, when);
		// 点击后自动清除此通知
		notification.flags = Notification.FLAG_AUTO_CANCEL;
        
	    // The league name and color are looked up by lsid only when they are not yet set. The
	    // fallback gives an empty name and black, so Color.parseColor always receives a color
	    // string.
	    BifenLeagueDAO zqLeagueDao=new BifenLeagueDAO(getApplicationContext());
		if(m.league==null){
			//获得联赛信息
			  League l=zqLeagueDao.find(m.lsid);
			  if(l!=null){
				  m.league=l.name;
				  m.color=l.color;
			  }else{
				  m.league="";
				  m.color="#000000";//黑色
			  }
		}
		
		RemoteViews contentView =new RemoteViews(this.getPackageName(), R.layout.notification_update_item);
		contentView.setTextViewText(R.id.league_text, m.league);
		contentView.setTextColor(R.id.league_text, Color.parseColor(m.color));
		contentView.setTextViewText(R.id.time_text, DateUtil.TimeStamp2ShortTime(m.ks));
		contentView.setTextViewText(R.id.status_text, m.statusText);
		contentView.setTextViewText(R.id.t1_text, m.t1);
	    contentView.setTextViewText(R.id.t2_text, m.t2);
		if(event==1||event==2){
			contentView.setTextViewText(R.id.s1_text, String.valueOf(m.s1));
			contentView.setTextViewText(R.id.s2_text,String.valueOf(m.s2));
			contentView.setViewVisibility(R.id.s1_text, View.VISIBLE);
		    contentView.setViewVisibility(R.id.s2_text, View.VISIBLE);
		}else if(event==3||event==4){
			 if(m.red1>0){
				  contentView.setTextViewText(R.id.hred_text, String.valueOf(m.red1));
				  contentView.setViewVisibility(R.id.hred_text, View.VISIBLE);
			    }
			   if(m.red2>0){
				   contentView.setTextViewText(R.id.gred_text, String.valueOf(m.red2));
				   contentView.setViewVisibility(R.id.gred_text, View.VISIBLE);
			    }
		}
		notification.contentView = contentView;
		Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		//用notificationManager的notify方法通知用户生成标题栏消息通知
		notificationManager.notify(m.id+noticeId, notification);
	}
	
	/**
	 * Worker loop that runs until isRunning is false. Each pass either sleeps and polls, or runs
	 * the reload branch with no sleep.
	 */
	class ImmediateThread extends Thread{
		public boolean isRunning=true;
		
		@Override
		public void run() {
			 while(isRunning){
				 try {
						 // Marks the start of the pass so requestTime covers both the sleep and
						 // the request.
						 long start=System.currentTimeMillis();
						
						//更新累计
						 cumulativeTime += AppContext.BIFEN_REQUEST_INTERVAL;
						 Log.e("执行循环访问", "cumulativeTime="+cumulativeTime);
						 // The counter is increased before this check. Example: with a 10 s
						 // interval, values 10 to 1800 poll (180 passes), and the pass that
						 // reaches 1810 reloads.
						 if (cumulativeTime <= 30 * 60 && !reload) {
							Thread.sleep(AppContext.BIFEN_REQUEST_INTERVAL*1000);
							
							if(mPushConcern){
								//监听比分推送（特别关注）
								if(mZqConcernMatchList.size()<=0){
									List<Match>matchList=null;
								      Map<String, Object> dataMap = BifenHttpApi.getImmediate(mImmediateUrl, 1);
									  if (dataMap.size()>0&&dataMap.containsKey("match")) { 
										 matchList= (List<Match>) dataMap.get("match");
									  }
									  String myConcernInfo= PrefUtil.getBifenPref(getApplicationContext()).getString("bifen_myconcern", "");
								      // Wrapping the list in '#' makes each id match as a whole
								      // token. For example, "12#34" becomes "#12#34#", which
								      // matches "#34#" but not "#3#".
								      myConcernInfo="#"+myConcernInfo+"#";
									  if(matchList!=null){
										  for(Match m:matchList){
											  if(myConcernInfo.contains("#"+m.id+"#")){
												  // Matches with a negative status are never added,
												  // which is the same rule handleZqChange uses to drop
												  // them.
												  if(m.status>=0){
													   handleZqMatch(m);
													   mZqConcernMatchList.add(m);
												  }
											  }
										  }
									 }
									  
									  // If no concern match is found, the thread and the service
									  // stop and the process exits through System.exit(0).
									  if(mZqConcernMatchList.size()<=0){
										  Log.i("chat", "退出ImmediateService");
										  iThread.isRunning=false;
										  ImmediateService.this.stopSelf();
										  System.exit(0);
									  }
								}else{
									 	List<Change> changeList=new ArrayList<Change>();
									 	Map<String,Object> dataMap=null;
										dataMap = BifenHttpApi.getChange(mChangeUrl, 1);
										if (dataMap.size() >0&&dataMap.containsKey("data")) {
										 changeList = (List<Change>) dataMap.get("data");
										}
										handleZqChange(changeList);
								}
							}else{
								List<Change> changeList=null;
								List<RealIndex>realIndexList=null;
								  
								// Module 0 reads changes under "data" and odds under "odds" from
								// getChange. Any other module uses getLqChange and sends no odds.
								if(AppContext.BIFEN_MODULE==0){
									//足球模块
									mCurrentModule=0;
									Map<String,Object> dataMap = BifenHttpApi.getChange(mChangeUrl, 1);
									if (dataMap.size() >0&&dataMap.containsKey("data")) {
										changeList = (List<Change>) dataMap.get("data");
									}
									
									if (dataMap.size() >0&&dataMap.containsKey("odds")) {
										realIndexList = (List<RealIndex>) dataMap.get("odds");
									}
								}else{
									//篮球模块
									mCurrentModule=1;
									changeList = BifenHttpApi.getLqChange(mChangeUrl, 1);
								}
								
								// The broadcast goes out on every pass, even when it is empty.
								// Extras are added only for non-empty lists, and currentModule
								// only comes with change data.
								Intent intent = new Intent("com.lanvalia.broadcast.bf.immediate.notify");
								//transfer Change data
								if (changeList != null && changeList.size()>0) {
									intent.putExtra("data",(ArrayList<Change>)changeList);
									intent.putExtra("currentModule",mCurrentModule);
								}
								
								if (realIndexList != null && realIndexList.size()>0) {
									intent.putExtra("odds",(ArrayList<RealIndex>)realIndexList);
								}
								sendBroadcast(intent);
							}
						 } else {
							    // Receivers get action_type "reload", and the refresh time is
							    // saved under "bifen_immediate" before the counter restarts.
							    Log.e(ImmediateService.class.getSimpleName(), "半个小时了，重新加载");
				    			reload = false;
				    			//手动接收和广播接收
				    			Intent intent = new Intent("com.lanvalia.broadcast.bf.immediate.notify");
							    intent.putExtra("action_type", "reload");
							    sendBroadcast(intent);
							     
				    			PrefUtil.saveRefreshPref(getApplicationContext(), "bifen_immediate", System.currentTimeMillis());
				    			cumulativeTime = 0;
				    			
						}
						 long end=System.currentTimeMillis();
						 // Rounds to the nearest second with halves rounding down. For example,
						 // 10,600 ms gives 11 and 10,500 ms gives 10.
						 requestTime=(int) (((end-start)%1000>500)?(1+(end-start)/1000):((end-start)/1000));
						
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("访问出错", "访问出错，修改reload=true刷新数据");
						// Any failure, including a bad URL or a parse error, sends the next pass
						// into the reload branch.
						reload=true;
					}
			 }
		}
	 }
	
	/**
	 * Acquires the lock only once per service instance. It is a partial wake lock with
	 * ON_AFTER_RELEASE, so the CPU stays awake while the screen may turn off.
	 */
	private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // CPU不再睡眠
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
            		| PowerManager.ON_AFTER_RELEASE
            		, "");

            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
}
