package com.syrotix;

import static cn.alvivan.xhoa.OaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.alvivan.xhoa.R;

import com.syrotix.custom.AdapterViewCountObserver;
import com.syrotix.custom.FlipAnimation;
import com.syrotix.custom.MapValueListPopView;
import com.syrotix.custom.views.ContractionChildLayout;
import com.syrotix.custom.views.NumberIncreaseAndReducedView;
import com.syrotix.custom.views.RelativeRadioGroup;
import com.syrotix.custom.views.SquareImageView;
import com.syrotix.custom.views.monthcalender.DateSelectView;
import com.syrotix.custom.views.monthcalender.MonthGridView;
import com.syrotix.custom.views.monthcalender.YearMonthDateSelectLayout;
import com.syrotix.framework.activities.ColorViewActivity;
import com.syrotix.framework.activities.PhotoViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Library job 17: pickers and widgets, each as a caller uses it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(PhotoViewerActivity.class).setup().get();
    }

    @Test
    public void yearMonthLayoutPicksADayOfTheChosenMonth() {
        host.setContentView(R.layout.layout_year_month_date);
        ShadowLooper.idleMainLooper();
        YearMonthDateSelectLayout ymd = (YearMonthDateSelectLayout) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        host.findViewById(R.id.month3).performClick();
        MonthGridView grid = host.findViewById(R.id.mgv_ymd);
        grid.performItemClick(null, 17, 0);
        assertTrue(ymd.getSelectedDayStr(), ymd.getSelectedDayStr().matches("\\d{4}-03-\\d{2}"));
    }

    @Test
    public void dateSelectViewTakesTheDateSentBack() {
        host.setContentView(R.layout.include_date_select);
        DateSelectView dsv = (DateSelectView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        final boolean[] told = {false};
        dsv.initChildrenViews(ColorViewActivity.class, this, "dateView");
        dsv.setOnDateSelectedListener(() -> told[0] = true);
        dsv.getDateTextView().performClick();
        Intent it = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ColorViewActivity.class.getName(), it.getComponent().getClassName());
        shadowOf(host).receiveResult(it, Activity.RESULT_OK,
                new Intent().putExtra("com.syrotix.utils.SerialUtils.SERIAL_NAME", "2026-12-01"));
        assertEquals("2026-12-01", dsv.getText());
        assertTrue(told[0]);
    }

    @Test
    public void popViewShowsItsItemsAndGivesTheChosenValue() {
        MapValueListPopView pop = new MapValueListPopView(host);
        host.setContentView(pop);
        pop.putValues(new String[] {"报销"}, new String[] {"1"});
        pop.setDataByMap();
        pop.putValues(new String[] {"请假"}, new String[] {"2"});
        pop.setData(new ArrayList<>(Arrays.asList("报销", "请假")));
        pop.performClick();
        PopupWindow window = shadowOf(host.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ListView items = window.getContentView().findViewById(R.id.lv_pop_list);
        items.performItemClick(null, 1, 1);
        assertFalse(window.isShowing());
        assertEquals("请假", pop.getText().toString());
        assertEquals("2", pop.getSelectedVal());
    }

    @Test
    public void relativeRadioGroupKeepsOneButtonChecked() {
        RelativeRadioGroup group = new RelativeRadioGroup(host);
        RadioButton a = new RadioButton(host);
        RadioButton b = new RadioButton(host);
        a.setId(R.id.ll_yes);
        b.setId(R.id.ll_no);
        LinearLayout row = new LinearLayout(host);
        row.addView(a);
        row.addView(b);
        group.addView(row);
        group.initRadioButtons();
        final int[] told = {0};
        group.setOnCheckedChangeListener((g, id) -> told[0] = id);
        a.performClick();
        b.performClick();
        assertTrue(b.isChecked());
        assertFalse(a.isChecked());
        assertEquals(R.id.ll_no, told[0]);
    }

    @Test
    public void squareViewTakesItsHeightFromTheScale() {
        SquareImageView v = new SquareImageView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.whscale, "2").build());
        v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(100, v.getMeasuredHeight());
    }

    @Test
    public void contractionLayoutShowsArrowsByPage() {
        ContractionChildLayout c = new ContractionChildLayout(host);
        View left = new View(host);
        left.setId(ContractionChildLayout.LEFT_INDICATE_VIEW_ID);
        View right = new View(host);
        right.setId(ContractionChildLayout.RIGHT_INDICATE_VIEW_ID);
        c.addView(left);
        c.addView(right);
        c.addView(new TextView(host));
        c.addView(new TextView(host));
        c.setShowIndicArrow(true);
        c.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        c.layout(0, 0, 300, 50);
        c.onPageSelected(0);
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        c.onPageSelected(1);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void flipSwapsTheTwoViews() throws Exception {
        LinearLayout box = new LinearLayout(host);
        final TextView front = new TextView(host);
        final TextView back = new TextView(host);
        box.addView(front);
        box.addView(back);
        host.setContentView(box);
        final FlipAnimation flip = new FlipAnimation(front, back);
        final boolean[] ended = {false};
        flip.setFlipListener(() -> ended[0] = true);
        flip.start();
        waitFor(() -> ended[0]);
        assertEquals(View.INVISIBLE, front.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertFalse(flip.isFliping());
    }

    @Test
    public void numberViewCountsUpAndNotBelowZero() {
        LinearLayout box = new LinearLayout(host);
        View plus = new View(host);
        plus.setId(R.id.iv_add);
        View minus = new View(host);
        minus.setId(R.id.tv_no);
        TextView number = new TextView(host);
        number.setId(R.id.tv_name);
        number.setText("0");
        box.addView(plus);
        box.addView(minus);
        box.addView(number);
        NumberIncreaseAndReducedView n = new NumberIncreaseAndReducedView(box) {
            public int getIncreaseButtonId() { return R.id.iv_add; }
            public int getReducedButtonId() { return R.id.tv_no; }
            public int getNumberTextViewId() { return R.id.tv_name; }
        };
        plus.performClick();
        plus.performClick();
        assertEquals(2, n.getCount());
        for (int i = 0; i < 3; i++) {
            minus.performClick();
        }
        assertEquals(0, n.getCount());
    }

    @Test
    public void countObserverShowsTheEmptyViewOnlyWithoutRows() {
        ListView lv = new ListView(host);
        View empty = new View(host);
        ArrayList<String> rows = new ArrayList<>();
        android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<>(host, android.R.layout.simple_list_item_1, rows);
        lv.setAdapter(adapter);
        new AdapterViewCountObserver(empty, lv);
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, empty.getVisibility());
        adapter.add("row");
        assertEquals(View.GONE, empty.getVisibility());
    }
}
