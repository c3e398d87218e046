package com.gallano.weidaijia.util;

import java.io.ByteArrayOutputStream;

import org.norreria.wear.ows.Asset;

import android.content.Context;
import android.graphics.Bitmap;

/** Pixel sizes and images for the watch. */
public class ImgUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The bitmap as a PNG asset for the wearable data layer. */
	public static Asset toAsset(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Asset.createFromBytes(out.toByteArray());
	}
}
