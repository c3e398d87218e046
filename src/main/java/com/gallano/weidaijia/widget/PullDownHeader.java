package com.gallano.weidaijia.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** The pull-down gesture shared by the pull-to-refresh views: sizes the header and calls back on release. */
abstract class PullDownHeader {

	private final IPullDownElastic elastic;
	private int state = IPullDownElastic.DONE;
	private float startY = -1;

	PullDownHeader(IPullDownElastic elastic) {
		this.elastic = elastic;
		setHeight(0);
	}

	abstract void onRefresh();

	/** True when the gesture pulls the header, so the view's own handling must be cancelled. */
	boolean onTouch(MotionEvent ev, boolean atTop) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = atTop ? ev.getY() : -1;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (state == IPullDownElastic.REFRESHING) {
				return false;
			}
			if (startY < 0) {
				startY = atTop ? ev.getY() : -1;
				return false;
			}
			int h = (int) ((ev.getY() - startY) / 2);
			if (h <= 0) {
				finish();
				return false;
			}
			setState(h >= elastic.getElasticHeight() ? IPullDownElastic.RELEASE_TO_REFRESH : IPullDownElastic.PULL_TO_REFRESH);
			setHeight(h);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == IPullDownElastic.RELEASE_TO_REFRESH) {
				setState(IPullDownElastic.REFRESHING);
				setHeight(elastic.getElasticHeight());
				onRefresh();
				return true;
			}
			if (state == IPullDownElastic.PULL_TO_REFRESH) {
				finish();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	void finish() {
		setState(IPullDownElastic.DONE);
		setHeight(0);
	}

	private void setState(int newState) {
		if (state != newState) {
			state = newState;
			elastic.changeElasticState(newState);
		}
	}

	private void setHeight(int h) {
		View header = elastic.getElasticLayout();
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (lp != null && lp.height != h) {
			lp.height = h;
			header.setLayoutParams(lp);
		}
	}

	/** Sends the view a cancel in place of an event the header took. */
	static MotionEvent cancelOf(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		return cancel;
	}
}
