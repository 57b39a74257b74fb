/*
 * Builds one grid cell in code: a white single-line label and a white status text inside a
 * centered RelativeLayout, exposed through getters for callers to fill.
 */
package com.sytarel.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class GridItemView extends RelativeLayout {
	private Context context;
	private TextView statusView;
	private GridTextView labelView;

	public GridItemView(Context context) {
		super(context);
		this.context = context;

		statusView = new TextView(this.context);
		labelView = new GridTextView(this.context);

		this.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centered explicitly, so the status sits over the middle of the cell and, being added
		// before the label, is drawn beneath it where they overlap.
		statusParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The status starts hidden, so only labelView is visible at first.
		statusView.setVisibility(View.GONE);
		statusView.setTextColor(ThemeColors.white);
		this.addView(statusView, statusParams);

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With one line and END ellipsizing, a long label is cut with an ellipsis instead of
		// wrapping and growing the cell.
		labelView.setEllipsize(TextUtils.TruncateAt.END);
		labelView.setTextColor(ThemeColors.white);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		labelView.setMaxLines(1);
		labelView.setGravity(Gravity.CENTER);
		// labelView has no rules, so this layout's CENTER gravity positions it.
		this.addView(labelView, labelParams);
	}

	public final GridTextView getLabelView() {
		return labelView;
	}
	public final TextView getStatusView() {
		return statusView;
	}
}
