/*
 * Stores sharing and invitation texts read from JSON, each copied from the key of the same name
 * only when present. Most fields start as empty strings and ewm_share_url starts with a fixed
 * default address. The two partner_invite fields start null, so callers see null for them when
 * their keys are absent.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEText implements Serializable {
	private static final long serialVersionUID = 1L;

	public String textid = "";
	public String invite_text = "";
	public String invite_text_weibo = "";
	public String link_share_stitle = "";
	public String link_share_title = "";
	public String link_share_url = "";
	public String link_share_img = "";
	public String sms_share = "";
	public String ewm_share_title = "";
	public String ewm_share_img = "";
	public String ewm_share_url = "http://m.taxiapp.example/";
	// 分享邀请注册
	public String partner_invite_text;
	public String partner_invite_url;//信息来源


	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {
		if (json.has("partner_invite_text")) {
			partner_invite_text = json.getString("partner_invite_text");
		}
		if (json.has("partner_invite_url")) {
			partner_invite_url = json.getString("partner_invite_url");
		}
		if (json.has("textid")) {
			textid = json.getString("textid");
		}
		if (json.has("invite_text")) {
			invite_text = json.getString("invite_text");
		}
		if (json.has("invite_text_weibo")) {
			invite_text_weibo = json.getString("invite_text_weibo");
		}
		if (json.has("link_share_stitle")) {
			link_share_stitle = json.getString("link_share_stitle");
		}
		if (json.has("link_share_title")) {
			link_share_title = json.getString("link_share_title");
		}
		if (json.has("link_share_url")) {
			link_share_url = json.getString("link_share_url");
		}
		if (json.has("link_share_img")) {
			link_share_img = json.getString("link_share_img");
		}
		if (json.has("sms_share")) {
			sms_share = json.getString("sms_share");
		}

		if (json.has("ewm_share_title")) {
			ewm_share_title = json.getString("ewm_share_title");
		}
		if (json.has("ewm_share_img")) {
			ewm_share_img = json.getString("ewm_share_img");
		}
		// An ewm_share_url key replaces the built-in default; without the key the initial value
		// survives, even across repeated calls.
		if (json.has("ewm_share_url")) {
			ewm_share_url = json.getString("ewm_share_url");
		}

	}
}
