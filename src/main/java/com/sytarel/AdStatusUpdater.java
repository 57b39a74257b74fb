/*
 * Refreshes the download state shown on the four recommended-game tiles of the visible page, once
 * a second, while the activity is resumed. Each tick reschedules itself first. It then reads each
 * tile's url, asks downloadTracker for the status, and sets that tile's status text, padding and
 * icon alpha.
 */
package com.sytarel;

import android.app.DownloadManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.a.a.b.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

final class AdStatusUpdater implements Runnable {

	private GameFolderActivity activity;

	AdStatusUpdater(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.resumed) {
			// Posting again before doing the work keeps the loop alive even when this pass returns
			// early or hits an exception. The loop stops only when a tick finds resumed false.
			this.activity.handler.postDelayed(this, 1000);
			int currentPageIndex = this.activity.recommendPager.getCurrentItem();
			int itemSide = this.activity.layoutMetrics.getItemHeight();
			try {
				if (this.activity.itemViews == null || this.activity.itemViews.isEmpty()) {
					return;
				}
				for (int i = 0; i < 4; i++) {
					// On a last page with fewer than four entries, get throws JSONException for
					// the missing index. The empty catch swallows it, so the remaining slots wait
					// for the next tick.
					String url = ((JSONObject) this.activity.recommendedGames.get((currentPageIndex << 2) + i)).getString("url");
					int status = this.activity.downloadTracker.getDownloadStatus(url);
					if (status == DownloadManager.STATUS_PENDING) {
						continue;
					}
					View item = (View) this.activity.itemViews.get((currentPageIndex << 2) + i);
					if (item == null) {
						continue;
					}
					ViewHolder holder = (ViewHolder) item.getTag();
					TextView status_text = holder.statusView;
					// The status text gets 20% of the item height as top padding and 70% as bottom
					// padding. Example: itemSide 100 gives 20 and 70.
					status_text.setPadding(0, itemSide * 2 / 10, 0, itemSide * 7 / 10);
					Drawable image = holder.labelView.getCompoundDrawables()[1];
					switch (status) {
					case DownloadManager.STATUS_PAUSED:
					case DownloadManager.STATUS_RUNNING:
						status_text.setText(this.activity.downloadTracker.getDownloadPercent(status, url));
						status_text.setPadding(0, itemSide * 2 / 10, 0, itemSide * 7 / 10);
						status_text.setVisibility(View.VISIBLE);
						// 100 out of 255 dims the icon to about 39% opacity while a download is in
						// progress or paused.
						image.setAlpha(100);
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
					// The -1 value from getDownloadStatus is treated like a finished download: the
					// text is cleared and hidden, and the icon is made fully opaque.
					case -1:
						status_text.setText("");
						status_text.setVisibility(View.GONE);
						image.setAlpha(255);
						break;
					}
				}
			} catch (JSONException e) {}
		}
	}
}
