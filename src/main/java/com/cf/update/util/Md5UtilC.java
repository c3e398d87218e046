package com.cf.update.util;

import com.gallano.weidaijia.util.MD5Util;

/** MD5 hex of a text, used as the downloaded update's file name. */
public class Md5UtilC {

	public static String getMd5(String text) {
		return MD5Util.getMD5String(text);
	}
}
