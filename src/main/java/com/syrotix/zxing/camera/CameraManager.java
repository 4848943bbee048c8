/*
 * Opens the default camera under the instance lock, only while none is held, and captures its
 * preview size in a fresh CameraConfigurationManager. closeDriver releases the camera but keeps
 * the last configuration, so getConfigManager still returns it after closing. Both framing-rect
 * getters return null here.
 */
package com.syrotix.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

/**
 * 扫码相机：打开后持有其配置。取景框由子类给出
 */
public class CameraManager {

	private Camera camera;
	private CameraConfigurationManager configManager;

	public CameraManager(Context context) {
	}

	/** 打开相机并读取其预览配置 */
	public synchronized void openDriver() {
		if (camera == null) {
			camera = Camera.open();
			configManager = new CameraConfigurationManager();
			configManager.initFromCameraParameters(camera);
		}
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public CameraConfigurationManager getConfigManager() {
		return configManager;
	}

	public synchronized Rect getFramingRect() {
		return null;
	}

	public synchronized Rect getFramingRectInPreview() {
		return null;
	}
}
