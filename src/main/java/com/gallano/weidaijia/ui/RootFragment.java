/*
 * Empty support-library Fragment whose onCreate only calls the superclass.
 */
package com.gallano.weidaijia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class RootFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
