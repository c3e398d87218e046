/*
 * Holds the invite share texts. The three string keys are copied only when present, keeping ""
 * otherwise, while the rebate value is always read.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJText extends CEDJBase {

	private static final long serialVersionUID = 2L;

	public String mTextID = null; // 消息ID
	public String mInviteText = null; // 分享内容
	public String mInviteTextWeibo = null; // 微博内容
	public int invite_fanl = 0; 
	public CEDJText() {
		mTextID = "";
		mInviteText = "";
		mInviteTextWeibo = "";
	}

	@Override
	public void initWithJson(JSONObject jsonObj) throws JSONException, MalformedURLException, ParseException {
		if (jsonObj.has("textid"))
			mTextID = jsonObj.getString("textid");
		if (jsonObj.has("invite_text"))
			mInviteText = jsonObj.getString("invite_text");
		if (jsonObj.has("invite_text_weibo"))
			mInviteTextWeibo = jsonObj.getString("invite_text_weibo");
		// The JSON key is "invite_fanli"; optInt gives 0 when it is absent or not numeric,
		// overwriting any earlier value.
		invite_fanl = jsonObj.optInt("invite_fanli");
	}

}
