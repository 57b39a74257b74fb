package com.sytarel.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class EmptyStateView extends RelativeLayout {
	private Context context;
	private TextView messageView;
	private GridTextView hintView;

	public EmptyStateView(Context context) {
		super(context);
		this.context = context;

		messageView = new TextView(this.context);
		hintView = new GridTextView(this.context);

		this.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// FILL_PARENT equals RelativeLayout.TRUE (-1), so this turns centering on.
		messageParams.addRule(RelativeLayout.CENTER_IN_PARENT, LayoutParams.FILL_PARENT);
		// The message starts hidden, so only hintView is visible at first.
		messageView.setVisibility(View.GONE);
		messageView.setTextColor(ThemeColors.white);
		this.addView(messageView, messageParams);

		RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hintView.setEllipsize(TextUtils.TruncateAt.END);
		hintView.setTextColor(ThemeColors.white);
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		hintView.setMaxLines(1);
		hintView.setGravity(Gravity.CENTER);
		// hintView has no rules, so this layout's CENTER gravity positions it.
		this.addView(hintView, hintParams);
	}

	public final GridTextView getHintView() {
		return hintView;
	}
	public final TextView getMessageView() {
		return messageView;
	}
}
