/*
 * Tests the picture-pick layout, the photo viewer, the square camera framing and QR encoding, with
 * native graphics so bitmaps are really encoded and decoded. PickLayout adds its child views in
 * code and calls onFinishInflate itself, so the base class finds the ids it returns; a
 * PhotoViewerActivity is used only as the host that receives activity results. After a pick, the
 * base layout converts the image on AsyncTask's serial executor and exposes the result through the
 * image view's tag and getImgUploadFile; conversionDone waits for that work.
 */
package com.syrotix;

import static cn.alvivan.xhoa.OaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.alvivan.xhoa.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syrotix.config.ConfigPath;
import com.syrotix.custom.views.PicturePickBaseLayout;
import com.syrotix.framework.activities.PhotoViewerActivity;
import com.syrotix.zxing.SquareCameraManager;
import com.syrotix.zxing.qrcode.QRCodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Picture pick and view, camera framing, QR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAndQrTest {

    /** A caller's pick layout: gallery button and image built in code. */
    static class PickLayout extends PicturePickBaseLayout {
        PickLayout(Context context) {
            super(context);
            // Only the gallery button and the image view are created; camera, delete and progress
            // ids have no matching views here.
            View gallery = new View(context);
            gallery.setId(R.id.picturepickandshowview_galleryadd);
            ImageView iv = new ImageView(context);
            iv.setId(R.id.picturepickandshowview_iv);
            addView(gallery);
            addView(iv);
            // This layout is not inflated from XML, so onFinishInflate is called by hand after the
            // children are added, letting the base class look them up by id.
            onFinishInflate();
        }

        public int getCameraButtonId() { return R.id.picturepickandshowview_cameraadd; }
        public int getGalleryButtonId() { return R.id.picturepickandshowview_galleryadd; }
        public int getDelButtonId() { return R.id.picturepickandshowview_del; }
        /**
         * 0 means no view id is given for an upload button.
         */
        public int getUploadButtonId() { return 0; }
        public int getProgressBarId() { return R.id.picturepickandshowview_progress; }
        public int getImageContentId() { return R.id.picturepickandshowview_iv; }
        public void onUploadButtonClick(View v) { }
        /**
         * Tapping the image opens it in the viewer through the base class.
         */
        public void onIvContentClick(View v) { showImageInActivity(); }
    }

    @Test
    public void pickedPictureIsSavedShownAndOpensInViewer() throws Exception {
        Activity host = Robolectric.buildActivity(PhotoViewerActivity.class).setup().get();
        final PickLayout pick = new PickLayout(host);
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // The source path is relative, so the test must run from the project root.
        Files.copy(Paths.get("src/main/res/drawable/icon_yes.png"), src.toPath());
        pick.getBnGallery().performClick();
        Intent gallery = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Returning a file URI as the gallery result starts the copy and conversion.
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        waitFor(() -> pick.getIvContent().getTag() instanceof File);
        File saved = (File) pick.getIvContent().getTag();
        // The saved copy lives in ConfigPath's upload folder, not beside the picked file.
        assertEquals(ConfigPath.getPhotosUploadFolder(false), saved.getParent());
        assertTrue(saved.length() > 0);

        pick.getIvContent().performClick();
        Intent viewer = shadowOf(host).getNextStartedActivity();
        // The viewer receives the saved file's path as a string extra.
        assertEquals(saved.toString(), viewer.getStringExtra(PhotoViewerActivity.PARAM_PHOTO_FILE));
        PhotoViewerActivity shown = Robolectric.buildActivity(PhotoViewerActivity.class, viewer).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.iv_photo_viewer)).getDrawable());
    }

    /**
     * Writes a blank w by h JPEG and then sets its EXIF orientation tag: "6" means the image must
     * be turned 90 degrees clockwise to show upright, and "1" means no rotation.
     */
    private static File jpeg(String name, int w, int h, String orientation) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        return f;
    }

    /** Waits for the pick's conversion task, which runs on AsyncTask's serial executor. */
    private static void conversionDone() throws Exception {
        // The executor runs one task at a time in order, so this no-op completes only after the
        // conversion queued before it; idling the main looper then delivers the result the
        // conversion posts back. The 10 s limit throws a TimeoutException.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraAndGalleryPicksKeepTheirOwnFileAndRotation() throws Exception {
        Activity host = Robolectric.buildActivity(PhotoViewerActivity.class).setup().get();
        PickLayout pick = new PickLayout(host);

        // a gallery picture stored turned by 90 degrees is saved upright
        pick.getBnGallery().performClick();
        Intent gallery = shadowOf(host).getNextStartedActivityForResult().intent;
        // A 40 by 20 image tagged "6" should be saved 20 wide and 40 high, which shows the
        // rotation was applied.
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("turned.jpg", 40, 20, "6"))));
        conversionDone();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pick.getImgUploadFile().getPath(), bounds);
        assertEquals(20, bounds.outWidth);
        assertEquals(40, bounds.outHeight);

        // a camera photo, then a gallery pick: the pick gets a file of its own
        pick.onCameraButtonClick(null);
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        // The camera result is read from the file named by EXTRA_OUTPUT, so the test writes a JPEG
        // to that path and returns no result intent.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(jpeg("shot.jpg", 30, 30, "1").toPath(), Paths.get(output.getPath()));
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        conversionDone();
        File photo = pick.getImgUploadFile();
        pick.getBnGallery().performClick();
        gallery = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("second.jpg", 30, 30, "1"))));
        conversionDone();
        File picked = pick.getImgUploadFile();
        // Different names, with the camera file still present, show that a later gallery pick does
        // not overwrite the camera photo.
        assertNotEquals(photo.getName(), picked.getName());
        assertTrue(photo.exists());

        // a cancelled camera keeps the picture chosen before
        pick.onCameraButtonClick(null);
        camera = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(camera, Activity.RESULT_CANCELED, null);
        conversionDone();
        // A cancelled camera leaves both the upload file and the image tag on the earlier pick.
        assertEquals(picked, pick.getImgUploadFile());
        assertEquals(picked, pick.getIvContent().getTag());

        // a deleted picture can no longer be opened or uploaded
        pick.onDelButtonClick(null);
        // Earlier started activities are cleared so that the null check below sees only what the
        // click starts.
        shadowOf(host).clearNextStartedActivities();
        pick.getIvContent().performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(pick.getImgUploadFile());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void squareFramingIsCentredOnTheScreen() {
        SquareCameraManager m = new SquareCameraManager(RuntimeEnvironment.getApplication());
        // At mdpi one dp is one pixel, so the 300-pixel square is centred on 360 by 640: left
        // (360-300)/2 = 30 and top (640-300)/2 = 170.
        assertEquals(new Rect(30, 170, 330, 470), m.getFramingRect());
        // The rectangle is copied so that the comparison uses the values from before openDriver.
        Rect before = new Rect(m.getFramingRectInPreview());
        m.openDriver();
        // Opening the driver must change the framing rectangle in preview coordinates.
        assertNotEquals(before, m.getFramingRectInPreview());
        m.closeDriver();
    }

    @Test
    public void qrCodeEncodesTextIntoABitmap() throws Exception {
        Bitmap bm = new QRCodeEncoder(RuntimeEnvironment.getApplication(), "https://example.org/申请/1001").encodeAsBitmap();
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        // The bitmap's ARGB pixels are read back and decoded with ZXing's reader, so non-ASCII
        // characters must survive the round trip.
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)));
        assertEquals("https://example.org/申请/1001", new QRCodeReader().decode(read).getText());
    }
}
