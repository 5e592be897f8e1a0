/*
 * Exercises JiFenActivity's sign-in calendar and its tasks for recording, watching a video and
 * binding a phone, each after a fresh test user logs in. open builds the screen and waits until
 * the date grid has an adapter and tv_bind_jz has a click listener, so later clicks do not land
 * before the page is wired. points reads the tv_total_jifen total, and todaySigned tests today's
 * cell colour. Several checks build a new screen with open instead of reading an old one.
 */
package com.fenrolin.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class JiFenActivityTest {

    private static JiFenActivity open() {
        JiFenActivity a = Robolectric.buildActivity(JiFenActivity.class).setup().get();
        GridView gv = a.findViewById(R.id.gv_date);
        View jz = a.findViewById(R.id.tv_bind_jz);
        TestSupport.idleUntil(() -> gv.getAdapter() != null && jz.hasOnClickListeners());
        return a;
    }

    private static int points(JiFenActivity a) {
        return Integer.parseInt(((TextView) a.findViewById(R.id.tv_total_jifen)).getText().toString());
    }

    private static boolean todaySigned(JiFenActivity a) {
        GridView gv = a.findViewById(R.id.gv_date);
        // The day of the month has no padding, for example "5" on the fifth, so it matches the
        // cell text exactly.
        String day = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            TextView tv = gv.getAdapter().getView(i, null, gv).findViewById(R.id.tv_sign_date);
            Drawable bg = tv.getBackground();
            if (day.equals(tv.getText().toString())) {
                // A cell counts as signed only if its background is a plain colour equal to
                // blue_qian; any other drawable means unsigned.
                return bg instanceof ColorDrawable && ((ColorDrawable) bg).getColor() == a.getColor(R.color.blue_qian);
            }
        }
        // Reached only if the grid has no cell for today's day number.
        throw new AssertionError("no cell for today");
    }

    @Test
    public void signInRunsVideoThenSigns() {
        TestSupport.loginNewUser("jifen_sign");
        JiFenActivity a = open();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1, so January must read "1月".
        assertEquals((now.get(Calendar.MONTH) + 1) + "月", ((TextView) a.findViewById(R.id.tv_sign_month)).getText().toString());
        // There is one cell per day of the current month and no leading blanks, for example 30
        // cells in a 30-day month.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), ((GridView) a.findViewById(R.id.gv_date)).getAdapter().getCount());
        assertFalse(todaySigned(a));
        int before = points(a);
        View sign = a.findViewById(R.id.btn_sign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();
        // Sign-in is asynchronous; the wait ends only when the button has gone and the total has
        // grown.
        TestSupport.idleUntil(() -> sign.getVisibility() == View.GONE && points(a) > before);
        assertTrue(todaySigned(a));
    }

    @Test
    public void recordAndVideoTasks() {
        TestSupport.loginNewUser("jifen_tasks");
        JiFenActivity a = open();
        a.findViewById(R.id.tv_bind_jz).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        // The category screen is told through the comefrom extra that it was opened from the task
        // list.
        assertEquals("renwu_state", next.getStringExtra("comefrom"));
        CategoryActivity c = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        GridView grid = c.findViewById(R.id.gridView);
        TestSupport.idleUntil(() -> grid.getAdapter() != null);
        // Picks the first category; performItemClick needs no row view.
        grid.performItemClick(null, 0, 0);
        RecordActivity r = Robolectric.buildActivity(RecordActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        ((EditText) r.findViewById(R.id.et_record_money)).setText("8");
        r.findViewById(R.id.btn_save_cate).performClick();
        // Saving the record must lead back to JiFenActivity; peeking leaves the intent queued.
        TestSupport.idleUntil(() -> shadowOf(r).peekNextStartedActivity() != null
                && JiFenActivity.class.getName().equals(shadowOf(r).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals("立即领取", ((TextView) open().findViewById(R.id.tv_bind_jz)).getText().toString());
        TextView video = a.findViewById(R.id.tv_bind_look_shipin);
        video.performClick();
        TestSupport.idleUntil(() -> "立即领取".equals(video.getText().toString()));
    }

    @Test
    public void bindPhoneMakesTaskClaimable() {
        TestSupport.loginNewUser("jifen_phone");
        JiFenActivity a = open();
        a.findViewById(R.id.tv_bind_phone).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PhoneEditActivity.class.getName(), next.getComponent().getClassName());
        PhoneEditActivity p = Robolectric.buildActivity(PhoneEditActivity.class, next).setup().get();
        View btn = p.findViewById(R.id.btn_phone);
        btn.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.et_phone)).setText("13800000000");
        btn.performClick();
        TestSupport.idleUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertEquals(JiFenActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        JiFenActivity b = open();
        TextView phone = b.findViewById(R.id.tv_bind_phone);
        // After binding, a new JiFenActivity offers the phone task as 立即领取.
        assertEquals("立即领取", phone.getText().toString());
        int before = points(b);
        phone.performClick();
        TestSupport.idleUntil(() -> "已完成".equals(phone.getText().toString()));
        // Claiming the phone task hides the ly_xinshou_renwu section on this same screen.
        assertEquals(View.GONE, b.findViewById(R.id.ly_xinshou_renwu).getVisibility());
        assertTrue(points(open()) > before);
    }
}
