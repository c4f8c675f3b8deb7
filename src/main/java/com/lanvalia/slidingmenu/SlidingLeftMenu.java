/*
 * A LinearLayout that inflates the left drawer's layout, makes itself the click handler of its six
 * buttons and tracks the highlighted one by its view id. The first highlight depends on
 * AppContext.showNews: btnBBs when it is set, otherwise btnBifen, with btnBBs hidden. Each click
 * first goes to the listener. Only when the listener returns true does the highlight move and the
 * drawer toggle, so the listener can refuse a selection. MainSlidingMenu reads the selected id
 * when the drawer closes.
 */
package com.lanvalia.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingLeftMenu extends LinearLayout implements View.OnClickListener {
    private View view;
    private LinearLayout btnBBs;
    private LinearLayout btnJingcai;
    private LinearLayout btnBifen;
    private LinearLayout btnZhishu;
    private LinearLayout btnFriend;
    private LinearLayout btnText;
    private OnClickMenuListener onClickMenuListener;
    private Context context;
    /**
     * Resource id of the highlighted button. It starts as R.id.btnBBs or R.id.btnBifen and is
     * later replaced by the clicked view's id.
     */
    private int indexId;
    private SlidingMenu menu;

    public int getIndexId() {
        return indexId;
    }

    public SlidingLeftMenu(Context context,
                           OnClickMenuListener onClickMenuListener, SlidingMenu menu) {
        super(context);
        this.context = context;
        this.onClickMenuListener = onClickMenuListener;
        this.menu = menu;
        initView();
    }

    private void initView() {
        // With no parent given, the layout root's own size attributes are not applied, which is
        // why MATCH_PARENT params are set by hand.
        view = LayoutInflater.from(context).inflate(R.layout.sliding_left_menu,
                null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        this.addView(view);
        btnBBs = (LinearLayout) view.findViewById(R.id.btnBBs);
        btnBifen = (LinearLayout) view.findViewById(R.id.btnBifen);
        btnZhishu = (LinearLayout) view.findViewById(R.id.btnZhishu);
        btnJingcai = (LinearLayout) view.findViewById(R.id.btnJingcai);
        btnFriend = (LinearLayout) view.findViewById(R.id.btnFriend);
        btnText = (LinearLayout) view.findViewById(R.id.btnText);
        btnBBs.setOnClickListener(this);
        btnBifen.setOnClickListener(this);
        btnZhishu.setOnClickListener(this);
        btnJingcai.setOnClickListener(this);
        btnFriend.setOnClickListener(this);
        btnText.setOnClickListener(this);

        // btnText still gets a click listener but is always hidden, so it cannot be clicked.
        btnText.setVisibility(View.GONE);

        if (AppContext.showNews) {
            btnBBs.setVisibility(View.VISIBLE);
            btnBBs.setBackgroundResource(R.drawable.navigation_tab_bg_pressed_ex);
            indexId = R.id.btnBBs;
        } else {
            btnBBs.setVisibility(View.GONE);
            btnBifen.setBackgroundResource(R.drawable.navigation_tab_bg_pressed_ex);
            indexId = R.id.btnBifen;
        }
    }

    @Override
    public void onClick(View v) {
        // onClickMenuListener must be non-null; it is called for every button click before
        // anything else happens.
        if (onClickMenuListener.onMenuClick(v)) {
            setSelection(v);
            menu.toggle();
        }
    }

    private void setSelection(View view) {
        // All six backgrounds are cleared before the clicked one is highlighted, so at most one
        // button looks selected.
        btnBBs.setBackgroundResource(android.R.color.transparent);
        btnJingcai.setBackgroundResource(android.R.color.transparent);
        btnBifen.setBackgroundResource(android.R.color.transparent);
        btnZhishu.setBackgroundResource(android.R.color.transparent);
        btnFriend.setBackgroundResource(android.R.color.transparent);
        btnText.setBackgroundResource(android.R.color.transparent);
        view.setBackgroundResource(R.drawable.navigation_tab_bg_pressed_ex);
        indexId = view.getId();
    }

    public interface OnClickMenuListener {

        /**
         * Return true to accept the click, which moves the highlight and toggles the drawer; false
         * leaves both unchanged.
         */
        boolean onMenuClick(View v);

    }

}
