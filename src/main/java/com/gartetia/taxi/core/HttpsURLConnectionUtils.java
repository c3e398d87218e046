package com.gartetia.taxi.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Posts a command's form body to the server and reads the reply. */
public class HttpsURLConnectionUtils {

	/** Puts the caller's parameters into the command's own, leaving out those without a value. */
	public static HashMap<String, String> addParams(HashMap<String, String> src, HashMap<String, String> dst) {
		if (dst == null) {
			dst = new HashMap<String, String>();
		}
		if (src != null) {
			for (Map.Entry<String, String> e : src.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					dst.put(e.getKey(), e.getValue());
				}
			}
		}
		return dst;
	}

	/** POSTs the form body to url; the reply's body, or null when the server did not answer 200. */
	public static String connect(String sign, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CoreConsts.HTTP_TIME_OUT);
			conn.setReadTimeout(CoreConsts.HTTP_TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(sign.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
