package com.gallano.weidaijia.widget;

import android.view.View;

/** The header a pull-to-refresh view shows while it is pulled down. */
public interface IPullDownElastic {

	int PULL_TO_REFRESH = 0;
	int RELEASE_TO_REFRESH = 1;
	int REFRESHING = 2;
	int DONE = 3;

	View getElasticLayout();

	/** The height to pull past to refresh, and to show while refreshing. */
	int getElasticHeight();

	void changeElasticState(int state);

	void setLastUpdateText(String text);
}
