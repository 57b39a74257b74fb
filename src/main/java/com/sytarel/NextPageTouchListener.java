/*
 * Acts as a next-batch button for the recommended-games pager. On press it highlights the button
 * and advances one page, wrapping to the first page after the last; on release it restores the
 * white text.
 */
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
			activity.nextBatchButton.setTextColor(0xff00ff33);
			// Example: with 3 pages and page 2 showing, current becomes 3, which equals the size,
			// so the pager returns to page 0.
			int current = activity.recommendPager.getCurrentItem() + 1;
			if (current == activity.recommendedPages.size()) {
				activity.recommendPager.setCurrentItem(0);
			} else {
				activity.recommendPager.setCurrentItem(current);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.nextBatchButton.setTextColor(ThemeColors.white);
		}
		// Returning true consumes every event. performClick above runs for each touch event, not
		// only on release.
		return true;
	}
}
