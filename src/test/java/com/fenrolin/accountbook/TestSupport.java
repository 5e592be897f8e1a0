/*
 * Supplies the tests' shared setup. It keeps one stub server, whose URL is published in the
 * accountbook.server system property, and a loop that runs the main looper until a condition
 * holds. It also logs a user in against that server and stores the returned user in SharePManager
 * as the app's screens read it.
 */
package com.fenrolin.accountbook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.bean.UserBean;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.RxManager;
import com.fenrolin.accountbook.network.RxObserverListener;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the tests: one stub server for the run, a wait loop for replies, a fresh logged-in user. */
public final class TestSupport {
    /**
     * Created on first use and reused by every test in the run; nothing here stops it.
     */
    private static StubServer server;

    /**
     * Synchronized so concurrent first calls start one server. The property is set on every call,
     * which lets NetworkTest restore it after pointing it elsewhere.
     */
    public static synchronized StubServer startServer() {
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty("accountbook.server", server.url());
        return server;
    }

    /** Runs the main looper, advancing the fake clock, until done holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline uses wall time, while idleFor moves Robolectric's clock 100 ms per turn so
        // delayed tasks also come due.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives replies arriving on other threads time to post to the
                // main looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever is still queued, even when the condition held on entry.
        shadowOf(getMainLooper()).idle();
    }

    /** Logs a new user in through tologin and caches it as LoginActivity does; returns its uuid. */
    public static String loginNewUser(String openid) {
        startServer();
        // SharePManager must be initialised before the cached values are set below.
        SharePManager.init(RuntimeEnvironment.getApplication(), "department");
        Map<String, String> map = new HashMap<>();
        map.put("loginMethod", "1");
        map.put("openid", openid);
        map.put("nick_name", "用户" + openid);
        map.put("wechat_photo", "");
        map.put("versions", "100");
        // A one-slot array lets the anonymous listener hand the reply back.
        UserBean[] user = new UserBean[1];
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://203.0.113.10/");
        new RxManager().addObserver(managers.doRequest(managers.getRequestService().tologin(map), new RxObserverListener<UserBean>() {
            @Override
            public void onSuccess(UserBean u) {
                user[0] = u;
            }

            // Errors are ignored, so a failed login shows up as idleUntil's 10 s failure.
            @Override
            public void onStatus(ErrorBean errorBean) {
            }
        }));
        idleUntil(() -> user[0] != null);
        // The cache is only filled after the reply arrives, so activities built afterwards see
        // this user.
        SharePManager.setCachedUserid(user[0].getUuid());
        SharePManager.setCachedUsername(user[0].getNick_name());
        SharePManager.setCachedUserHead(user[0].getWechat_photo());
        SharePManager.setLOCK_NUN(user[0].getnum_lock_pwd());
        return user[0].getUuid();
    }
}
