// Stand-in for appcompat-v7's ActionBarActivity: a FragmentActivity whose support action bar is the platform's own.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	private ActionBar mActionBar;

	/** Null when the theme gives the window no action bar, as with appcompat. */
	public ActionBar getSupportActionBar() {
		if (mActionBar == null) {
			android.app.ActionBar bar = getActionBar();
			if (bar != null) {
				mActionBar = new ActionBar(bar);
			}
		}
		return mActionBar;
	}
}
