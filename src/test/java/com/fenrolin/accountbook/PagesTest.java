/*
 * Checks the pages outside the main tabs: the guide pager that ends in login, the settings entries
 * and feedback form, and the two web games reached from the main screen's last tab. The helper
 * open clicks a view and reads the intent Robolectric recorded. It checks that intent's target
 * class and builds the activity from that same intent, so extras such as a title or URL reach the
 * new page.
 */
package com.fenrolin.accountbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Robolectric records started intents instead of launching them, and getNextStartedActivity
     * takes the next one off that queue, so each click must be read before the next start.
     */
    private static Activity open(Activity from, int id, Class<?> expected) {
        from.findViewById(id).performClick();
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return (Activity) Robolectric.buildActivity(expected.asSubclass(Activity.class), it).setup().get();
    }

    /**
     * Reads the page_title header view that every page here is expected to have.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.page_title)).getText().toString();
    }

    @Test
    public void guideLastPageStartsLogin() {
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager vp = g.findViewById(R.id.vp_guide);
        View start = g.findViewById(R.id.btn_start);
        assertEquals(3, vp.getAdapter().getCount());
        // The start button stays hidden until the last of the three pages is shown.
        assertNotEquals(View.VISIBLE, start.getVisibility());
        vp.setCurrentItem(2);
        // Running the main looper lets any posted page-change work finish before visibility is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        // Clicking start stores is_first_enter as false; the default true means a missing key
        // fails the test too.
        assertFalse(PrefUtils.getBoolean(g, "is_first_enter", true));
    }

    @Test
    public void settingPagesAndFeedback() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("关于我们", title(open(s, R.id.about_lay, AboutUsActivity.class)));
        Activity xy = open(s, R.id.xieyi_lay, XiYiActivity.class);
        assertEquals("用户协议", title(xy));
        assertEquals("隐私政策", title(open(s, R.id.zhegnce_lay, YinSiActivity.class)));
        // The back arrow on the agreement page finishes that page.
        xy.findViewById(R.id.left_back).performClick();
        assertTrue(xy.isFinishing());
        Activity fk = open(s, R.id.fankui_lay, FanKuiActivity.class);
        // With an empty comment the button only shows a toast and the form stays open.
        fk.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
        assertFalse(fk.isFinishing());
        ((EditText) fk.findViewById(R.id.et_comments)).setText("希望增加预算功能");
        // With text filled in, the same button toasts success and finishes the page.
        fk.findViewById(R.id.btn_save).performClick();
        assertEquals("提交成功！我们会尽快处理。", ShadowToast.getTextOfLatestToast());
        assertTrue(fk.isFinishing());
    }

    @Test
    public void myPagerOpensBothH5Games() {
        // The game pages are expected to load pages under this server's URL, so it is started
        // before the activity.
        String server = TestSupport.startServer().url();
        TestSupport.loginNewUser("pages_h5");
        // Sets the agreement-read flag before the activity starts, as RecordsTest.main also does.
        SharePManager.setIS_READ_XIEYI(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_wode).performClick();
        ShadowLooper.idleMainLooper();
        Activity dice = open(main, R.id.lay_shaizi, WebH5Activity.class);
        assertEquals("骰子", title(dice));
        WebView web = dice.findViewById(R.id.web_h5);
        // The web view must have loaded the game page under the stub server's address, with
        // JavaScript on and a WebViewClient set.
        assertEquals(server + "h5/shaizi.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getWebViewClient());
        // A second open from the same activity works because the first intent was already taken
        // off the queue.
        Activity chess = open(main, R.id.lay_doushouqi, WebH5Activity.class);
        assertEquals("斗兽棋", title(chess));
        assertEquals(server + "h5/doushouqi.html", shadowOf((WebView) chess.findViewById(R.id.web_h5)).getLastLoadedUrl());
    }
}
