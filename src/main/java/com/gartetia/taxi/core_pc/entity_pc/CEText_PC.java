/*
 * Holds invite and share texts, an id and an image address, all starting as empty strings and
 * overlaid by whichever keys a JSON object carries.
 */
package com.gartetia.taxi.core_pc.entity_pc;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEText_PC implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 2L;
	
	/**
	 * The constructor replaces these null initializers with empty strings, so the fields are
	 * non-null right after construction.
	 */
	public String mTextID = null;
	public String mInviteText = null;
	public String mInviteTextWeibo = null;
	public String mInviteTextWeixin = null;
	public String mImageUrl = null;
	
	public CEText_PC() {
		
		this.mTextID = "";
		this.mInviteText = "";
		this.mInviteTextWeibo = "";
		this.mInviteTextWeixin = "";
		this.mImageUrl = "";
	}
	
	/**
	 * Keys are applied in order, so when both invite_text and text are present, text is read later
	 * and mInviteText ends up holding it; absent keys leave fields unchanged.
	 */
	public void initWithJson(JSONObject pJsonObject) throws JSONException, MalformedURLException, ParseException {
		//textid
		if (pJsonObject.has("textid"))
			this.mTextID = pJsonObject.getString("textid");
		
		//邀请人默认文字
		if (pJsonObject.has("invite_text"))
			this.mInviteText = pJsonObject.getString("invite_text");
		
		//邀请人默认文字-weibo
		if (pJsonObject.has("invite_text_weibo"))
			this.mInviteTextWeibo = pJsonObject.getString("invite_text_weibo");
		
		//邀请人默认文字-weixin
		if (pJsonObject.has("invite_text_weixin"))
			this.mInviteTextWeixin = pJsonObject.getString("invite_text_weixin");
		
		//文字
		if (pJsonObject.has("text"))
			this.mInviteText = pJsonObject.getString("text");
		
		//图片地址
		if (pJsonObject.has("img"))
			this.mImageUrl = pJsonObject.getString("img");
		
	}
	
}
