/*
 * Launches whichever activity the manifest marks as the launcher, against the stub server, and
 * renders its window into a PNG file. Native graphics mode gives real pixels, and the fixed
 * 360x640dp xhdpi qualifiers keep the image size stable.
 */
package cn.alvivan.xhoa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app at the manifest's launcher activity against the stub server and saves its screen
 * as a PNG (-Dpng=..., default target/xhoa-start.png). Run: mvn test -Dtest=XhoaStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class XhoaStart {

    @Test
    public void start() throws Exception {
        OaTestSupport.startStub();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent that the package manager resolves, so the test
        // follows the manifest rather than naming an activity.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // Idling the main looper runs work posted during startup, so the drawn frame includes it.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        // The png system property selects the output path, defaulting to target/xhoa-start.png,
        // and the parent folder must already exist; PNG is lossless, so the quality value of 100
        // has no effect.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/xhoa-start.png"))) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
