/*
 * Drives the login screen and the main screen under Robolectric against the stub server, and
 * checks the Session state each step leaves behind. setUp starts the stub and clears Session
 * before every test. loginWith fills both fields and clicks the button; results arrive
 * asynchronously, so the tests then poll with waitFor. The tests cover a login handing over to the
 * main screen, local refusal of an empty field, a server-side rejection, remembered and automatic
 * login, and the main screen's redirect when nobody is logged in.
 */
package cn.alvivan.xhoa;

import static cn.alvivan.xhoa.OaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.alvivan.xhoa.operation.login.XhoaLoginActivity;
import cn.alvivan.xhoa.operation.main.XhoaMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login, then the main screen with the pending-audit count. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndMainTest {

    @Before
    public void setUp() throws Exception {
        OaTestSupport.startStub();
        // Session keeps the login in static state across tests in the same JVM, so it is reset
        // here; otherwise the redirect test could see an account left by an earlier login.
        Session.setLoginfo(null);
    }

    private XhoaLoginActivity loginWith(String un, String pw) {
        XhoaLoginActivity a = Robolectric.buildActivity(XhoaLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.comm_et_login_username)).setText(un);
        ((EditText) a.findViewById(R.id.comm_et_login_pw)).setText(pw);
        a.findViewById(R.id.comm_bn_login).performClick();
        return a;
    }

    @Test
    public void loginOpensMainWithPendingCount() throws Exception {
        final XhoaLoginActivity a = loginWith("zhaoliu", "123456");
        // The login activity finishes itself after a successful response, so waiting for that
        // orders the Session and started-intent checks after the response has been handled.
        waitFor(() -> a.isFinishing());
        assertEquals("zhaoliu", Session.getAccount());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(XhoaMainActivity.class.getName(), next.getComponent().getClassName());

        // The main activity is built from the exact intent the login started, so it receives any
        // extras the login put there.
        final XhoaMainActivity main = Robolectric.buildActivity(XhoaMainActivity.class, next).setup().get();
        final TextView label = main.findViewById(R.id.tv_main_audit_icon);
        // The label is polled because the pending count arrives from the stub after setup; the
        // expected count of one depends on the stub data for this account.
        waitFor(() -> label.getText().toString().equals("审批 (1)"));
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() throws Exception {
        XhoaLoginActivity a = loginWith("zhaoliu", "");
        // The toast is checked right after the click, with no waiting, which shows the empty-field
        // refusal happens synchronously and before any request is made.
        assertEquals(a.getString(R.string.login_hint_un_and_pw_cant_null), ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        final XhoaLoginActivity a = loginWith("zhaoliu", "bad");
        // This message comes back from the server rather than from a string resource, so waitFor
        // is needed; Session stays null after the rejection.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Session.getLoginfo());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void rememberedPasswordIsRestoredAndAutoLoginRuns() throws Exception {
        XhoaLoginActivity first = Robolectric.buildActivity(XhoaLoginActivity.class).setup().get();
        ((TextView) first.findViewById(R.id.cb_xhoa_login_remember)).performClick();
        ((TextView) first.findViewById(R.id.cb_xhoa_login_auto)).performClick();
        ((EditText) first.findViewById(R.id.comm_et_login_username)).setText("zhaoliu");
        ((EditText) first.findViewById(R.id.comm_et_login_pw)).setText("123456");
        first.findViewById(R.id.comm_bn_login).performClick();
        waitFor(() -> first.isFinishing());

        // Clearing Session makes the second activity start fresh, so the password it shows must
        // come from what the first activity saved after the remember and auto boxes were clicked.
        Session.setLoginfo(null);
        final XhoaLoginActivity again = Robolectric.buildActivity(XhoaLoginActivity.class).setup().get();
        assertEquals("123456", ((EditText) again.findViewById(R.id.comm_et_login_pw)).getText().toString());
        // With auto-login saved, the new activity logs in and finishes without any click.
        waitFor(() -> again.isFinishing() && Session.getLoginfo() != null);
    }

    @Test
    public void mainWithoutLoginGoesBackToLogin() {
        XhoaMainActivity main = Robolectric.buildActivity(XhoaMainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(XhoaLoginActivity.class.getName(), next.getComponent().getClassName());
        // Because getBooleanExtra is given true as its default, this passes only if the extra is
        // present and false, so the redirect must switch auto-login off explicitly.
        assertTrue(!next.getBooleanExtra(XhoaLoginActivity.EXTRA_AUTO, true));
    }
}
