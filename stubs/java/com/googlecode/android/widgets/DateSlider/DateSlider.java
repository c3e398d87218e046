// Stand-in for the android-dateslider widget's DateSlider: the picker dialog base with its listener.
package com.googlecode.android.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;

import java.util.Calendar;

public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	protected final OnDateSetListener onDateSetListener;

	protected DateSlider(Context context, OnDateSetListener listener) {
		super(context);
		onDateSetListener = listener;
	}
}
