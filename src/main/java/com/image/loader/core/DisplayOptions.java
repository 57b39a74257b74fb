/*
 * Carries the folder that ImageLoader names each cached image file in; it is fixed at
 * construction.
 */
package com.image.loader.core;

import java.io.File;

/**
 * What the loader needs from the context: the folder that holds its downloaded images.
 */
public final class DisplayOptions {

	private final File cacheDir;

	public DisplayOptions(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public File getCacheDir() {
		return cacheDir;
	}
}
