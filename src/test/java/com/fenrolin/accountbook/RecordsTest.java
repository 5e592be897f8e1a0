/*
 * Adds, edits and deletes records through the real screens and checks what MainActivity's month
 * list then shows. Each record starts at the floating button, passes CategoryActivity and ends in
 * RecordActivity. pick drives a dialog's number wheels. monthList waits for a new adapter and
 * flattens its groups into one string. tapRecord turns a group and child pair into the intent the
 * list would start. The helpers are static so SummaryTest can reuse them.
 */
package com.fenrolin.accountbook;

import static android.os.Looper.getMainLooper;
import static com.fenrolin.accountbook.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenrolin.accountbook.commonutil.SharePManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Works for any TextView subclass, so EditText fields are read the same way.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Walks depth-first, so pickers are collected in layout order, which is the order pick assigns
     * its values.
     */
    static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Sets the picker's wheels in order and confirms. */
    static void pick(View field, int... values) {
        // The field's click opens the dialog, and ShadowDialog then returns the newest one.
        field.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> ps = new ArrayList<>();
        collect(d.getWindow().getDecorView(), ps);
        // Values go to the wheels by their position in the layout. Fewer values leave the later
        // wheels unchanged; more values than wheels throw.
        for (int i = 0; i < values.length; i++) ps.get(i).setValue(values[i]);
        // button1 is the dialog's positive button; idling afterwards lets its callback update the
        // field.
        d.findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static MainActivity main() {
        // Each call builds a new activity, and that fresh activity is how the tests see data saved
        // since the last one.
        SharePManager.setIS_READ_XIEYI(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Floating button -> CategoryActivity tab, item -> RecordActivity. */
    static RecordActivity open(int tab, int item) {
        MainActivity main = main();
        main.findViewById(R.id.iv_base_edit_record).performClick();
        CategoryActivity cat = Robolectric.buildActivity(CategoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = cat.findViewById(R.id.gridView);
        // Waits for the first category adapter. Keeping it lets the next wait tell when the
        // selected tab has loaded its own adapter.
        idleUntil(() -> grid.getAdapter() != null);
        ListAdapter first = grid.getAdapter();
        ((TabLayout) cat.findViewById(R.id.tb_monetary)).getTabAt(tab).select();
        // Tab 0 is already showing, so its wait ends at once; other tabs wait until the adapter is
        // replaced.
        idleUntil(() -> tab == 0 || grid.getAdapter() != first);
        // Passes the position as the id as well, with no view.
        grid.performItemClick(null, item, item);
        // Builds RecordActivity from the intent that the grid click recorded.
        return Robolectric.buildActivity(RecordActivity.class, shadowOf(cat).getNextStartedActivity()).setup().get();
    }

    static void save(RecordActivity rec, String money, int... ymd) {
        ((EditText) rec.findViewById(R.id.et_record_money)).setText(money);
        // Without ymd the record keeps the page's default date; SummaryTest's undated records show
        // up at today's point.
        if (ymd.length > 0) pick(rec.findViewById(R.id.start_day), ymd);
        rec.findViewById(R.id.btn_save_cate).performClick();
        // The page finishing marks the save as done; a save refused with a toast never finishes
        // and times out here.
        idleUntil(rec::isFinishing);
    }

    static void addRecord(int tab, int item, String money, int... ymd) {
        save(open(tab, item), money, ymd);
    }

    /** "MM月dd日: name money ...; " per day. */
    static String groups(ExpandableListView lv) {
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Keeps only characters 0 to 5 of each group title, the MM月dd日 part; a title shorter
            // than six characters would throw.
            sb.append(text(a.getGroupView(g, true, null, lv), R.id.tv_group_name), 0, 6).append(':');
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                // Passing null as the convert view makes each row come from the adapter fresh, not
                // a recycled view.
                View row = a.getChildView(g, c, false, null, lv);
                sb.append(' ').append(text(row, R.id.tv_record_name)).append(' ').append(text(row, R.id.tv_record_money));
            }
            sb.append("; ");
        }
        return sb.toString();
    }

    /** Once (re)loaded: the days, then the expense/income totals. */
    static String monthList(MainActivity main, ExpandableListAdapter old) {
        ExpandableListView lv = main.findViewById(R.id.lv_jz);
        // The list counts as loaded only when its adapter is non-null and differs from old; pass
        // null for a fresh activity.
        idleUntil(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter() != old);
        return groups(lv) + text(main, R.id.tv_zhichu_total_money) + "/" + text(main, R.id.tv_shouru_total_money);
    }

    static Intent tapRecord(MainActivity main, int group, int child) {
        ExpandableListView lv = main.findViewById(R.id.lv_jz);
        // Maps the packed group and child pair to the flat position that performItemClick expects.
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void addEditDeleteAndPickMonth() {
        TestSupport.loginNewUser("records");
        LocalDate now = LocalDate.now();
        int y = now.getYear(), m = now.getMonthValue();
        // The date values are year, month and day, in the order collect finds the wheels.
        addRecord(0, 0, "12.5", y, m, 1);
        RecordActivity income = open(1, 0);
        assertEquals("收入", text(income, R.id.tv_cate_type));
        // Saving with no amount only shows a toast and leaves the page open.
        income.findViewById(R.id.btn_save_cate).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        save(income, "100", y, m, 2);
        // The date field shows the picked date with day 2 padded to 02.
        assertEquals(String.format("%d年%02d月02日", y, m), text(income, R.id.start_day));
        // This March 2024 record is only checked later, after the month picker switches to it.
        addRecord(0, 1, "30", 2024, 3, 5);

        MainActivity main = main();
        String mm = String.format("%02d月", m);
        // Days are listed newest first, and the totals read expense/income: 12.5/100.0.
        assertEquals(mm + "02日: 工资 +100.0; " + mm + "01日: 餐饮 -12.5; 12.5/100.0", monthList(main, null));

        // Group 1, child 0 is the 12.5 expense on day 01; opening it shows the edit title with the
        // amount filled in.
        RecordActivity edit = Robolectric.buildActivity(RecordActivity.class, tapRecord(main, 1, 0)).setup().get();
        assertEquals("修改支出", text(edit, R.id.tv_cate_type));
        assertEquals("12.5", text(edit, R.id.et_record_money));
        // No date is given, so the edited record stays on day 01 with amount 20.
        save(edit, "20");
        // Group 0 is day 02, which holds only the income record that is deleted next.
        RecordActivity del = Robolectric.buildActivity(RecordActivity.class, tapRecord(main, 0, 0)).setup().get();
        del.findViewById(R.id.btn_del_cate).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除吗？", text(ask.getWindow().getDecorView(), R.id.alertTitle));
        // Confirms through the positive button, then waits until the page finishes.
        ask.findViewById(android.R.id.button1).performClick();
        idleUntil(del::isFinishing);

        main = main();
        // Only the edited expense remains, so the totals are 20.0 spent and 0.0 income.
        assertEquals(mm + "01日: 餐饮 -20.0; 20.0/0.0", monthList(main, null));
        // Kept so that monthList waits for the adapter loaded for the picked month, not this one.
        ExpandableListAdapter before = ((ExpandableListView) main.findViewById(R.id.lv_jz)).getExpandableListAdapter();
        pick(main.findViewById(R.id.tv_search_mouth), 2024, 3);
        assertEquals("03月05日: 交通 -30.0; 30.0/0.0", monthList(main, before));
        // The month field shows the picked month in exactly this form, trailing space included.
        assertEquals("03月份 v ", text(main, R.id.tv_search_mouth));
    }
}
