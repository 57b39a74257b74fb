/*
 * Hands out one lazily created ImageLoader shared by every caller, and fresh DisplayOptions
 * pointing at the folder GameFolderHelper reports as the cache directory.
 */
package com.sytarel.util;

import android.content.Context;

import com.image.loader.core.DisplayOptions;
import com.image.loader.core.ImageLoader;
import com.sytarel.GameFolderHelper;

public final class ImageCacheFactory {

	private static ImageLoader imageLoader = null;

	public static ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader();
		}
		return imageLoader;
	}

	public static DisplayOptions getDisplayOptions(Context context) {
		return new DisplayOptions(GameFolderHelper.getCacheDirectory(context, true));
	}
}
