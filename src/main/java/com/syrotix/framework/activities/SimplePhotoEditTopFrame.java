/*
 * An image view that dims everything outside a linked target view's rectangle. It then draws a
 * white outline circle whose diameter equals the target's height. It draws nothing extra until
 * setTargetView is called. The target's bounds are read fresh on every draw, so the overlay
 * follows it after layout changes.
 */
package com.syrotix.framework.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SimplePhotoEditTopFrame extends ImageView {
    private View targetView;
    /**
     * ARGB color: alpha 0x66 (102 of 255) over black gives a translucent shade.
     */
    private int viewerOuterColor = 0x66000000;
    private Paint paint = new Paint();
    private Paint cp = new Paint();

    public SimplePhotoEditTopFrame(Context context) {
        super(context);
    }

    public SimplePhotoEditTopFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePhotoEditTopFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(targetView != null){
            // The target's bounds are in its parent's coordinates. They match this view's
            // coordinates only when both views share a parent and this view starts at that
            // parent's origin.
            int l = targetView.getLeft();
            int t = targetView.getTop();
            int r = targetView.getRight();
            int b = targetView.getBottom();
            paint.setColor(viewerOuterColor);
            // The four rectangles are the strip left of the target, the full-width band above it,
            // the strip to its right and the full-width band below it. Together they leave only
            // the target area undimmed.
            canvas.drawRect(0, t, l, b, paint);
            canvas.drawRect(0, 0, this.getWidth(), t, paint);
            canvas.drawRect(r, t, this.getWidth(), b, paint);
            canvas.drawRect(0, b, this.getWidth(), this.getHeight(), paint);

            cp.setColor(Color.WHITE);
            cp.setStyle(Paint.Style.STROKE);
            cp.setAntiAlias(true);
            // The circle is centered on this view, not on the target. Its radius is half the
            // target's height.
            canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, (b-t)/2, cp);
        }
    }

    public int getViewerOutColor() {
        return viewerOuterColor;
    }

    public void setViewerOutColor(int viewerOutColor) {
        this.viewerOuterColor = viewerOutColor;
    }

    public View getTargetView() {
        return targetView;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }
}
