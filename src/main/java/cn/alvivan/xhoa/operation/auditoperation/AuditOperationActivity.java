/*
 * Screen for approving or rejecting an application. It reads AuditArgs from the launching intent
 * and uses an AuditOperationSelector to load the next-step approver choices. It requires a
 * non-blank suggestion and sends the decision through an XhoaTask. Status 2 counts as agreement;
 * any other status is a rejection, which hides the next-approver views and swaps the input hint.
 * The selector can call onAuditTop to drop the next-approver requirement. On success the caller
 * gets RESULT_CODE with a true extra and the screen closes.
 */
package cn.alvivan.xhoa.operation.auditoperation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.XhoaBaseActivity;
import cn.alvivan.xhoa.args.AuditArgs;
import cn.alvivan.xhoa.core.XhoaResp;
import cn.alvivan.xhoa.core.XhoaTask;
import cn.alvivan.xhoa.operation.apply.AuditSelector;
import cn.alvivan.xhoa.operation.apply.SelectSpiner;
import cn.alvivan.xhoa.operation.attachment.AttachmentActivity;
import cn.alvivan.xhoa.resp.GetStepNameAndAuditAccountResp;

import com.syrotix.framework.annotations.InjectView;
import com.syrotix.frameworkpos3.SimplePos3ResponseInterface;
import com.syrotix.frameworkpos3.inter.Pos3ResponseInterface;
import com.syrotix.utils.LogUtil;
import com.syrotix.utils.SerialUtils;
import com.syrotix.utils.StrUtil;

/**
 * Activity - 审批操作
 *
 */
public class AuditOperationActivity extends XhoaBaseActivity implements
		Pos3ResponseInterface, AuditSelector.OnAuditTop {

	/**
	 * Holds the submit request built in audit(); onResponseSuccess reads its outcome, so it must
	 * be set before a response arrives.
	 */
	private XhoaTask<XhoaResp> task;
	private AuditArgs args;

	@InjectView(value = R.id.sp_audit_operation)
	private SelectSpiner spiner;

	@InjectView(value = R.id.ll_audit_operation_next)
	private LinearLayout llNext;
	@InjectView(value = R.id.tv_next_operation_audit)
	private TextView tvNextName;
	@InjectView(value = R.id.pb_audit_operation_next)
	private ProgressBar nextLoading;
	@InjectView(value = R.id.vg_audit_operation_next)
	private ViewGroup vgNext;

	@InjectView(value = R.id.et_audit_operation_suggest)
	private EditText etSuggest;
	@InjectView(value = R.id.tv_audit_operation_suggest)
	private TextView tvSuggestTitle;

	@InjectView(value = R.id.bn_audit_operation_submit)
	private Button bnSubmit;

	private AuditOperationSelector selector;
	/**
	 * While true, an agreeing submit needs an AccountRow chosen in the selector; onAuditTop clears
	 * it.
	 */
	private boolean needNext = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_operation);
		// Without AuditArgs in the intent, no listeners, selector request or title button are set
		// up, because all of them depend on args.
		if (initArgs()) {
			initViews();
			this.showBackButton();
			initNext();
			getRightButton().setText(R.string.attachment);
		}
	}

	private boolean initArgs() {
		args = (AuditArgs) getSerialFromIntent();
		return args != null;
	}

	private void initViews() {
		bnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: a blank or whitespace-only suggestion blocks any submit.
				// Then an agreement that still needs a next approver must have an AccountRow
				// selected. Only then is audit() called.
				if (StrUtil.isEmptyOrAllWhiteSpace(etSuggest.getText()
						.toString())) {
					LogUtil.shortToast(getThis(),
							R.string.title_detail_hint_suggest);
				} else if (isAgree()
						&& needNext
						&& !(selector.getLastSelectItem() instanceof GetStepNameAndAuditAccountResp.AccountRow)) {
					LogUtil.shortToast(getThis(),
							R.string.title_activity_audit_next_must);
				} else {
					audit();
				}
			}
		});

		// The reject flag is set before request, so it is already in place for getTask, which
		// leaves the apply id out when rejecting.
		selector = new AuditOperationSelector(getThis(), nextLoading,
				tvNextName, spiner);
		selector.setOnAuditTop(this);
		boolean reject = !isAgree();
		selector.setReject(reject);
		selector.request(args.getApplyId());
		llNext.setVisibility(reject ? View.GONE : View.VISIBLE);
		vgNext.setVisibility(reject ? View.GONE : View.VISIBLE);
		tvNextName.setVisibility(reject ? View.GONE : View.VISIBLE);
		if (reject) {
			etSuggest.setHint(R.string.title_detail_hint_reject);
		}
		// Sets the title once for the initial text, because the watcher reacts only to later
		// edits.
		setSuggestTitle(StrUtil.isEmptyOrAllWhiteSpace(etSuggest.getText()
				.toString()));
		etSuggest.addTextChangedListener(watcher);
	}

	private void initNext() {
		String loadingName = getString(R.string.comm_loading);
		tvNextName.setText(getString(
				R.string.title_activity_audit_next, loadingName));
	}

	/**
	 * Re-renders the suggestion title after every edit, switching between the empty and filled
	 * strings.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setSuggestTitle(StrUtil.isEmptyOrAllWhiteSpace(etSuggest.getText()
					.toString()));
		}
	};

	private void audit() {
		// Only an agreement copies the selected approver's account into the audit id. A null
		// selection leaves the audit id as the intent supplied it.
		if (isAgree()){
			GetStepNameAndAuditAccountResp.AccountRow next = (GetStepNameAndAuditAccountResp.AccountRow) selector.getLastSelectItem();
			if (next != null) {
				args.setAuditId(next.getAccount());
			}
		}
		// The suggestion is sent as typed, untrimmed; the blank check only rejects all-whitespace
		// text.
		args.setReason(etSuggest.getText().toString());
		task = new XhoaTask<XhoaResp>(getThis(), args);
		task.setResponseInterface(this);
		task.request();
	}

	@Override
	public void preReq() {
		showLoadingDialog();
	}

	@Override
	public void onResponseSuccess() {
		dismissLoadingDialog();
		// On success the caller receives true under SERIAL_NAME. On failure the server message is
		// shown by toastMsg, and the generic failure toast appears only when toastMsg returns
		// false.
		if (task.isSuccess()) {
			LogUtil.shortToast(getThis(), R.string.comm_submit_success);
			Intent itNext = new Intent();
			itNext.putExtra(SerialUtils.SERIAL_NAME, true);
			setResult(SerialUtils.RESULT_CODE, itNext);
			finish();
		} else if (!task.toastMsg()) {
			LogUtil.shortToast(getThis(), R.string.comm_submit_fail);
		}
	}

	@Override
	public void onCatchException(Exception e) {
		dismissLoadingDialog();
		LogUtil.shortToast(getThis(), SimplePos3ResponseInterface
				.getExceptionMsg(e, getThis()));
	}

	/**
	 * Builds the suggestion title and colours the first character red only when the suggestion is
	 * empty. With text present the span range is 0..0, so nothing is coloured.
	 */
	private void setSuggestTitle(boolean isEmpty) {
		String msg = getString(isEmpty ? R.string.audit_detail_suggest_empty
				: R.string.audit_detail_suggest);
		SpannableStringBuilder spanString = new SpannableStringBuilder(msg);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		spanString.setSpan(span, 0, isEmpty ? 1 : 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvSuggestTitle.setText(spanString);
	}
	
	private boolean isAgree(){
		// Only status 2 is agreement; every other value, including unexpected ones, takes the
		// rejection path.
		return args.getStatus() == 2;
	}

	@Override
	public void onTitleRightClick() {
		// The title's right button opens attachments for this application's apply id.
		Intent itAttach = new Intent(getThis(), AttachmentActivity.class);
		itAttach.putExtra(SerialUtils.SERIAL_NAME, args.getApplyId());
		startActivityForResult(itAttach, SerialUtils.REQ_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called back by the selector. Clearing needNext lets an agreement submit without an approver.
	 * llNext stays visible here, unlike the rejection setup.
	 */
	@Override
	public void onAuditTop() {
		// 隐藏审批人
		needNext = false;
		tvNextName.setVisibility(View.GONE);
		vgNext.setVisibility(View.GONE);
	}

}
