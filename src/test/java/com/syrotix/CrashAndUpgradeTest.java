package com.syrotix;

import static cn.alvivan.xhoa.OaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvivan.xhoa.R;

import com.syrotix.beandb.BeanDataBaseHelper;
import com.syrotix.crashreport.CrashDetailActivity;
import com.syrotix.crashreport.CrashListActivity;
import com.syrotix.crashreport.CrashReportService;
import com.syrotix.crashreport.bean.CrashInfo;
import com.syrotix.framework.RequestTask;
import com.syrotix.upgrade.AbsUpgradeDownloadService;
import com.syrotix.upgrade.AbsUpgradeInfoService;
import com.syrotix.upgrade.UpGradeInfo;
import com.syrotix.utils.MD5;
import com.syrotix.utils.YxUncaughtExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Library jobs 13, 14 and 15: crash report through a caller's RequestTask, and upgrade. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndUpgradeTest {

    static LocalHttp http;

    /** A caller's request task on the library's older RequestTask. */
    static class CallerTask extends RequestTask {
        CallerTask(Context c) { super(null, c, "/crash"); }
        protected void trySave(String json) { }
        protected void onLoginTimeOutStopServices() { }
        protected void trySaveSession(String sessionId) { }
        protected void onLoginTimeOutRelogin() { }
        public boolean isDemo() { return false; }
        public String getServerPath() { return http.url(""); }
        protected String getSessionId() { return null; }
    }

    public static class CallerCrashService extends CrashReportService {
        protected RequestTask getCrashReportRequestTask() { return new CallerTask(this); }
    }

    public static class CallerInfoService extends AbsUpgradeInfoService {
        public String getUploadInfoUrl() { return http.url("/upgrade"); }
        public String getUpgradeInfoSuccessAction() { return "caller.UPGRADE_INFO"; }
    }

    public static class CallerDownloadService extends AbsUpgradeDownloadService {
        public String getDownloadAction() { return "caller.UPGRADE_DOWNLOAD"; }
    }

    private static int storedCrashes(Context c) {
        BeanDataBaseHelper helper = BeanDataBaseHelper.getHelper(c, CrashReportService.CRASH_INFO_DB_NAME);
        if (!helper.tabIsExist(CrashInfo.class.getSimpleName())) {
            return 0;
        }
        try (Cursor cur = helper.getReadableDatabase().rawQuery("select * from CrashInfo", null)) {
            return cur.getCount();
        }
    }

    @Test
    public void crashIsStoredListedShownAndReported() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final boolean[] passedOn = {false};
        new YxUncaughtExceptionHandler((t, e) -> passedOn[0] = true) {
            protected void saveCrashInfo(Throwable throwable) {
                BeanDataBaseHelper.getHelper(app, CrashReportService.CRASH_INFO_DB_NAME)
                        .insertBean(new CrashInfo(throwable, "lisi", "xhoa"));
            }
        }.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(passedOn[0]);
        assertEquals(1, storedCrashes(app));

        final CrashListActivity list = Robolectric.buildActivity(CrashListActivity.class).setup().get();
        final ListView lv = list.findViewById(R.id.crash_pulltorefresh_list);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        lv.performItemClick(null, 1, 0);
        Intent it = shadowOf(list).getNextStartedActivity();
        CrashDetailActivity detail = Robolectric.buildActivity(CrashDetailActivity.class, it).setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.tv_crash_msg)).getText().toString().contains("boom"));

        http = new LocalHttp(Collections.singletonMap("/crash",
                "{\"header\":{\"code\":\"0\"},\"body\":{\"result\":\"0\",\"message\":\"ok\"}}".getBytes("UTF-8")));
        Robolectric.buildService(CallerCrashService.class).create();
        waitFor(() -> storedCrashes(app) == 0);
        assertEquals(1, http.received.size());
        assertTrue(java.net.URLDecoder.decode(http.received.get(0), "UTF-8").contains("boom"));
        http.server.stop(0);
    }

    @Test
    public void upgradeInfoAndApkAreFetchedCheckedAndInstalled() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        File apkSrc = new File(app.getCacheDir(), "new.apk");
        Files.write(apkSrc.toPath(), "apk bytes v2".getBytes("UTF-8"));
        Map<String, byte[]> bodies = new HashMap<>();
        http = new LocalHttp(bodies);
        bodies.put("/app.apk", Files.readAllBytes(apkSrc.toPath()));
        bodies.put("/upgrade", ("{\"LatestVersionCode\":2,\"DownloadUrl\":\"" + http.url("/app.apk") + "\",\"Md5\":\""
                + MD5.getMd5ByFile(apkSrc) + "\",\"Size\":12}").getBytes("UTF-8"));

        Robolectric.buildService(CallerInfoService.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "caller.UPGRADE_INFO".equals(i.getAction())));
        assertEquals(2, UpGradeInfo.upGradeInfo.getLatestVersionCode());

        ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(bg));
        Robolectric.buildService(CallerDownloadService.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(UpGradeInfo.getDownloadFile(app).getPath(), install.getData().getPath());
        assertEquals(MD5.getMd5ByFile(apkSrc), MD5.getMd5ByFile(UpGradeInfo.getDownloadFile(app)));
        http.server.stop(0);
    }
}
