/*
 * Draws one horizontal bar per page, centred across the view, with the current page's bar in the
 * active colour. Bar sizes come from the view height, read in onLayout.
 */
package com.sytarel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class PageIndicatorView extends View {
	private Paint paint;
	private int startX;
	private int dotWidth;
	private int dotHeight;
	private int spacing;
	private int inactiveColor = 0xff808080;
	private int activeColor = 0xff0ff000;
	private int count;
	private int currentIndex = 0;

	public PageIndicatorView(Context context) {
		super(context);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
	}

	public final void setCurrentIndex(int index) {
		// This redraws at once, but setCount does not, so a new count appears only on the next
		// redraw.
		this.currentIndex = index;
		this.invalidate();
	}
	public final void setCount(int count) {
		this.count = count;
	}
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// With fewer than two pages nothing is drawn.
		if (count < 2) {
			return;
		}

		// Centres the row: a height of 20 gives bars 40 wide with spacing 10, so 3 bars in a
		// 200-wide view start at (200 - 20 - 120) / 2 = 30.
		startX = (getWidth() - (count - 1) * spacing - count * dotWidth) / 2;

		for (int i = 0; i < count; i++) {
			if (currentIndex == i) {
				paint.setColor(activeColor);
			} else {
				paint.setColor(inactiveColor);
			}
			canvas.drawRect(startX, (float) (getHeight() * 0.25), startX + dotWidth, (float) (getHeight() * 0.75), paint);
			startX = startX + dotWidth + spacing;
		}
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		dotHeight = getHeight() / 2;
		dotWidth = dotHeight << 2;
		spacing = getHeight() / 2;
	}

	// Background color changes are ignored
	@Override
	public final void setBackgroundColor(int color) {
	}
}
