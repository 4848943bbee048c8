package com.syrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.args.AddApplyArgs;
import cn.alvivan.xhoa.resp.GetFlowListResp;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.syrotix.custom.BaseTitle;
import com.syrotix.custom.SearchHistoryInterface;
import com.syrotix.custom.SearchHistoryManager;
import com.syrotix.custom.appdataexplorer.DataExplorer;
import com.syrotix.custom.bind.Binder;
import com.syrotix.framework.YXResponse;
import com.syrotix.framework.activities.ActivityStack;
import com.syrotix.framework.activities.ColorViewActivity;
import com.syrotix.framework.activities.PhotoViewerActivity;
import com.syrotix.utils.A;
import com.syrotix.utils.BeanViewBinder;
import com.syrotix.utils.GZipUtil;
import com.syrotix.utils.MD5;
import com.syrotix.utils.SPUtil;
import com.syrotix.utils.StrUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

/** Library jobs 11, 18 and 20: base screens, data explorer, colours, history, binding, utilities. */
@RunWith(RobolectricTestRunner.class)
public class ScreensAndHelpersTest {

    private PhotoViewerActivity host() {
        return Robolectric.buildActivity(PhotoViewerActivity.class).setup().get();
    }

    @Test
    public void baseScreenDialogsTitleAndStack() {
        PhotoViewerActivity host = host();
        host.showLoadingDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.dismissLoadingDialog();

        YXResponse failed = new YXResponse();
        failed.setNoDataMsg("", "账号已停用");
        host.onYXServerError(failed);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("操作失败：账号已停用", ((TextView) result.findViewById(R.id.yxdialog_tv_msg)).getText().toString());
        result.findViewById(R.id.yxdialog_button_ok).performClick();
        assertFalse(result.isShowing());
        assertFalse(host.isFinishing());

        Dialog ask = host.showOkCancelDialog("退出", "确定退出吗？");
        assertEquals("退出", ((TextView) ask.findViewById(R.id.yxdialog_tv_title)).getText().toString());
        ask.findViewById(R.id.yxdialog_button_ok).performClick();
        assertTrue(host.isFinishing());

        Activity titled = host();
        titled.setTitle("标题");
        BaseTitle title = new BaseTitle(titled);
        final boolean[] right = {false};
        title.setOnTitleRightClick(() -> right[0] = true);
        title.initCustomActionBar();
        assertEquals("标题", title.getTitleTextView().getText().toString());
        titled.getActionBar().getCustomView().findViewById(R.id.tv_base_actionbar_right).performClick();
        assertTrue(right[0]);

        ActivityStack.getInstance().finishAll();
        assertTrue(titled.isFinishing());
    }

    @Test
    public void dataExplorerWalksTheAppFolders() throws Exception {
        PhotoViewerActivity host = host();
        new File(host.getFilesDir(), "sub").mkdirs();
        ListView lv = new ListView(host);
        TextView current = new TextView(host);
        DataExplorer explorer = new DataExplorer(host, lv, current);
        File root = host.getFilesDir().getParentFile();
        assertEquals(root.toString(), current.getText().toString());
        lv.performItemClick(null, indexOf(lv, root, "files"), 0);
        assertEquals(host.getFilesDir().toString(), current.getText().toString());
        assertTrue(explorer.goBack());
        assertFalse(explorer.goBack());
    }

    private static int indexOf(ListView lv, File root, String name) throws Exception {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            java.lang.reflect.Method m = item.getClass().getMethod("getThisFile");
            if (((File) m.invoke(item)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void colorViewListsTheDefinedColours() {
        Intent it = new Intent().putExtra("com.syrotix.utils.SerialUtils.SERIAL_NAME", R.color.class);
        ColorViewActivity a = Robolectric.buildActivity(ColorViewActivity.class, it).setup().get();
        ListView lv = (ListView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(14, lv.getAdapter().getCount());
    }

    /** A caller's search history entry. */
    public static class Keyword implements SearchHistoryInterface<Keyword> {
        String word;
        int times;

        Keyword(String word) {
            this.word = word;
        }

        public boolean same(SearchHistoryInterface o) {
            return word.equals(((Keyword) o).word);
        }

        public void update(SearchHistoryInterface o) {
            times++;
        }

        public int compareTo(Keyword o) {
            return o.times - times;
        }
    }

    static class Keywords extends SearchHistoryManager<Keyword> {
        Keywords() {
            super("keywords.json", new TypeToken<ArrayList<Keyword>>() { }.getType());
        }

        public String getManagerDir() {
            return "history";
        }
    }

    @Test
    public void searchHistoryIsSavedMergedAndReloaded() {
        Keywords k = new Keywords();
        assertTrue(k.addHistory(new Keyword("报销")));
        assertTrue(k.addHistory(new Keyword("请假")));
        assertFalse(k.addHistory(new Keyword("请假")));
        ArrayList<Keyword> again = new Keywords().getHistoryList();
        assertEquals(2, again.size());
        assertEquals("请假", again.get(0).word);
        assertEquals(1, again.get(0).times);
    }

    /** A caller's form whose views carry the request's names. */
    static class Form {
        @SerializedName("Content")
        TextView content;
    }

    @Test
    public void bindersCarryViewTextIntoBeans() {
        PhotoViewerActivity host = host();
        Form form = new Form();
        form.content = new EditText(host);
        AddApplyArgs args = new AddApplyArgs();
        new Binder(args, form);
        form.content.setText("差旅");
        assertTrue(args.toReqFormatStr().contains("\"Content\":\"差旅\""));

        GetFlowListResp.Flows flow = new GetFlowListResp.Flows();
        flow.setFlowName("报销");
        BeanViewBinder<GetFlowListResp.Flows> b = new BeanViewBinder<>(flow);
        TextView name = new TextView(host);
        b.bindBeanFieldAndView("FlowName", name);
        assertEquals("报销", name.getText().toString());
        name.setText("差旅报销");
        assertEquals("报销", flow.getFlowName());
        b.commit();
        assertEquals("差旅报销", flow.getFlowName());
    }

    @Test
    public void utilitiesRoundTrip() throws Exception {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5Code("123456"));
        String stored = A.d("密码123");
        assertFalse(stored.contains("123"));
        assertEquals("密码123", A.e(stored));
        assertEquals("", A.e("not stored"));
        byte[] gz = GZipUtil.compressToGzipArray("审批数据");
        assertEquals("审批数据", GZipUtil.deCompressGzipArray(new ByteArrayInputStream(gz)));
        assertTrue(SPUtil.putSharedPreferences("last", "lisi"));
        assertEquals("lisi", SPUtil.getSharedPreferences("last", ""));
        assertTrue(StrUtil.isEmptyOrAllWhiteSpace("  "));
    }
}
