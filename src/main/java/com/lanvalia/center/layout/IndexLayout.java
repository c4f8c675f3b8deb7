/*
 * Embeds IndexTabActivity inside a LinearLayout: a LocalActivityManager starts it under the id
 * "index", and its window's decor view is added as this layout's only child. The constructor must
 * call dispatchCreate before initView starts the activity. When the day/night broadcast arrives,
 * the embedded activity is destroyed and started again so it rebuilds itself, and the receiver is
 * active only while the view is attached.
 */
package com.lanvalia.center.layout;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.lanvalia.bifen.activity.IndexTabActivity;

public class IndexLayout extends LinearLayout {

    private Activity activity;
    private LocalActivityManager mLocalActivityManager;

    public IndexLayout(Activity activity, Bundle savedInstanceState) {
        super(activity);

        this.activity = activity;

        // true puts the manager in single mode, and dispatchCreate passes it the saved state
        // before any activity is started.
        mLocalActivityManager = new LocalActivityManager(activity, true);
        mLocalActivityManager.dispatchCreate(savedInstanceState);

        initView();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
                // Finishes the old "index" activity first, so the startActivity in initView
                // creates a new instance instead of reusing it.
                mLocalActivityManager.destroyActivity("index", true);
                initView();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE"); //只有持有相同的action的接受者才能接收此广播
        getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mBroadcastReceiver);
        // The host's window is gone: the embedded activity is destroyed with it.
        mLocalActivityManager.dispatchDestroy(activity.isFinishing());
    }

    private void initView() {
        // Removes the previous decor view, so after a restart only the new window's view remains
        // as a child.
        removeAllViews();

        Intent indexIntent = new Intent(activity, IndexTabActivity.class);
        indexIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Starting with an id that already exists goes to the activity recorded under that id; the
        // decor view is the root of its window.
        Window window = mLocalActivityManager.startActivity("index", indexIntent);
        View view = window.getDecorView();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        addView(view);
    }

}
