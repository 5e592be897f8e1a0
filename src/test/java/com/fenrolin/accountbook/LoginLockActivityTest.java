/*
 * Checks LoginLockActivity's number pad against a stored code of 2580. A wrong four-digit entry is
 * refused with a toast and a message in the panel's first child. A correct entry, even with a
 * digit deleted on the way, opens MainActivity.
 */
package com.fenrolin.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.mview.NumLockPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginLockActivityTest {

    /**
     * Walks the panel's view tree and clicks every Button whose text equals key, so a key that
     * appeared on two buttons would be pressed twice.
     */
    private static void press(View v, String key) {
        if (v instanceof Button && key.equals(((Button) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                press(((ViewGroup) v).getChildAt(i), key);
            }
        }
    }

    private static void type(View panel, String keys) {
        // Keys are comma-separated, so a multi-character label such as 删除 is typed as one key.
        for (String k : keys.split(",")) {
            press(panel, k);
        }
    }

    @Test
    public void storedCodeOpensMainAndWrongCodeIsRefused() {
        SharePManager.init(RuntimeEnvironment.getApplication(), "department");
        SharePManager.setLOCK_NUN("2580");
        LoginLockActivity a = Robolectric.buildActivity(LoginLockActivity.class).setup().get();
        NumLockPanel panel = a.findViewById(R.id.num_lock);

        type(panel, "2,5,8,1");
        assertEquals("输入密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("密码错误", ((TextView) panel.getChildAt(0)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        // 删除 removes the last digit; the panel was cleared by the error
        type(panel, "2,5,7,删除,8,0");
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
