/*
 * Photo cropping screen: the user picks an image, a fixed target rectangle sits over the photo,
 * and the part of the image under that rectangle is copied into a separate viewer view. onCreate
 * finds the views and links the overlay frame to the target. It then opens the system image picker
 * and starts a self-reposting main-thread task. Each run of that task maps the target rectangle
 * from screen to bitmap coordinates through the photo view's image matrix, clips the bitmap, and
 * swaps in the result. The source bitmap, the photo view and the photo loading come from
 * PhotoViewerActivity.
 */
package com.syrotix.framework.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.syrotix.utils.SerialUtils;
import com.syrotix.yxlibraries.R;

public class SimplePhotoEditActivity extends PhotoViewerActivity {
    protected ImageView ivTarget;
    protected SimplePhotoEditTopFrame ivTopFrame;
    protected ImageView ivViewer;
    protected Bitmap viewerBm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the layout from getLayoutId is already in place when the
        // ids are looked up.
        initViews();
    }

    protected void initEdit(){
        picPhoto();
        initUpdateViewerRunnable();
        postViewerUpdate();
    }

    protected void initViews(){
        ivTarget = (ImageView) findViewById(getTargetLayoutId());
        ivViewer = (ImageView) findViewById(getViewerId());
        ivTopFrame = (SimplePhotoEditTopFrame) findViewById(getTopFrame());
        ivTopFrame.setTargetView(ivTarget);
        // The target view must be linked before initEdit starts the update loop, which reads its
        // bounds.
        initEdit();
    }

    protected void picPhoto(){
        Intent intent = new Intent();
        intent.setType("image/*");//选择图片
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // onActivityResult loads whatever comes back and does not check this request code.
        startActivityForResult(intent, SerialUtils.REQ_CODE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_photo_edit;
    }

    @Override
    public int getPhotoViewId() {
        return R.id.iv_test003_src_rect;
    }

    public int getTargetLayoutId() {
        return R.id.iv_test003_target_rect;
    }

    public int getViewerId() {
        return R.id.iv_test003_viewer;
    }

    public int getTopFrame() {
        return R.id.iv_test003_top_frame;
    }

    private Bitmap createViewerBitmap(){
        Bitmap bitmap;
        if(this.bitmap == null || this.bitmap.isRecycled() || activityDestroy){
            bitmap = null;
        }else{
            Bitmap source = this.bitmap;
            int tw = ivTarget.getWidth();
            int th = ivTarget.getHeight();
            int tx = ivTarget.getLeft();
            int ty = ivTarget.getTop();
            Matrix ivm = ivPhoto.getImageMatrix();
            float[] values = new float[9];
            ivm.getValues(values);
            // Only the X scale is read and applied to both axes.
            float ivScale = values[Matrix.MSCALE_X];
            int ivTransX = (int) values[Matrix.MTRANS_X];
            int ivTransY = (int) values[Matrix.MTRANS_Y];
            int x = tx - ivTransX;
            x = x <= 0 ? 0 : x;
            // Example: a target at left 100 with a translation of 40 and a scale of 2 gives (100 -
            // 40) / 2 = 30 bitmap pixels. An offset that would be negative, with the image shifted
            // past the target, is clamped to 0.
            x = (int) (x / ivScale);
            int y = ty - ivTransY;
            y = y <= 0 ? 0 : y;
            y = (int) (y / ivScale);
            // A 300-pixel-wide target at scale 2 covers 150 source pixels; clipBitmap trims this
            // at the image edge.
            int width = (int) (tw / ivScale);
            int height = (int) (th / ivScale);
            bitmap = clipBitmap(source, x, y, width, height);
        }
        return bitmap;
    }

    protected Bitmap clipBitmap(Bitmap source, int x, int y, int width, int height) {
        Bitmap bitmap = null;
        try{
            // A frame reaching past the right or bottom edge is cut at the edge.
            bitmap = Bitmap.createBitmap(source, x, y, Math.min(width, source.getWidth() - x),
                    Math.min(height, source.getHeight() - y));
        }catch(Exception e){}
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick has no data, so a null uri is passed on. Any exception from loading is
        // swallowed.
        Uri imageUri = data == null ? null : data.getData();
        try{
            tryToStartLoadPhoto(imageUri);
        }catch(Exception e){}
    }

    protected Handler handler;
    protected Runnable updateViewerRunnable;
    protected void postViewerUpdate(){
        if(updateViewerRunnable != null && handler != null){
            // Posting without a delay queues the runnable again at once, so the viewer is
            // refreshed repeatedly on the main thread.
            handler.post(updateViewerRunnable);
        }
    }

    protected void initUpdateViewerRunnable(){
        handler = new Handler();
        updateViewerRunnable = new Runnable() {
            @Override
            public void run() {
                if(!activityDestroy){
                    Bitmap bm = createViewerBitmap();
                    if(bm != null){
                        // The previous viewer bitmap is recycled only once a new one exists. If
                        // clipping fails, the old image stays on screen.
                        if(viewerBm != null && !viewerBm.isRecycled()){
                            viewerBm.recycle();
                        }
                        viewerBm = bm;
                        ivViewer.setBackgroundDrawable(new BitmapDrawable(getResources(), viewerBm));
                    }
                    // The loop reposts itself on every run and ends only when activityDestroy is
                    // true.
                    postViewerUpdate();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last viewer bitmap; the loop stops on its own once activityDestroy is set.
        recycleViewerBitmap();
    }

    protected void recycleViewerBitmap(){
        if(viewerBm != null && !viewerBm.isRecycled()){
            viewerBm.recycle();
        }
    }
}
