/*
 * Robolectric test of filing an application. setUp signs in as the applicant, opens ApplyActivity,
 * waits for two flow entries, picks the first and waits for the default auditor to appear. The
 * main test fills the form, submits with the title bar's right button, switches to the auditor's
 * account and waits for the application in the pending-audit list. The other test checks that an
 * empty content is refused by toast and the screen stays open.
 */
package cn.alvivan.xhoa;

import static cn.alvivan.xhoa.OaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvivan.xhoa.operation.apply.ApplyActivity;
import cn.alvivan.xhoa.operation.audit.TobeAuditListActivity;
import cn.alvivan.xhoa.resp.GetAuditListResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** File an application of a flow to its first auditor. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    private ApplyActivity apply;

    @Before
    public void setUp() throws Exception {
        OaTestSupport.startStub();
        OaTestSupport.login("zhangsan", "张三");
        apply = Robolectric.buildActivity(ApplyActivity.class).setup().get();
        final GridView grid = apply.findViewById(R.id.gv_apply);
        // The grid fills asynchronously, so clicking before both items exist would hit a missing
        // position.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        final TextView auditor = apply.findViewById(R.id.sp_audit_account);
        // Picking a flow loads its first auditor, and both tests need it filled before they
        // submit.
        waitFor(() -> "李四".equals(auditor.getText().toString()));
    }

    private void pickDate(int view, int day) {
        apply.findViewById(view).performClick();
        // The field's click opens a DatePickerDialog, which is fetched as the latest dialog so it
        // can be driven directly.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 shows as 12 in the formatted text.
        d.updateDate(2026, 11, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog callbacks, so the field text is updated before it
        // is asserted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void filedApplicationReachesItsAuditor() throws Exception {
        ((EditText) apply.findViewById(R.id.et_content)).setText("会议室租用");
        ((EditText) apply.findViewById(R.id.et_cost)).setText("300");
        pickDate(R.id.tv_from_date, 20);
        pickDate(R.id.tv_to_date, 21);
        assertEquals("2026-12-20", ((TextView) apply.findViewById(R.id.tv_from_date)).getText().toString());
        apply.getRightButton().performClick();
        // The screen closes only after a submission, so isFinishing marks that it completed.
        waitFor(() -> apply.isFinishing());

        OaTestSupport.login("lisi", "李四");
        final TobeAuditListActivity list = Robolectric.buildActivity(TobeAuditListActivity.class).setup().get();
        final ListView lv = list.findViewById(R.id.pulltorefresh_list);
        // The pending list can hold other rows, so each item is scanned for an Audit whose content
        // matches the submitted text.
        waitFor(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                Object o = lv.getAdapter().getItem(i);
                if (o instanceof GetAuditListResp.Audit && "会议室租用".equals(((GetAuditListResp.Audit) o).getContent())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void emptyContentIsRefused() {
        ((EditText) apply.findViewById(R.id.et_cost)).setText("300");
        // Only the cost is filled in, so validation stops at the content check.
        apply.getRightButton().performClick();
        assertEquals("申请内容无效", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
    }
}
