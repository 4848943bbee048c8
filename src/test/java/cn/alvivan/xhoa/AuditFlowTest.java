/*
 * Robolectric tests of the audit side: the pending list with paging and refresh, the detail
 * screen, and the approve and reject operation screens. Activities are chained by capturing each
 * started intent through Shadows and building the next activity from it. Results are fed back with
 * receiveResult and SerialUtils.RESULT_CODE. Each test starts the local service, signs in as an
 * auditor and checks the outcome by reopening screens or switching accounts, and the pull-list
 * logic is reached by reflection on TobeAuditListActivity's logic field.
 */
package cn.alvivan.xhoa;

import static cn.alvivan.xhoa.OaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvivan.xhoa.args.AuditArgs;
import cn.alvivan.xhoa.operation.audit.TobeAuditListActivity;
import cn.alvivan.xhoa.operation.auditdetail.AuditDetailActivity;
import cn.alvivan.xhoa.operation.auditoperation.AuditOperationActivity;
import cn.alvivan.xhoa.resp.GetAuditListResp;

import com.google.gson.Gson;
import com.syrotix.custom.pulllist.AbsPullListViewLogic;
import com.syrotix.utils.SerialUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pending list, detail, approve and reject, through the pull-to-refresh list. */
@RunWith(RobolectricTestRunner.class)
public class AuditFlowTest {


    @Before
    public void setUp() throws Exception {
        OaTestSupport.startStub();
    }

    /**
     * The list's adapter positions include header rows, which is why the first data row is read at
     * position 1.
     */
    private static ListView list(TobeAuditListActivity a) {
        return a.findViewById(R.id.pulltorefresh_list);
    }

    private static boolean listHas(TobeAuditListActivity a, String applyId) {
        return OaTestSupport.listHas(list(a), applyId);
    }

    private static Intent detailIntent(String applyId) {
        Intent it = new Intent();
        // The Audit built from JSON carries only ApplyId, so the detail screen has to load
        // everything else itself.
        it.putExtra(SerialUtils.SERIAL_NAME, new Gson().fromJson("{\"ApplyId\":\"" + applyId + "\"}", GetAuditListResp.Audit.class));
        return it;
    }

    private static AuditDetailActivity openDetail(String applyId) throws Exception {
        final AuditDetailActivity d = Robolectric.buildActivity(AuditDetailActivity.class, detailIntent(applyId)).setup().get();
        // The right button stays disabled until the detail has loaded, so waiting on it ensures
        // the content is present.
        waitFor(() -> d.getRightButton().isEnabled());
        return d;
    }

    /** Opens the operation screen from the detail's approve or reject button. */
    private static AuditOperationActivity operate(AuditDetailActivity d, int button) {
        d.findViewById(button).performClick();
        // The button starts the operation screen for a result; its intent carries the arguments
        // that screen is built from.
        Intent it = shadowOf(d).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AuditOperationActivity.class, it).setup().get();
    }

    private static void submit(final AuditOperationActivity op, String suggestion) throws Exception {
        ((EditText) op.findViewById(R.id.et_audit_operation_suggest)).setText(suggestion);
        op.findViewById(R.id.bn_audit_operation_submit).performClick();
        // After a successful submit the screen finishes with true under SERIAL_NAME in its result
        // intent.
        waitFor(() -> op.isFinishing());
        assertTrue(shadowOf(op).getResultIntent().getBooleanExtra(SerialUtils.SERIAL_NAME, false));
    }

    @Test
    public void pendingListPagesRefreshesAndDropsHandledRow() throws Exception {
        OaTestSupport.login("lisi", "李四");
        final TobeAuditListActivity a = Robolectric.buildActivity(TobeAuditListActivity.class).setup().get();
        waitFor(() -> listHas(a, "1003"));
        ListView lv = list(a);
        // Adapter total, header rows included, compared again after the refresh.
        int rows = lv.getAdapter().getCount();
        // Rendering position 1 checks that a real row binds a non-empty applicant name.
        TextView first = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_audit_name);
        assertFalse(first.getText().toString().isEmpty());

        // the next page is empty: nothing is added twice; a refresh reloads the same rows
        final AbsPullListViewLogic.AdapterDataInterface<?> data = (AbsPullListViewLogic.AdapterDataInterface<?>)
                ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The wrapped adapter holds only the data rows; its count is what paging and removal must
        // change.
        final int count = data.getCount();
        // Pulling up asks for the next page, which the service answers with no rows, so nothing
        // may be appended twice.
        getLogic(a).onPullUpNextPage();
        // Loading runs on the logic's task; waiting for isLoading to go false ensures the page
        // result has been applied.
        waitFor(() -> !getLogic(a).getTask().isLoading());
        assertEquals(count, data.getCount());
        // A pull-down refresh replaces the rows instead of appending, so both the data count and
        // the adapter total stay the same.
        getLogic(a).onPullDownRefresh();
        waitFor(() -> !getLogic(a).getTask().isLoading());
        assertEquals(count, data.getCount());
        assertEquals(rows, lv.getAdapter().getCount());

        // a row opens the detail; the detail's result removes it
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        // Clicking the first data row starts the detail for a result, which is captured here.
        Intent it = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AuditDetailActivity.class.getName(), it.getComponent().getClassName());
        GetAuditListResp.Audit audit = (GetAuditListResp.Audit) it.getSerializableExtra(SerialUtils.SERIAL_NAME);
        Intent result = new Intent().putExtra(SerialUtils.SERIAL_NAME, audit);
        // Returning the Audit with RESULT_CODE is how the detail reports a handled row. The list
        // drops it without reloading, so the data count falls by one.
        shadowOf(a).receiveResult(it, SerialUtils.RESULT_CODE, result);
        assertFalse(listHas(a, audit.getApplyId()));
        assertEquals(count - 1, data.getCount());
    }

    private static AbsPullListViewLogic getLogic(TobeAuditListActivity a) throws Exception {
        // logic is private and has no getter, so it is read by reflection.
        java.lang.reflect.Field f = TobeAuditListActivity.class.getDeclaredField("logic");
        f.setAccessible(true);
        return (AbsPullListViewLogic) f.get(a);
    }

    @Test
    public void approveHandsOnToTheChosenNextAuditor() throws Exception {
        OaTestSupport.login("lisi", "李四");
        AuditDetailActivity d = openDetail("1001");
        // Application 1001 is expected in progress, with two steps listed and no signet before
        // final approval.
        assertEquals("张三的报销", ((TextView) d.findViewById(R.id.tv_audit_detail_name)).getText().toString());
        assertEquals("审批中", ((TextView) d.findViewById(R.id.tv_audit_detail_status)).getText().toString());
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_audit_step_list)).getChildCount());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.iv_signet_icon).getVisibility());

        // Approving opens the operation screen, which loads the next step's name and its auditor
        // rows.
        final AuditOperationActivity op = operate(d, R.id.ll_yes);
        final TextView next = op.findViewById(R.id.tv_next_operation_audit);
        waitFor(() -> next.getText().toString().contains("财务审批"));
        // The auditor selector shows the first loaded row by default.
        assertEquals("王五", ((TextView) op.findViewById(R.id.sp_audit_operation)).getText().toString());
        submit(op, "同意报销");

        // Feeding the operation's result back to the detail makes the detail finish as well.
        shadowOf(d).receiveResult(new Intent(d, AuditOperationActivity.class), SerialUtils.RESULT_CODE, shadowOf(op).getResultIntent());
        assertTrue(d.isFinishing());

        // Switching to the chosen next auditor and finding 1001 in their pending list proves the
        // hand-over.
        OaTestSupport.login("wangwu", "王五");
        final TobeAuditListActivity w = Robolectric.buildActivity(TobeAuditListActivity.class).setup().get();
        waitFor(() -> listHas(w, "1001"));
    }

    @Test
    public void emptySuggestionAndMissingAuditorAreRefused() throws Exception {
        OaTestSupport.login("lisi", "李四");
        // AuditArgs is built by hand with status 2. The activity is driven only up to resume, so
        // no auditor has been chosen when submit is pressed.
        AuditArgs args = new AuditArgs();
        args.setApplyId("1003");
        args.setStatus(2);
        Intent it = new Intent().putExtra(SerialUtils.SERIAL_NAME, args);
        AuditOperationActivity op = Robolectric.buildActivity(AuditOperationActivity.class, it).create().start().resume().get();
        // The suggestion is validated first, so an empty text yields the suggestion hint toast.
        op.findViewById(R.id.bn_audit_operation_submit).performClick();
        assertEquals(op.getString(R.string.title_detail_hint_suggest), ShadowToast.getTextOfLatestToast());
        ((EditText) op.findViewById(R.id.et_audit_operation_suggest)).setText("同意");
        // With a suggestion but no auditor, the next-auditor-required toast appears and the screen
        // stays open.
        op.findViewById(R.id.bn_audit_operation_submit).performClick();
        assertEquals(op.getString(R.string.title_activity_audit_next_must), ShadowToast.getTextOfLatestToast());
        assertFalse(op.isFinishing());
    }

    @Test
    public void rejectHidesAuditorAndFinishesTheApplication() throws Exception {
        OaTestSupport.login("lisi", "李四");
        AuditDetailActivity d = openDetail("1002");
        AuditOperationActivity op = operate(d, R.id.ll_no);
        // A rejection needs no next auditor, so the whole next-auditor group is hidden.
        assertEquals(View.GONE, op.findViewById(R.id.vg_audit_operation_next).getVisibility());
        submit(op, "时间冲突");

        // Reopening the detail must show the rejected status and the reason, prefixed as shown, on
        // the second step.
        final AuditDetailActivity after = openDetail("1002");
        assertEquals("已拒绝", ((TextView) after.findViewById(R.id.tv_audit_detail_status)).getText().toString());
        View step = ((LinearLayout) after.findViewById(R.id.ll_audit_step_list)).getChildAt(1);
        assertEquals("意见:时间冲突", ((TextView) step.findViewById(R.id.tv_audit_reason)).getText().toString());
        final TobeAuditListActivity a = Robolectric.buildActivity(TobeAuditListActivity.class).setup().get();
        // Waiting for another pending row ensures the list has loaded before asserting that 1002
        // is gone.
        waitFor(() -> listHas(a, "1003"));
        assertFalse(listHas(a, "1002"));
    }

    @Test
    public void lastStepPassesWithoutAuditorAndShowsSignet() throws Exception {
        OaTestSupport.login("lisi", "李四");
        AuditDetailActivity d = openDetail("1005");
        final AuditOperationActivity op = operate(d, R.id.ll_yes);
        // For the last step the service returns no auditor rows, so the next-auditor group is
        // hidden once loading ends and submit needs no choice.
        waitFor(() -> op.findViewById(R.id.vg_audit_operation_next).getVisibility() == View.GONE);
        submit(op, "准假");

        AuditDetailActivity after = openDetail("1005");
        assertEquals("已审批", ((TextView) after.findViewById(R.id.tv_audit_detail_status)).getText().toString());
        // A fully approved application shows the signet icon, which stayed invisible while the
        // application was in progress.
        assertEquals(View.VISIBLE, after.findViewById(R.id.iv_signet_icon).getVisibility());
    }
}
