/*
 * Builds the home screen: it inflates layout_home, puts a news pane in its container and switches
 * between that pane and a BBS pane when the action bar tabs are clicked. The BBS pane is created
 * on the first BBS click and kept afterwards, and later clicks only toggle visibility. The static
 * isNews flag and the main menu's view pager visibility follow the selected tab. While the view is
 * attached to a window, a receiver recolors the container whenever the day/night broadcast
 * arrives.
 */
package com.lanvalia.center.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.widget.ActionBarHome;

public class HomeLayout extends LinearLayout {

    private Context mContext;

    private LinearLayout lyContainer;

    private NewsLayout newsLayout;
    private BBSLayout bbsLayout;

    private ActionBarHome actionBarHome;

    /**
     * Static, so every instance shares it and other classes can read it; the tab handlers set it
     * to true when news is shown and false when BBS is shown.
     */
    public static boolean isNews = true;

    public HomeLayout(Context context) {
        super(context);

        mContext = context;

        initView();
    }

    /**
     * It only receives broadcasts between onAttachedToWindow and onDetachedFromWindow, and the
     * action it checks must match the one added to the filter there.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
                switchSunNightMode();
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
    }

    private void switchSunNightMode() {
        // Reads the flag when it runs, so the color follows whatever AppContext holds at that
        // moment: true gives white and false gives an opaque dark grey.
        if (AppContext.BOTI_MODE_SUN_NIGHT) {
            lyContainer.setBackgroundColor(Color.WHITE);
        } else {
            lyContainer.setBackgroundColor(0xff222222);
        }
    }

    private void initView() {
        // Inflated with no parent, so the view gets no layout params from the layout and they are
        // set below before adding it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home, null);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        addView(view);

        lyContainer = (LinearLayout) view.findViewById(R.id.lyContainer);

        // The news pane is added first and stays visible, which matches isNews starting as true.
        newsLayout = new NewsLayout(mContext);
        lyContainer.addView(newsLayout);

        actionBarHome = (ActionBarHome) view.findViewById(R.id.actionBarHome);
        actionBarHome.setOnTabClickListener(new ActionBarHome.OnTabClickListener() {

            @Override
            public void homeClick() {
                // bbsLayout stays null until the first BBS click, so the home tab may be clicked
                // before it exists.
                if (bbsLayout != null) {
                    bbsLayout.setVisibility(View.GONE);
                }

                newsLayout.setVisibility(View.VISIBLE);

                isNews = true;
                AppContext.getMainMenu().getMenu().setViewPagerVisible(true);
            }

            @Override
            public void bbsClick() {
                // Created and added only once; after that the same instance is shown again, so its
                // content is kept between switches.
                if (bbsLayout == null) {
                    bbsLayout = new BBSLayout(mContext);
                    lyContainer.addView(bbsLayout);
                }

                bbsLayout.setVisibility(View.VISIBLE);

                newsLayout.setVisibility(View.GONE);

                isNews = false;
                AppContext.getMainMenu().getMenu().setViewPagerVisible(false);
            }

        });

        // Applies the current mode at construction, because the receiver only reacts to broadcasts
        // that arrive later.
        switchSunNightMode();
    }

}
