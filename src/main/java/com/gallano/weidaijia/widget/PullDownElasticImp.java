/*
 * Builds in code a centred row that holds a small spinner and a column of two texts, the hint and
 * the last-update line, and switches them by pull state for PullDownHeader. The pull height is 60
 * dp.
 */
package com.gallano.weidaijia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The plain pull-down header: a spinner while refreshing, the hint and the time of the last update. */
public class PullDownElasticImp implements IPullDownElastic {

	private final LinearLayout layout;
	private final ProgressBar progress;
	private final TextView tips;
	private final TextView lastUpdate;
	private final int height;

	public PullDownElasticImp(Context context) {
		// 60 dp in pixels, truncated; a density of 2.0 gives 120.
		height = (int) (60 * context.getResources().getDisplayMetrics().density);
		layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// The spinner shows only in REFRESHING, and the last-update line stays hidden until
		// setLastUpdateText is first called.
		progress.setVisibility(View.GONE);
		layout.addView(progress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		tips = new TextView(context);
		lastUpdate = new TextView(context);
		lastUpdate.setTextSize(12);
		lastUpdate.setVisibility(View.GONE);
		texts.addView(tips);
		texts.addView(lastUpdate);
		layout.addView(texts);
		changeElasticState(DONE);
	}

	@Override
	public View getElasticLayout() {
		return layout;
	}

	@Override
	public int getElasticHeight() {
		return height;
	}

	@Override
	public void changeElasticState(int state) {
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		// Any state other than RELEASE_TO_REFRESH or REFRESHING, including DONE and unknown
		// values, shows the pull-down hint.
		tips.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
	}

	@Override
	public void setLastUpdateText(String text) {
		lastUpdate.setText(text);
		lastUpdate.setVisibility(View.VISIBLE);
	}
}
