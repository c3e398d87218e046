/*
 * Shows pictures in ImageViews: DisplayImage records the url each view wants, uses an LRU memory
 * cache when the picture is there, and otherwise fetches it on a pool of three threads and posts
 * it back to the main thread. The pending map is checked before the download and again before the
 * bitmap is set, so a view reused for another url never shows an older picture.
 */
package com.gallano.weidaijia.tools.cache;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.gallano.weidaijia.util.HttpClientC;

/** Loads pictures from the net into ImageViews off the UI thread, keeping recent ones in memory. */
public class ImageLoader {

	private final LruCache<String, Bitmap> memoryCache;
	/** The url each view waits for: a recycled list row shows only its latest picture. */
	private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		// Cache budget in bytes: an eighth of the heap, at most 16 MiB. For example, a 256 MiB
		// heap gives 32 MiB, which is capped to 16 MiB.
		memoryCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 << 20)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		// Lets even the core threads end after 30 idle seconds.
		executor.allowCoreThreadTimeOut(true);
	}

	public void DisplayImage(final String url, final ImageView imageView, boolean loadOnlyFromCache) {
		if (url == null || url.length() == 0) {
			pending.remove(imageView);
			return;
		}
		// Recorded before the cache check, so any older load still queued for this view sees that
		// it is stale.
		pending.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (loadOnlyFromCache) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!url.equals(pending.get(imageView))) {
					return;
				}
				final Bitmap bitmap = HttpClientC.getBitMap(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(pending.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		memoryCache.evictAll();
		pending.clear();
	}
}
