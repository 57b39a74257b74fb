/*
 * Moves the activity's page indicator to whichever page a ViewPager reports as selected. Scroll
 * progress and scroll-state callbacks are ignored.
 */
package com.sytarel;

import android.support.v4.view.ViewPager;

final class TabSelectListener implements ViewPager.OnPageChangeListener {

	private GameFolderActivity activity;

	TabSelectListener(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public final void onPageScrollStateChanged(int arg0) {}

	@Override
	public final void onPageSelected(int position) {
		this.activity.pageIndicator.setCurrentIndex(position);
	}
}
