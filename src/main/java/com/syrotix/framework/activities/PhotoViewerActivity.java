/*
 * Screen that shows a photo decoded at reduced size. onCreate inflates getLayoutId, finds the
 * image view by getPhotoViewId, and loads the file when the intent carries a path under
 * PARAM_PHOTO_FILE. Subclasses may override either id or call tryToStartLoadPhoto with any content
 * Uri.
 */
package com.syrotix.framework.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.syrotix.config.Config;
import com.syrotix.utils.BitmapUtil;
import com.syrotix.yxlibraries.R;

import java.io.File;
import java.io.InputStream;

/**
 * 查看照片：PARAM_PHOTO_FILE 给出的文件，或 tryToStartLoadPhoto 载入的Uri
 */
public class PhotoViewerActivity extends BaseActivity {
	public static final String PARAM_PHOTO_FILE = PhotoViewerActivity.class.getName() + ".PARAM_PHOTO_FILE";

	protected ImageView ivPhoto;
	protected Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		ivPhoto = (ImageView) findViewById(getPhotoViewId());
		String path = getIntent() == null ? null : getIntent().getStringExtra(PARAM_PHOTO_FILE);
		if (path != null) {
			tryToStartLoadPhoto(Uri.fromFile(new File(path)));
		}
	}

	public int getLayoutId() {
		return R.layout.activity_photo_viewer;
	}

	public int getPhotoViewId() {
		return R.id.iv_photo_viewer;
	}

	/**
	 * 按Config.PHOTO_MAX_WH缩小解码后显示；uri为null时抛出异常
	 */
	public void tryToStartLoadPhoto(Uri uri) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions. computeSampleSize turns them into a
		// power-of-two sample, so the second pass stays near PHOTO_MAX_WH squared pixels.
		opts.inJustDecodeBounds = true;
		decode(uri, opts);
		opts.inSampleSize = BitmapUtil.computeSampleSize(opts, -1, Config.PHOTO_MAX_WH * Config.PHOTO_MAX_WH);
		opts.inJustDecodeBounds = false;
		Bitmap bm = decode(uri, opts);
		// A failed decode leaves the previous bitmap and image view untouched.
		if (bm != null) {
			bitmap = bm;
			ivPhoto.setImageBitmap(bitmap);
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			// Any open or decode failure becomes null, so callers only ever see a missing bitmap.
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
}
