// Stand-in for the android-dateslider widget's DateTimeSlider: a dialog of three NumberPickers (day, hour, minute in
// steps of TimeLabeler.MINUTEINTERVAL) that keeps the choice within min and max and hands it to onDateSet on OK.
package com.googlecode.android.widgets.DateSlider;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.googlecode.android.widgets.DateSlider.labeler.TimeLabeler;

import java.util.Calendar;
import java.util.Locale;

public class DateTimeSlider extends DateSlider {

	/** How many days the day picker offers when there is no max. */
	private static final int DAYS_WITHOUT_MAX = 365;
	private static final double DAY_MILLIS = 24 * 60 * 60 * 1000.0;

	private final int mStep;
	private final Calendar mMin;
	private final Calendar mMax;
	private final Calendar mFirstDay;
	private final Calendar mTime;
	private final String mTitlePattern;
	private final NumberPicker mDay;
	private final NumberPicker mHour;
	private final NumberPicker mMinute;

	/** min and max may be null (no bound); times are kept on the minute step, min rounded up and max down. */
	public DateTimeSlider(Context context, OnDateSetListener listener, Calendar initialTime, Calendar minTime,
			Calendar maxTime) {
		super(context, listener);
		mStep = Math.max(1, Math.min(60, TimeLabeler.MINUTEINTERVAL));
		mMin = minTime == null ? null : roundUp(minTime);
		mMax = maxTime == null ? null : roundDown(maxTime);
		mTime = roundUp(initialTime != null ? initialTime : Calendar.getInstance());
		clamp(mTime);
		mFirstDay = (Calendar) (mMin != null ? mMin : mTime).clone();
		mFirstDay.set(Calendar.HOUR_OF_DAY, 0);
		mFirstDay.set(Calendar.MINUTE, 0);
		// When there is no max, the day picker here stops after DAYS_WITHOUT_MAX days, where the
		// widget's scrolling slider has no such end. With a max, the days run from the first day
		// through max's day, so a first day of the 1st and a max on the 3rd give 3.
		int days = mMax != null ? Math.max(1, dayIndex(mMax) + 1) : DAYS_WITHOUT_MAX;

		Locale locale = Locale.getDefault();
		mTitlePattern = DateFormat.getBestDateTimePattern(locale, "yyyyMMMdEEEHHmm");
		String dayPattern = DateFormat.getBestDateTimePattern(locale, "MMMdEEE");
		String[] dayLabels = new String[days];
		Calendar day = (Calendar) mFirstDay.clone();
		for (int i = 0; i < days; i++) {
			dayLabels[i] = DateFormat.format(dayPattern, day).toString();
			day.add(Calendar.DAY_OF_MONTH, 1);
		}

		LinearLayout pickers = new LinearLayout(context);
		pickers.setGravity(Gravity.CENTER);
		mDay = addPicker(pickers, dayLabels, 2);
		mDay.setWrapSelectorWheel(false);
		mHour = addPicker(pickers, numbers(24, 1), 1);
		mMinute = addPicker(pickers, numbers((59 / mStep) + 1, mStep), 1);

		LinearLayout buttons = new LinearLayout(context);
		Button cancel = addButton(buttons, android.R.string.cancel);
		Button ok = addButton(buttons, android.R.string.ok);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDateSetListener != null) {
					onDateSetListener.onDateSet(DateTimeSlider.this, (Calendar) mTime.clone());
				}
				dismiss();
			}
		});

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(pickers);
		root.addView(buttons);
		setContentView(root);
		showTime();
	}

	private NumberPicker addPicker(LinearLayout parent, String[] labels, float weight) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(0);
		picker.setMaxValue(labels.length - 1);
		picker.setDisplayedValues(labels);
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int oldVal, int newVal) {
				picked();
			}
		});
		parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return picker;
	}

	private Button addButton(LinearLayout parent, int textRes) {
		Button button = new Button(getContext());
		button.setText(textRes);
		parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/** The pickers' day, hour and minute, kept within min and max. */
	private void picked() {
		Calendar c = (Calendar) mFirstDay.clone();
		c.add(Calendar.DAY_OF_MONTH, mDay.getValue());
		c.set(Calendar.HOUR_OF_DAY, mHour.getValue());
		c.set(Calendar.MINUTE, mMinute.getValue() * mStep);
		clamp(c);
		mTime.setTimeInMillis(c.getTimeInMillis());
		showTime();
	}

	private void showTime() {
		mDay.setValue(dayIndex(mTime));
		mHour.setValue(mTime.get(Calendar.HOUR_OF_DAY));
		mMinute.setValue(mTime.get(Calendar.MINUTE) / mStep);
		setTitle(DateFormat.format(mTitlePattern, mTime));
	}

	private void clamp(Calendar c) {
		if (mMin != null && c.before(mMin)) {
			c.setTimeInMillis(mMin.getTimeInMillis());
		} else if (mMax != null && c.after(mMax)) {
			c.setTimeInMillis(mMax.getTimeInMillis());
		}
	}

	private int dayIndex(Calendar c) {
		Calendar day = (Calendar) c.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		return (int) Math.round((day.getTimeInMillis() - mFirstDay.getTimeInMillis()) / DAY_MILLIS);
	}

	/** A copy on the minute step at or after c. */
	private Calendar roundUp(Calendar c) {
		Calendar r = roundDown(c);
		if (r.before(c)) {
			r.add(Calendar.MINUTE, mStep);
			r.set(Calendar.MINUTE, r.get(Calendar.MINUTE) / mStep * mStep);
		}
		return r;
	}

	/** A copy on the minute step at or before c. */
	private Calendar roundDown(Calendar c) {
		Calendar r = (Calendar) c.clone();
		r.set(Calendar.MINUTE, r.get(Calendar.MINUTE) / mStep * mStep);
		r.set(Calendar.SECOND, 0);
		r.set(Calendar.MILLISECOND, 0);
		return r;
	}

	private static String[] numbers(int count, int step) {
		String[] labels = new String[count];
		for (int i = 0; i < count; i++) {
			labels[i] = String.format(Locale.ROOT, "%02d", i * step);
		}
		return labels;
	}
}
