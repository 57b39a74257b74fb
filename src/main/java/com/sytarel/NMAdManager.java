/*
 * Process-wide holder for the publisher id and the test-mode flag, both kept in the
 * sytarel_developer preferences. init writes them to memory and to preferences; the getters read
 * preferences once and then serve the cached value. getOnlineParam uses the publisher id to
 * request an online parameter and passes the reply to the caller's listener through
 * OnlineParamForwarder.
 */
package com.sytarel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sytarel.core.ApiRequest;
import com.sytarel.nminterface.GetOnlineParamListener;

public class NMAdManager {
	private static NMAdManager instance = null;
	private String publisherId = null;
	private Boolean testMode = null;
	private Context context = null;

	/**
	 * Returns the singleton instance of NMAdManager class.
	 * 
	 * @param context
	 * @return
	 */
	public static NMAdManager getInstance(Context context) {
		// A new instance keeps the application context rather than the caller's. getInstance must
		// run before init, getPublisherId or isTestMode, since they all read context.
		if (instance == null || instance.context == null) {
			instance = new NMAdManager();
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * Returns the Publisher ID
	 * 
	 * @return
	 */
	public final String getPublisherId() {
		// A missing key leaves publisherId null, so preferences are read again on every call until
		// init stores a value.
		if (publisherId == null) {
			SharedPreferences settings = context.getSharedPreferences(
					"sytarel_developer", Context.MODE_PRIVATE);
			publisherId = settings.getString("publisher_id", null);
		}
		return publisherId;
	}

	/**
	 * Returns whether to set the test mode
	 * 
	 * @return
	 */
	public final boolean isTestMode() {
		if (testMode == null) {
			SharedPreferences settings = context.getSharedPreferences(
					"sytarel_developer", Context.MODE_PRIVATE);
			// Defaults to true when init has never stored a value.
			testMode = settings.getBoolean("is_test_mode", true);
		}
		return testMode;
	}

	/**
	 * 获取在线参数
	 * 
	 * @param key
	 * @param listener
	 */
	public void getOnlineParam(String key, GetOnlineParamListener listener) {
		// Without a non-blank publisher id, no request is sent and the listener is never called.
		if (getPublisherId() == null || TextUtils.isEmpty(getPublisherId().trim())) {
			return;
		}
		ApiRequest request = new ApiRequest(context, "POST", "get_online_param");
		request.addParam("publisher_id", String.valueOf(getPublisherId()));
		request.addParam("key", key);
		request.addParam("sdk_ver", 4);
		request.send(new OnlineParamForwarder(this, listener));
	}

	public void init(String publisherId, boolean test) {
		this.publisherId = publisherId;
		this.testMode = test;
		SharedPreferences settings = context.getSharedPreferences(
				"sytarel_developer", Context.MODE_PRIVATE);
		// Two separate commits, each written to disk synchronously before the next line runs.
		settings.edit().putString("publisher_id", publisherId).commit();
		settings.edit().putBoolean("is_test_mode", testMode).commit();
	}
}
