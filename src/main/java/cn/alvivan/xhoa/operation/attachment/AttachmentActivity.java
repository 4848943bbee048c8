/*
 * Lists an application's attachments and uploads new ones. onCreate reads the application id from
 * the intent, hides the add row when the audit_finish extra is true, and requests GetApplyDetail;
 * the attachments it returns are appended to the list. A picked file is made into a local File,
 * wrapped in an AttachmentNew that joins the list, and uploaded through that object. AttachmentNew
 * is given the adapter, and its getMsg and getPercent appear in its row. Tapping a row opens
 * ShowImageActivity: new rows pass their local path, and server rows pass the application id and
 * file name.
 */
package cn.alvivan.xhoa.operation.attachment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.XhoaBaseActivity;
import cn.alvivan.xhoa.XhoaConfig;
import cn.alvivan.xhoa.args.GetApplyDetailArgs;
import cn.alvivan.xhoa.args.UploadArgs;
import cn.alvivan.xhoa.core.XhoaResp;
import cn.alvivan.xhoa.core.XhoaTask;
import cn.alvivan.xhoa.resp.GetApplyDetailResp;

import com.syrotix.framework.adapters.BaseCycleViewsWithHolderAdapter;
import com.syrotix.framework.annotations.InjectView;
import com.syrotix.frameworkpos3.inter.Pos3ResponseInterface;
import com.syrotix.utils.FileUtils;
import com.syrotix.utils.SerialUtils;

import java.io.File;
import java.io.InputStream;

/**
 * An application's attachments. Unless the audit is finished a file can be added, which is
 * uploaded at once with its progress in its row; a row opens in ShowImageActivity.
 */
public class AttachmentActivity extends XhoaBaseActivity implements Pos3ResponseInterface, AdapterView.OnItemClickListener {

    /**
     * Ties the file picker's result back to this screen in onActivityResult.
     */
    private static final int REQ_PICK_FILE = 7011;

    @InjectView(R.id.pulltorefresh_list)
    private ListView lvAttachment;
    @InjectView(R.id.ll_add)
    private View llAdd;

    /**
     * Id of the application, taken from the intent. It is used for the detail request, every
     * upload and viewing server files.
     */
    private String applyId;
    private AttachmentAdapter adapter;
    private XhoaTask<GetApplyDetailResp> task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment);
        showBackButton();
        applyId = getSerialFromIntent();
        // Defaults to false, so files can be added when the extra is absent.
        boolean finish = getIntent().getBooleanExtra("audit_finish", false);
        llAdd.setVisibility(finish ? View.GONE : View.VISIBLE);
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, REQ_PICK_FILE);
            }
        });
        adapter = new AttachmentAdapter();
        lvAttachment.setAdapter(adapter);
        lvAttachment.setOnItemClickListener(this);
        GetApplyDetailArgs args = new GetApplyDetailArgs();
        args.setApplyId(applyId);
        task = new XhoaTask<>(getThis(), args);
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
        // A successful answer with a null attachment list also takes the else branch.
        if (task.isSuccess() && task.getResp().getAttachment() != null) {
            adapter.appendList(task.getResp().getAttachment());
        } else {
            // The false return is ignored, so a failure without a server message shows nothing.
            task.toastMsg();
        }
    }

    @Override
    public void onCatchException(Exception e) {
        // An exception only closes the dialog; no message is toasted.
        dismissLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request, a confirmed pick and a non-null uri go on. A cancelled picker returns
        // RESULT_CANCELED and is ignored.
        if (requestCode == REQ_PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            File file = toLocalFile(data.getData());
            // A file that could not be made local is dropped without a message.
            if (file != null) {
                UploadArgs args = new UploadArgs();
                args.setApplyId(applyId);
                // Added to the list before upload is called, so the row is there from the start of
                // the transfer.
                AttachmentNew attachment = new AttachmentNew(this, file, args, adapter);
                adapter.addItem(attachment);
                attachment.upload();
            }
        }
    }

    /**
     * A file uri is used as it is; other content is copied into the attachment folder first.
     */
    private File toLocalFile(Uri uri) {
        // A file uri already names a path on the device, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // The copy takes the last segment of the uri path as its name, which for a content uri
            // may be an id rather than the shown name.
            File file = new File(XhoaConfig.getAttachmentFolder(), new File(uri.getPath()).getName());
            // The whole content is read into a byte array, then written to the file.
            FileUtils.byteToFile(FileUtils.inputStreamToByte(in), file);
            in.close();
            return file;
        } catch (Exception e) {
            // Any exception gives null, which onActivityResult treats as nothing picked.
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetApplyDetailResp.Attachment item = adapter.getItem(position);
        Intent intent = new Intent(getThis(), ShowImageActivity.class);
        // New rows are opened from the local file. Server rows pass the application id and file
        // name as the two serial extras.
        if (item instanceof AttachmentNew) {
            intent.putExtra(ShowImageActivity.EXTRA_LOCAL_PATH, ((AttachmentNew) item).getFile().getAbsolutePath());
        } else {
            intent.putExtra(SerialUtils.SERIAL_NAME, applyId);
            intent.putExtra(SerialUtils.SERIAL_NAME1, item.getFileName());
        }
        startActivity(intent);
    }

    private class AttachmentAdapter extends BaseCycleViewsWithHolderAdapter<GetApplyDetailResp.Attachment> {

        AttachmentAdapter() {
            super(getThis(), R.layout.item_attachment);
        }

        @Override
        protected ViewHolder<GetApplyDetailResp.Attachment> createViewHolder(View convertView) {
            return new ViewHolder<GetApplyDetailResp.Attachment>() {
                @InjectView(R.id.tv_attachment_name)
                private TextView tvName;
                @InjectView(R.id.tv_attachment_upload_name)
                private TextView tvUploader;
                @InjectView(R.id.tv_attachment_upload_time)
                private TextView tvTime;
                @InjectView(R.id.tv_attachment_progress)
                private TextView tvProgress;
                @InjectView(R.id.pb_attachment_progress)
                private ProgressBar pbProgress;

                @Override
                protected void initItemsInHolder(View convertView, GetApplyDetailResp.Attachment item, int position) {
                    tvName.setText(item.getFileName());
                    tvUploader.setText(item.getUploaderName());
                    // Server times are shown like yyyy-M-d HH:mm. An unparsable time is shown raw,
                    // and a null time gives null text, since getDate catches the exception from
                    // calling replace on null.
                    tvTime.setText(XhoaResp.getDate(item.getUploadTime(), "yyyy-M-d HH:mm"));
                    // Progress views appear only for rows added on this screen. Holders are
                    // reused, so visibility is set both ways.
                    boolean upload = item instanceof AttachmentNew;
                    tvProgress.setVisibility(upload ? View.VISIBLE : View.GONE);
                    pbProgress.setVisibility(upload ? View.VISIBLE : View.GONE);
                    if (upload) {
                        tvProgress.setText(((AttachmentNew) item).getMsg());
                        // getPercent sets the progress bar, whose default range is 0 to 100.
                        pbProgress.setProgress(((AttachmentNew) item).getPercent());
                    }
                }
            };
        }
    }
}
