/*
 * Covers WeChat login, sharing, logout and the location permission around LoginActivity under
 * Robolectric. reply plays WeChat's side by sending a real SDK reply to WXEntryActivity.
 * loginScreen starts the stub server, clears the cached WeChat info and sets the Share_Login flag
 * to "1". login chains both, then resumes the login screen so it acts on the cached info, and
 * returns the class of the screen it opens next.
 */
package com.fenrolin.accountbook;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Does WeChat's part: its reply Intent, built by the SDK's own sender, started as WeChat starts it. */
    private WXEntryActivity reply(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        // The reply carries its fields from toBundle plus the SDK's message token under
        // WX_TOKEN_KEY.
        b.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = b;
        MMessageActV2.send(app, args);
        // MMessageActV2.send starts an activity through the application, so the intent is taken
        // from the application's shadow and must target WXEntryActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    private ActivityController<LoginActivity> loginScreen() {
        TestSupport.startServer();
        // Uses the same preferences name as WXEntryActivity, so both read the same Share_Login and
        // CACHED_WX_INFO.
        SharePManager.init(app, "department");
        SharePManager.setCACHED_WX_INFO("");
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // WXEntryActivity only treats an auth reply as a login while this flag is "1".
        SharePManager.setShare_Login("1");
        return c;
    }

    private String login(String code) {
        ActivityController<LoginActivity> c = loginScreen();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        WXEntryActivity wx = reply(resp);
        TestSupport.idleUntil(wx::isFinishing);
        // The stub server is expected to return openid wx_ followed by the code, for example wx_ab
        // for code ab.
        assertTrue(SharePManager.getCACHED_WX_INFO().contains("\"openid\":\"wx_" + code + "\""));
        // Pausing and resuming stands in for coming back from WeChat; the login screen must then
        // finish and open its next screen.
        c.pause().resume();
        TestSupport.idleUntil(c.get()::isFinishing);
        return shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Opens MainActivity on the wode tab, where the user's nickname is shown.
     */
    private static MainActivity myPager() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.rb_wode).performClick();
        shadowOf(getMainLooper()).idle();
        return m;
    }

    @Test
    public void weChatReplyLogsInToMainThenToLockGate() {
        assertEquals(MainActivity.class.getName(), login("ab"));
        assertFalse(SharePManager.getCachedUserid().isEmpty());
        MainActivity m = myPager();
        assertEquals("微信用户ab", ((TextView) m.findViewById(R.id.tv_user_nick_name)).getText().toString());

        LockActivity l = Robolectric.buildActivity(LockActivity.class).setup().get();
        ((EditText) l.findViewById(R.id.et_pwd)).setText("1357");
        ((EditText) l.findViewById(R.id.et_pwd_again)).setText("1357");
        l.findViewById(R.id.btn_setting_pwd).performClick();
        TestSupport.idleUntil(l::isFinishing);
        // Only the local lock is cleared; the second login must route through LoginLockActivity
        // and bring 1357 back into LOCK_NUN.
        SharePManager.setLOCK_NUN("");
        assertEquals(LoginLockActivity.class.getName(), login("ab"));
        assertEquals("1357", SharePManager.getLOCK_NUN());
    }

    @Test
    public void refusalsAndFailuresDoNotLogIn() throws Exception {
        ActivityController<LoginActivity> c = loginScreen();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled auth reply closes the entry screen at once, and no toast appears because the
        // toast branch handles only non-auth replies.
        assertTrue(reply(resp).isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        String server = System.getProperty("accountbook.server");
        // Binding port 0 picks a free port, and closing the socket frees it again, so nothing
        // listens there and calls to that address fail.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("accountbook.server", "http://127.0.0.1:" + s.getLocalPort() + "/");
        }
        try {
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = "cd";
            WXEntryActivity wx = reply(resp);
            TestSupport.idleUntil(wx::isFinishing);
            assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
            // A failed exchange leaves the cached WeChat info empty.
            assertEquals("", SharePManager.getCACHED_WX_INFO());

            ShadowToast.reset();
            // With info cached by hand, resuming the login screen must now show 登录失败 itself and
            // leave the screen open.
            SharePManager.setCACHED_WX_INFO("{\"nickname\":\"n\",\"headimgurl\":\"\",\"openid\":\"wx_cd\",\"unionid\":\"\"}");
            c.pause().resume();
            TestSupport.idleUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(c.get().isFinishing());
        } finally {
            System.setProperty("accountbook.server", server);
        }
    }

    @Test
    public void withoutWeChatLoginAndShareSaySoAndShareReplyIsShown() {
        LoginActivity a = loginScreen().get();
        a.findViewById(R.id.btn_login).performClick();
        // Robolectric has no WeChat client installed, so login stops at this toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        TestSupport.loginNewUser("share");
        MainActivity m = myPager();
        m.findViewById(R.id.ly_share).performClick();
        // Cleared after opening the share popup, so the next toast can only come from the popup's
        // WeChat option.
        ShadowToast.reset();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_share_wx).performClick();
        assertFalse(popup.isShowing());
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // A default share reply has errCode ERR_OK, and Share_Login must read "0" here for
        // WXEntryActivity to show 分享成功.
        assertTrue(reply(new SendMessageToWX.Resp()).isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsUserAndReturnsToLogin() {
        TestSupport.loginNewUser("out");
        SharePManager.setCACHED_WX_INFO("{}");
        LoginOutActivity a = Robolectric.buildActivity(LoginOutActivity.class).setup().get();
        a.findViewById(R.id.btn_loginout).performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Concatenating the three values lets one check require all of them to be empty.
        assertEquals("", SharePManager.getCachedUserid() + SharePManager.getCachedUsername() + SharePManager.getCACHED_WX_INFO());
    }

    @Test
    public void refusedLocationOpensSettingsAndGrantedStartsLocating() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial sends the user to this app's details page in system settings, and no location
        // client is made.
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.fenrolin.accountbook", settings.getDataString());
        assertNull(a.mlocationClient);

        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the permission already granted, no request is made and the location client is
        // created during setup.
        assertNull(shadowOf(b).getLastRequestedPermission());
        assertNotNull(b.mlocationClient);
    }
}
