/*
 * Fetches an app's icon from the package manager and hands it to the listener synchronously,
 * before loadIcon returns.
 */
package com.sytarel.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppIconLoader {

	public void loadIcon(Context context, PackageInfo packageInfo, int iconType, DrawableLoadListener listener) {
		listener.onDrawableLoaded(context.getPackageManager().getApplicationIcon(packageInfo.applicationInfo));
	}
}
