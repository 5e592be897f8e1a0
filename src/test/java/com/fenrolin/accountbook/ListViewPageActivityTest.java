/*
 * Checks end-of-list paging in ListViewPageActivity on Robolectric's simulated clock. The first
 * page holds 10 rows. Two scrolls to the last row one simulated second apart, followed by three
 * more seconds, must leave 20 rows, not 30, so the repeated trigger loads only one extra page.
 */
package com.fenrolin.accountbook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListViewPageActivityTest {

    @Test
    public void scrollingToTheEndLoadsTenMoreOnce() {
        ListViewPageActivity a = Robolectric.buildActivity(ListViewPageActivity.class).setup().get();
        ListView list = a.findViewById(R.id.control_main_listview);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(10, list.getAdapter().getCount());

        list.setSelection(9);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.setSelection(9);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(20, list.getAdapter().getCount());
    }
}
