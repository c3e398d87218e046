package com.cf.update.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.os.Handler;

/** Downloads the update package, reporting progress to the update dialog. */
public class HttpUtilC {

	private static final int MSG_PROGRESS = 100;

	/**
	 * Streams url to dir/fileName on the calling (worker) thread. Sends MSG_PROGRESS with a Float percent below 100 while
	 * it runs and exactly 100f once the file is complete; throws on failure.
	 */
	public static void downloadFile(Handler handler, Context context, String url, String dir, String fileName)
			throws IOException {
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(folder, fileName));
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int shown = -1;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
					if (percent != shown) {
						shown = percent;
						handler.obtainMessage(MSG_PROGRESS, Float.valueOf(percent)).sendToTarget();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			handler.obtainMessage(MSG_PROGRESS, Float.valueOf(100f)).sendToTarget();
		} finally {
			conn.disconnect();
		}
	}
}
