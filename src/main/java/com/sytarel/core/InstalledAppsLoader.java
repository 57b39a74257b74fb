/*
 * Lists packages through the application context's package manager and filters them against a
 * credential list by turning each package into a Credential of label and package name.
 */
package com.sytarel.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sytarel.auth.Credential;

import java.util.ArrayList;

public final class InstalledAppsLoader {

	private final Context context;

	private InstalledAppsLoader(Context context) {
		this.context = context;
	}

	public static InstalledAppsLoader getInstance(Context context) {
		// A new loader on each call, holding the application context so no activity is kept alive
		// by it.
		return new InstalledAppsLoader(context.getApplicationContext());
	}

	public ArrayList<PackageInfo> getInstalledPackages() {
		return new ArrayList<PackageInfo>(context.getPackageManager().getInstalledPackages(0));
	}

	/**
	 * The installed apps whose label and package name match an entry of the list.
	 */
	public ArrayList<PackageInfo> getInstalledPackages(ArrayList<Credential> apps) {
		PackageManager packageManager = context.getPackageManager();
		ArrayList<PackageInfo> result = new ArrayList<PackageInfo>();
		for (PackageInfo packageInfo : getInstalledPackages()) {
			// The match rests on Credential equality: contains compares this probe, keyed by label
			// with the package as secret, against each list entry.
			Credential app = new Credential();
			app.setKey(packageInfo.applicationInfo.loadLabel(packageManager).toString());
			app.setSecret(packageInfo.packageName);
			if (apps.contains(app)) {
				result.add(packageInfo);
			}
		}
		return result;
	}
}
