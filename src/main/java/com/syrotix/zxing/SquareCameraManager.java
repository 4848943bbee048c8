/*
 * Computes a square scan window centred on the screen, with a side of two thirds of the shorter
 * display edge but never below minSize. The window is measured once in the constructor.
 * getFramingRect returns it in screen pixels. getFramingRectInPreview rescales it into
 * camera-resolution coordinates, and that only happens once the inherited configuration manager
 * exists.
 */
package com.syrotix.zxing;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.syrotix.zxing.camera.CameraConfigurationManager;
import com.syrotix.zxing.camera.CameraManager;

public class SquareCameraManager extends CameraManager {

    /**
     * Filled once in initBaseSize and read again by getFramingRectInPreview.
     */
    private DisplayMetrics metrics = new DisplayMetrics();
    private Rect frameRect;
    /**
     * The same instance is changed in place and handed out on every call, so callers all share one
     * object; before any mapping it has zero area.
     */
    private Rect previewRect = new Rect(10, 10, 10, 10);//默认一个正方形区域
    private int size;

    /**
     * Read only in initBaseSize, so changing it affects only instances built afterwards.
     */
    public static int minSize = 300;

    public SquareCameraManager(Context context) {
        super(context);
        initBaseSize(context);
    }

    private void initBaseSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int ww = metrics.widthPixels;
        int wh = metrics.heightPixels;
        int minwh = Math.min(ww, wh);
        // Example on a 1080x1920 display: minwh 1080, wSize 720, size 720, giving the rect (180,
        // 600, 900, 1320).
        int wSize = (int) ((float) minwh * 2 / 3);
        size = Math.max(wSize, minSize);
        int left = (ww - size) / 2;
        int top = (wh - size) / 2;
        int right = left + size;
        int bottom = top + size;
        frameRect = new Rect(left, top, right, bottom);
    }

    @Override
    public synchronized Rect getFramingRect() {
        return frameRect;
    }

    @Override
    public synchronized Rect getFramingRectInPreview() {
        if (getConfigManager() != null) {
            int ww = metrics.widthPixels;
            int wh = metrics.heightPixels;
            CameraConfigurationManager conf = getConfigManager();
            Point cp = conf.getCameraResolution();
            // The height ratio uses camera y against screen width, and the width ratio uses camera
            // x against screen height. With camera 1920x1080, size 720 and screen 1080x1920, both
            // come to 720, giving (600, 180, 1320, 900).
            float cSizeH = cp.y * 1.0f * size / ww;
            float cSizeW = cp.x * 1.0f * size / wh;
            previewRect.left = (int) ((cp.x - cSizeW) / 2);
            previewRect.top = (int) ((cp.y - cSizeH) / 2);
            previewRect.right = (int) (previewRect.left + cSizeW);
            previewRect.bottom = (int) (previewRect.top + cSizeH);

        }
        return previewRect;
    }
}
