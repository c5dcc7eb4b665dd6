package com.prinefen.cfb.com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes a drawable resource as an RGB_565 bitmap to keep large pictures small in memory.
 */
public class BitmapUtils {

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Two bytes per pixel instead of four, with no transparency: a 1000x1000 picture takes 2
		// MB instead of 4 MB.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
