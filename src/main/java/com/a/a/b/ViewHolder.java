/*
 * Groups one grid cell's icon loader, label view and status view so code holding the cell reaches
 * all three through one object.
 */
package com.a.a.b;

import android.widget.TextView;

import com.sytarel.ui.GridTextView;
import com.sytarel.util.AppIconLoader;

/**
 * Holder of a grid cell's views, kept as the cell's tag.
 */
public final class ViewHolder {
	public AppIconLoader iconLoader;
	public GridTextView labelView;
	public TextView statusView;
}
