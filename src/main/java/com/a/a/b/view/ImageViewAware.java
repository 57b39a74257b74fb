/*
 * Adapts an ImageView as a display target for the image loader. Bitmaps and drawables are set
 * directly on the view, and animated drawables are started. When ViewAware reports a width or
 * height that is not positive, the ImageView's max width or max height, read by reflection, is
 * used instead.
 */
package com.a.a.b.view;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.image.loader.core.model.ImageScaleType;
import com.a.a.util.Logger;

import java.lang.reflect.Field;

public final class ImageViewAware extends ViewAware {

	public ImageViewAware(ImageView imageView) {
		super(imageView);
	}

	@Override
	protected final void setBitmap(Bitmap bitmap, View view) {
		((ImageView) view).setImageBitmap(bitmap);
	}

	@Override
	protected final void setDrawable(Drawable drawable, View view) {
		((ImageView) view).setImageDrawable(drawable);
		// An AnimationDrawable does not play by itself once it is set, so it is started here.
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	/*
	* getter
	*/

	@Override
	public final int getWidth() {
		int width = super.getWidth();
		// A value of zero or less from ViewAware means the size is unknown, so the max width is
		// tried instead; getHeight does the same with max height. If the view has been collected,
		// the ViewAware value is returned unchanged.
		if (width <= 0) {
			ImageView imageView = (ImageView) this.viewRef.get();
			if (imageView != null) {
				width = getImageViewFieldValue(imageView, "mMaxWidth"); // Check maxWidth parameter
			}
		}
		return width;
	}

	@Override
	public final int getHeight() {
		int height = super.getHeight();
		if (height <= 0) {
			ImageView imageView = (ImageView) this.viewRef.get();
			if (imageView != null) {
				height = getImageViewFieldValue(imageView, "mMaxHeight"); // Check maxHeight parameter
			}
		}
		return height;
	}

	@Override
	public final ImageScaleType getScaleType() {
		ImageView imageView = (ImageView) this.viewRef.get();
		if (imageView != null) {
			return ImageScaleType.fromImageView(imageView);
		}
		return super.getScaleType();
	}

	/*
	* static method
	*/

	private static int getImageViewFieldValue(Object object, String fieldName) {
		int value = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			// Only a set limit counts: 0 and Integer.MAX_VALUE both mean no limit, and any
			// reflection failure is logged and also yields 0.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return value;
	}
}
