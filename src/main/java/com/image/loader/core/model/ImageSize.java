/*
 * An immutable width and height pair, used both for source image bounds and for decode targets.
 */
package com.image.loader.core.model;

public final class ImageSize {

	private final int width;
	private final int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
