/*
 * Drives MainActivity's bottom tabs for a freshly logged-in user and checks that each tab swaps
 * the one page held in the content frame.
 */
package com.fenrolin.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsShowTheirPagesWithData() {
        // Logging in first gives the activity a cached user, whose nick name the last tab shows as
        // 用户 plus the openid.
        TestSupport.loginNewUser("main_tabs");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout content = a.findViewById(R.id.fl_main_content);

        TextView zhichu = a.findViewById(R.id.tv_zhichu_total_money);
        // For a user with no records, a total of 0.0 marks the first page's data as shown, so the
        // asserts below only run after that.
        TestSupport.idleUntil(() -> "0.0".equals(zhichu.getText().toString()));
        assertNotNull(content.findViewById(R.id.lv_jz));
        assertEquals(new SimpleDateFormat("yyyy年").format(new Date()),
                ((TextView) a.findViewById(R.id.tv_search_year)).getText().toString());

        a.findViewById(R.id.rb_shouzhi).performClick();
        ListView days = a.findViewById(R.id.lv_shouzhi_days);
        // Three rows are expected once the summary is bound, the last titled 本年.
        TestSupport.idleUntil(() -> days.getChildCount() == 3);
        // The frame holds exactly one child, so choosing a tab replaces the page rather than
        // stacking it.
        assertEquals(1, content.getChildCount());
        assertEquals("本年", ((TextView) days.getChildAt(2).findViewById(R.id.tv_shouzhi_title)).getText().toString());

        a.findViewById(R.id.rb_wode).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals("用户main_tabs",
                ((TextView) content.findViewById(R.id.tv_user_nick_name)).getText().toString());
        // After the last tab is chosen, the summary list is no longer in the frame.
        assertNull(content.findViewById(R.id.lv_shouzhi_days));
    }
}
