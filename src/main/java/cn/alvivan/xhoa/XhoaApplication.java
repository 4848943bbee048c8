/*
 * Keeps the running application in a static field that getApp returns and that XhoaTask uses as
 * its application. onCreate also hands the application to the utility library's static holders and
 * sets up the image loader. reLogin restarts the login screen as the only task, with the auto and
 * clear choices as extras.
 */
package cn.alvivan.xhoa;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.alvivan.xhoa.operation.login.XhoaLoginActivity;

import com.syrotix.utils.ImageLoaderUtil;
import com.syrotix.utils.SPUtil;
import com.syrotix.utils.SystemUtil;

public class XhoaApplication extends Application {

    private static XhoaApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getApp returns null only until onCreate has run.
        app = this;
        SystemUtil.app = this;
        SPUtil.setApp(this);
        ImageLoaderUtil.initImageLoaderConfiguration(this);
    }

    public static XhoaApplication getApp() {
        return app;
    }

    /**
     * Opens the login screen on a new task. auto sets its auto-login box; clear drops the stored
     * remember and auto-login choices.
     */
    public static void reLogin(Context context, boolean auto, boolean clear) {
        Intent intent = new Intent(context, XhoaLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the app's existing activities, so back cannot
        // return to a screen of the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(XhoaLoginActivity.EXTRA_AUTO, auto);
        intent.putExtra(XhoaLoginActivity.EXTRA_CLEAR, clear);
        context.startActivity(intent);
    }
}
