/*
 * A text cell for a grid that darkens its top icon while pressed. On release it reports an item
 * click to its grid at the stored position, or a plain click if the grid or position is unset.
 */
package com.sytarel.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

public final class GridTextView extends TextView {
	private int position = -1;
	private GridView gridView = null;

	public GridTextView(Context context) {
		super(context);
	}

	public final void setPosition(int position) {
		this.position = position;
	}
	public final void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Index 1 of the compound drawables is the top one; a top drawable must be set, because
		// the down, up and cancel branches all use it.
		Drawable drawableTop = this.getCompoundDrawables()[1];

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Darken the top drawable while pressed; the down event is consumed here
			drawableTop.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			// Returning true on down claims the gesture, so the later up and cancel events arrive
			// here.
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (gridView != null && position >= 0) {
				gridView.performItemClick(this, position, gridView.getItemIdAtPosition(position));
			} else {
				this.performClick();
			}
			drawableTop.clearColorFilter();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			drawableTop.clearColorFilter();
		}
		return super.onTouchEvent(event);
	}
}
