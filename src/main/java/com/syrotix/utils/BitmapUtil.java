/*
 * Stateless bitmap helpers used around photo decoding and storage. The sampling helper works on
 * bounds-only BitmapFactory.Options, the others transform or persist Bitmaps, and the I/O helpers
 * swallow every exception.
 */
package com.syrotix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片缩放、旋转、保存
 */
public class BitmapUtil {

	/**
	 * 解码的采样率：不超过maxNumOfPixels像素、短边不小于minSideLength（-1为不限），取2的幂
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lower is the smallest whole factor that brings w·h under the pixel cap: 4000×3000 with a
		// cap of 1,000,000 gives ceil(sqrt(12)) = 4.
		int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upper = minSideLength == -1 ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// With no side limit, upper is 128, so lower is used unless the pixel cap is also -1,
		// which yields 1. In the example above initial is 4.
		int initial = upper < lower ? lower : upper == 128 && maxNumOfPixels == -1 ? 1 : lower;
		int size = 1;
		// Doubling from 1 rounds initial up to a power of two: 4 stays 4 and 5 becomes 8.
		while (size < initial) {
			size <<= 1;
		}
		return size;
	}

	/** 照片EXIF中的旋转角度，0、90、180或270 */
	public static int readPictureDegree(InputStream in) {
		try {
			int o = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (o == ExifInterface.ORIENTATION_ROTATE_90)
				return 90;
			if (o == ExifInterface.ORIENTATION_ROTATE_180)
				return 180;
			if (o == ExifInterface.ORIENTATION_ROTATE_270)
				return 270;
		} catch (Exception e) {
		}
		return 0;
	}

	/** 旋转degree度并按scale缩放；无需变换时返回原图 */
	public static Bitmap matrixBitmap(Bitmap bm, int degree, float scale) {
		// Scales above 1 are capped at 1, so this only ever shrinks. With no rotation and scale ≥
		// 1, the result is the input instance itself.
		if (degree == 0 && scale >= 1f) {
			return bm;
		}
		Matrix m = new Matrix();
		// Post-concatenation rotates first and then scales.
		m.postRotate(degree);
		float s = Math.min(scale, 1f);
		m.postScale(s, s);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}

	/** 以JPEG保存到folder下的name */
	public static void savePhotoToSDCard(String folder, String name, Bitmap bm) {
		FileOutputStream fos = null;
		try {
			File dir = new File(folder);
			if (!dir.exists())
				dir.mkdirs();
			fos = new FileOutputStream(new File(dir, name));
			// JPEG at quality 90. Errors opening or writing are ignored, so a failed save gives
			// the caller no sign.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (Exception e) {
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
	}

	/** 等比缩小到w×h之内；尺寸未知（≤0）或已足够小时返回原图 */
	public static Bitmap toDesSizeBitmap(Bitmap bm, int w, int h) {
		if (bm == null || w <= 0 || h <= 0 || (bm.getWidth() <= w && bm.getHeight() <= h)) {
			return bm;
		}
		// The smaller ratio keeps the aspect: 1000×500 into 400×400 gives s=0.4 and 400×200.
		// max(1, …) keeps a side from rounding to zero.
		float s = Math.min(w * 1f / bm.getWidth(), h * 1f / bm.getHeight());
		return Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * s)),
				Math.max(1, (int) (bm.getHeight() * s)), true);
	}
}
