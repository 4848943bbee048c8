/*
 * Turns a camera shot or gallery pick into a scaled JPEG in the upload folder and shows it in the
 * content view. Both result callbacks set the shared uri and file fields of the parent layout,
 * then call one conversion. That conversion decodes, rotates, saves and resizes on a background
 * task while the loading view is shown. The result goes into the image view with the upload file
 * as its tag, which the content click reads and the delete button resets. A failure clears the
 * shared fields, so a later click finds nothing to show.
 */
package com.syrotix.custom.views;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.syrotix.config.Config;
import com.syrotix.config.ConfigPath;
import com.syrotix.framework.activities.PhotoViewerActivity;
import com.syrotix.utils.BitmapUtil;

import java.io.File;
import java.io.InputStream;

/**
 * Subclasses still supply onUploadButtonClick, and they override the id getters below, which all
 * return 0 here.
 */
public abstract class PicturePickBaseLayout extends PicturePickLayout {

	public PicturePickBaseLayout(Context context) {
		super(context);
	}

	public PicturePickBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onTakePhotoActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled camera wrote no file; the picture chosen before stays.
		if (resultCode != Activity.RESULT_OK)
			return;
		convertBmFromMediaStorageToUploadPath();
	}

	@Override
	public void onPickPhotoActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A null result intent clears the uri, so the conversion that follows does nothing. An
		// earlier camera file is dropped, so the pick gets a name of its own.
		setCameraImageUri(data == null ? null : data.getData());
		setCameraImgFile(null);
		convertBmFromMediaStorageToUploadPath();
	}

	/**
	 * 将多媒体库中的图片转换为自己路径的图片
	 */
	private void convertBmFromMediaStorageToUploadPath() {
		// With no uri, no task starts and the loading view is not touched.
		if (getCameraImageUri() != null) {
			AsyncTask<Object, Object, Bitmap> imgAsyncTask = new AsyncTask<Object, Object, Bitmap>() {

				@Override
				protected void onPreExecute() {
					showLoading(true);
				}

				@Override
				protected Bitmap doInBackground(Object... params) {
					return setBmFromUri();
				}

				@Override
				protected void onPostExecute(Bitmap scaleBm) {
					// showLoading(false) also shows the delete button, even when decoding failed
					// and the branch below clears the fields.
					showLoading(false);
					if (scaleBm != null) {
						if (getBnDel() != null)
							getBnDel().setVisibility(View.VISIBLE);
						if (getIvContent() instanceof ImageView) {
							((ImageView) getIvContent())
									.setImageBitmap(scaleBm);
							// The tag is the saved upload file; showImageInActivity opens only a
							// File tag that exists on disk.
							getIvContent().setTag(getImgUploadFile());
						}
					} else {
						clearInfo();
					}
				}

			};
			imgAsyncTask.execute("");
		}
	}

	/**
	 * Runs inside doInBackground. Decodes the uri in two passes, rotates the image and scales it
	 * so its longer side is PHOTO_MAX_WH, and saves it to the upload folder. It then reloads that
	 * file and fits it to the image view's inner size, and that bitmap is returned for display.
	 * Returns null when there is no uri or the image can't be decoded, and also when any step
	 * throws; the throwing case also clears the shared fields.
	 */
	private Bitmap setBmFromUri() {
		if (getCameraImageUri() == null)
			return null;
		Bitmap bm = null;
		Uri curUri = getCameraImageUri();
		InputStream ins = null;
		ContentResolver cr = getContext().getContentResolver();
		try {
			ins = cr.openInputStream(curUri);
			// 首先获取图片的大小
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// 设置这个属性，可以使图片不加载入内存，而只是获取图片的大小
			opts.inJustDecodeBounds = true;
			// 只是获取图片的大小
			bm = BitmapFactory.decodeStream(ins, null, opts);
			// For a 4000x3000 photo, min/max is 0.75, so maxArea is PHOTO_MAX_WH squared times
			// 0.75, the pixel budget used to pick the sample size.
			int max = Math.max(opts.outWidth, opts.outHeight);
			int min = Math.min(opts.outWidth, opts.outHeight);
			int maxArea = (int) (Config.PHOTO_MAX_WH * Config.PHOTO_MAX_WH * (min * 1.f / max));
			// 只加载缩略图
			opts.inSampleSize = BitmapUtil.computeSampleSize(opts, -1, maxArea);
			// The bounds pass used up the stream, so it is closed and reopened for the real
			// decode.
			try {
				ins.close();
			} catch (Exception exIn) {
			}
			opts.inJustDecodeBounds = false;
			ins = cr.openInputStream(curUri);
			// 得到缩略图
			bm = BitmapFactory.decodeStream(ins, null, opts);
			if (bm == null)
				return null;
			// A camera shot keeps its own file name; a gallery pick has its file cleared in
			// onPickPhotoActivityResult and gets a new timestamp name in the photos folder.
			File imgFile = getCameraImgFile();
			if (imgFile == null) {
				String dateStr = getPicName();
				String cameraFileName = dateStr + ".jpg";
				String yxPath = ConfigPath.getPhotosFolder();
				imgFile = new File(yxPath, cameraFileName);
				if (!imgFile.getParentFile().exists())
					imgFile.getParentFile().mkdirs();
			}
			// 图片的旋转角度, read from the picked image itself, since imgFile is only a name for a
			// gallery pick
			InputStream exifIns = cr.openInputStream(curUri);
			int degreeType = BitmapUtil
					.readPictureDegree(exifIns);
			exifIns.close();
			// If the sampled bitmap's longer side is 2000 pixels, the ratio is PHOTO_MAX_WH /
			// 2000, so after matrixBitmap the longer side is about PHOTO_MAX_WH, scaled up or
			// down.
			int isBitmapMax = Math.max(bm.getWidth(), bm.getHeight());
			float isBitmapZoomRatio = (Config.PHOTO_MAX_WH * 1.0f)
					/ isBitmapMax;
			Bitmap tempBm = BitmapUtil.matrixBitmap(bm, degreeType,
					isBitmapZoomRatio);
			// The old bitmap is recycled only when matrixBitmap returned a different object,
			// because recycling the one still in use would break the next step.
			if (bm != tempBm)
				bm.recycle();
			bm = tempBm;
			String uploadPath = ConfigPath.getPhotosUploadFolder();
			String uploadName = imgFile.getName();
			// The upload file is set before saving, so if saving throws, clearInfo in the catch
			// drops it again.
			this.setImgUploadFile(new File(uploadPath, uploadName));
			BitmapUtil.savePhotoToSDCard(uploadPath, uploadName, bm);
			bm.recycle();
			bm = BitmapFactory.decodeFile(new StringBuilder(uploadPath).append(
					uploadName).toString());
			// 设置到指定的控件中，但是本身要缩放一下
			tempBm = BitmapUtil.toDesSizeBitmap(bm, getIvW(), getIvH());
			if (bm != tempBm)
				bm.recycle();
			bm = tempBm;
		} catch (Exception e) {
			// onPostExecute's null branch calls clearInfo again on the UI thread.
			clearInfo();
			bm = null;
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception ex) {
				}
			}
		}
		return bm;
	}

	/**
	 * true shows only the progress view; false shows the content and delete views and hides
	 * progress. Each view may be absent and is then skipped.
	 */
	public void showLoading(boolean isLoading) {
		if (getPbLoading() != null)
			getPbLoading()
					.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		if (getIvContent() != null)
			getIvContent().setVisibility(isLoading ? View.GONE : View.VISIBLE);
		if (getBnDel() != null)
			getBnDel().setVisibility(!isLoading ? View.VISIBLE : View.GONE);
	}

	/**
	 * Nothing starts when the tag is null or not a File, or when the file no longer exists on
	 * disk.
	 */
	public void showImageInActivity() {
		Context act = getContext();
		Intent intent = new Intent(act, PhotoViewerActivity.class);
		Object obj = getIvContent().getTag();
		if (obj instanceof File && new File(obj.toString()).exists()) {
			intent.putExtra(PhotoViewerActivity.PARAM_PHOTO_FILE,
					obj.toString());
			act.startActivity(intent);
		}
	}

	@Override
	public void onDelButtonClick(View v) {
		if (getIvContent() instanceof ImageView) {
			// Shows a transparent drawable, and the deleted picture can no longer be opened or
			// uploaded.
			ColorDrawable bgDrawable = new ColorDrawable(0);
			((ImageView) getIvContent()).setImageDrawable(bgDrawable);
			getIvContent().setTag(null);
		}
		// Dropping the uri and both files means the next conversion starts with no leftover camera
		// name.
		clearInfo();
	}

	@Override
	public void onIvContentClick(View v) {
		showImageInActivity();
	}

	/**
	 * onFinishInflate looks views up by these ids, so a subclass overrides them to bind its own
	 * layout's views.
	 */
	@Override
	public int getCameraButtonId() {
		return 0;
	}

	@Override
	public int getGalleryButtonId() {
		return 0;
	}

	@Override
	public int getDelButtonId() {
		return 0;
	}

	@Override
	public int getUploadButtonId() {
		return 0;
	}

	@Override
	public int getProgressBarId() {
		return 0;
	}

	@Override
	public int getImageContentId() {
		return 0;
	}

}
