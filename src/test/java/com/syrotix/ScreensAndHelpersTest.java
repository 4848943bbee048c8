/*
 * Runs Robolectric tests over the base screens and the shared helpers, most of them building a
 * PhotoViewerActivity through host() and driving it as a caller would. The first tests check the
 * loading, error and confirm dialogs, the custom title bar and the ActivityStack singleton that
 * all screens share; the two stack tests end with finishAll. Later tests define small caller
 * classes (a filterable adapter, a search history entry and manager, binder forms) and check the
 * library's handling of them. The last tests round-trip the hashing, encoding, gzip, preference,
 * math and stream utilities.
 */
package com.syrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.syrotix.framework.RequestTask;
import com.syrotix.framework.ResponseAbstract;
import com.syrotix.framework.YXResponse;
import com.syrotix.framework.activities.ActivityStack;
import com.syrotix.framework.activities.BaseFragmentActivity;
import com.syrotix.framework.activities.ColorViewActivity;
import com.syrotix.framework.activities.PhotoViewerActivity;
import com.syrotix.framework.adapters.FilterableCycleViewWithHolderAdapter;
import com.syrotix.utils.A;
import com.syrotix.utils.BeanViewBinder;
import com.syrotix.utils.FileUtils;
import com.syrotix.utils.GZipUtil;
import com.syrotix.utils.ListViewUtil;
import com.syrotix.utils.MD5;
import com.syrotix.utils.SPUtil;
import com.syrotix.utils.SerialUtils;
import com.syrotix.utils.StrUtil;
import com.syrotix.utils.ViewUtil;
import com.syrotix.utils.YXMath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Base screens, data explorer, colours, history, binding, utilities. */
@RunWith(RobolectricTestRunner.class)
public class ScreensAndHelpersTest {

    /**
     * Builds a host and runs it through create, start and resume, so its window and the library's
     * activity bookkeeping are in place before a test uses it.
     */
    private PhotoViewerActivity host() {
        return Robolectric.buildActivity(PhotoViewerActivity.class).setup().get();
    }

    @Test
    public void baseScreenDialogsTitleAndStack() {
        PhotoViewerActivity host = host();
        host.showLoadingDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.dismissLoadingDialog();

        // An error response with only a no-data message; the dialog must show that message after a
        // fixed failure prefix.
        YXResponse failed = new YXResponse();
        failed.setNoDataMsg("", "账号已停用");
        host.onYXServerError(failed);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("操作失败：账号已停用", ((TextView) result.findViewById(R.id.yxdialog_tv_msg)).getText().toString());
        // OK on the error dialog only closes it, so the host must stay open, unlike with the
        // confirm dialog below.
        result.findViewById(R.id.yxdialog_button_ok).performClick();
        assertFalse(result.isShowing());
        assertFalse(host.isFinishing());

        Dialog ask = host.showOkCancelDialog("退出", "确定退出吗？");
        assertEquals("退出", ((TextView) ask.findViewById(R.id.yxdialog_tv_title)).getText().toString());
        // Confirming the OK/Cancel dialog finishes the host, so a fresh host is built for the
        // title checks.
        ask.findViewById(R.id.yxdialog_button_ok).performClick();
        assertTrue(host.isFinishing());

        Activity titled = host();
        titled.setTitle("标题");
        // The title is set before the bar is built, and the check expects the bar's text view to
        // carry it.
        BaseTitle title = new BaseTitle(titled);
        final boolean[] right = {false};
        // The right-side listener is registered before initCustomActionBar, and the click on the
        // bar's right view below must still reach it.
        title.setOnTitleRightClick(() -> right[0] = true);
        title.initCustomActionBar();
        assertEquals("标题", title.getTitleTextView().getText().toString());
        titled.getActionBar().getCustomView().findViewById(R.id.tv_base_actionbar_right).performClick();
        assertTrue(right[0]);

        // The stack holds titled, so finishAll must finish it; this also leaves the shared stack
        // empty for later tests.
        ActivityStack.getInstance().finishAll();
        assertTrue(titled.isFinishing());
    }

    /** A caller's screen on the fragment base. */
    public static class FragmentScreen extends BaseFragmentActivity {
        /**
         * The fragment base leaves getRequestTask to callers; null is enough here because this
         * screen never sends a request.
         */
        public RequestTask getRequestTask(ResponseAbstract<?> target, String requestPath) {
            return null;
        }
    }

    @Test
    public void activityStackForgetsScreensThatEndedOtherwise() {
        PhotoViewerActivity below = host();
        // Both screens are destroyed without calling finish(); the stack must drop them on
        // destroy, so below is on top again.
        Robolectric.buildActivity(PhotoViewerActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(FragmentScreen.class).setup().pause().stop().destroy();
        assertSame(below, ActivityStack.getInstance().pop());

        ActivityStack.getInstance().push(below);
        // The excepted activity was never pushed, so every screen on the stack, below included,
        // gets finished.
        ActivityStack.getInstance().finishAllExcept(Robolectric.buildActivity(Activity.class).get());
        assertTrue(below.isFinishing());
        ActivityStack.getInstance().finishAll();
    }

    /** A caller's filterable list: text rows, hidden when they lack the filter text. */
    static class Names extends FilterableCycleViewWithHolderAdapter<String> {
        /**
         * Rows render through simple_list_item_1, whose root is a single TextView that the holder
         * writes into.
         */
        Names(Context c, List<String> rows) {
            super(c, rows, android.R.layout.simple_list_item_1);
        }

        /**
         * Returns true for a row to hide: with filter text set, a row without it is hidden; with
         * null, nothing is hidden.
         */
        public boolean filt(String filtContent, String item) {
            return filtContent != null && !item.contains(filtContent);
        }

        protected ViewHolder<String> createViewHolder(View convertView) {
            return new ViewHolder<String>() {
                protected void initItemsInHolder(View v, String item, int position) {
                    ((TextView) v).setText(item);
                }
            };
        }
    }

    @Test
    public void filterableListShowsItsRowsAndKeepsTheListInStep() {
        PhotoViewerActivity host = host();
        Names names = new Names(host, new ArrayList<>(Arrays.asList("张三", "李四")));
        assertEquals(2, names.getCount());
        ListView lv = new ListView(host);
        lv.setAdapter(names);
        host.setContentView(lv);
        // Gives the list a full measure and layout first, so the later layouts meet a list that
        // has already seen two rows.
        layOut(lv);
        // a layout before the next measure, as a tap's, finds the list told of each new row
        names.addItem("王五");
        lv.layout(0, 0, 300, 600);
        assertEquals(3, lv.getCount());
        // Two rows are appended at once, so after the next layout the list count goes from 3 to 5.
        names.appendList(new ArrayList<>(Arrays.asList("赵六", "张七")));
        lv.layout(0, 0, 300, 600);
        assertEquals(5, lv.getCount());
        // Of the five rows, only the two containing the filter character stay, so the count drops
        // from 5 to 2.
        names.filt("张");
        assertEquals(2, names.getCount());

        Names noLayout = new Names(host, new ArrayList<>(Arrays.asList("张三")));
        // With layout id -1 there is no row layout to inflate, and getView must return null rather
        // than throw.
        noLayout.setLayoutId(-1);
        assertNull(noLayout.getView(0, null, lv));
    }

    /**
     * Measures at exactly 300 by 600 pixels and lays out at the same bounds, as a window pass
     * would, so adapter views create their child rows.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 300, 600);
    }

    @Test
    public void viewUtilitiesPassOverHeaderRowsAndAdapterViews() {
        PhotoViewerActivity host = host();
        ListView lv = new ListView(host);
        lv.addHeaderView(new TextView(host));
        lv.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, Arrays.asList("张三", "李四")));
        // With one header view, list position 0 is the header, so null comes back; position 2 is
        // adapter index 1, the second name.
        assertNull(ListViewUtil.getListItemIfContainHeader(String.class, lv, 0));
        assertEquals("李四", ListViewUtil.getListItemIfContainHeader(String.class, lv, 2));

        LinearLayout form = new LinearLayout(host);
        form.addView(new TextView(host));
        form.addView(lv);
        layOut(lv);
        // After layout the list holds three children: the header and both rows.
        assertEquals(3, lv.getChildCount());
        // The form holds a ListView, an AdapterView whose own removeAllViews throws
        // UnsupportedOperationException; the call must still leave the form with no children.
        ViewUtil.disbandChildrenViews(form);
        assertEquals(0, form.getChildCount());
    }

    @Test
    public void dataExplorerWalksTheAppFolders() throws Exception {
        PhotoViewerActivity host = host();
        // The sub folder makes sure files is a non-empty folder the explorer can enter.
        new File(host.getFilesDir(), "sub").mkdirs();
        ListView lv = new ListView(host);
        TextView current = new TextView(host);
        DataExplorer explorer = new DataExplorer(host, lv, current);
        File root = host.getFilesDir().getParentFile();
        // The explorer starts at the parent of the files folder and shows the current path in the
        // text view.
        assertEquals(root.toString(), current.getText().toString());
        lv.performItemClick(null, indexOf(lv, root, "files"), 0);
        assertEquals(host.getFilesDir().toString(), current.getText().toString());
        // goBack returns true once, going from files back to the starting folder, then false
        // because it cannot go above where it began.
        assertTrue(explorer.goBack());
        assertFalse(explorer.goBack());
    }

    /**
     * Finds the row whose item's getThisFile names the given file, by reflection, so the item's
     * type needn't be named here; returns -1 when none matches.
     */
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
        // The activity takes the R.color class through the serial extra and lists one row per
        // colour field in it.
        Intent it = new Intent().putExtra(SerialUtils.SERIAL_NAME, R.color.class);
        ColorViewActivity a = Robolectric.buildActivity(ColorViewActivity.class, it).setup().get();
        // The list is the content frame's first child, since the activity sets it as its whole
        // content view.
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
            // The TypeToken carries the element type to Gson, so a reload yields Keyword objects
            // and not maps.
            super("keywords.json", new TypeToken<ArrayList<Keyword>>() { }.getType());
        }

        /**
         * Names the folder the manager keeps keywords.json in.
         */
        public String getManagerDir() {
            return "history";
        }
    }

    @Test
    public void searchHistoryIsSavedMergedAndReloaded() {
        Keywords k = new Keywords();
        assertTrue(k.addHistory(new Keyword("报销")));
        assertTrue(k.addHistory(new Keyword("请假")));
        // A repeat matched by same() is merged into the saved entry instead of added, so
        // addHistory returns false.
        assertFalse(k.addHistory(new Keyword("请假")));
        // A second manager reads the saved file: two entries, the repeated word first with times
        // 1.
        ArrayList<Keyword> again = new Keywords().getHistoryList();
        assertEquals(2, again.size());
        assertEquals("请假", again.get(0).word);
        assertEquals(1, again.get(0).times);
    }

    /** A caller's form whose views carry the request's names. */
    static class Form {
        /**
         * Binder pairs these view fields with bean fields through the same serialized names.
         */
        @SerializedName("Content")
        TextView content;
        @SerializedName("Urgent")
        CheckBox urgent;
    }

    @Test
    public void bindersCarryViewTextIntoBeans() {
        PhotoViewerActivity host = host();
        Form form = new Form();
        form.content = new EditText(host);
        AddApplyArgs args = new AddApplyArgs();
        new Binder(args, form);
        // The text is set after the Binder is built, so the bean must follow later edits, not copy
        // the view once.
        form.content.setText("差旅");
        assertTrue(args.toReqFormatStr().contains("\"Content\":\"差旅\""));

        GetFlowListResp.Flows flow = new GetFlowListResp.Flows();
        flow.setFlowName("报销");
        // The bean's value goes into the view at bind time, but view edits reach the bean only on
        // commit.
        BeanViewBinder<GetFlowListResp.Flows> b = new BeanViewBinder<>(flow);
        TextView name = new TextView(host);
        b.bindBeanFieldAndView("FlowName", name);
        assertEquals("报销", name.getText().toString());
        name.setText("差旅报销");
        assertEquals("报销", flow.getFlowName());
        b.commit();
        assertEquals("差旅报销", flow.getFlowName());

        // a check box writes a caller's private Boolean field
        Leave leave = new Leave();
        Form urgentForm = new Form();
        urgentForm.urgent = new CheckBox(host);
        // Leave has only a private Boolean field, so the binder must reach it by reflection and
        // store the checked state as a boxed value.
        new Binder(leave, urgentForm);
        urgentForm.urgent.setChecked(true);
        assertEquals(Boolean.TRUE, leave.urgent);
    }

    static class Leave {
        @SerializedName("Urgent")
        private Boolean urgent;
    }

    @Test
    public void utilitiesRoundTrip() throws Exception {
        // The digest is checked as 32 lowercase hex digits.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5Code("123456"));
        // A.d gives a stored form that must not contain the plain digits, and A.e must restore it.
        String stored = A.d("密码123");
        assertFalse(stored.contains("123"));
        assertEquals("密码123", A.e(stored));
        // Input that A.d did not produce decodes to an empty string.
        assertEquals("", A.e("not stored"));
        byte[] gz = GZipUtil.compressToGzipArray("审批数据");
        // The compressed bytes are read back through a stream and must give the same text.
        assertEquals("审批数据", GZipUtil.deCompressGzipArray(new ByteArrayInputStream(gz)));
        // A put reports success, and a get with an empty default returns the saved value.
        assertTrue(SPUtil.putSharedPreferences("last", "lisi"));
        assertEquals("lisi", SPUtil.getSharedPreferences("last", ""));
        assertTrue(StrUtil.isEmptyOrAllWhiteSpace("  "));
    }

    @Test
    public void utilitiesTakeEveryValue() {
        // All values are negative, so the result is only correct if the maximum starts from the
        // array's own elements.
        assertEquals(-1.5, YXMath.max(new double[] {-3, -1.5, -2}), 0);
        // a stream that has only part of its bytes at hand is still read whole
        byte[] part1 = "附件前半".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] part2 = "附件后半".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // SequenceInputStream's available() counts only the current part's bytes, so a reader
        // sized by it would stop after the first half; the MIME decoder also accepts line breaks
        // in the Base64 text.
        String b64 = FileUtils.streamToBase64Str(new SequenceInputStream(
                new ByteArrayInputStream(part1), new ByteArrayInputStream(part2)));
        assertEquals("附件前半附件后半", new String(Base64.getMimeDecoder().decode(b64), java.nio.charset.StandardCharsets.UTF_8));
    }
}
