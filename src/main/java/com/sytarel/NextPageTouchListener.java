package com.sytarel;

import android.view.MotionEvent;
import android.view.View;

import com.sytarel.ui.ThemeColors;

final class NextPageTouchListener implements View.OnTouchListener {

	private GameFolderActivity activity;
	
	NextPageTouchListener(GameFolderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		v.performClick();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.nextPageButton.setTextColor(0xff00ff33);
			int current = activity.recommendedPager.getCurrentItem() + 1;
			if (current == activity.recommendedPages.size()) {
				activity.recommendedPager.setCurrentItem(0);
			} else {
				activity.recommendedPager.setCurrentItem(current);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.nextPageButton.setTextColor(ThemeColors.white);
		}
		return true;
	}
}
