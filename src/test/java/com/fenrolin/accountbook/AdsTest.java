/*
 * Drives MainActivity under Robolectric to check the ad banners and the clear-ads entry. A newly
 * logged-in user sees one banner on both the shouzhi and wode tabs. After MyPager.onError and a
 * click on ly_clearad, today's date is stored, and a second MainActivity shows neither banners nor
 * the entry.
 */
package com.fenrolin.accountbook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrolin.accountbook.commonutil.SharePManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Clicks a tab, runs the main looper so the switch completes, then returns whichever
     * fourth_ad_container the new page puts on screen.
     */
    private static FrameLayout tab(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return a.findViewById(R.id.fourth_ad_container);
    }

    @Test
    public void clearAdsHidesAdsForToday() {
        TestSupport.loginNewUser("ads_clear");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout banner = tab(a, R.id.rb_shouzhi);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.csj_lay).getVisibility());
        assertEquals(1, tab(a, R.id.rb_wode).getChildCount());
        new MyPager(a).onError();
        assertFalse(a.isFinishing());
        View clear = a.findViewById(R.id.ly_clearad);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, clear.getVisibility());
        // The date is stored as yyyy-MM-dd; the second activity below, built on the same day, is
        // expected to hide every ad view.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), SharePManager.getIs_Click_Clearbtn());

        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        banner = tab(b, R.id.rb_wode);
        assertEquals(View.GONE, b.findViewById(R.id.ly_clearad).getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        assertEquals(0, tab(b, R.id.rb_shouzhi).getChildCount());
    }
}
