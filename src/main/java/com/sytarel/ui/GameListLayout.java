/*
 * Builds a rounded, dark, translucent panel that holds a loading area and a games list, all in
 * code with no layout resource. The constructor creates every child, nests the children and sets
 * their fixed text. The getters expose these pieces to other code. Inside the list area, a content
 * block stacks a title, a relative container that overlays an empty-list message on the game
 * pager, and a page indicator. Below that block come a footer with a recommendation title and a
 * next-batch button, and then a recommendation pager.
 */
package com.sytarel.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class GameListLayout extends LinearLayout {
	private LinearLayout loadingContainer;
	private ProgressBar progressBar;
	private TextView loadingText;
	private LinearLayout listContainer;
	private LinearLayout contentContainer;
	private TextView titleView;
	private ViewPager gamePager;
	private RelativeLayout gameContainer;
	private TextView emptyText;
	private LinearLayout indicatorContainer;
	private PageIndicatorView indicator;
	private TextView nextBatchButton;
	private RelativeLayout footer;
	private ViewPager recommendPager;
	private TextView recommendTitle;

	private Context context;
	private DisplayMetrics metrics;

	public GameListLayout(Context context, DisplayMetrics metrics) {
		super(context);
		this.context = context;
		this.metrics = metrics;

		// Every child is created first, so the wiring below can nest them in any order.
		loadingContainer = new LinearLayout(this.context);
		progressBar = new ProgressBar(this.context);
		loadingText = new TextView(this.context);
		contentContainer = new LinearLayout(this.context);
		titleView = new TextView(this.context);
		gamePager = new ViewPager(this.context);
		gameContainer = new RelativeLayout(this.context);
		emptyText = new TextView(this.context);
		indicatorContainer = new LinearLayout(this.context);
		indicator = new PageIndicatorView(this.context);
		footer = new RelativeLayout(this.context);
		recommendTitle = new TextView(this.context);
		nextBatchButton = new TextView(this.context);
		listContainer = new LinearLayout(this.context);
		recommendPager = new ViewPager(this.context);

		// Children stack vertically and are centred, so the loading block sits in the middle of
		// the panel.
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);

		// The loading block is a progress spinner above a wait message.
		LinearLayout.LayoutParams loadingLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingLP.gravity = Gravity.CENTER;
		loadingContainer.setLayoutParams(loadingLP);
		loadingContainer.setOrientation(LinearLayout.VERTICAL);
		this.addView(loadingContainer);

		LinearLayout.LayoutParams progressLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBar.setLayoutParams(progressLP);
		loadingContainer.addView(progressBar);

		LinearLayout.LayoutParams text1LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingText.setLayoutParams(text1LP);
		loadingText.setText("请稍等...");
		loadingContainer.addView(loadingText);

		// The list area holds the content block, the footer and the recommendation pager, in that
		// order from top to bottom.
		LinearLayout.LayoutParams listLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listContainer.setLayoutParams(listLP);
		listContainer.setOrientation(LinearLayout.VERTICAL);
		this.addView(listContainer);

		contentContainer.setOrientation(LinearLayout.VERTICAL);

		// FILL_PARENT makes the content block as wide as the list area.
		LinearLayout.LayoutParams liParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentContainer.setLayoutParams(liParams);
		listContainer.addView(contentContainer);

		titleView.setText("我的游戏");
		titleView.setTextColor(ThemeColors.white);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(titleLP);
		contentContainer.addView(titleView);

		// gameContainer is a RelativeLayout, so the empty message and the game pager can occupy
		// the same centred spot.
		LinearLayout.LayoutParams gameContainerLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gameContainer.setLayoutParams(gameContainerLP);
		contentContainer.addView(gameContainer);

		RelativeLayout.LayoutParams emptyTextLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// FILL_PARENT is -1, the same value as RelativeLayout.TRUE, so this turns the centring
		// rule on; the same holds for the later rules that pass FILL_PARENT.
		emptyTextLP.addRule(RelativeLayout.CENTER_IN_PARENT, LayoutParams.FILL_PARENT);
		// The empty message starts hidden, and because it is added before the pager, the pager
		// draws above it when both are visible.
		emptyText.setVisibility(View.GONE);
		emptyText.setLayoutParams(emptyTextLP);
		emptyText.setText("暂时没有发现手机里面有游戏！");
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		gameContainer.addView(emptyText);

		RelativeLayout.LayoutParams gamePagerLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gamePagerLP.addRule(RelativeLayout.CENTER_IN_PARENT, LayoutParams.FILL_PARENT);
		gamePager.setLayoutParams(gamePagerLP);
		gameContainer.addView(gamePager);

		LinearLayout.LayoutParams indicatorContainerLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicatorContainer.setLayoutParams(indicatorContainerLP);
		// The indicator is added before its params are set; the later setLayoutParams call
		// replaces the default params it received from addView.
		indicatorContainer.addView(indicator);

		LinearLayout.LayoutParams indicatorLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicator.setLayoutParams(indicatorLP);
		contentContainer.addView(indicatorContainer);

		// The footer places the recommendation title at its left edge and the next-batch button at
		// its right.
		RelativeLayout.LayoutParams footerLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		footer.setLayoutParams(footerLP);
		listContainer.addView(footer);

		recommendTitle.setText("猜你喜欢");
		recommendTitle.setTextColor(ThemeColors.white);
		recommendTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		RelativeLayout.LayoutParams text4LP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text4LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, LayoutParams.FILL_PARENT);
		footer.addView(recommendTitle, text4LP);

		nextBatchButton.setText("下一批");
		nextBatchButton.setTextColor(ThemeColors.white);
		nextBatchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		RelativeLayout.LayoutParams nextBatchButtonLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nextBatchButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, LayoutParams.FILL_PARENT);
		footer.addView(nextBatchButton, nextBatchButtonLP);

		RelativeLayout.LayoutParams recommendLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recommendPager.setLayoutParams(recommendLP);
		listContainer.addView(recommendPager);

		int version = android.os.Build.VERSION.SDK_INT;

		// The panel background is a rounded rectangle in the translucent card colour with a 15 dp
		// corner radius, which is 30 pixels at density 2.
		GradientDrawable containerDrawable = new GradientDrawable();
		containerDrawable.setColor(ThemeColors.cardBackground);
		int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
		containerDrawable.setCornerRadius(radius);
		// setBackground only exists from API level 16, so older versions fall back to
		// setBackgroundDrawable.
		if (version < 16) {
			this.setBackgroundDrawable(containerDrawable);
		} else {
			// On newer versions, a background that is already set is kept rather than replaced.
			if (this.getBackground() == null) {
				this.setBackground(containerDrawable);
			}
		}
	}

	/**
	 * Each getter returns the instance the constructor built and attached, so changes made through
	 * it appear directly in this panel.
	 */
	public final LinearLayout getLoadingContainer() {
		return loadingContainer;
	}
	public final LinearLayout getListContainer() {
		return listContainer;
	}
	public final TextView getTitleView() {
		return titleView;
	}
	public final ViewPager getGamePager() {
		return gamePager;
	}
	public final LinearLayout getIndicatorContainer() {
		return indicatorContainer;
	}
	public final PageIndicatorView getIndicator() {
		return indicator;
	}
	public final RelativeLayout getFooter() {
		return footer;
	}
	public final TextView getNextBatchButton() {
		return nextBatchButton;
	}
	public final ViewPager getRecommendPager() {
		return recommendPager;
	}
	public final TextView getEmptyText() {
		return emptyText;
	}
}
