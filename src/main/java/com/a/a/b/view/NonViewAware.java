/*
 * Stands in for a display target that has no view. It reports the size and scale type fixed at
 * construction, accepts every bitmap or drawable without showing it, and never reports itself as
 * collected.
 */
package com.a.a.b.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.image.loader.core.model.ImageScaleType;
import com.image.loader.core.model.ImageSize;
import com.sytarel.util.ImageAware;

public final class NonViewAware implements ImageAware {

	private String key;
	private ImageSize imageSize;
	private ImageScaleType scaleType;

	public NonViewAware(String key, ImageSize imageSize, ImageScaleType scaleType) {
		if (imageSize == null) throw new IllegalArgumentException("imageSize must not be null");
		if (scaleType == null) throw new IllegalArgumentException("scaleType must not be null");
		this.key = key;
		this.imageSize = imageSize;
		this.scaleType = scaleType;
	}

	@Override
	public final boolean setBitmap(Bitmap bitmap) {
		// Returning true reports the set as done even though nothing is drawn.
		return true;
	}

	@Override
	public final boolean setDrawable(Drawable drawable) {
		return true;
	}

	@Override
	public final int getWidth() {
		return imageSize.getWidth();
	}

	@Override
	public final int getHeight() {
		return imageSize.getHeight();
	}

	@Override
	public final ImageScaleType getScaleType() {
		return scaleType;
	}

	@Override
	public final View getWrappedView() {
		return null;
	}

	@Override
	public final boolean isCollected() {
		return false;
	}

	@Override
	public final int getId() {
		// Targets with the same non-empty key share an id; with a null or empty key the identity
		// hash makes each instance distinct.
		return TextUtils.isEmpty(key) ? super.hashCode() : key.hashCode();
	}
}
