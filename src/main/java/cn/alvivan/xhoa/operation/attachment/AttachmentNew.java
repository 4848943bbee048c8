/*
 * An attachment list item that uploads one local file and keeps the status text and percentage
 * that a list adapter shows for it. upload() builds an XhoaTask and registers this object as its
 * background hook, response handler and progress listener. preDoInBackground writes a temporary
 * request body: the text of args.toReqFormatStr() with the marker "AttachmentBase64Data" replaced
 * by the file's bytes, Base64-encoded and streamed in. That body is attached to args as a
 * ProgressFileEntity, and afterDoInBackGround deletes it. Each callback rewrites msg or percent
 * and calls adapter.notifyDataSetChanged() so the row redraws.
 */
package cn.alvivan.xhoa.operation.attachment;

import android.util.Base64OutputStream;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.XhoaBaseActivity;
import cn.alvivan.xhoa.args.UploadArgs;
import cn.alvivan.xhoa.core.XhoaResp;
import cn.alvivan.xhoa.core.XhoaTask;
import cn.alvivan.xhoa.resp.GetApplyDetailResp;

import com.syrotix.custom.ProgressListener;
import com.syrotix.custom.httpentities.ProgressFileEntity;
import com.syrotix.framework.adapters.BaseListAdapter;
import com.syrotix.frameworkpos3.SimplePos3ResponseInterface;
import com.syrotix.frameworkpos3.inter.DoInBackgroundInterface;
import com.syrotix.frameworkpos3.inter.Pos3ResponseInterface;
import com.syrotix.utils.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class AttachmentNew extends GetApplyDetailResp.Attachment implements Pos3ResponseInterface,
		DoInBackgroundInterface, ProgressListener {

	private File file;

	/**
	 * Set to true only in onResponseSuccess, when task.isSuccess() reports success.
	 */
	private boolean uploadSuccess = false;
	/** 百分比 */
	private int percent;

	/**
	 * Status text for the adapter, replaced by each callback: wait, prepare, percentages, end,
	 * then success or fail text.
	 */
	private String msg;

	private XhoaTask<XhoaResp> task;

	private UploadArgs args;

	private BaseListAdapter adapter;

	private XhoaBaseActivity activity;

	/**
	 * Random per instance, so each upload's temporary file in the app files directory gets its own
	 * name.
	 */
	private String uuid;
	
	private File tempFile;

	public AttachmentNew(XhoaBaseActivity activity, File file,
			UploadArgs args, BaseListAdapter adapter) {
		this.activity = activity;
		this.file = file;
		this.args = args;
		this.adapter = adapter;
		this.setFileName(file.getName());
		this.args.setFileName(file.getName());
		msg = activity.getString(R.string.attachment_upload_wait);
		uuid = UUID.randomUUID().toString();
	}

	public void upload() {
		// The override only prints the stack trace of an Exception result, after the superclass
		// has handled it.
		task = new XhoaTask<XhoaResp>(activity, args) {
			protected void onPostExecute(Object res) {
				super.onPostExecute(res);
				if (res instanceof Exception) {
					String s = StrUtil.getExceptionStackTrace((Exception) res);
					System.out.print(s);
				}
			}
		};
		// All three hooks must be registered before request(), or the task runs without the temp
		// body, the status updates or the progress.
		task.setDoInBackgroundInterface(this);
		task.setResponseInterface(this);
		task.setProgressListener(this);

		task.request();
	}

	@Override
	public void preReq() {
		msg = activity.getString(R.string.attachment_upload_prepare);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResponseSuccess() {
		// A response arrived, but the task may still report failure; then the server's message is
		// shown, or the generic fail text when that message is blank.
		if (task.isSuccess()) {
			uploadSuccess = true;
			msg = activity.getString(R.string.attachment_upload_success);

		} else {
			msg = task.getMsg();
			if (StrUtil.isEmptyOrAllWhiteSpace(msg)) {
				msg = activity.getString(R.string.attachment_upload_fail);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCatchException(Exception e) {
		msg = SimplePos3ResponseInterface.getExceptionMsg(e, activity);
		if (StrUtil.isEmptyOrAllWhiteSpace(msg)) {
			msg = activity.getString(R.string.attachment_upload_fail);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void preDoInBackground() {
		String req = args.toReqFormatStr();
		// The request text is cut at the marker. For "A AttachmentBase64Data B", strs[0] is "A "
		// and strs[1] is " B", and the encoded file goes where the marker was.
		String[] strs = req.split("AttachmentBase64Data");
		
		tempFile = new File(activity.getFilesDir(),uuid);
		if (!tempFile.exists()) {
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
			}
		}
		
		FileOutputStream fos = null;
		FileOutputStream fos2 = null;
		FileOutputStream fos3 = null;
		FileInputStream fis = null;
		try {
			// Not in append mode, so any earlier content of the temp file is truncated before the
			// prefix is written.
			fos = new FileOutputStream(tempFile);
			fos.write(strs[0].getBytes("utf-8"));
			
			try {
				fos.close();
			} catch (Exception e) {
			}
			
			// Append mode keeps the prefix written just before.
			fos2 = new FileOutputStream(tempFile,true);
			// Base64.DEFAULT wraps the encoded output with line breaks.
			Base64OutputStream base64Fos = new Base64OutputStream(fos2, android.util.Base64.DEFAULT);
			fis = new FileInputStream(file);
			// The file is read in 64 KB chunks, so it is never held in memory whole.
			byte[] buf = new byte[1024*64];
			int len = 0;
			while((len = fis.read(buf)) != -1) {
				base64Fos.write(buf, 0, len);
			}
			
			try {
				// Closing the Base64 stream writes the final padding and closes fos2, and the
				// suffix must only be appended after that.
				base64Fos.close();
			} catch (Exception e) {
			}
			
			fos3 = new FileOutputStream(tempFile,true);
			fos3.write(strs[1].getBytes("utf-8"));
			
			try {
				fos3.close();
			} catch (Exception e) {
			}
			
			ProgressFileEntity entity = new ProgressFileEntity(tempFile, "text/json;charset=UTF-8");
			// Upload progress goes to the task, which was given this object as its progress
			// listener.
			entity.setListener(task);
			args.setFileEntity(entity);
		} catch (Exception e) {
			// On any failure the streams are closed and the method returns without setting a file
			// entity on args.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e1) {
				}
			}
			if (fos2 != null) {
				try {
					fos2.close();
				} catch (Exception e1) {
				}
			}
			if (fos3 != null) {
				try {
					fos3.close();
				} catch (Exception e1) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e1) {
				}
			}
			return;
		} finally {
			// Each close has its own try, so one failing close does not skip the others.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e1) {
				}
			}
			if (fos2 != null) {
				try {
					fos2.close();
				} catch (Exception e1) {
				}
			}
			if (fos3 != null) {
				try {
					fos3.close();
				} catch (Exception e1) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e1) {
				}
			}
		}
		
	}

	@Override
	public void afterDoInBackGround() {
		tempFile.delete();
	}

	// ---------------ProgressListener methods -----------------------------
	@Override
	public void onProgress(float percent) {
		// The value is treated as a fraction and truncated: 0.456 becomes 45 and msg "45%".
		this.percent = (int) (percent * 100);
		msg = this.percent + "%";
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onProgressEnd() {
		msg = activity.getString(R.string.attachment_upload_end);
		adapter.notifyDataSetChanged();
	}

	// --------------getters and setters------------------------------
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isUploadSuccess() {
		return uploadSuccess;
	}

	public void setUploadSuccess(boolean uploadSuccess) {
		this.uploadSuccess = uploadSuccess;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
