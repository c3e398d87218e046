package com.gallano.weidaijia.ui;

import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/** Base of the app's screens: the action bar's up arrow closes the screen. */
public class BaseActivity extends ActionBarActivity implements BaseActivityInterface {

	@Override
	public void initVars() {
	}

	@Override
	public void initControls() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
