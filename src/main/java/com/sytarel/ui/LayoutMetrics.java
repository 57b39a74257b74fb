/*
 * Derives grid item sizes, padding and margin from the screen width once, and shares them through
 * a single lazily created instance.
 */
package com.sytarel.ui;

import android.util.DisplayMetrics;

public final class LayoutMetrics {
	private int bigWidth;
	private int doubleWidth;
	private int itemWidth;
	private int itemHeight;
	private int padding;
	private int margin;
	private DisplayMetrics metrics;
	private static LayoutMetrics instance = null;

	private LayoutMetrics(DisplayMetrics metrics) {
		this.metrics = metrics;

		// Items are square at 13.5% of the screen width; for 1080 pixels this gives item 145, big
		// 217, double 290, padding 29 and margin 48.
		this.itemWidth = (int) (metrics.widthPixels * 0.135);
		this.itemHeight = (int) (metrics.widthPixels * 0.135);
		this.bigWidth = (this.itemWidth * 3) / 2;
		this.doubleWidth = this.itemWidth * 2;
		this.padding = this.itemHeight / 5;
		this.margin = this.itemWidth / 3;
	}

	/**
	 * Only the metrics from the first call are used; later arguments are ignored.
	 */
	public static LayoutMetrics getInstance(DisplayMetrics metrics) {
		if (instance == null) {
			instance = new LayoutMetrics(metrics);
		}
		return instance;
	}
	public final int getDoubleWidth() {
		return doubleWidth;
	}
	public final int getBigWidth() {
		return bigWidth;
	}
	public final int getItemWidth() {
		return itemWidth;
	}
	public final int getItemHeight() {
		return itemHeight;
	}
	public final int getPadding() {
		return padding;
	}
	public final int getMargin() {
		return margin;
	}
}
