/*
 * Handles a tap on a recommended-game tile. A game entry is launched if already installed;
 * otherwise its download state decides what happens. With no download the detail screen opens, and
 * a finished download opens the installer for the saved APK. Web entries open in the browser, get
 * a home-screen shortcut and are reported as ad_click.
 */
package com.sytarel;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.sytarel.core.InstalledAppsLoader;
import com.sytarel.ui.GridTextView;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {

	private final int pageIndex;
	private GameFolderActivity activity;
	/**
	 * Holds the entry from the most recent tap and is overwritten on each click.
	 */
	private JSONObject item;
	
	RecommendItemClickListener(GameFolderActivity activity, final int pageIndex) {
		this.activity = activity;
		this.pageIndex = pageIndex;
		this.item = null;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int index,
			long arg3) {
		try {
			// Pages hold four entries, so page 1, tile 2 maps to entry (1 << 2) + 2 = 6.
			this.item = (JSONObject) activity.recommendedGames
					.get((pageIndex << 2) + index);
			String url = this.item.getString("url");
			if (!this.item.getString("platform").equals("web")) { // 游戏
				String packageName = this.item.getString("package_name");
				// Scans the installed packages for an exact package-name match and stops at the
				// first one.
				Iterator iterator = InstalledAppsLoader.getInstance(
						activity.getApplicationContext()).getInstalledPackages().iterator();
				PackageInfo installedInfo = null;
				while (iterator.hasNext()) {
					PackageInfo pi = (PackageInfo) iterator.next();
					if (pi.packageName.equals(packageName)) {
						installedInfo = pi;
						break;
					}
				}

				if (installedInfo != null) { // 如果已经安装，直接启动
					GameFolderHelper.launchApp(packageName,
							activity.getApplicationContext());
				} else {
					int result = activity.downloadTracker
							.getDownloadStatus(url);
					final int itemIndex = (pageIndex << 2) + index;
					// Statuses other than -1 and successful fall to default and do nothing, so
					// taps during a download have no effect.
					switch (result) {
					case -1:
						GameFolderActivity.showGameDetail(activity, item, itemIndex);
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						// The APK name is the 32-character MD5 hex of the url, inside the
						// sytarel_download/apk folder on the SD card. If that file no longer
						// exists, the detail screen is shown instead.
						String filePath = DownloadTracker.getSdCardPath()
								+ "/sytarel_download/apk/"
								+ GameFolderHelper
										.md5Hex(url)
								+ ".apk";
						File apkFile = new File(filePath);
						if (!apkFile.exists()) {
							GameFolderActivity.showGameDetail(activity, item, itemIndex);
							return;
						}
						Intent i = new Intent();
						i.setAction(Intent.ACTION_VIEW); // Action_View
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri = Uri.fromFile(apkFile);
						i.setDataAndType(uri,
								"application/vnd.android.package-archive");
						activity.startActivity(i);
						break;
					default:
						break;
					}
				}
			} else { // 网页
				// Expects the tapped view to be a GridTextView whose top compound drawable (index
				// 1) is a BitmapDrawable. Its label and bitmap become the shortcut's name and
				// icon.
				GridTextView textView = (GridTextView) view;
				String name = (String) textView.getText();
				BitmapDrawable ic_drawable = (BitmapDrawable) textView
						.getCompoundDrawables()[1];
				Bitmap bitmap = ic_drawable.getBitmap();
				Context context = activity;
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(url));
					// A failure to open the browser is logged, and the shortcut is still
					// requested.
					context.startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Also put a shortcut to the page on the home screen.
				Intent shortcutIntent = new Intent();
				shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
				// The duplicate extra set to false asks the launcher not to add a second shortcut
				// for the same entry.
				shortcutIntent.putExtra("duplicate", false);
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
				Intent targetIntent = new Intent();
				targetIntent.setData(Uri.parse(url));
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);
				context.sendBroadcast(shortcutIntent);
				// Only web entries report ad_click here; tapping a game sends no click event from
				// this listener.
				StatReporter.getInstance().reportEvent(activity.getApplicationContext(),
						"game_folder", "ad_click", this.item.getString("id"));
			}
		} catch (JSONException e) {
			// A missing url, platform, package_name or id is logged and ends the click. For a web
			// entry, a missing id stops only the report, which comes after the browser and the
			// shortcut.
			e.printStackTrace();
		}
	}
}
