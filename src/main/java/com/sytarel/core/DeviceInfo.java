/*
 * Keeps one id per install in private preferences; getUuid is synchronized and commits
 * synchronously, so concurrent first calls in one process agree on a single stored value.
 */
package com.sytarel.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceInfo {

	/**
	 * One random id per installation, made on the first call and kept in the preferences.
	 */
	public static synchronized String getUuid(Context context) {
		SharedPreferences settings = context.getSharedPreferences("sytarel_device", Context.MODE_PRIVATE);
		String uuid = settings.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			settings.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
