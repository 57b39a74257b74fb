/*
 * Asks the launcher to add a home-screen shortcut that opens GameFolderActivity. The request is
 * made only after a publisher id has been saved in the sytarel_developer preferences. A flag in
 * sytarel_flags then blocks any further request, and each request is reported as an icon_create
 * event.
 */
package com.sytarel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class NMIconManager {
	private static NMIconManager instance;
	private Context context;
	private int iconResId;

	public static NMIconManager getInstance(Context context) {
		if (instance == null) {
			// The first caller's context is kept for the life of the process, and later contexts
			// are ignored.
			instance = new NMIconManager(context);
		}
		return instance;
	}

	private NMIconManager(Context context) {
		this.context = context;
		// Resolved once by reflection; it is 0 when the drawable is missing.
		this.iconResId = GameFolderHelper.getResourceId(context, "drawable",
				"sytarel_ic_game_folder");
	}

	public void createGameFolderIcon() {
		SharedPreferences flags = context.getSharedPreferences(
				"sytarel_flags", Context.MODE_PRIVATE);
		if (flags.getBoolean("game_folder_icon_existed", false)) {
			return;
		}
		if (context.getSharedPreferences("sytarel_developer", Context.MODE_PRIVATE).getString(
				"publisher_id", null) == null) {
			return;
		}
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, iconResId);
		Intent jumpIntent = new Intent(context, GameFolderActivity.class);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "\u6211\u7684\u6e38\u620f");
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, jumpIntent);
		context.sendBroadcast(intent);
		// The flag is set right after the broadcast, whether or not the launcher actually added
		// the shortcut.
		flags.edit().putBoolean("game_folder_icon_existed", true).commit();
		StatReporter.getInstance().reportEvent(context, "game_folder",
				"icon_create", (String) null);
	}
}
