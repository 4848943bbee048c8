package com.syrotix;

import static cn.alvivan.xhoa.OaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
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
import java.nio.file.Files;
import java.nio.file.Paths;

/** Library jobs 16 and 19: picture pick and view, camera framing, QR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAndQrTest {

    /** A caller's pick layout: gallery button and image built in code. */
    static class PickLayout extends PicturePickBaseLayout {
        PickLayout(Context context) {
            super(context);
            View gallery = new View(context);
            gallery.setId(R.id.picturepickandshowview_galleryadd);
            ImageView iv = new ImageView(context);
            iv.setId(R.id.picturepickandshowview_iv);
            addView(gallery);
            addView(iv);
            onFinishInflate();
        }

        public int getCameraButtonId() { return R.id.picturepickandshowview_cameraadd; }
        public int getGalleryButtonId() { return R.id.picturepickandshowview_galleryadd; }
        public int getDelButtonId() { return R.id.picturepickandshowview_del; }
        public int getUploadButtonId() { return 0; }
        public int getProgressBarId() { return R.id.picturepickandshowview_progress; }
        public int getImageContentId() { return R.id.picturepickandshowview_iv; }
        public void onUploadButtonClick(View v) { }
        public void onIvContentClick(View v) { showImageInActivity(); }
    }

    @Test
    public void pickedPictureIsSavedShownAndOpensInViewer() throws Exception {
        Activity host = Robolectric.buildActivity(PhotoViewerActivity.class).setup().get();
        final PickLayout pick = new PickLayout(host);
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.copy(Paths.get("src/main/res/drawable/icon_yes.png"), src.toPath());
        pick.getBnGallery().performClick();
        Intent gallery = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        waitFor(() -> pick.getIvContent().getTag() instanceof File);
        File saved = (File) pick.getIvContent().getTag();
        assertEquals(ConfigPath.getPhotosUploadFolder(false), saved.getParent());
        assertTrue(saved.length() > 0);

        pick.getIvContent().performClick();
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals(saved.toString(), viewer.getStringExtra(PhotoViewerActivity.PARAM_PHOTO_FILE));
        PhotoViewerActivity shown = Robolectric.buildActivity(PhotoViewerActivity.class, viewer).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.iv_photo_viewer)).getDrawable());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void squareFramingIsCentredOnTheScreen() {
        SquareCameraManager m = new SquareCameraManager(RuntimeEnvironment.getApplication());
        assertEquals(new Rect(30, 170, 330, 470), m.getFramingRect());
        Rect before = new Rect(m.getFramingRectInPreview());
        m.openDriver();
        assertNotEquals(before, m.getFramingRectInPreview());
        m.closeDriver();
    }

    @Test
    public void qrCodeEncodesTextIntoABitmap() throws Exception {
        Bitmap bm = new QRCodeEncoder(RuntimeEnvironment.getApplication(), "https://example.org/申请/1001").encodeAsBitmap();
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)));
        assertEquals("https://example.org/申请/1001", new QRCodeReader().decode(read).getText());
    }
}
