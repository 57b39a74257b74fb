/*
 * Binds one list item and its position to a click, handing them together with the clicked view to
 * GameFolderActivity.startDownload for the activity given at construction.
 */
package com.sytarel;

import android.view.View;

import org.json.JSONObject;

final class InstallClickListener implements View.OnClickListener {

	private final JSONObject item;
	private final int position;
	private GameFolderActivity activity;
	
	InstallClickListener(GameFolderActivity activity, JSONObject item,
			final int position) {
		this.activity = activity;
		this.item = item;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		GameFolderActivity.startDownload(activity, this.item, view, this.position);
	}
}
