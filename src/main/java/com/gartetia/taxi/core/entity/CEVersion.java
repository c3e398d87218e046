/*
 * Describes a version record: code and name, file, info text, size and a hasnew flag. Each is set
 * from its JSON key when present and otherwise left at the zero, empty or false default set in the
 * constructor.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEVersion implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Server version code
	 */
	public int mVerCode;
	public String mVerFile;
	public String mVerName;
	public String mVerInfo;
	//filesize
	public int   mFileSize;
	public boolean  mHasNew;

	public CEVersion() {
		mVerCode = 0;
		mVerFile = "";
		mVerName = "";
		mVerInfo = "";
		mFileSize = 0;
		mHasNew = false;
	}

	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {
		if(json.has("vercode")){
			mVerCode = json.getInt("vercode");
		}
		if(json.has("file")){
			mVerFile = json.getString("file");
		}
		if(json.has("filesize")){
			mFileSize = json.getInt("filesize");
		}
		if(json.has("vername")){
			mVerName = json.getString("vername");
		}
		if(json.has("verinfo")){
			mVerInfo = json.getString("verinfo");
		}
		if(json.has("hasnew")){
			// getBoolean accepts a JSON boolean or the strings "true" and "false", and throws
			// JSONException on anything else.
			mHasNew = json.getBoolean("hasnew");
		}
	}
}
