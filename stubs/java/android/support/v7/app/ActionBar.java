// Stand-in for appcompat-v7's ActionBar: hands every call on to the platform's own action bar.
package android.support.v7.app;

import android.view.View;

public class ActionBar {

	/** Layout of a custom view; the platform's own, so it passes straight through. */
	public static class LayoutParams extends android.app.ActionBar.LayoutParams {
		public LayoutParams(int width, int height, int gravity) {
			super(width, height, gravity);
		}
	}

	private final android.app.ActionBar mBar;

	ActionBar(android.app.ActionBar bar) {
		mBar = bar;
	}

	public void setTitle(CharSequence title) {
		mBar.setTitle(title);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setDisplayShowCustomEnabled(boolean showCustom) {
		mBar.setDisplayShowCustomEnabled(showCustom);
	}

	public void setCustomView(View view) {
		mBar.setCustomView(view);
	}

	public void setCustomView(View view, LayoutParams layoutParams) {
		mBar.setCustomView(view, layoutParams);
	}

	public void setHomeAsUpIndicator(int resId) {
		mBar.setHomeAsUpIndicator(resId);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		mBar.setHomeButtonEnabled(enabled);
	}
}
