/*
 * Robolectric tests of an application's attachments, run against a local HTTP service on port 9898
 * that setUp starts under the auditor's account. Helpers open AttachmentActivity for an
 * application id, find a list row by file name, and upload a file: they click add, answer the
 * ACTION_GET_CONTENT request with a file Uri and wait for the row's success message. The tests
 * follow an uploaded file to its local preview, its listing on reopening, the bytes served back
 * over HTTP and its download into the attachment folder. They also cover showing an image, a
 * download that fails, and a finished audit that hides the upload control.
 */
package cn.alvivan.xhoa;

import static cn.alvivan.xhoa.OaTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.alvivan.xhoa.operation.attachment.AttachmentActivity;
import cn.alvivan.xhoa.operation.attachment.AttachmentNew;
import cn.alvivan.xhoa.operation.attachment.ShowImageActivity;
import cn.alvivan.xhoa.resp.GetApplyDetailResp;

import com.syrotix.utils.SerialUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Attachments listed, uploaded with progress, and shown. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {


    @Before
    public void setUp() throws Exception {
        OaTestSupport.startStub();
        OaTestSupport.login("lisi", "李四");
    }

    private static AttachmentActivity open(String applyId, boolean finished) {
        // The application id travels under SerialUtils.SERIAL_NAME, and the audit_finish flag
        // decides whether uploading is offered.
        Intent it = new Intent().putExtra(SerialUtils.SERIAL_NAME, applyId).putExtra("audit_finish", finished);
        return Robolectric.buildActivity(AttachmentActivity.class, it).setup().get();
    }

    private static GetApplyDetailResp.Attachment row(AttachmentActivity a, String name) {
        ListView lv = a.findViewById(R.id.pulltorefresh_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is cast to Attachment. The helper returns null when no name matches, so
            // callers can poll it with waitFor.
            GetApplyDetailResp.Attachment item = (GetApplyDetailResp.Attachment) lv.getAdapter().getItem(i);
            if (name.equals(item.getFileName())) {
                return item;
            }
        }
        return null;
    }

    private static AttachmentNew upload(final AttachmentActivity a, byte[] data, String name) throws Exception {
        // The file is written to the app cache dir, so the picked Uri points at real bytes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), data);
        a.findViewById(R.id.ll_add).performClick();
        // Clicking add must start an activity for result; the captured request is checked to be a
        // content picker.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returning RESULT_OK with the file Uri acts as the user's pick and adds a row named after
        // the file.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The row appears at once and is cast to AttachmentNew, the local-upload type; waitFor
        // then covers the asynchronous upload.
        final AttachmentNew added = (AttachmentNew) row(a, name);
        waitFor(() -> added.isUploadSuccess());
        assertEquals(a.getString(R.string.attachment_upload_success), added.getMsg());
        return added;
    }

    @Test
    public void uploadedFileIsListedServedAndOpened() throws Exception {
        AttachmentActivity a = open("1003", false);
        byte[] text = "附件内容 hello".getBytes("UTF-8");
        AttachmentNew added = upload(a, text, "note.txt");

        // a new row opens by its local path
        ListView lv = a.findViewById(R.id.pulltorefresh_list);
        // The new row is last in the adapter. Because it has a local file, the intent it starts
        // carries the file's absolute path instead of leading to a download.
        lv.performItemClick(null, lv.getAdapter().getCount() - 1, 0);
        Intent local = shadowOf(a).getNextStartedActivity();
        assertEquals(added.getFile().getAbsolutePath(), local.getStringExtra(ShowImageActivity.EXTRA_LOCAL_PATH));

        // Reopening the same application reloads the list from the service, which shows the upload
        // was stored with the uploader's display name.
        final AttachmentActivity again = open("1003", false);
        waitFor(() -> row(again, "note.txt") != null);
        assertEquals("李四", row(again, "note.txt").getUploaderName());
        // Reading the file straight from the service checks that the stored bytes match the upload
        // exactly.
        try (java.io.InputStream in = new URL("http://127.0.0.1:9898/Attachment/1003/note.txt").openStream()) {
            assertArrayEquals(text, in.readAllBytes());
        }

        // a stored document is downloaded into the attachment folder and handed to a viewer
        ListView lv2 = again.findViewById(R.id.pulltorefresh_list);
        // The reloaded row has no local file, so the click leads to ShowImageActivity for a
        // download.
        lv2.performItemClick(null, lv2.getAdapter().getCount() - 1, 0);
        Intent remote = shadowOf(again).getNextStartedActivity();
        // Building that screen from the captured intent runs the download, and the screen finishes
        // once it has handed the file on.
        final ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, remote).setup().get();
        waitFor(() -> show.isFinishing());
        Intent viewer = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer Uri must point at the downloaded copy, holding identical bytes, under the
        // attachment folder plus the application id.
        assertArrayEquals(text, Files.readAllBytes(Paths.get(viewer.getData().getPath())));
        assertEquals(new File(XhoaConfig.getAttachmentFolder() + "1003", "note.txt").getPath(), viewer.getData().getPath());
    }

    @Test
    public void storedPictureIsShownThroughImageLoader() throws Exception {
        AttachmentActivity a = open("1001", false);
        // A real PNG from the resources is uploaded so the image path has decodable data.
        upload(a, Files.readAllBytes(Paths.get("src/main/res/drawable/icon_yes.png")), "photo.png");
        // SERIAL_NAME1 names the stored file, so ShowImageActivity looks it up by application id
        // and file name.
        Intent it = new Intent().putExtra(SerialUtils.SERIAL_NAME, "1001").putExtra(SerialUtils.SERIAL_NAME1, "photo.png");
        final ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, it).setup().get();
        final ImageView image = show.findViewById(R.id.image);
        // A non-null drawable shows the picture was fetched and decoded.
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void documentThatFailsToDownloadIsNotHandedToAViewer() throws Exception {
        // No file of this name is stored for the application, so the download fails.
        Intent it = new Intent().putExtra(SerialUtils.SERIAL_NAME, "1003").putExtra(SerialUtils.SERIAL_NAME1, "missing.txt");
        final ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, it).setup().get();
        waitFor(() -> show.isFinishing());
        // No viewer may be started, and no empty or partial file may remain in the attachment
        // folder.
        assertNull(shadowOf(show).getNextStartedActivity());
        assertFalse(new File(XhoaConfig.getAttachmentFolder() + "1003", "missing.txt").exists());
    }

    @Test
    public void finishedAuditOffersNoUpload() {
        // With audit_finish true the add control is GONE, so no upload can start.
        assertEquals(View.GONE, open("1004", true).findViewById(R.id.ll_add).getVisibility());
    }
}
