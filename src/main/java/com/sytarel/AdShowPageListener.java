/*
 * Reports which recommended-game ads are visible whenever a recommended page is selected. It
 * collects the ids of that page's entries (four per page) and sends them as one ad_show event.
 * Scroll callbacks are ignored.
 */
package com.sytarel;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import org.json.JSONException;

final class AdShowPageListener implements ViewPager.OnPageChangeListener {

	private GameFolderActivity activity;
	
	AdShowPageListener(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public final void onPageScrollStateChanged(int arg0) {}

	@Override
	public final void onPageSelected(int position) {
		ArrayList<String> showAdAppIds = new ArrayList<String>();
		// Full pages hold 4 entries and the last partial page holds the remainder. Example: with
		// 10 games, pages 0 and 1 get 4 each and page 2 gets 10 % 4 = 2, which are indices 8 and
		// 9. An entry without an id is logged and left out, and the rest are still reported.
		int count = position < (activity.recommendedGames.length() / 4) ? 4 : activity.recommendedGames
				.length() % 4;

		for (int i = 0; i < count; i++) {
			try {
				showAdAppIds.add(activity.recommendedGames.getJSONObject(
						(position << 2) + i).getString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		StatReporter.getInstance().reportEvents(activity.getApplicationContext(), "game_folder",
				"ad_show", showAdAppIds);
	}
}
