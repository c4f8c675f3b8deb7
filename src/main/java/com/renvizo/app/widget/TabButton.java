/*
 * TextView tab whose colours depend on its selected flag and on AppContext.BOTI_MODE_SUN_NIGHT.
 * After a mode change, callers re-run updateSunNightMode to repaint.
 */
package com.renvizo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;

/**
 * A tab label; isSelected tells which tab of a row is chosen, the colours follow day/night mode.
 */
public class TabButton extends TextView {
	public boolean isSelected;

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Applies the unselected colours as soon as the tab is created.
		updateSunNightMode();
	}

	public void selected() {
		isSelected = true;
		updateSunNightMode();
	}

	public void unSelected() {
		isSelected = false;
		updateSunNightMode();
	}

	public void updateSunNightMode() {
		// Keeps the View's own selected state in step with the field, for state-based drawables.
		setSelected(isSelected);
		// A true flag picks the day colours, false the night ones.
		boolean day = AppContext.BOTI_MODE_SUN_NIGHT;
		if (isSelected) {
			setTextColor(getResources().getColor(R.color.white));
			setBackgroundColor(getResources().getColor(day ? R.color.tab_selected_bg : R.color.night_tab_selected_bg));
		} else {
			setTextColor(getResources().getColor(day ? R.color.black : R.color.night_text_color));
			setBackgroundColor(getResources().getColor(day ? R.color.tab_bg : R.color.night_tab_bg));
		}
	}
}
