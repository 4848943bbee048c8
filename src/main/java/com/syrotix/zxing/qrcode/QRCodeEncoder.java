/*
 * Turns a string into a black-and-white QR code Bitmap using the ZXing library. It can be called
 * directly through encodeAsBitmap or run as an AsyncTask through startEncode, whose result goes to
 * the optional OnQrCodeEncoded callback on the UI thread. The square side is the value set with
 * setSize when it is positive; otherwise it is seven eighths of the shorter screen edge. The
 * margin hint is applied only when setMargin was given a positive value.
 */
package com.syrotix.zxing.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder extends AsyncTask<String, Object, Bitmap> {

    private Context context;
    private String qrStr;
    private OnQrCodeEncoded onQrCodeEncoded;
    private BarcodeFormat format = BarcodeFormat.QR_CODE;
    private int margin = -1;
    private int size = -1;


    public QRCodeEncoder(Context context, String qrStr) {
        this.context = context;
        this.qrStr = qrStr;
    }

    public QRCodeEncoder(Context context, String qrStr, OnQrCodeEncoded onQrCodeEncoded) {
        this.context = context;
        this.qrStr = qrStr;
        this.onQrCodeEncoded = onQrCodeEncoded;
    }

    /**
     * Returns null when the text or context is null or ZXing throws; otherwise each set module
     * becomes an opaque black pixel and every other pixel becomes opaque white.
     */
    public Bitmap encodeAsBitmap() {
        String contentsToEncode = qrStr;
        if (contentsToEncode == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        int dimension = getSize();
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Zero or negative values, including the default -1, leave ZXing's own quiet-zone width in
        // place.
        if (margin > 0) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        BitMatrix result;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            result = writer.encode(contentsToEncode, format, dimension, dimension, hints);
        } catch (Exception e) {
            return null;
        }
        // The matrix size is read back rather than assumed equal to dimension, since the pixel
        // buffer must match what the writer produced.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private float marginRate = 0.07f;

    private int getSize() {
        if (size > 0) {
            return size;
        }
        return getDimension();
    }

    private int getDimension() {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics out = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(out);
        int width = out.widthPixels;
        int height = out.heightPixels;
        int smallerDimension = width < height ? width : height;
        // Example: a 1080x1920 screen gives 1080 * 7 / 8 = 945 pixels.
        return smallerDimension * 7 / 8;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return encodeAsBitmap();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // The callback can receive null when encoding failed.
        super.onPostExecute(result);
        if (onQrCodeEncoded != null) {
            onQrCodeEncoded.onQrCodeEncoded(result);
        }
    }

    /**
     * The empty string only fills the execute parameter. Like any AsyncTask, an instance can be
     * executed only once.
     */
    public void startEncode() {
        execute("");
    }

    public interface OnQrCodeEncoded {
        void onQrCodeEncoded(Bitmap bitmap);
    }

    public OnQrCodeEncoded getOnQrCodeEncoded() {
        return onQrCodeEncoded;
    }

    public void setOnQrCodeEncoded(OnQrCodeEncoded onQrCodeEncoded) {
        this.onQrCodeEncoded = onQrCodeEncoded;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
