/*
 * Builds and owns a drawer that slides from both sides of an activity. The constructor only stores
 * the activity and the left-menu listener. initView must run before getMenu, setViewPager or the
 * focus methods are used, because they all rely on the menu it creates. initView puts a left and a
 * right menu into the drawer, sizes them from the screen width and attaches the drawer to the
 * window. The focus methods post messages so the toggles run later on the looper of the thread
 * that built this object.
 */
package com.lanvalia.slidingmenu;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;

import com.lanvalia.R;
import com.lanvalia.center.layout.HomeLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainSlidingMenu {

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Code 0 opens or closes the primary (left) drawer and code 1 the secondary (right)
            // one; other codes do nothing.
            switch (msg.what) {
                case 0:
                    menu.toggle();
                    break;
                case 1:
                    menu.toggleSecond();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    protected SlidingMenu menu;

    public SlidingMenu getMenu() {
        return menu;
    }

    private int width;
    protected Activity activity;
    private SlidingLeftMenu.OnClickMenuListener onClickMenuListener;
    protected SlidingLeftMenu leftView;
    protected SlidingRightMenu rightView;

    public MainSlidingMenu(Activity activity,
                           SlidingLeftMenu.OnClickMenuListener onClickMenuListener) {
        this.activity = activity;
        this.onClickMenuListener = onClickMenuListener;
    }

    public void setViewPager(ViewPager viewPager, int pagerCount) {
        menu.setViewPager(viewPager, pagerCount);
    }


    public void initView() {
        rightView = new SlidingRightMenu(activity);
        menu = new SlidingMenu(activity);
        // The left menu is given the drawer so its clicks can toggle it, so the drawer must be
        // created first.
        leftView = new SlidingLeftMenu(activity, onClickMenuListener, menu);
        // 触摸模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // 设置同时可以左右滑动
        menu.setMode(SlidingMenu.LEFT_RIGHT);
        // 阴影宽度
        menu.setShadowWidthRes(R.dimen.shadow_width);
        // 阴影拉伸图片
        menu.setShadowDrawable(R.drawable.shadow);
        // 二级菜单阴影拉伸图片
        menu.setSecondaryShadowDrawable(R.drawable.shadow_right);
        // 抽屉拉开时余下的空间宽度
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.0f);
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 得到屏幕宽度
        width = display.getWidth();
        // Integer division truncates before the multiply: with width 1080, the left side gets
        // 1080/5*2 = 432 and the right side 1080/7*5 = 154*5 = 770.
        menu.setBehindWidth(width / 5 * 2);
        menu.setRightBehindWidth(width / 7 * 5);

        menu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(leftView);
        menu.setSecondaryMenu(rightView);
        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {
                // When the drawer closes, the view pager is shown only if the left menu's
                // selection is btnBBs and HomeLayout.isNews is true.
                if (leftView.getIndexId() == R.id.btnBBs && HomeLayout.isNews) {
                    menu.setViewPagerVisible(true);
                } else {
                    menu.setViewPagerVisible(false);
                }
            }
        });
    }


    public void focusSlidLeftMenu() {
        handler.sendEmptyMessage(0);
    }


    public void focusSlidRightMenu() {
        handler.sendEmptyMessage(1);
    }

}
