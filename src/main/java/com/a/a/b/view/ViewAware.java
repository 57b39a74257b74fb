/*
 * Adapts an Android view to ImageAware for the image loader while holding it only weakly, so a
 * pending image never keeps a discarded view alive. Subclasses supply the two view-specific
 * setters. Every public method first dereferences the weak reference and falls back to false, zero
 * or null once the view is collected.
 */
package com.a.a.b.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.image.loader.core.model.ImageScaleType;
import com.sytarel.util.ImageAware;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Holds its view weakly; the image goes to the view only while the view lives.
 */
public abstract class ViewAware implements ImageAware {

	/**
	 * Nothing in this class clears or replaces it; it empties only when the view is collected.
	 */
	protected Reference<View> viewRef;

	public ViewAware(View view) {
		this.viewRef = new WeakReference<View>(view);
	}

	protected abstract void setBitmap(Bitmap bitmap, View view);

	protected abstract void setDrawable(Drawable drawable, View view);

	@Override
	public boolean setBitmap(Bitmap bitmap) {
		View view = viewRef.get();
		if (view == null) return false;
		// The subclass receives the strong reference read just above, so the view cannot be
		// collected during the call.
		setBitmap(bitmap, view);
		return true;
	}

	@Override
	public boolean setDrawable(Drawable drawable) {
		View view = viewRef.get();
		if (view == null) return false;
		setDrawable(drawable, view);
		return true;
	}

	// the laid out width, else a fixed width from the layout params
	@Override
	public int getWidth() {
		View view = viewRef.get();
		if (view == null) return 0;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Before layout getWidth is 0, so a view sized with MATCH_PARENT or WRAP_CONTENT reports
		// that negative constant from its params rather than a size in pixels.
		return view.getWidth() > 0 || params == null ? view.getWidth() : params.width;
	}

	@Override
	public int getHeight() {
		View view = viewRef.get();
		if (view == null) return 0;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		return view.getHeight() > 0 || params == null ? view.getHeight() : params.height;
	}

	@Override
	public ImageScaleType getScaleType() {
		return ImageScaleType.CROP;
	}

	@Override
	public View getWrappedView() {
		return viewRef.get();
	}

	@Override
	public boolean isCollected() {
		return viewRef.get() == null;
	}

	@Override
	public int getId() {
		View view = viewRef.get();
		// Once the view is gone the id falls back to this wrapper's own hash, so it no longer
		// equals the id the live view gave.
		return view == null ? super.hashCode() : view.hashCode();
	}
}
