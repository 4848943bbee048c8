/*
 * Records the camera's current preview size as a Point when the package-private init is called;
 * getCameraResolution returns null before then.
 */
package com.syrotix.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;

/**
 * 相机预览尺寸
 */
public class CameraConfigurationManager {

	private Point cameraResolution;

	void initFromCameraParameters(Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		cameraResolution = new Point(size.width, size.height);
	}

	public Point getCameraResolution() {
		return cameraResolution;
	}
}
