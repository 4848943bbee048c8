/*
 * Tests the library's crash reporting and upgrade services inside the app, with small subclasses
 * acting as a caller's own task and services and LocalHttp answering their requests. Crashes are
 * stored through BeanDataBaseHelper, listed by CrashListActivity and uploaded by
 * CrashReportService; storedCrashes counts the stored rows, so a falling count shows an upload was
 * accepted. The static http field is read by the caller classes when they build URLs, and
 * UpGradeInfo.upGradeInfo carries upgrade data from the info service to the download service. Each
 * test assigns http before it starts a service and stops that server at the end.
 */
package com.syrotix;

import static cn.alvivan.xhoa.OaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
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
import com.syrotix.utils.SerialUtils;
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

/** Crash report through a caller's RequestTask, and upgrade. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndUpgradeTest {

    /**
     * Static because Robolectric creates the caller services, not the test, and they reach the
     * current server only through this field.
     */
    static LocalHttp http;

    /** A caller's request task on the library's older RequestTask. */
    static class CallerTask extends RequestTask {
        /**
         * The path /crash is the only one the crash tests register a body for, and getServerPath
         * supplies the LocalHttp root for the request.
         */
        CallerTask(Context c) { super(null, c, "/crash"); }
        /**
         * The save, session and relogin hooks are empty and getSessionId returns null, so nothing
         * from a response is stored by this task.
         */
        protected void trySave(String json) { }
        protected void onLoginTimeOutStopServices() { }
        protected void trySaveSession(String sessionId) { }
        protected void onLoginTimeOutRelogin() { }
        public boolean isDemo() { return false; }
        public String getServerPath() { return http.url(""); }
        protected String getSessionId() { return null; }
    }

    public static class CallerCrashService extends CrashReportService {
        /**
         * The crash service gets its upload task from this method, which sends the reports to
         * LocalHttp.
         */
        protected RequestTask getCrashReportRequestTask() { return new CallerTask(this); }
    }

    public static class CallerInfoService extends AbsUpgradeInfoService {
        public String getUploadInfoUrl() { return http.url("/upgrade"); }
        /**
         * The upgrade test matches this action among the app's broadcast intents to learn that the
         * info fetch finished.
         */
        public String getUpgradeInfoSuccessAction() { return "caller.UPGRADE_INFO"; }
    }

    public static class CallerDownloadService extends AbsUpgradeDownloadService {
        public String getDownloadAction() { return "caller.UPGRADE_DOWNLOAD"; }
        /**
         * The task field belongs to AbsUpgradeDownloadService. This method reports true while that
         * AsyncTask exists and has not finished, which lets a test detect the end of a failed
         * attempt that sends no broadcast.
         */
        boolean downloading() { return task != null && task.getStatus() != AsyncTask.Status.FINISHED; }
    }

    /**
     * Checking that the table exists first avoids querying CrashInfo before any crash has been
     * stored, in which case the count is 0.
     */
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
        // saveCrashInfo is overridden to store a CrashInfo with fixed user and app names; passedOn
        // shows the handler also passes the exception on to the handler it wraps.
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
        // The list adapter wraps its rows with header or footer views, so a count of 3 here is the
        // single stored crash plus two extra views. The click at position 1 then lands on that
        // crash, whose detail shows boom.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        lv.performItemClick(null, 1, 0);
        Intent it = shadowOf(list).getNextStartedActivity();
        CrashDetailActivity detail = Robolectric.buildActivity(CrashDetailActivity.class, it).setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.tv_crash_msg)).getText().toString().contains("boom"));

        // A header code of "0" and a body result of "0" form the reply the service accepts;
        // storedCrashes reaching 0 then shows the stored crash was removed.
        http = new LocalHttp(Collections.singletonMap("/crash",
                "{\"header\":{\"code\":\"0\"},\"body\":{\"result\":\"0\",\"message\":\"ok\"}}".getBytes("UTF-8")));
        Robolectric.buildService(CallerCrashService.class).create();
        waitFor(() -> storedCrashes(app) == 0);
        assertEquals(1, http.received.size());
        // The request body is URL-encoded, so it is decoded before the crash message is searched
        // for.
        assertTrue(java.net.URLDecoder.decode(http.received.get(0), "UTF-8").contains("boom"));
        http.server.stop(0);
    }

    @Test
    public void crashRowsShowTheirOwnTextAndEmptyRowsHoldNoReportBack() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        CrashListActivity list = Robolectric.buildActivity(CrashListActivity.class).setup().get();
        // The second call runs on an already empty list and must not fail.
        list.clearCrashList();
        list.clearCrashList();
        BeanDataBaseHelper helper = BeanDataBaseHelper.getHelper(app, CrashReportService.CRASH_INFO_DB_NAME);
        // Three rows are stored: an empty CrashInfo, one whose message holds only a short stack as
        // JSON, and a full one built from a throwable, with a versionName extra added.
        helper.insertBean(new CrashInfo());
        CrashInfo shortOne = new CrashInfo();
        shortOne.setMessage("{\"stack\":\"short trace\",\"date\":\"d\",\"time\":\"t\"}");
        helper.insertBean(shortOne);
        CrashInfo full = new CrashInfo(new IllegalStateException("boom2"), "lisi", "xhoa");
        full.appendInfo("versionName", "2.0");
        helper.insertBean(full);

        list = Robolectric.buildActivity(CrashListActivity.class).setup().get();
        final ListView lv = list.findViewById(R.id.crash_pulltorefresh_list);
        // The wrapped adapter is used so that positions count crash rows only, without the header
        // offset of the ListView's own adapter.
        final android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 3);
        android.view.View row = rows.getView(1, null, lv);
        // The short-stack row shows the stack text with an ellipsis appended.
        assertEquals("short trace…", ((TextView) row.findViewById(R.id.tv_crash_name)).getText().toString());
        // Passing row back as the convertView checks that a recycled view is rewritten with the
        // third crash's text.
        rows.getView(2, row, lv);
        assertTrue(((TextView) row.findViewById(R.id.tv_crash_name)).getText().toString().contains("boom2"));

        http = new LocalHttp(Collections.singletonMap("/crash",
                "{\"header\":{\"code\":\"0\"},\"body\":{\"result\":\"0\",\"message\":\"ok\"}}".getBytes("UTF-8")));
        Robolectric.buildService(CallerCrashService.class).create();
        // One of the three rows stays stored after the upload, while the full crash, including its
        // versionName extra, is sent.
        waitFor(() -> storedCrashes(app) == 1);
        String sent = java.net.URLDecoder.decode(String.join("\n", http.received), "UTF-8");
        assertTrue(sent.contains("boom2") && sent.contains("versionName"));
        http.server.stop(0);
        // Clears the remaining row so that the crash table is empty for later tests.
        list.clearCrashList();
    }

    @Test
    public void failedDownloadIsNotReportedDoneAndIsTriedAgain() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo fg = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        // The process is marked foreground here; the other upgrade test marks it cached and then
        // expects the install activity to be started.
        fg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(fg));
        Map<String, byte[]> bodies = new HashMap<>();
        // The bodies map starts empty, so /late.apk answers 404 and the first download fails;
        // LocalHttp reads the map on each request, so adding the body later lets the retry
        // succeed.
        http = new LocalHttp(bodies);
        // Only the download URL is set on the shared static UpGradeInfo that the download service
        // reads.
        UpGradeInfo.upGradeInfo = new UpGradeInfo();
        UpGradeInfo.upGradeInfo.setDownloadUrl(http.url("/late.apk"));

        final CallerDownloadService svc = Robolectric.buildService(CallerDownloadService.class).create().startCommand(0, 1).get();
        waitFor(() -> !svc.downloading());
        // A broadcast carrying the SERIAL_NAME2 extra as true reports a finished download, so none
        // may appear after the 404.
        assertFalse(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> i.getBooleanExtra(SerialUtils.SERIAL_NAME2, false)));

        bodies.put("/late.apk", "apk bytes v3".getBytes("UTF-8"));
        // Calling onStartCommand again on the same instance with start id 2 starts a new attempt,
        // because the previous task has finished.
        svc.onStartCommand(null, 0, 2);
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> i.getBooleanExtra(SerialUtils.SERIAL_NAME2, false)));
        // The downloaded file holds exactly the bytes served on the second attempt.
        assertEquals("apk bytes v3", new String(Files.readAllBytes(UpGradeInfo.getDownloadFile(app).toPath()), "UTF-8"));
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
        // The info JSON offers version 2, the URL of the apk, the MD5 of the same source file, and
        // Size 12, the byte length of "apk bytes v2".
        bodies.put("/upgrade", ("{\"LatestVersionCode\":2,\"DownloadUrl\":\"" + http.url("/app.apk") + "\",\"Md5\":\""
                + MD5.getMd5ByFile(apkSrc) + "\",\"Size\":12}").getBytes("UTF-8"));

        Robolectric.buildService(CallerInfoService.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "caller.UPGRADE_INFO".equals(i.getAction())));
        // The info service has parsed the reply into the static UpGradeInfo that the download
        // service reads next.
        assertEquals(2, UpGradeInfo.upGradeInfo.getLatestVersionCode());

        ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        // With the process marked cached, the download service starts the package installer on the
        // downloaded file instead of only broadcasting.
        bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(bg));
        Robolectric.buildService(CallerDownloadService.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(UpGradeInfo.getDownloadFile(app).getPath(), install.getData().getPath());
        // Equal MD5 values for the source file and the download confirm the file was received
        // intact.
        assertEquals(MD5.getMd5ByFile(apkSrc), MD5.getMd5ByFile(UpGradeInfo.getDownloadFile(app)));
        http.server.stop(0);
    }
}
