package com.gallano.weidaijia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** A LinearLayout that also shows its touches, children's included, to a gesture detector (e.g. fling down to close). */
public class MyLinearLayout extends LinearLayout {

	private GestureDetector detector;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDetector(GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (detector != null) {
			detector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
