/*
 * Shows the audit detail screen in read-only form: once the parent has built the screen and sent
 * its request, this disables the text fields and hides the approve and reject area.
 */
package cn.alvivan.xhoa.operation.auditdetail;

import android.os.Bundle;
import android.view.View;

public class ApplyDetailExplorActivity extends AuditDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvName.setEnabled(false);
        tvStatus.setEnabled(false);
        tvCost.setEnabled(false);
        tvCostDate.setEnabled(false);
        tvDesc.setEnabled(false);
        tvStepName.setEnabled(false);
        tvAuditPeople.setEnabled(false);
        vgOperation.setVisibility(View.GONE);
    }
}
