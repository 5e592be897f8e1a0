/*
 * Checks CategoryEditActivity's category grid for each tab of tb_monetary, including a tab switch
 * made while the first tab's reply is still queued. names waits for a grid adapter different from
 * the one passed in, then joins every item's tv_cate_name text with a trailing space, for example
 * "工资 奖金 理财 " for three items.
 */
package com.fenrolin.accountbook;

import static com.fenrolin.accountbook.RecordsTest.text;
import static com.fenrolin.accountbook.TestSupport.idleUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryEditActivityTest {
    static String names(CategoryEditActivity a, ListAdapter old) {
        // Passing the previous adapter makes the wait last until the new tab's data has replaced
        // it; null accepts any adapter.
        idleUntil(() -> a.findViewById(R.id.gridView) != null && ((GridView) a.findViewById(R.id.gridView)).getAdapter() != old);
        GridView grid = a.findViewById(R.id.gridView);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(text(grid.getAdapter().getView(i, null, grid), R.id.tv_cate_name)).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void showsBothTabsCategories() {
        TestSupport.loginNewUser("cate_edit");
        CategoryEditActivity a = Robolectric.buildActivity(CategoryEditActivity.class).setup().get();
        assertEquals("餐饮 交通 购物 娱乐 ", names(a, null));
        ListAdapter expense = ((GridView) a.findViewById(R.id.gridView)).getAdapter();
        ((TabLayout) a.findViewById(R.id.tb_monetary)).getTabAt(1).select();
        assertEquals("工资 奖金 理财 ", names(a, expense));
    }

    @Test
    public void tabSwitchedBeforeFirstReplyShowsOnlyTheNewTab() throws InterruptedException {
        TestSupport.loginNewUser("cate_edit_fast");
        // Only create() runs here, unlike setup() in the other test.
        CategoryEditActivity a = Robolectric.buildActivity(CategoryEditActivity.class).create().get();
        shadowOf(getMainLooper()).idle();
        // Polls at most 2000 times, 5 ms apart, which is about ten seconds in all.
        for (int i = 0; i < 2000 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(5); // until the expense reply waits on the main looper
        }
        ((TabLayout) a.findViewById(R.id.tb_monetary)).getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        GridView grid = a.findViewById(R.id.gridView);
        // Right after the switch, the grid either does not exist yet or already holds the three
        // items of tab 1, never the four of the first tab.
        assertTrue(grid == null || grid.getAdapter().getCount() == 3);
        assertEquals("工资 奖金 理财 ", names(a, null));
    }
}
