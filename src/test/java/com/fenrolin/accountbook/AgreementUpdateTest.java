/*
 * Robolectric tests of two startup dialogs in MainActivity. The first is the first-run agreement
 * prompt with its two links and its agree button. The second is the update dialog, whose download
 * fails once, succeeds on retry with rising percentages, and then leaves no file behind.
 */
package com.fenrolin.accountbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fenrolin.accountbook.commonutil.SharePManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AgreementUpdateTest {

    /**
     * ShadowDialog keeps every dialog ever shown, so this keeps only those still showing that
     * contain the given view id; that is how each test tells the agreement dialog from the update
     * dialog.
     */
    private static List<Dialog> shown(int id) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) found.add(d);
        return found;
    }

    @Test
    public void firstRunAgreementLinksAndAgree() {
        TestSupport.loginNewUser("pages_agree");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, shown(R.id.yes_tv).size());
        Dialog d = shown(R.id.yes_tv).get(0);
        TextView tv = d.findViewById(R.id.yonghu_check_tv);
        // The agreement text must carry exactly two clickable spans: the first opens XiYiActivity
        // and the second opens YinSiActivity.
        ClickableSpan[] links = ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(tv);
        assertEquals(XiYiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(tv);
        assertEquals(YinSiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        d.findViewById(R.id.yes_tv).performClick();
        assertFalse(d.isShowing());
        assertTrue(SharePManager.getIS_READ_XIEYI());
        // A second launch reads the stored agreement flag and must not show the prompt again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(shown(R.id.yes_tv).isEmpty());
    }

    @Test
    public void newerVersionDownloadsThenDropsUnsignedFile() {
        StubServer server = TestSupport.startServer();
        TestSupport.loginNewUser("pages_update");
        // Marking the agreement read keeps its prompt out of the way, and the storage grants let
        // the download write its file.
        SharePManager.setIS_READ_XIEYI(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        server.setLatestVersion(101);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.idleUntil(() -> !shown(R.id.update_progress_info).isEmpty());
            TextView info = shown(R.id.update_progress_info).get(0).findViewById(R.id.update_progress_info);
            List<Integer> seen = new ArrayList<>();
            // Each progress text such as "37%" is recorded as an integer.
            info.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
                public void onTextChanged(CharSequence s, int a, int b, int c) {}
                public void afterTextChanged(Editable s) {
                    seen.add(Integer.parseInt(s.toString().replace("%", "")));
                }
            });
            File apk = new File(Environment.getExternalStorageDirectory(), "BookFiles/AppUpdate.apk");
            // With the server address on local port 1, the first click's download is expected to
            // end in the 下载失败 toast.
            System.setProperty("accountbook.server", "http://127.0.0.1:1/");
            info.performClick();
            TestSupport.idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            TestSupport.startServer();
            info.performClick();
            // Waits until progress has reached 100 and the file at apk is gone again.
            TestSupport.idleUntil(() -> seen.contains(100) && !apk.exists());
            assertTrue(seen.size() > 2);
            for (int i = 1; i < seen.size(); i++) assertTrue(seen.get(i) > seen.get(i - 1));
            assertTrue(apk.getParentFile().isDirectory());
            // No activity was started, so the removed file was never handed on to be installed.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Restores the stub's version even when an assertion above fails.
            server.setLatestVersion(100);
        }
    }
}
