/*
 * Calls the request service directly against the stub server and checks its replies. It covers
 * login, categories, records and month totals; the summary, chart and ranking data; lock, tasks,
 * points and sign-in; and the version check and a failed connection. Every request goes through
 * call, which adds versions and the current id_user, runs the request through RetrofitManagers and
 * RxManager, waits for onStatus, and checks that the callbacks ran on the main looper. login
 * stores the returned uuid in id, so it must run before any call that needs a user.
 */
package com.fenrolin.accountbook.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fenrolin.accountbook.TestSupport;
import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.bean.MyCate;
import com.fenrolin.accountbook.bean.RenWuState;
import com.fenrolin.accountbook.bean.ShouYeTotal;
import com.fenrolin.accountbook.bean.ShouYeTotalList;
import com.fenrolin.accountbook.bean.ShouZhiPaiHangBang;
import com.fenrolin.accountbook.bean.ShouZhi_Total;
import com.fenrolin.accountbook.bean.SignData;
import com.fenrolin.accountbook.bean.UserBean;
import com.fenrolin.accountbook.bean.ZheXianTu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import io.reactivex.Observable;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * id stays empty until login sets it, so calls made before login send an empty id_user.
     */
    private final StubServer server = TestSupport.startServer();
    private String id = "";

    /**
     * Records what the listener saw: onSuccess data, the onStatus bean, whether onSuccess ran
     * before any status, and whether every callback ran on the main thread.
     */
    private static class Reply<T> {
        T data;
        ErrorBean bean;
        boolean success, onMain = true;
    }

    /** Runs one call for user id as the app does and waits for onStatus. */
    private <T> Reply<T> call(BiFunction<RequestService, Map<String, String>, Observable<BaseResponse<T>>> method, String... kv) {
        Map<String, String> map = new HashMap<>();
        map.put("versions", "100");
        map.put("id_user", id);
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        Reply<T> r = new Reply<>();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://203.0.113.10/");
        new RxManager().addObserver(managers.doRequest(method.apply(managers.getRequestService(), map), new RxObserverListener<T>() {
            public void onSuccess(T t) {
                // success is true only if onSuccess runs before onStatus, so ok needs both
                // callbacks in that order.
                r.success = r.bean == null;
                r.data = t;
                // The &= keeps onMain false once any callback has run off the main looper.
                r.onMain &= Looper.myLooper() == Looper.getMainLooper();
            }

            public void onStatus(ErrorBean errorBean) {
                r.bean = errorBean;
                r.onMain &= Looper.myLooper() == Looper.getMainLooper();
            }
        }));
        // Waits only for onStatus, so a call that never reports a status times out even if
        // onSuccess ran.
        TestSupport.idleUntil(() -> r.bean != null);
        assertTrue(r.onMain);
        return r;
    }

    private static <T> T ok(Reply<T> r) {
        // Status 1001 counts as success; if it differs, the bean's message is shown.
        assertEquals(r.bean.getMessage(), "1001", r.bean.getStatus());
        assertTrue(r.success);
        return r.data;
    }

    private UserBean login(String openid) {
        // RequestService::tologin fits the BiFunction by taking the service as its first argument
        // and the field map as its second.
        UserBean u = ok(call(RequestService::tologin, "openid", openid, "nick_name", "N" + openid, "wechat_photo", ""));
        assertEquals(openid, u.getOpenid());
        id = u.getUuid();
        return u;
    }

    private String add(String cate, String date, String money) {
        return ok(call(RequestService::add_record, "id_cate", cate, "date_time", date, "comments", "午饭", "money", money));
    }

    private static String today(int minusDays) {
        return LocalDate.now().minusDays(minusDays).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
    }

    @Test
    public void loginCategoriesRecordsAndMonthTotals() {
        login("net_records");
        // A second login with the same openid returns the same uuid.
        assertEquals(id, login("net_records").getUuid());
        List<MyCate> out = ok(call(RequestService::getlist_my_cate, "cate_sz", "0"));
        List<MyCate> in = ok(call(RequestService::getlist_my_cate, "cate_sz", "1"));
        assertEquals("餐饮", out.get(0).getDesc_item());
        assertEquals("工资", in.get(0).getDesc_item());
        // Icon URLs are built from the stub server's own address.
        assertTrue(out.get(0).getIcon_url().startsWith(server.url() + "img/"));

        String food = out.get(0).getId_cate_tmp(), pay = in.get(0).getId_cate_tmp();
        String r1 = add(food, "2024年03月05日", "12.5");
        // This date lacks the trailing 日, yet the totals below count it on the 10th.
        add(food, "2024年03月10", "7.5");
        add(pay, "2024年03月10日", "1000");
        // The April income stays out of the March totals.
        add(pay, "2024年04月01日", "9");

        // The month is sent as 03 here and as 3 below, and both select March: expenses 12.5 + 7.5
        // = 20.
        ShouYeTotal t = ok(call(RequestService::gettotal, "year", "2024", "month", "03", "page", "1"));
        assertEquals(20.0, t.getTotal_zhichu(), 0);
        assertEquals(1000.0, t.getTotal_shouru(), 0);
        // Days come newest first: the 10th, then the 5th.
        ShouYeTotalList day10 = t.getList().get(0), day5 = t.getList().get(1);
        assertEquals(2, t.getList().size());
        // 2024-03-10 fell on a Sunday and 2024-03-05 on a Tuesday.
        assertEquals("星期日", day10.getWeek());
        assertEquals("星期二", day5.getWeek());
        assertEquals(1000.0, day10.getShouru(), 0);
        assertEquals("2024年03月05日", day5.getList().get(0).getDate_sz());
        assertEquals("午饭", day5.getList().get(0).getComments());
        // The record carries cate_sz 0, like the category list its id came from.
        assertEquals(0, day5.getList().get(0).getCate_sz());

        // Moving r1 to the 10th leaves a single day, with expenses 20 + 7.5 = 27.5.
        ok(call(RequestService::edit_record, "uuid", r1, "date_time", "2024年03月10", "comments", "晚饭", "money", "20"));
        t = ok(call(RequestService::gettotal, "year", "2024", "month", "3", "page", "1"));
        assertEquals(1, t.getList().size());
        assertEquals(27.5, t.getTotal_zhichu(), 0);
        // With r1 deleted, 7.5 remains, and the 10th still holds two records: the expense and the
        // income.
        ok(call(RequestService::delete_record, "id_record", r1));
        t = ok(call(RequestService::gettotal, "year", "2024", "month", "3", "page", "1"));
        assertEquals(7.5, t.getTotal_zhichu(), 0);
        assertEquals(2, t.getList().get(0).getList().size());
    }

    @Test
    public void summaryChartAndRanking() {
        login("net_summary");
        // Three records today and one seven days ago; category 5 is counted as income below.
        add("1", today(0), "30.4");
        add("2", today(0), "10");
        add("5", today(0), "500");
        add("1", today(7), "100");
        LocalDate now = LocalDate.now(), weekAgo = now.minusDays(7);

        ShouZhi_Total s = ok(call(RequestService::get_shouzhi_total));
        // The record from seven days ago falls outside the last 7 days, so the expense is 30.4 +
        // 10 = 40.4.
        assertEquals(40.4, s.getLast7_zhichu(), 1e-9);
        assertEquals(500.0, s.getLast7_shouru(), 0);
        // The older 100 adds to the month and year totals only when it falls in the same month or
        // year, giving 140.4 instead of 40.4.
        assertEquals(weekAgo.getMonth() == now.getMonth() ? 140.4 : 40.4, s.getMonth_zhichu(), 1e-9);
        assertEquals(weekAgo.getYear() == now.getYear() ? 140.4 : 40.4, s.getYear_zhichu(), 1e-9);
        assertFalse(s.getLast7_desc().isEmpty() || s.getMonth_desc().isEmpty() || s.getYear_desc().isEmpty());

        ZheXianTu week = ok(call(RequestService::get_shouzhi_zhexian, "type", "1", "cate_sz", "0"));
        assertEquals(7, week.getDay().length);
        // Index 6 is today. The chart holds ints, so today's 40.4 reads 40 and the week sums to
        // 40.
        assertEquals(40, week.getData()[6]);
        assertEquals(40, Arrays.stream(week.getData()).sum());
        ZheXianTu month = ok(call(RequestService::get_shouzhi_zhexian, "type", "2", "cate_sz", "1"));
        assertEquals(now.lengthOfMonth(), month.getDay().length);
        // Month values are indexed by day of month minus one.
        assertEquals(500, month.getData()[now.getDayOfMonth() - 1]);
        ZheXianTu year = ok(call(RequestService::get_shouzhi_zhexian, "type", "3", "cate_sz", "0"));
        assertEquals(12, year.getData().length);
        // Year labels are month numbers followed by 月, indexed from January.
        assertEquals(now.getMonthValue() + "月", year.getDay()[now.getMonthValue() - 1]);

        List<ShouZhiPaiHangBang> rank = ok(call(RequestService::get_shouzhi_paihang, "type", "1", "cate_sz", "0"));
        assertEquals(2, rank.size());
        assertEquals("餐饮", rank.get(0).getDesc_item());
        assertEquals(30.4, rank.get(0).getMoney(), 1e-9);
        // lv is a fraction, 30.4 / 40.4, while the UI shows the same share as a percentage.
        assertEquals(30.4 / 40.4, rank.get(0).getLv(), 1e-9);
    }

    @Test
    public void lockPhoneTasksPointsAndSignIn() {
        login("net_points");
        ok(call(RequestService::setnumberlock, "pwd", "1234"));
        // A fresh login returns the lock value that was just set.
        assertEquals("1234", login("net_points").getnum_lock_pwd());
        // A wrong password gives a non-1001 status, the message 密码错误, and no success.
        Reply<String> wrong = call(RequestService::removenumberlock, "pwd", "0000");
        assertFalse(wrong.success);
        assertNotEquals("1001", wrong.bean.getStatus());
        assertEquals("密码错误", wrong.bean.getMessage());
        ok(call(RequestService::removenumberlock, "pwd", "1234"));

        RenWuState tasks = ok(call(RequestService::getlist_today_renwu));
        // The three task states are joined as digits, and each starts at 2.
        assertEquals("222", "" + tasks.getIs_finis_phone() + tasks.getIs_finish_shipin() + tasks.getIs_finish_jizhang());
        // Claiming type 2 before anything is done returns an error status.
        Reply<String> nothing = call(RequestService::lingqu_renwu, "type", "2");
        assertNotEquals("1001", nothing.bean.getStatus());
        assertEquals("暂无可领取的奖励", nothing.bean.getMessage());
        // After setting a phone, adding tasks 3 and 2 and claiming 3, the digits read 102.
        ok(call(RequestService::setphone, "phone", "13800000000"));
        ok(call(RequestService::add_renwu, "type", "3"));
        ok(call(RequestService::add_renwu, "type", "2"));
        ok(call(RequestService::lingqu_renwu, "type", "3"));
        tasks = ok(call(RequestService::getlist_today_renwu));
        assertEquals("102", "" + tasks.getIs_finis_phone() + tasks.getIs_finish_shipin() + tasks.getIs_finish_jizhang());

        ok(call(RequestService::add_sign));
        // A second sign-in on the same day is refused.
        Reply<String> again = call(RequestService::add_sign);
        assertNotEquals("1001", again.bean.getStatus());
        assertEquals("今天已经签到过了", again.bean.getMessage());
        SignData sign = ok(call(RequestService::getlist_sign));
        LocalDate now = LocalDate.now();
        // The total is 20 after the claim and one sign-in; today's entry in the month list is
        // marked as signed.
        assertEquals(20, sign.getTotalJiFen());
        assertEquals(1, sign.getTodayIsSign());
        assertEquals(now.getMonthValue(), sign.getMonth());
        assertEquals(now.lengthOfMonth(), sign.getDayList().size());
        assertEquals(1, sign.getDayList().get(now.getDayOfMonth() - 1).getIsSign());
    }

    @Test
    public void versionsAndConnectionFailure() throws Exception {
        // While the server's latest version matches the sent 100, the check reports a non-1001
        // status; at 101 it succeeds and returns 101.
        assertNotEquals("1001", call(RequestService::check_versions).bean.getStatus());
        server.setLatestVersion(101);
        try {
            assertEquals("101", ok(call(RequestService::check_versions)));
        } finally {
            // Restored in finally so that other tests on the shared server see 100.
            server.setLatestVersion(100);
        }

        int port;
        // Binding port 0 and closing the socket gives a port with no listener, so the request
        // below fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The property is switched before call so that the request goes to the closed port.
        System.setProperty("accountbook.server", "http://127.0.0.1:" + port + "/");
        Reply<String> down;
        try {
            down = call(RequestService::check_versions);
        } finally {
            // startServer resets the property to the stub server even if the call throws.
            TestSupport.startServer();
        }
        assertFalse(down.success);
        // A connection failure reports an empty status and the network-problem message.
        assertEquals("", down.bean.getStatus());
        assertEquals("网络问题请退出重试", down.bean.getMessage());
        // Shows that requests reach the stub server again after the reset.
        assertNotEquals("", call(RequestService::check_versions).bean.getStatus());
    }
}
