package com.gallano.weidaijia.tools;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Shares text through WeChat: scene 1 a chat, 2 the timeline. */
public class WeixinUtil {

	/** The app's WeChat id (not in the sources; set the real one here). */
	public static final String APP_ID = "YOUR_WX_APP_ID";

	private final IWXAPI api;

	public WeixinUtil(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	public boolean isWXAppInstall() {
		return api.isWXAppInstalled();
	}

	/** False when WeChat did not take the message (e.g. too old for the timeline). */
	public boolean sendText(String text, int scene) {
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = textObject;
		message.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "text" + System.currentTimeMillis();
		req.message = message;
		req.scene = scene == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
}
