/*
 * Adds four records through the UI, then checks the three summary rows on MainActivity's second
 * tab. It also checks the chart and ranking page that the month row opens, first for expenses and
 * then for income. chartAndRanking waits for fresh chart data covering every day of the month. It
 * then flattens the non-zero points, the ranking rows and the total into one comparable string.
 */
package com.fenrolin.accountbook;

import static com.fenrolin.accountbook.RecordsTest.addRecord;
import static com.fenrolin.accountbook.RecordsTest.text;
import static com.fenrolin.accountbook.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest {
    /** Once reloaded: chart points "day=y" (not 0), ranking rows, total. */
    static String chartAndRanking(ZheXianTuActivity z, LineChartData old) {
        LineChartView chart = z.findViewById(R.id.line_chart);
        ListView phb = z.findViewById(R.id.lv_phb);
        // The month chart is expected to hold one point per day of the current month.
        int days = LocalDate.now().lengthOfMonth();
        // Waits until all three hold together: data differing from old, a ranking adapter, and the
        // full point count, so a partly built chart is never read.
        idleUntil(() -> chart.getLineChartData() != old && phb.getAdapter() != null
                && chart.getLineChartData().getLines().get(0).getValues().size() == days);
        StringBuilder sb = new StringBuilder();
        for (PointValue p : chart.getLineChartData().getLines().get(0).getValues()) {
            // x is the zero-based day index, so x + 1 is the day of the month; y is cut to an int,
            // so 30 + 10 reads 40.
            if (p.getY() != 0) sb.append((int) p.getX() + 1).append('=').append((int) p.getY()).append(' ');
        }
        for (int i = 0; i < phb.getAdapter().getCount(); i++) {
            View row = phb.getAdapter().getView(i, null, phb);
            sb.append(text(row, R.id.tv_phb_desc_item)).append(' ').append(text(row, R.id.tv_phb_desc_money))
                    .append(' ').append(text(row, R.id.tv_phb_desc_lv)).append("; ");
        }
        return sb + text(z, R.id.tv_zx_totalmoney);
    }

    @Test
    public void summaryRowsOpenChartAndRanking() {
        TestSupport.loginNewUser("summary");
        // The 30 and 10 expenses and the 100 income fall on today; the 50 income is dated 2020 and
        // stays out of every row.
        addRecord(0, 0, "30");
        addRecord(0, 1, "10");
        addRecord(1, 0, "100");
        addRecord(1, 1, "50", 2020, 5, 5);

        MainActivity main = RecordsTest.main();
        main.findViewById(R.id.rb_shouzhi).performClick();
        ListView rows = main.findViewById(R.id.lv_shouzhi_days);
        idleUntil(() -> rows.getAdapter() != null);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            sb.append(text(row, R.id.tv_shouzhi_title)).append(text(row, R.id.tv_shouzhi_shouru)).append(text(row, R.id.tv_shouzhi_zhichu)).append(';');
        }
        // Each row reads title, income, then expense; the same numbers in all three rows show that
        // only today's records count.
        assertEquals("最近7天+100.0- 40.0;本月+100.0- 40.0;本年+100.0- 40.0;", sb.toString());

        // Position 1 is the month row, whose page title is checked next.
        rows.performItemClick(null, 1, 0);
        ZheXianTuActivity z = Robolectric.buildActivity(ZheXianTuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("本月", text(z, R.id.tv_title));
        int today = LocalDate.now().getDayOfMonth();
        // Ranking shares are of the total expense: 30/40 gives 75.00% and 10/40 gives 25.00%.
        assertEquals(today + "=40 餐饮 30.0 75.00%; 交通 10.0 25.00%; 40.0/元", chartAndRanking(z, null));
        // Kept so that the next wait can tell when the income data has replaced it.
        LineChartData expense = ((LineChartView) z.findViewById(R.id.line_chart)).getLineChartData();
        z.findViewById(R.id.btn_phb_shouru).performClick();
        // After switching to income, only the 100 record counts; the 2020 income lies outside this
        // month.
        assertEquals(today + "=100 工资 100.0 100.00%; 100.0元", chartAndRanking(z, expense));
    }
}
