/*
 * Drives each custom widget the way a caller wires it, on a fresh PhotoViewerActivity built before
 * every test. Views are inflated from layouts or built by hand with the ids the widgets look up;
 * then clicks, touch events, activity results and measure passes go in, and the visible state is
 * checked. Where a widget's work is posted, the test idles the main looper or polls waitFor before
 * checking.
 */
package com.syrotix;

import static cn.alvivan.xhoa.OaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.alvivan.xhoa.R;

import com.syrotix.custom.AdapterViewCountObserver;
import com.syrotix.custom.FlipAnimation;
import com.syrotix.custom.ListPopView;
import com.syrotix.custom.MapValueListPopView;
import com.syrotix.custom.pulllist.PullToRefreshListView;
import com.syrotix.custom.views.ContractionChildLayout;
import com.syrotix.custom.views.NumberIncreaseAndReducedView;
import com.syrotix.custom.views.RelativeRadioGroup;
import com.syrotix.custom.views.SquareImageView;
import com.syrotix.custom.views.monthcalender.DateSelectView;
import com.syrotix.custom.views.monthcalender.MonthGridView;
import com.syrotix.custom.views.monthcalender.YearMonthDateSelectLayout;
import com.syrotix.framework.activities.ColorViewActivity;
import com.syrotix.framework.activities.PhotoViewerActivity;
import com.syrotix.utils.SerialUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Pickers and widgets, each as a caller uses it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Rebuilt in setUp, so no test sees another's content view or started activities.
     */
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(PhotoViewerActivity.class).setup().get();
    }

    @Test
    public void yearMonthLayoutPicksADayOfTheChosenMonth() {
        host.setContentView(R.layout.layout_year_month_date);
        // Runs work the layout posts while being inflated before the month buttons are clicked.
        ShadowLooper.idleMainLooper();
        YearMonthDateSelectLayout ymd = (YearMonthDateSelectLayout) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        host.findViewById(R.id.month3).performClick();
        MonthGridView grid = host.findViewById(R.id.mgv_ymd);
        grid.performItemClick(null, 17, 0);
        // Picking grid position 17 after choosing the third month must give a date in month 03;
        // the string itself is the failure message.
        assertTrue(ymd.getSelectedDayStr(), ymd.getSelectedDayStr().matches("\\d{4}-03-\\d{2}"));
        // another month shows no chosen day
        host.findViewById(R.id.month4).performClick();
        assertNull(ymd.getSelectedDayStr());
    }

    @Test
    public void dateSelectViewTakesTheDateSentBack() {
        host.setContentView(R.layout.include_date_select);
        DateSelectView dsv = (DateSelectView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        final boolean[] told = {false};
        // Tapping the date text must start the activity class given here for a result; the intent
        // is checked below.
        dsv.initChildrenViews(ColorViewActivity.class, this, "dateView");
        dsv.setOnDateSelectedListener(() -> told[0] = true);
        dsv.getDateTextView().performClick();
        Intent it = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ColorViewActivity.class.getName(), it.getComponent().getClassName());
        // The result carries the date string under the serial extra; the view must show it and
        // call the listener.
        shadowOf(host).receiveResult(it, Activity.RESULT_OK,
                new Intent().putExtra(SerialUtils.SERIAL_NAME, "2026-12-01"));
        assertEquals("2026-12-01", dsv.getText());
        assertTrue(told[0]);
    }

    @Test
    public void popViewShowsItsItemsAndGivesTheChosenValue() {
        MapValueListPopView pop = new MapValueListPopView(host);
        host.setContentView(pop);
        // The first putValues and setDataByMap are replaced by the calls below; choosing row 1
        // must still give the second name with its own value.
        pop.putValues(new String[] {"报销"}, new String[] {"1"});
        pop.setDataByMap();
        pop.putValues(new String[] {"请假"}, new String[] {"2"});
        pop.setData(new ArrayList<>(Arrays.asList("报销", "请假")));
        pop.performClick();
        PopupWindow window = shadowOf(host.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ListView items = window.getContentView().findViewById(R.id.lv_pop_list);
        // Choosing a row closes the pop-up window and sets both the shown text and the value.
        items.performItemClick(null, 1, 1);
        assertFalse(window.isShowing());
        assertEquals("请假", pop.getText().toString());
        assertEquals("2", pop.getSelectedVal());
    }

    @Test
    public void popViewKeepsTheGivenOrderAndStartsNewItemsAtTheFirst() {
        MapValueListPopView pop = new MapValueListPopView(host);
        host.setContentView(pop);
        String[] kinds = {"请假", "报销", "出差", "加班"};
        pop.putValues(kinds, new String[] {"1", "2", "3", "4"});
        pop.setDataByMap();
        // setDataByMap must list names in the order they were put, not in a map's own order.
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], ((ListPopView.PopItemInterface) pop.getAdapter().getItem(i)).getName());
        }
        pop.performClick();
        ListView items = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_list);
        items.performItemClick(null, 3, 3);
        assertEquals("4", pop.getSelectedVal());
        // After the fourth item was chosen, new data with one item resets the choice to index 0.
        pop.setData(new ArrayList<>(Arrays.asList("年假")));
        assertEquals(0, pop.getSelectedIndex());
        assertEquals("年假", pop.getSelectedItem());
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
        // Buttons nested inside a LinearLayout must still be found, since the group scans its
        // children's children.
        group.initRadioButtons();
        // scanning again, as after inflation, lists each button once
        group.initRadioButtons();
        final int[] told = {0};
        group.setOnCheckedChangeListener((g, id) -> told[0] = id);
        a.performClick();
        // Checking b must uncheck a, and the listener gets b's id.
        b.performClick();
        assertTrue(b.isChecked());
        assertFalse(a.isChecked());
        assertEquals(R.id.ll_no, told[0]);
    }

    @Test
    public void squareViewTakesItsHeightFromTheScale() {
        SquareImageView v = new SquareImageView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.whscale, "2").build());
        // With whscale 2 and an exact width of 200, the height comes out as 200 / 2 = 100.
        v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(100, v.getMeasuredHeight());
    }

    @Test
    public void contractionLayoutShowsArrowsByPage() {
        ContractionChildLayout c = new ContractionChildLayout(host);
        View left = new View(host);
        // The two views with the indicator ids serve as the arrows; the two TextViews are the
        // pages.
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
        // On the first page only the right arrow shows; on the second and last page only the left
        // one.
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
        // The listener is set before start, and waitFor polls until the end of the flip calls it.
        flip.setFlipListener(() -> ended[0] = true);
        flip.start();
        waitFor(() -> ended[0]);
        assertEquals(View.INVISIBLE, front.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        // After the flip, front is hidden, back is shown, and the flip no longer counts as
        // running.
        assertFalse(flip.isFliping());

        // each half turns the view about its own centre, wherever it sits in its parent
        flip.start();
        Animation hide = back.getAnimation();
        // A 100 by 50 view in a 400 by 50 parent: the centre at x 50 must stay put a quarter of
        // the way through, so the pivot is the view's own centre, not the parent's.
        hide.initialize(100, 50, 400, 50);
        Transformation t = new Transformation();
        hide.getTransformation(1000, t);
        hide.getTransformation(1000 + flip.getDuration() / 4, t);
        float[] centre = {50, 25};
        t.getMatrix().mapPoints(centre);
        assertEquals(50, centre[0], 0.5);
    }

    @Test
    public void aTapOnAPullListRowIsNotTakenForAPull() {
        PullToRefreshListView lv = new PullToRefreshListView(host);
        // Adds both the pull-down header and the pull-up footer, so header rows sit ahead of the
        // data rows.
        lv.addPullDownRefreshViews();
        lv.addPullUpNextPageViews();
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        lv.setAdapter(new android.widget.ArrayAdapter<>(host, android.R.layout.simple_list_item_1, rows));
        final int[] clicked = {-1};
        lv.setOnItemClickListener((p, v, position, id) -> clicked[0] = position);
        host.setContentView(lv);
        ShadowLooper.idleMainLooper();
        View row = lv.getChildAt(3);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // A 1 pixel move is meant to read as a tap, not the start of a pull.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + 1, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y + 1, 0));
        // Idling 500 ms runs the click the list posts after the touch ends.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, clicked[0]);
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
        // The subclass supplies the three ids, and the constructor finds those views in box.
        NumberIncreaseAndReducedView n = new NumberIncreaseAndReducedView(box) {
            public int getIncreaseButtonId() { return R.id.iv_add; }
            public int getReducedButtonId() { return R.id.tv_no; }
            public int getNumberTextViewId() { return R.id.tv_name; }
        };
        plus.performClick();
        plus.performClick();
        assertEquals(2, n.getCount());
        for (int i = 0; i < 3; i++) {
            // Three decrements from 2 must stop at 0 instead of reaching -1.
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
        // The observer is registered after the adapter is set, so the next notify must already
        // reach it.
        AdapterViewCountObserver observer = new AdapterViewCountObserver(empty, lv);
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, empty.getVisibility());
        adapter.add("row");
        assertEquals(View.GONE, empty.getVisibility());
        // pointed at the list again, it watches the adapter once
        observer.setAdView(lv);
        // Clearing the rows shows the empty view again.
        adapter.clear();
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
