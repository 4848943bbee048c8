/*
 * A LinearLayout base that routes clicks on camera, gallery, delete, upload and content views to
 * one handler. The views are found by ids that subclasses give. Camera and gallery activities
 * start through a BaseActivity host. Each start registers a callback under SerialUtils.REQ_CODE
 * that forwards the result to the abstract result methods. The uri and two file fields are state
 * shared with subclasses through getters and setters, and clearInfo resets all three. Views are
 * looked up in onFinishInflate, so clicks are wired only when the layout is inflated.
 */
package com.syrotix.custom.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syrotix.config.ConfigPath;
import com.syrotix.framework.activities.BaseActivity;
import com.syrotix.framework.activities.ResultDispatchActivity;
import com.syrotix.utils.SerialUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 从相机或者图库选择图片的布局<br>
 * 使用方式： 从XML中获得该控件<br>
 * public void onTakePhotoActivityResult(int requestCode, int resultCode, Intent
 * data)中处理拍照的结果<br>
 * public void onPickPhotoActivityResult(int requestCode, int resultCode, Intent
 * data)中处理图库中被选中的图片<br>
 * public void onDelButtonClick(View v)中在删除按钮点击后需要处理的事情<br>
 */
public abstract class PicturePickLayout extends LinearLayout implements
		View.OnClickListener {

	public PicturePickLayout(Context context) {
		super(context);
	}

	public PicturePickLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 拍照按钮 */
	private View bnCamera;
	/** 选择图片按钮 */
	private View bnGallery;
	/** 删除图片按钮 */
	private View bnDel;
	/** 上传按钮 */
	private View bnUpload;
	/** 加载动画的控件 */
	private View pbLoading;
	/**装载图片的控件 */
	private View ivContent;
	/** 图片的uri */
	private Uri cameraImageUri;
	/** 相机创建文件对象 */
	private File cameraImgFile;
	/** 上传的文件对象 */
	private File imgUploadFile;

	/**
	 * Runs after the children are inflated, the first point where findViewById finds them. A view
	 * that is not found stays null and gets no listener.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bnCamera = findViewById(getCameraButtonId());
		bnGallery = findViewById(getGalleryButtonId());
		bnDel = findViewById(getDelButtonId());
		bnUpload = findViewById(getUploadButtonId());
		pbLoading = findViewById(getProgressBarId());
		ivContent = findViewById(getImageContentId());
		if (bnCamera != null)
			bnCamera.setOnClickListener(this);
		if (bnGallery != null)
			bnGallery.setOnClickListener(this);
		if (bnDel != null)
			bnDel.setOnClickListener(this);
		if (bnUpload != null)
			bnUpload.setOnClickListener(this);
		if (ivContent != null)
			ivContent.setOnClickListener(this);
	}

	/**
	 * Names the output file by timestamp in the photos folder and passes its file uri as
	 * EXTRA_OUTPUT, so the camera writes there; the uri is kept for the result handler. If the
	 * context is not a BaseActivity, the fields are still set but no activity starts.
	 */
	public void onCameraButtonClick(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String dateStr = getPicName();
		String cameraFileName = dateStr + ".jpg";
		String yxPath = ConfigPath.getPhotosFolder();
		cameraImgFile = new File(yxPath, cameraFileName);
		if (!cameraImgFile.getParentFile().exists())
			cameraImgFile.getParentFile().mkdirs();
		cameraImageUri = Uri.fromFile(cameraImgFile);
		if (this.getContext() instanceof BaseActivity) {
			BaseActivity baseAct = (BaseActivity) getContext();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
			// Camera and gallery share request code SerialUtils.REQ_CODE, and each click registers
			// its own handler before starting.
			baseAct.putResultWatingInterface(SerialUtils.REQ_CODE,
					new ResultDispatchActivity.ActivityResultInterface() {

						@Override
						public void dispatchActivityResult(int requestCode,
								int resultCode, Intent data) {
							onTakePhotoActivityResult(requestCode, resultCode,
									data);
						}
					});
			baseAct.startActivityForResult(intent, SerialUtils.REQ_CODE);
		}
	}
	public abstract void onTakePhotoActivityResult(int requestCode,
			int resultCode, Intent data);

	/**
	 * Asks for any image type; the picked uri comes back in the result intent, not in the fields,
	 * and nothing starts outside a BaseActivity.
	 */
	public void onGalleryButtonClick(View v) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		if (this.getContext() instanceof BaseActivity) {
			BaseActivity baseAct = (BaseActivity) getContext();
			baseAct.putResultWatingInterface(SerialUtils.REQ_CODE,
					new ResultDispatchActivity.ActivityResultInterface() {

						@Override
						public void dispatchActivityResult(int requestCode,
								int resultCode, Intent data) {
							onPickPhotoActivityResult(requestCode, resultCode,
									data);
						}
					});
			baseAct.startActivityForResult(intent, SerialUtils.REQ_CODE);
		}
	}
	public abstract void onPickPhotoActivityResult(int requestCode,
			int resultCode, Intent data);

	public abstract void onDelButtonClick(View v);

	public abstract void onUploadButtonClick(View v);

	public abstract void onIvContentClick(View v);

	/**
	 * Compares by identity with the stored views; a click on any other view is ignored, and a null
	 * stored view never matches.
	 */
	@Override
	public void onClick(View v) {
		if (v == bnCamera)
			onCameraButtonClick(v);
		else if (v == bnGallery)
			onGalleryButtonClick(v);
		else if (v == bnDel)
			onDelButtonClick(v);
		else if (v == bnUpload)
			onUploadButtonClick(v);
		else if (v == ivContent)
			onIvContentClick(v);
	}

	/**
	 * Called after delete and after a failed conversion, so no stale uri or file outlives the
	 * picture.
	 */
	public void clearInfo() {
		this.cameraImgFile = null;
		this.imgUploadFile = null;
		this.cameraImageUri = null;
	}

	/**
	 * The pattern gives 17 digits at millisecond resolution; two names made in the same
	 * millisecond are equal.
	 */
	public String getPicName() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** 设置拍照按钮的id */
	public abstract int getCameraButtonId();

	/** 设置选择照片按钮的id */
	public abstract int getGalleryButtonId();

	/** 设置删除按钮的id */
	public abstract int getDelButtonId();

	/** 设置上传按钮的id */
	public abstract int getUploadButtonId();

	/** 设置正在加载图标的id */
	public abstract int getProgressBarId();

	/** 设置装载图片的控件的id */
	public abstract int getImageContentId();

	public View getBnCamera() {
		return bnCamera;
	}

	public View getBnGallery() {
		return bnGallery;
	}

	public View getBnDel() {
		return bnDel;
	}

	public View getBnUpload() {
		return bnUpload;
	}

	public View getPbLoading() {
		return pbLoading;
	}

	public View getIvContent() {
		return ivContent;
	}

	public Uri getCameraImageUri() {
		return cameraImageUri;
	}

	public void setCameraImageUri(Uri cameraImageUri) {
		this.cameraImageUri = cameraImageUri;
	}

	public File getCameraImgFile() {
		return cameraImgFile;
	}

	public void setCameraImgFile(File cameraImgFile) {
		this.cameraImgFile = cameraImgFile;
	}

	public File getImgUploadFile() {
		return imgUploadFile;
	}

	public void setImgUploadFile(File imgUploadFile) {
		this.imgUploadFile = imgUploadFile;
	}

	/**
	 * A view 200 wide with 10 padding on each side gives 180; before layout the width is 0.
	 */
	public int getIvW() {
		return ivContent.getWidth() - ivContent.getPaddingLeft() - ivContent.getPaddingRight();
	}
	
	public int getIvH() {
		return ivContent.getHeight() - ivContent.getPaddingTop() - ivContent.getPaddingBottom();
	}
}
