/*
 * Checks LockActivity's field validation, and that setting or removing a code is kept in the
 * LOCK_NUN preference and comes back the same after a new login. fill types the code and its
 * confirmation, then clicks the given button.
 */
package com.fenrolin.accountbook;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.fenrolin.accountbook.commonutil.SharePManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    private static LockActivity fill(LockActivity a, String pwd, String again, int button) {
        ((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.et_pwd_again)).setText(again);
        a.findViewById(button).performClick();
        return a;
    }

    @Test
    public void setsAndRemovesLockAndChecksFields() {
        TestSupport.loginNewUser("lock");
        LockActivity a = Robolectric.buildActivity(LockActivity.class).setup().get();
        fill(a, "", "", R.id.btn_setting_pwd);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The confirmation is required for removal as well as for setting.
        fill(a, "1234", "", R.id.btn_del_pwd);
        assertEquals("请输入确认密码", ShadowToast.getTextOfLatestToast());
        fill(a, "1234", "4321", R.id.btn_setting_pwd);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        fill(a, "1234", "1234", R.id.btn_setting_pwd);
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("1234", SharePManager.getLOCK_NUN());
        // After the local copy is blanked, a new login under the same name must restore "1234".
        SharePManager.setLOCK_NUN("");
        TestSupport.loginNewUser("lock");
        assertEquals("1234", SharePManager.getLOCK_NUN());

        LockActivity b = fill(Robolectric.buildActivity(LockActivity.class).setup().get(), "1234", "1234", R.id.btn_del_pwd);
        TestSupport.idleUntil(b::isFinishing);
        assertEquals("", SharePManager.getLOCK_NUN());
        // Removal must survive a re-login too, so the blank value is what comes back.
        TestSupport.loginNewUser("lock");
        assertEquals("", SharePManager.getLOCK_NUN());
    }
}
