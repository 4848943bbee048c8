/*
 * Exercises the user center with a login planted by OaTestSupport.login instead of going through
 * the login screen. setUp starts the stub, logs in one account and builds the activity; the audits
 * test replaces both with a second account. The tests cover the own-applications list and opening
 * an entry read-only, the audits tab, logout behind a confirmation dialog, and the About screen
 * reached from the right button.
 */
package cn.alvivan.xhoa;

import static cn.alvivan.xhoa.OaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvivan.xhoa.core.XhoaTask;
import cn.alvivan.xhoa.operation.about.AboutActivity;
import cn.alvivan.xhoa.operation.auditdetail.ApplyDetailExplorActivity;
import cn.alvivan.xhoa.operation.login.XhoaLoginActivity;
import cn.alvivan.xhoa.operation.usercenter.OAUserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** User center lists, read-only detail, logout, About. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private OAUserCenterActivity center;

    @Before
    public void setUp() throws Exception {
        OaTestSupport.startStub();
        OaTestSupport.login("zhangsan", "张三");
        center = Robolectric.buildActivity(OAUserCenterActivity.class).setup().get();
    }

    /**
     * Both tab containers hold a list with the same id, so the search starts from the given
     * container to pick the right one.
     */
    private ListView list(int parent) {
        return center.findViewById(parent).findViewById(R.id.pulltorefresh_list);
    }

    @Test
    public void ownApplicationsOpenReadOnlyAndRecordReadTime() throws Exception {
        assertEquals("张三", ((TextView) center.findViewById(R.id.tv_user_center_name)).getText().toString());
        final ImageView head = center.findViewById(R.id.iv_user_head);
        // The head image is loaded after setup; a BitmapDrawable appearing shows the image was
        // fetched and decoded.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        final ListView mine = list(R.id.vg_user_center_list_apply);
        waitFor(() -> OaTestSupport.listHas(mine, "1003"));
        assertEquals(View.VISIBLE, center.findViewById(R.id.vg_user_center_list_apply).getVisibility());

        mine.performItemClick(null, 1, 0);
        Intent it = shadowOf(center).getNextStartedActivity();
        assertEquals(ApplyDetailExplorActivity.class.getName(), it.getComponent().getClassName());
        // The activity's private field named task is read by reflection to wait for the read-time
        // request started by the item click; renaming that field breaks this test.
        java.lang.reflect.Field f = OAUserCenterActivity.class.getDeclaredField("task");
        f.setAccessible(true);
        final XhoaTask<?> readTime = (XhoaTask<?>) f.get(center);
        waitFor(() -> readTime.isSuccess());
        final ApplyDetailExplorActivity d = Robolectric.buildActivity(ApplyDetailExplorActivity.class, it).setup().get();
        // The detail's right button becomes enabled once the detail has loaded; after that, the
        // operation area being GONE is what marks the screen read-only.
        waitFor(() -> d.getRightButton().isEnabled());
        assertEquals(View.GONE, d.findViewById(R.id.ll_audit_detail_operation).getVisibility());
    }

    @Test
    public void auditsTabListsTheAccountsAudits() throws Exception {
        // Logging in again and rebuilding the activity replaces the activity built by setUp for
        // the first account.
        OaTestSupport.login("zhaoliu", "赵六");
        center = Robolectric.buildActivity(OAUserCenterActivity.class).setup().get();
        center.findViewById(R.id.rb_user_center_audit).performClick();
        assertEquals(View.VISIBLE, center.findViewById(R.id.vg_user_center_list_audit).getVisibility());
        final ListView audits = list(R.id.vg_user_center_list_audit);
        // For this account, 1004 must appear under audits and 1005 under its own applications, so
        // both lists are filled from the stub.
        waitFor(() -> OaTestSupport.listHas(audits, "1004"));
        final ListView mine = list(R.id.vg_user_center_list_apply);
        waitFor(() -> OaTestSupport.listHas(mine, "1005"));
    }

    @Test
    public void logoutAsksThenClearsLoginAndReturnsToLogin() {
        center.findViewById(R.id.iv_logout).performClick();
        // Logout opens a confirmation dialog, and Session is cleared only after its OK button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.yxdialog_button_ok).performClick();
        assertNull(Session.getLoginfo());
        Intent it = shadowOf(center).getNextStartedActivity();
        assertEquals(XhoaLoginActivity.class.getName(), it.getComponent().getClassName());
        // With false as the default, the extra must be present and true; the login screen built
        // from this intent then shows the auto-login box unchecked.
        assertTrue(it.getBooleanExtra(XhoaLoginActivity.EXTRA_CLEAR, false));
        XhoaLoginActivity login = Robolectric.buildActivity(XhoaLoginActivity.class, it).setup().get();
        assertTrue(!((android.widget.CheckBox) login.findViewById(R.id.cb_xhoa_login_auto)).isChecked());
    }

    @Test
    public void rightButtonOpensAboutWithNameAndVersion() {
        center.getRightButton().performClick();
        Intent it = shadowOf(center).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), it.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, it).setup().get();
        // The expected string ties this test to the app's name and version values.
        assertEquals("XHOA 审批 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
