// Stand-in for the app's server, which is not in the repository: a small in-memory replacement on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's form POSTs with {status, message, data} ("1001" = success, "1002" = refused),
 * WeChat's two sign-in web calls, h5/*.html placeholder game pages, download/AppUpdate.apk and img/*.png.
 */
public class StubServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
    private static final DateTimeFormatter MD = DateTimeFormatter.ofPattern("MM月dd日");
    private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("MM-dd");
    private static final String[][] CATES = {{"餐饮", "交通", "购物", "娱乐"}, {"工资", "奖金", "理财"}};
    private static final int POINTS = 10;
    /** Icon colours: a category's file number picks one; a user photo is amber, apart from the blue header. */
    private static final int[] PALETTE = {0xE53935, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00897B, 0x6D4C41, 0xD81B60};

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Map<String, User> users = new HashMap<>();
    private final List<Rec> recs = new ArrayList<>();
    private int latest = 100;

    static class Cate {
        String id_cate_tmp, uuid, desc_item, cate_sz, icon_url;
    }

    /** Serialised as the app's UserBean; transient fields stay on the server. */
    static class User {
        String uuid, openid, wechat_photo, nick_name, num_lock_pwd = "";
        transient String phone;
        transient int points;
        transient List<Cate> cates = new ArrayList<>();
        transient Set<LocalDate> signs = new HashSet<>();
        transient Map<String, Integer> tasks = new HashMap<>();
    }

    static class Rec {
        String uuid, user, comments;
        Cate cate;
        LocalDate day;
        double money;
    }

    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start() {
        try {
            return new StubServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void setLatestVersion(int version) {
        latest = version;
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.startsWith("sns/")) {
            body = gson.toJson(wx(path, p)).getBytes(UTF_8);
        } else if (path.startsWith("h5/")) {
            type = "text/html; charset=utf-8";
            body = ("<html><head><meta charset=\"utf-8\"></head><body><h1>" + path.substring(3).replace(".html", "")
                    + "</h1><p>游戏页面（占位）</p></body></html>").getBytes(UTF_8);
        } else if (path.equals("download/AppUpdate.apk")) {
            type = "application/vnd.android.package-archive";
            body = new byte[200 * 1024];
        } else if (path.startsWith("img/")) {
            type = "image/png";
            body = png(path.substring(4, path.length() - 4));
        } else {
            Map<String, Object> reply;
            try {
                reply = m("status", "1001", "message", "成功", "data", call(path, p));
            } catch (Refused e) {
                reply = m("status", "1002", "message", e.getMessage());
            } catch (RuntimeException e) {
                reply = m("status", "1003", "message", "参数错误");
            }
            body = gson.toJson(reply).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object call(String path, Map<String, String> p) {
        LocalDate today = LocalDate.now();
        switch (path) {
            case "tologin": {
                String openid = p.get("openid");
                if (openid == null || openid.isEmpty()) throw new Refused("登录失败");
                User u = users.values().stream().filter(x -> openid.equals(x.openid)).findFirst()
                        .orElseGet(() -> user(UUID.randomUUID().toString()));
                u.openid = openid;
                u.nick_name = p.get("nick_name");
                u.wechat_photo = p.get("wechat_photo");
                return u;
            }
            case "check_versions":
                if (latest > Integer.parseInt(p.get("versions"))) return String.valueOf(latest);
                throw new Refused("已是最新版本");
            case "edit_record": {
                Rec r = rec(p.get("uuid"));
                r.day = date(p.get("date_time"));
                r.money = Double.parseDouble(p.get("money"));
                r.comments = p.get("comments");
                return r.uuid;
            }
            case "delete_record":
                recs.remove(rec(p.get("id_record")));
                return null;
        }
        User u = user(p.getOrDefault("id_user", ""));
        switch (path) {
            case "getlist_my_cate":
                return u.cates.stream().filter(c -> c.cate_sz.equals(p.get("cate_sz"))).collect(Collectors.toList());
            case "add_record": {
                Rec r = new Rec();
                r.cate = u.cates.stream().filter(c -> c.id_cate_tmp.equals(p.get("id_cate"))).findFirst()
                        .orElseThrow(() -> new Refused("分类不存在"));
                r.uuid = UUID.randomUUID().toString();
                r.user = u.uuid;
                r.day = date(p.get("date_time"));
                r.money = Double.parseDouble(p.get("money"));
                r.comments = p.get("comments");
                recs.add(r);
                return r.uuid;
            }
            case "gettotal": {
                LocalDate first = LocalDate.of(Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")), 1);
                List<Rec> month = recs(u, first, first.plusMonths(1).minusDays(1));
                Map<LocalDate, List<Rec>> days = new TreeMap<>(Comparator.reverseOrder());
                for (Rec r : month) days.computeIfAbsent(r.day, d -> new ArrayList<>()).add(r);
                List<Object> list = new ArrayList<>();
                days.forEach((d, rs) -> {
                    double[] s = sum(rs);
                    list.add(m("date", d.format(MD), "week", "星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1),
                            "shouru", s[1], "zhichu", s[0], "list", rs.stream().map(r -> m("uuid", r.uuid,
                                    "cate_sz", Integer.parseInt(r.cate.cate_sz), "comments", r.comments, "money_sz", r.money,
                                    "desc_item", r.cate.desc_item, "date_sz", r.day.format(DAY))).collect(Collectors.toList())));
                });
                double[] s = sum(month);
                return m("total_shouru", s[1], "total_zhichu", s[0], "list", list);
            }
            case "get_shouzhi_total": {
                LocalDate[] w = period("1"), mo = period("2"), y = period("3");
                double[] a = sum(recs(u, w[0], w[1])), b = sum(recs(u, mo[0], mo[1])), c = sum(recs(u, y[0], y[1]));
                return m("last7_desc", w[0].format(MD) + "-" + w[1].format(MD), "month_desc", today.getYear() + "年" + today.getMonthValue() + "月",
                        "year_desc", today.getYear() + "年", "last7_shouru", a[1], "last7_zhichu", a[0],
                        "month_shouru", b[1], "month_zhichu", b[0], "year_shouru", c[1], "year_zhichu", c[0]);
            }
            case "get_shouzhi_zhexian": {
                LocalDate[] pr = period(p.get("type"));
                boolean year = "3".equals(p.get("type"));
                int n = year ? 12 : (int) ChronoUnit.DAYS.between(pr[0], pr[1]) + 1;
                String[] day = new String[n];
                double[] sums = new double[n];
                int[] data = new int[n];
                for (int i = 0; i < n; i++) day[i] = year ? (i + 1) + "月" : pr[0].plusDays(i).format(LABEL);
                for (Rec r : recs(u, pr[0], pr[1])) {
                    if (r.cate.cate_sz.equals(p.get("cate_sz"))) {
                        sums[year ? r.day.getMonthValue() - 1 : (int) ChronoUnit.DAYS.between(pr[0], r.day)] += r.money;
                    }
                }
                for (int i = 0; i < n; i++) data[i] = (int) Math.round(sums[i]);
                return m("day", day, "data", data);
            }
            case "get_shouzhi_paihang": {
                LocalDate[] pr = period(p.get("type"));
                Map<Cate, Double> by = new HashMap<>();
                for (Rec r : recs(u, pr[0], pr[1])) {
                    if (r.cate.cate_sz.equals(p.get("cate_sz"))) by.merge(r.cate, r.money, Double::sum);
                }
                double total = by.values().stream().mapToDouble(Double::doubleValue).sum();
                return by.entrySet().stream().sorted(Map.Entry.<Cate, Double>comparingByValue().reversed())
                        .map(e -> m("icon_url", e.getKey().icon_url, "money", round(e.getValue()),
                                "desc_item", e.getKey().desc_item, "lv", e.getValue() / total)).collect(Collectors.toList());
            }
            case "setnumberlock":
                u.num_lock_pwd = p.get("pwd");
                return null;
            case "removenumberlock":
                if (u.num_lock_pwd.isEmpty() || !u.num_lock_pwd.equals(p.get("pwd"))) throw new Refused("密码错误");
                u.num_lock_pwd = "";
                return null;
            case "setphone":
                u.phone = p.get("phone");
                return u.phone;
            case "getlist_today_renwu":
                return m("is_finis_phone", task(u, "3"), "is_finish_shipin", task(u, "2"), "is_finish_jizhang", task(u, "1"));
            case "add_renwu":
                if (task(u, p.get("type")) == 2) u.tasks.put(taskKey(p.get("type")), 0);
                return p.get("type");
            case "lingqu_renwu":
                if (task(u, p.get("type")) != 0) throw new Refused("暂无可领取的奖励");
                u.tasks.put(taskKey(p.get("type")), 1);
                u.points += POINTS;
                return String.valueOf(u.points);
            case "add_sign":
                if (!u.signs.add(today)) throw new Refused("今天已经签到过了");
                u.points += POINTS;
                return String.valueOf(u.points);
            case "getlist_sign": {
                List<Object> days = new ArrayList<>();
                for (int d = 1; d <= today.lengthOfMonth(); d++) {
                    days.add(m("Day", d, "IsSign", u.signs.contains(today.withDayOfMonth(d)) ? 1 : 0));
                }
                return m("Year", today.getYear(), "Month", today.getMonthValue(), "TotalJiFen", u.points,
                        "todayIsSign", u.signs.contains(today) ? 1 : 0, "DayList", days);
            }
            default:
                throw new Refused("未知接口 " + path);
        }
    }

    /** WeChat's access_token and userinfo calls: the user is derived from the code. */
    private Object wx(String path, Map<String, String> p) {
        // Any code is accepted here and the reply is built from it alone, with no refresh_token or
        // scope; WeChat itself checks the appid, secret and code, and answers with errcode and
        // errmsg when they fail.
        if (path.endsWith("access_token")) {
            String code = p.get("code");
            return m("access_token", "at_" + code, "expires_in", 7200, "openid", "wx_" + code, "unionid", "un_" + code);
        }
        String code = p.get("openid").substring(3);
        return m("openid", "wx_" + code, "unionid", "un_" + code, "nickname", "微信用户" + code,
                "headimgurl", url() + "img/" + code + ".png");
    }

    /** The user with this id; an unknown id starts a new user with the default categories. */
    private User user(String id) {
        return users.computeIfAbsent(id, k -> {
            User u = new User();
            u.uuid = k;
            for (int sz = 0; sz < 2; sz++) {
                for (String name : CATES[sz]) {
                    Cate c = new Cate();
                    c.id_cate_tmp = String.valueOf(u.cates.size() + 1);
                    c.uuid = UUID.randomUUID().toString();
                    c.desc_item = name;
                    c.cate_sz = String.valueOf(sz);
                    c.icon_url = url() + "img/cate" + c.id_cate_tmp + ".png";
                    u.cates.add(c);
                }
            }
            return u;
        });
    }

    private Rec rec(String uuid) {
        return recs.stream().filter(r -> r.uuid.equals(uuid)).findFirst().orElseThrow(() -> new Refused("记录不存在"));
    }

    private List<Rec> recs(User u, LocalDate from, LocalDate to) {
        return recs.stream().filter(r -> r.user.equals(u.uuid) && !r.day.isBefore(from) && !r.day.isAfter(to))
                .collect(Collectors.toList());
    }

    /** Type 1: the last 7 days, 2: this month, 3: this year. */
    private static LocalDate[] period(String type) {
        LocalDate t = LocalDate.now();
        if ("1".equals(type)) return new LocalDate[]{t.minusDays(6), t};
        if ("2".equals(type)) return new LocalDate[]{t.withDayOfMonth(1), t.withDayOfMonth(t.lengthOfMonth())};
        return new LocalDate[]{t.withDayOfYear(1), t.withDayOfYear(t.lengthOfYear())};
    }

    /** {expense, income} sums. */
    private static double[] sum(Collection<Rec> rs) {
        double[] s = new double[2];
        for (Rec r : rs) s[Integer.parseInt(r.cate.cate_sz)] += r.money;
        return new double[]{round(s[0]), round(s[1])};
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Dates come as yyyy年MM月dd日, or as yyyy年MM月dd from the record screen's picker. */
    private static LocalDate date(String s) {
        return LocalDate.parse(s.endsWith("日") ? s : s + "日", DAY);
    }

    /** Task state: 2 not done, 0 done and claimable, 1 claimed; binding the phone is once, the others daily. */
    private static int task(User u, String type) {
        return u.tasks.getOrDefault(taskKey(type), 2);
    }

    private static String taskKey(String type) {
        return "3".equals(type) ? type : LocalDate.now() + "/" + type;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }

    private byte[] png(String name) throws IOException {
        int rgb = name.startsWith("cate") ? PALETTE[Integer.parseInt(name.substring(4)) % PALETTE.length] : 0xFFC107;
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
