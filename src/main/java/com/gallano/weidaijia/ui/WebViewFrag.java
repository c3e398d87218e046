/*
 * Shows a page built from CoreConsts.NET_URL with the current user's token as the uid parameter.
 * The page is loaded when the view is created and again each time the hidden fragment is shown, so
 * a login or logoff in between is reflected. The action bar title is set on each showing as well.
 */
package com.gallano.weidaijia.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartetia.taxi.core.CoreConsts;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;

/** The drawer's 代驾险 tab: the insurance page of the logged-in user. */
public class WebViewFrag extends RootFragment {
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_webview, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("代驾险");
		// The shared layout's loading bar is hidden at once, since this fragment does not track
		// page progress.
		view.findViewById(R.id.webview_loading_pb).setVisibility(View.GONE);
		webView = (WebView) view.findViewById(R.id.webview_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes followed links load inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		load();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("代驾险");
			load();
		}
	}

	private void load() {
		MainApp app = (MainApp) getActivity().getApplication();
		webView.loadUrl(CoreConsts.NET_URL + "/m/djx.php?uid=" + app.getAppData().mCurrentUser.mToken);
	}
}
