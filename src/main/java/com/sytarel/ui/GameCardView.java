/*
 * Builds a card that shows an icon, a title, a description and a centred action button inside a
 * white panel sized from the screen width. The constructor creates the four child views and posts
 * a CardLayoutTask, so buildLayout runs later, once the card has layout params from its parent.
 * The getters hand out those same child instances, so callers can set images, text and click
 * handlers on them whether or not the layout has been built yet.
 */
package com.sytarel.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class GameCardView extends RelativeLayout{
	private Button actionButton;
	private TextView titleView;
	private TextView descView;
	private ImageView iconView;

	private Context context;
	private DisplayMetrics metrics;

	public GameCardView(Context context, DisplayMetrics metrics) {
		super(context);
		this.context = context;
		this.metrics = metrics;

		titleView = new TextView(this.context);
		iconView = new ImageView(this.context);
		descView = new TextView(this.context);
		actionButton = new Button(this.context);

		// Layout is built once this view has been attached and has layout params
		post(new CardLayoutTask(this));
	}

	/**
	 * Converts density-independent pixels to pixels using the stored metrics, truncating the
	 * result; at density 2, dp(78) gives 156.
	 */
	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}
	public final ImageView getIconView() {
		return iconView;
	}
	public final TextView getTitleView() {
		return titleView;
	}
	public final TextView getDescView() {
		return descView;
	}
	public final Button getActionButton() {
		return actionButton;
	}
	public final void buildLayout() {
		// Needs the layout params set when this view was added to a parent; if called before that,
		// getLayoutParams returns null and this line fails, which is why the constructor posts the
		// call instead of making it.
		ViewGroup.LayoutParams containerParams = this.getLayoutParams();
		containerParams.width = (int) (0.95 * metrics.widthPixels);
		// Width is 95% of the screen and height is two thirds of that, so a 1080-pixel screen
		// gives 1026 by 684.
		containerParams.height = containerParams.width * 2 / 3;

		RelativeLayout container = new RelativeLayout(context);
		RelativeLayout.LayoutParams containerLP = new RelativeLayout.LayoutParams(containerParams.width, containerParams.height);
		container.setBackgroundColor(Color.WHITE);
		this.addView(container, containerLP);

		// The id lets the title and description place themselves to the right of the icon.
		iconView.setId(2130837509);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(dp(78), dp(78));
		iconLP.setMargins(dp(10), dp(20), 0, 0);
		container.addView(iconView, iconLP);

		// Id 2 lets the description sit below the title.
		titleView.setId(2);
		titleView.setTextColor(ThemeColors.textGray);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(dp(180), RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		titleLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleLP.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		titleLP.setMargins(dp(10), dp(20), 0, 0);
		container.addView(titleView, titleLP);

		descView.setTextColor(ThemeColors.textGray);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		descView.setEllipsize(TextUtils.TruncateAt.END);
		descView.setMaxLines(3);
		RelativeLayout.LayoutParams summaryLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		summaryLP.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		summaryLP.addRule(RelativeLayout.BELOW, titleView.getId());
		summaryLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		summaryLP.setMargins(dp(10), dp(10), dp(10), 0);
		container.addView(descView, summaryLP);

		actionButton.setGravity(Gravity.CENTER);
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		actionButton.setPadding(0, dp(8), 0, dp(8));

		actionButton.setBackgroundColor(ThemeColors.buttonColor);
		// Button width is four fifths of the screen width: 1080 << 2 is 4320, and 4320 / 5 is 864.
		RelativeLayout.LayoutParams actionLP = new RelativeLayout.LayoutParams((metrics.widthPixels << 2) / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
		actionLP.setMargins(0, 0, 0, dp(20));
		actionLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		actionLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		container.addView(actionButton, actionLP);
	}
}
