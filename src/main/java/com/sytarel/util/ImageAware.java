/*
 * ImageLoader reads the scale type from here to size its decode and calls setBitmap on the main
 * thread; a false return means the target has gone.
 */
package com.sytarel.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.image.loader.core.model.ImageScaleType;

/**
 * What the image loader shows a loaded image in, and the size and scale type it asks for.
 */
public interface ImageAware {

	boolean setBitmap(Bitmap bitmap);

	boolean setDrawable(Drawable drawable);

	int getWidth();

	int getHeight();

	ImageScaleType getScaleType();

	View getWrappedView();

	boolean isCollected();

	int getId();
}
