/*
 * Shows one attachment, using the local file named in the intent when it exists and otherwise the
 * server copy addressed by an apply id and file name. Images go into the ImageView through
 * Universal Image Loader, whose listener shows the loading dialog and dismisses it when loading
 * ends in any way. Documents go to an external viewer through ACTION_VIEW. Remote documents are
 * first downloaded by DocumentDownloadTask to attachment folder + applyId + "/" + fileName, and
 * getAttachmentFile refuses names whose canonical path leaves that folder. Any other type gets a
 * toast, and the activity finishes whenever it hands off or gives up.
 */
package cn.alvivan.xhoa.operation.attachment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.XhoaBaseActivity;
import cn.alvivan.xhoa.XhoaConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syrotix.framework.annotations.InjectView;
import com.syrotix.utils.FileUtils;
import com.syrotix.utils.LogUtil;
import com.syrotix.utils.SerialUtils;
import com.syrotix.utils.StrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShowImageActivity extends XhoaBaseActivity {

	/**
	 * The intent extra holding a local path. When it is missing, blank or names no existing file,
	 * the remote path is used.
	 */
	public final static String EXTRA_LOCAL_PATH = "extra_local_path";

	@InjectView(R.id.image)
	private ImageView image;

	@InjectView(R.id.pb_load)
	private ProgressBar loadPb;

	private ProgressDialog pd;

	/**
	 * Set only in initByRemote. getAttachmentFile builds the download path from them, both in the
	 * background and in onPostExecute.
	 */
	private String applyId;
	private String fileName;

	private ImageLoadingListener loadListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			showLoadingDialog();
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			dismissLoadingDialog();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			dismissLoadingDialog();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			dismissLoadingDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_image);
		super.onCreate(savedInstanceState);

		showBackButton();
		String localPath = "";
		if (getIntent() != null) {
			localPath = getIntent().getStringExtra(EXTRA_LOCAL_PATH);
		}
		File localFile = null;
		// A blank or missing extra leaves localFile null, which leads to initByRemote.
		if (!StrUtil.isEmptyOrAllWhiteSpace(localPath)) {
			localFile = new File(localPath);
		}
		if (localFile != null && localFile.exists()) {
			initByLocal(localFile);
		} else {
			initByRemote();
		}
	}

	private void initByLocal(File localFile) {
		// FileUtils decides the type from the path string alone.
		if (FileUtils.isPic(localFile.toString())) {
			ImageLoader.getInstance().displayImage(
					Uri.fromFile(localFile).toString(), image, loadListener);
		} else if (FileUtils.isDoc(localFile.toString())) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Every document type gets the "application/msword" MIME type, whatever its extension.
			intent.setDataAndType(Uri.fromFile(localFile), "application/msword");
			startActivity(intent);
			finish();
		} else {
			LogUtil.shortToast(getThis(), "该格式暂不支持查看");
			finish();
		}
	}

	private void initByRemote() {
		applyId = (String) getSerialFromIntent(SerialUtils.SERIAL_NAME);
		fileName = (String) getSerialFromIntent(SerialUtils.SERIAL_NAME1);
		// No separator is added before applyId. For applyId "42" and fileName "r.doc", the URL is
		// the configured base followed by "42/r.doc", so the base must end with its own slash.
		String url = XhoaConfig.getAttachmentUrl()
				+ applyId + "/" + fileName;
		if (FileUtils.isPic(fileName)) {
			ImageLoader.getInstance().displayImage(url, image, loadListener);
		} else if (FileUtils.isDoc(fileName)) {
			new DocumentDownloadTask(getThis(), url, fileName).execute();
		} else {
			LogUtil.shortToast(getThis(), "该格式暂不支持查看");
			finish();
		}
	}

	/**
	 * 根据Url得到输入流
	 */
	public static InputStream getInputStreamByUrl(String urlPath) {
		// Returns null on any request failure, an error status included. The caller's read then
		// throws, and the download reports "fail".
		InputStream is = null;

		HttpGet httpget = new HttpGet(urlPath);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			// The returned stream is the live response body, which the caller reads and closes.
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
			return null;
		}

		return is;
	}

	/**
	 * 异步线程下载文档
	 * 
	 */
	class DocumentDownloadTask extends AsyncTask<String, Void, String> {
		private Context context;
		private String url;
		String fileName;
		private InputStream is;
		private OutputStream os;

		public DocumentDownloadTask(Context context, String url, String fileName) {
			this.context = context;
			this.url = url;
			this.fileName = fileName;
			// The dialog is stored in the activity's pd field, and onPostExecute dismisses it from
			// there. It is shown here, before the task starts.
			pd = new ProgressDialog(context);
			pd.setMessage("loading..");
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setButton("cancle", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A cancelled AsyncTask does not run onPostExecute, so no viewer is opened.
					DocumentDownloadTask.this.cancel(true);
				}
			});
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				is = getInputStreamByUrl(this.url);
				// An invalid name throws IllegalArgumentException here, which the catch also turns
				// into "fail".
				File file = getAttachmentFile();
				os = new FileOutputStream(file);
				int len;
				byte[] buffer = new byte[1024];
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.flush();

			} catch (Exception e) {
				return "fail";
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
				}
			}
			return "ok";
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			File file;
			try {
				// The same path is rebuilt here. If the name is rejected, the activity closes
				// without a toast.
				file = getAttachmentFile();
			} catch (IllegalArgumentException e) {
				finish();
				return;
			}
			// A failed download leaves no file for the viewer: what was written is removed.
			if ("fail".equals(result)) {
				file.delete();
				LogUtil.shortToast(getThis(), "附件下载失败");
				finish();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/msword");
			startActivity(intent);
			finish();
		}
	}

	private File getAttachmentFile() {
		String attachmentFolder = XhoaConfig.getAttachmentFolder();
		// The folder path is plain concatenation, so getAttachmentFolder() must end with a
		// separator, and mkdirs creates any missing levels.
		File appFolder = new File(attachmentFolder + applyId);
		if (!appFolder.exists()) {
			appFolder.mkdirs();
		}
		File file = new File(appFolder, fileName);
		// Names such as "../x.doc" resolve outside appFolder, so they are refused before anything
		// is written or opened.
		if (!isInsideFolder(appFolder, file)) {
			throw new IllegalArgumentException("Invalid attachment name");
		}
		return file;
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			// The trailing separator stops a sibling folder from passing the prefix test: "/a/12/"
			// is not a prefix of "/a/123/x", but "/a/12" would be.
			if (!folderPath.endsWith(File.separator)) {
				folderPath += File.separator;
			}
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			// A path that cannot be canonicalized counts as outside the folder.
			return false;
		}
	}

}
