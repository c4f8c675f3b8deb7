/*
 * Two-tab view holding a container that shows one match list at a time. The all-matches list is
 * created and added at construction with tab0 highlighted. The second list is created and added
 * only on the first tap of tab1, and later taps just swap visibility. The filter button and sort
 * switch forward their values to the all-matches list only.
 */
package com.lanvalia.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvalia.R;
import com.lanvalia.score.listview.SCFAllMatch;
import com.lanvalia.score.listview.SCFGunqiuMatch;

public class SCFRealtime extends LinearLayout implements View.OnClickListener {

	private View view;

	private Context context;

	private Button tab0, tab1;
	private LinearLayout scfContainer;
	private SCSwitchButton tabSwitch;
	private SCFilterButton tabFilter;

	/**
	 * Created eagerly in initView. It is never null after construction, so onClick can use it
	 * without a check.
	 */
	private SCFAllMatch scfAllMatch;
	/**
	 * Stays null until tab1 is first tapped.
	 */
	private SCFGunqiuMatch scfGunqiuMatch;

	public SCFRealtime(Context context) {
		super(context);

		this.context = context;
		initView();
	}

	private void initView() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		view = LayoutInflater.from(context).inflate(
				R.layout.view_sc_realtime_f, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(view);

		tab0 = (Button) view.findViewById(R.id.tab0);
		tab1 = (Button) view.findViewById(R.id.tab1);
		tabSwitch = (SCSwitchButton) view.findViewById(R.id.tabSwitch);
		tabFilter = (SCFilterButton) view.findViewById(R.id.tabFilter);
		scfContainer = (LinearLayout) view.findViewById(R.id.scfContainer);

		scfAllMatch = new SCFAllMatch(context);

		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);

		// Initial state: tab0 is highlighted and the all-matches list is the only child of the
		// container.
		tab0.setBackgroundResource(R.drawable.btn_tab_p);
		scfContainer.addView(scfAllMatch);

		// Filter and sort changes reach only the all-matches list, whichever tab is showing.
		tabFilter.setOnSelectItemListener(new SCFilterButton.OnSelectItemListener() {
			@Override
			public void onSelect(int filter) {
				scfAllMatch.setFilter(filter);
			}
		});
		tabSwitch.setOnSwitchListener(new SCSwitchButton.OnSwitchListener() {
			@Override
			public void onSwitch(int sort) {
				scfAllMatch.setSort(sort);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both tab backgrounds are set on each tap so exactly one tab looks selected.
		case R.id.tab0:
			tab0.setBackgroundResource(R.drawable.btn_tab_p);
			tab1.setBackgroundResource(R.drawable.btn_tab_n);

			scfAllMatch.setVisibility(View.VISIBLE);
			// the in-play list is only created once its tab has been opened
			if (scfGunqiuMatch != null) {
				scfGunqiuMatch.setVisibility(View.GONE);
			}
			break;
		case R.id.tab1:
			tab0.setBackgroundResource(R.drawable.btn_tab_n);
			tab1.setBackgroundResource(R.drawable.btn_tab_p);

			// The first tap creates the list and adds it after the all-matches list. Later taps
			// reuse it, so it is added to the container only once.
			if (scfGunqiuMatch == null) {
				scfGunqiuMatch = new SCFGunqiuMatch(context);

				scfContainer.addView(scfGunqiuMatch);
			}

			scfAllMatch.setVisibility(View.GONE);
			scfGunqiuMatch.setVisibility(View.VISIBLE);
			break;
		}

	}

}
