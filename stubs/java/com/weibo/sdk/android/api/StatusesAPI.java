// Stand-in for the Weibo SDK's StatusesAPI: posting needs a signed-in user and the Weibo sign-in service
// refuses here, so every post is answered at once with onError.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {
	public void update(String content, RequestListener listener) {
		listener.onError(new WeiboException("Weibo sign-in refused: not signed in"));
	}
}
