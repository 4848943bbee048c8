/*
 * Lists audits awaiting action: it wires the adapter to the paging logic, opens the detail screen
 * for a tapped row, and removes that row when the detail screen returns an audit. The apply id is
 * the key that matches a returned audit to a list entry.
 */
package cn.alvivan.xhoa.operation.audit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.XhoaBaseActivity;
import cn.alvivan.xhoa.operation.auditdetail.AuditDetailActivity;
import cn.alvivan.xhoa.resp.GetAuditListResp;

import com.syrotix.utils.SerialUtils;

public class TobeAuditListActivity extends XhoaBaseActivity implements AdapterView.OnItemClickListener {

    private GetAuditListAdapter adapter;
    private GetAuditListLogic logic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tobe_audit_list);
        initViews();
        showBackButton();
    }

    private void initViews() {
        adapter = new GetAuditListAdapter(getThis());
        logic = new GetAuditListLogic(getThis(), adapter);
        // The first load starts after 500 ms, and the click listener goes on the list view owned
        // by the logic.
        logic.loadDelay(500L);
        logic.getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getThis(), AuditDetailActivity.class);
        // the list view has a header row, so positions are shifted by one
        GetAuditListResp.Audit audit = adapter.getItem(position - 1);
        intent.putExtra(SerialUtils.SERIAL_NAME, audit);
        startActivityForResult(intent, SerialUtils.REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are not checked; only a returned Audit extra leads to a
        // removal.
        Object i = null;
        if (data != null) {
            i = data.getSerializableExtra(SerialUtils.SERIAL_NAME);
        }
        if (i instanceof GetAuditListResp.Audit) {
            GetAuditListResp.Audit auditChange = (GetAuditListResp.Audit) i;
            GetAuditListResp.Audit audit = null;
            for (GetAuditListResp.Audit a : adapter.getListItems()) {
                // An entry with a null apply id never matches, the first match wins, and the
                // removal happens after the loop so the list is not changed while it is being
                // iterated.
                if (a.getApplyId() != null && a.getApplyId().equals(auditChange.getApplyId())) {
                    audit = a;
                    break;
                }
            }
            if (audit != null) {
                adapter.getListItems().remove(audit);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
