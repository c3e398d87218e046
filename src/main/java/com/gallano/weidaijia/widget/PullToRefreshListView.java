/*
 * Adds a PullDownElasticImp header as the first non-selectable row and passes every touch through
 * a PullDownHeader. That header grows while the list sits at its top and calls the refresh
 * listener on a release past its height. When the header takes an event, the list gets a cancel
 * instead, which stops its own scroll or press. Scroll callbacks report the last row once per item
 * count, and onRefreshComplete hides the header and lets that report fire again.
 */
package com.gallano.weidaijia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/** A ListView that refreshes when pulled down at its top and reports when its last row comes into view. */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final PullDownHeader header;
	private OnRefreshListener refreshListener;
	private OnLastItemVisibleListener lastItemVisibleListener;
	/**
	 * The item count at which the last-row listener last fired; -1 means it has not fired since
	 * the last reset.
	 */
	private int notifiedCount = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		IPullDownElastic elastic = new PullDownElasticImp(context);
		// the header sits in a wrapper: a list row with height 0 would be measured to its content
		LinearLayout wrapper = new LinearLayout(context);
		wrapper.addView(elastic.getElasticLayout(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(wrapper, null, false);
		header = new PullDownHeader(elastic) {
			@Override
			void onRefresh() {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		};
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLastItemVisibileListener(OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}

	public void onRefreshComplete() {
		header.finish();
		notifiedCount = -1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// At the top means the first visible position is 0 and its row's top edge is not above the
		// list's, or there are no child views.
		boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
		if (header.onTouch(ev, atTop)) {
			MotionEvent cancel = PullDownHeader.cancelOf(ev);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires only when rows beyond the headers and footers exist, the last row is on screen and
		// the count differs from the one last reported; with 20 items it fires once, until the
		// count changes.
		if (lastItemVisibleListener != null && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != notifiedCount) {
			notifiedCount = totalItemCount;
			lastItemVisibleListener.onLastItemVisible();
		}
	}
}
