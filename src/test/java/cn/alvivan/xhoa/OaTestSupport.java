/*
 * Shared helpers for the Robolectric tests: starting the stub server, planting a login directly in
 * Session, searching a list adapter, and polling until a condition holds. waitFor advances the
 * main looper between checks, which is how the tests observe the results of background requests.
 */
package cn.alvivan.xhoa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import cn.alvivan.xhoa.entities.BaseApply;
import cn.alvivan.xhoa.resp.LoginResp;

import com.google.gson.Gson;

import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the stub server once per JVM, logs a seeded account in, and waits for the app. */
public class OaTestSupport {

    public static void startStub() throws Exception {
        try {
            // The server class is found by name and started reflectively with the stub data file;
            // a BindException from a later call means the port is already in use and is ignored,
            // while any other failure is rethrown.
            Class.forName("OaStubServer").getMethod("start", String.class).invoke(null, "stubs/oa-data.txt");
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (!(e.getCause() instanceof BindException)) {
                throw e;
            }
        }
    }

    public static void login(String account, String name) {
        // The login is parsed from JSON into LoginResp, so no request is made; account and name
        // are pasted in unescaped and must not contain quotes.
        Session.setLoginfo(new Gson().fromJson(
                "{\"Result\":true,\"Account\":\"" + account + "\",\"Name\":\"" + name + "\"}", LoginResp.class));
    }

    /** Whether the list shows the application applyId. */
    public static boolean listHas(ListView lv, String applyId) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof BaseApply && applyId.equals(((BaseApply) o).getApplyId())) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        // Each round idles 20 ms of looper time and then sleeps 20 ms of real time. The deadline
        // is checked only after the condition, so a condition that is already true passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
