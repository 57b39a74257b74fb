/*
 * Handles a tap on an installed-game tile. It launches the tapped app, then posts an app_click
 * stat with the package name, label, device uuid and publisher id, and the reply goes to a
 * NoOpCallback.
 */
package com.sytarel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;

import com.sytarel.core.ApiRequest;
import com.sytarel.core.DeviceInfo;

final class AppItemClickListener implements AdapterView.OnItemClickListener {

	private final int pageIndex;
	private GameFolderActivity activity;
	
	AppItemClickListener(GameFolderActivity activity, final int pageIndex) {
		this.activity = activity;
		this.pageIndex = pageIndex;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
								int index, long arg3) {
		// Pages hold eight apps each, so page 2, tile 3 maps to entry (2 << 3) + 3 = 19 of
		// installedPackages.
		final PackageInfo packageInfo = (PackageInfo) activity.installedPackages
				.get((pageIndex << 3) + index);
		final String packageName = packageInfo.packageName;
		final String appName = (String) packageInfo.applicationInfo
				.loadLabel(activity.getPackageManager());
		// The launch comes first and does nothing when the package has no launch intent. The stat
		// request is sent either way.
		GameFolderHelper.launchApp(packageName,
				activity.getApplicationContext());

		StatReporter reporter = StatReporter.getInstance();
		Context context = activity.getApplicationContext();
		ApiRequest request = new ApiRequest(context, "POST", "stat");
		request.addParam("package_name", packageName);
		request.addParam("name", appName);
		request.addParam("event", "app_click");
		request.addParam("type", "game_folder");
		request.addParam("uuid", DeviceInfo.getUuid(context));
		request.addParam("publisher_id", NMAdManager.getInstance(context).getPublisherId());
		request.send(new NoOpCallback(reporter));
	}
}
