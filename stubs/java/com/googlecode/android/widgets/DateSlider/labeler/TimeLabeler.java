// Stand-in for DateSlider's TimeLabeler: only its minute step, which DateTimeSlider uses.
package com.googlecode.android.widgets.DateSlider.labeler;

public class TimeLabeler {
	/** Minutes between two selectable times. */
	public static int MINUTEINTERVAL = 15;
}
