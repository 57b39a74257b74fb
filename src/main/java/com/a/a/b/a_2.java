package com.a.a.b;

import android.widget.TextView;

import com.sytarel.ui.GridTextView;
import com.sytarel.util.AppIconLoader;

/**
 * Holder of a grid cell's views, kept as the cell's tag.
 */
public final class a_2 {
	public AppIconLoader a;
	public GridTextView b_3;
	public TextView c;
}
