package com.gallano.weidaijia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A vertical LinearLayout that refreshes when pulled down, showing the IPullDownElastic header on top. */
public class PullToRefreshLinearLayout extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(PullToRefreshLinearLayout view);
	}

	private RefreshListener refreshListener;
	private IPullDownElastic elastic;
	private PullDownHeader header;

	public PullToRefreshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// takes the touch down, so that the pull reaches this view
		setClickable(true);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullDownElastic(IPullDownElastic elastic) {
		if (this.elastic != null) {
			removeView(this.elastic.getElasticLayout());
		}
		this.elastic = elastic;
		addView(elastic.getElasticLayout(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		header = new PullDownHeader(elastic) {
			@Override
			void onRefresh() {
				if (refreshListener != null) {
					refreshListener.onRefresh(PullToRefreshLinearLayout.this);
				}
			}
		};
	}

	/** Hides the header and shows when the data was last updated. */
	public void finishRefresh(String lastUpdatedText) {
		if (header != null) {
			elastic.setLastUpdateText(lastUpdatedText);
			header.finish();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (header != null && header.onTouch(ev, true)) {
			MotionEvent cancel = PullDownHeader.cancelOf(ev);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
