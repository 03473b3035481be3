// Stand-in for the app's server, which can't be had: a small working server (JDK HttpServer + Gson,
// all data in memory, on 127.0.0.1) that answers the app's habit/* api from the requests it has seen.
// Its SMS gateway and billing are stand-ins too: codes are logged to stdout, payments never complete.
package habitserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

/**
 * Rules chosen here:
 * - exp of a sign = min(continueDays after the sign, 5), i.e. 1, 2, 3, 4, 5, 5, ... along a streak
 *   (signYesterday: the streak ending yesterday). Each sign leaves its exp as one drop that others may steal.
 * - levels by exp: 0 萌芽, 20 幼苗, 60 小树, 150 大树, 300 森林, 600 绿洲 (level 1..6).
 * - a habit's plan is the 30 days from its creation day; it needs Global.OK_DAY (21) signed days. A sign on
 *   a day when days left in the plan (today included) + totalDay < 21 fails the habit (state 2).
 * - todayTotalAdd = exp gained today (signs and steals; a cancelled sign takes its exp back; exp stolen from
 *   a user or spent in the shop does not lower it); todayTotalAddTime = time of the last gain today, 0 if none.
 * - steals per day: 3 (non-VIP), 10 (VIP). The continueDays a client sends is ignored: the server counts.
 * Every time decision reads {@link #clock}.
 */
public class HabitServer {
    public static Clock clock = Clock.systemDefaultZone();
    public static int updateVersionCode = 1;
    public static String versionName = "1.0";
    public static String versionText = "修复了一些问题，提升了稳定性";
    public static String downloadUrl = "https://example.com/habit.apk";
    public static boolean expOpen = true;
    public static boolean aliRedOpen = false;

    static final int OK_DAY = 21, PLAN_DAYS = 30, MAX_HABITS = 3;
    static final int[] LEVEL_EXP = {0, 20, 60, 150, 300, 600};
    static final String[] LEVEL_NAME = {"萌芽", "幼苗", "小树", "大树", "森林", "绿洲"};
    static final String TOKEN_EXPIRED = "用户登录Token过期";
    static final Set<String> OPEN = Set.of("getSmsCode", "loginByPhoneNumber", "loginAccount", "signUpAccount",
            "loginByWeChat", "loginByQQ", "getUpdate", "getAppConfig", "getSoupList", "getNewFeature");
    static final Set<String> KNOWN = Set.of("user", "updateUserName", "sync", "3HabitList", "add", "sign",
            "signYesterday", "cancelSign", "getEndHabitList", "updateHabitBack", "getStealExpList", "stealExp",
            "getExpBoard", "getBasicChart", "getHabitChart", "getExpChart", "submitSoup", "updateSoupPv",
            "getAllSignDiary", "addSignDiary", "deleteSignDiary", "getGoodsList", "exchangeGoods",
            "getGoodsExchangeList", "aliPay");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final DateTimeFormatter MMDD = DateTimeFormatter.ofPattern("MM-dd");

    static class User {
        int id, exp;
        String name, head = "", token, phone = "", account = "", password;
        long createTime, vipDeadTime, lastSync;
    }

    /** exp that came to a user (a sign or a steal), for todayTotalAdd, the board and the exp chart */
    static class Gain {
        int userId, amount;
        long time;
    }

    /** a sign's exp left to be stolen; stolenBy 0 = not stolen */
    static class Drop {
        int id, owner, amount, stolenBy;
        long time, stolenTime;
    }

    static class Sign {
        Gain gain;
        Drop drop;
    }

    static class Habit {
        int id, owner, state, backImage = 1;
        String name;
        long createTime;
        LocalDate createDay;
        TreeMap<LocalDate, Sign> signs = new TreeMap<>();
    }

    static class Diary {
        int id, habitId, owner;
        String content;
        long time;
    }

    static class Soup {
        int id, pv;
        String title, subTitle, image, url;

        Soup(int id, String title, String subTitle, String image, String url) {
            this.id = id; this.title = title; this.subTitle = subTitle; this.image = image; this.url = url;
        }
    }

    static class Exchange {
        int userId, goodsId;
        String name, phone, mail, address;
        long time;
    }

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg, null, false, false);
        }
    }

    // ---- state (guarded by HabitServer.class) ----
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, Integer> byPhone = new HashMap<>(), byAccount = new HashMap<>(),
            byWeChat = new HashMap<>(), byQQ = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<Integer, Habit> habits = new LinkedHashMap<>();
    static final List<Gain> gains = new ArrayList<>();
    static final Map<Integer, Drop> drops = new LinkedHashMap<>();
    static final Map<Integer, Diary> diaries = new LinkedHashMap<>();
    static final List<Soup> soups = new ArrayList<>(List.of(
            new Soup(1, "坚持21天，养成一个好习惯", "习惯的形成需要时间和耐心", "", "https://example.com/soup/1"),
            new Soup(2, "早起的人，生活有多不一样", "从每天早起半小时开始", "", "https://example.com/soup/2"),
            new Soup(3, "读书让你成为更好的自己", "每天十页，一年就是几十本书", "", "https://example.com/soup/3")));
    static final Object[][] GOODS = { // goodsId, goodsType (3 = needs a postal address), name, exp price
            {1, 1, "精选手机壁纸一套", 20}, {2, 1, "电子书《习惯的力量》", 60}, {3, 3, "3习惯定制笔记本", 300}};
    static final String[] FEATURES = {"打卡日记：记录每一天的坚持", "水滴小店：用水滴兑换礼品", "桌面小部件：在桌面打卡"};
    static final List<Exchange> exchanges = new ArrayList<>();
    static int nextUser = 1, nextHabit = 1, nextDrop = 1, nextDiary = 1, nextSoup = 4;
    static HabitServer running;

    final HttpServer server;
    final int port;

    HabitServer(HttpServer server, int port) {
        this.server = server;
        this.port = port;
    }

    /** Starts on 127.0.0.1:port; null if the port is taken (the running instance if it is this JVM's own). */
    public static synchronized HabitServer startIfFree(int port) {
        if (running != null && running.port == port) return running;
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException taken) {
            return null;
        }
        http.createContext("/habit/", HabitServer::handle);
        // started from a daemon thread so that its dispatcher thread is a daemon and never holds a JVM open
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        running = new HabitServer(http, port);
        System.out.println("[HabitServer] stand-in server on http://127.0.0.1:" + port + "/");
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        if (startIfFree(port) == null) {
            System.out.println("[HabitServer] port " + port + " is taken");
            System.exit(1);
        }
        new CountDownLatch(1).await();
    }

    public void stop() {
        synchronized (HabitServer.class) {
            server.stop(0);
            if (running == this) running = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** The last code the SMS gateway stand-in sent to the phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The only way to VIP (billing never completes): VIP for 365 days from now (or from the current end). */
    public static synchronized void makeVip(int userId) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        u.vipDeadTime = Math.max(u.vipDeadTime, now()) + 365L * 24 * 3600 * 1000;
    }

    // ---- http ----
    static void handle(HttpExchange ex) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = new HashMap<>();
            URI uri = ex.getRequestURI();
            String query = uri.getRawQuery() == null ? "" : uri.getRawQuery() + "&";
            for (String part : (query + body).split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) p.put(dec(part.substring(0, eq)), dec(part.substring(eq + 1)));
            }
            Object data = answer(uri.getPath().substring("/habit/".length()), p);
            answer.put("code", 0);
            answer.put("msg", "");
            answer.put("data", data);
        } catch (Fail f) {
            answer.put("code", 1);
            answer.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.put("code", 1);
            answer.put("msg", "服务器错误");
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static synchronized Object answer(String api, Map<String, String> p) {
        if (!OPEN.contains(api) && !KNOWN.contains(api)) throw new Fail("未知接口");
        User me = OPEN.contains(api) ? null : auth(p);
        switch (api) {
            case "getSmsCode": {
                String phone = str(p, "phone");
                if (!phone.matches("\\d{11}")) throw new Fail("请输入正确的手机号");
                String code = String.format("%04d", RANDOM.nextInt(10000));
                smsCodes.put(phone, code);
                System.out.println("[SMS] " + phone + " 验证码 " + code);
                return null;
            }
            case "loginByPhoneNumber": {
                String phone = str(p, "phone");
                if (!str(p, "code").equals(smsCodes.get(phone))) throw new Fail("验证码错误");
                User u = find(byPhone, phone);
                if (u == null) u = newUser(byPhone, phone, null);
                u.phone = phone;
                return login(u);
            }
            case "loginAccount": {
                User u = find(byAccount, str(p, "account"));
                if (u == null) throw new Fail("该账号尚未注册");
                if (!u.password.equals(str(p, "password"))) throw new Fail("密码错误");
                return login(u);
            }
            case "signUpAccount": {
                String account = str(p, "account").trim(), password = str(p, "password");
                if (account.length() < 3) throw new Fail("账号至少3位");
                if (password.length() < 4) throw new Fail("密码至少4位");
                if (byAccount.containsKey(account)) throw new Fail("该账号已注册");
                User u = newUser(byAccount, account, account);
                u.account = account;
                u.password = password;
                return login(u);
            }
            case "loginByWeChat": {
                String code = str(p, "code");
                if (code.isEmpty()) throw new Fail("微信授权失败");
                // The WeChat authorization code itself is the account key, with no call to WeChat;
                // with WeChat's real sign-in each login brings a new single-use code that a server
                // exchanges for the openid, so here each fresh code makes a new user.
                User u = find(byWeChat, code);
                return login(u != null ? u : newUser(byWeChat, code, null));
            }
            case "loginByQQ": {
                String openId = str(p, "openId"), name = str(p, "userName").trim(), head = str(p, "head");
                if (openId.isEmpty()) throw new Fail("QQ授权失败");
                User u = find(byQQ, openId);
                if (u == null) u = newUser(byQQ, openId, name.isEmpty() ? null : name);
                if (!head.isEmpty()) u.head = head;
                return login(u);
            }
            case "user":
                return userJson(me, true, todayAdd(me.id));
            case "updateUserName": {
                String name = str(p, "userName").trim();
                if (name.isEmpty()) throw new Fail("昵称不能为空");
                me.name = name;
                return null;
            }
            case "sync":
                if (!vip(me)) throw new Fail("同步功能仅限VIP");
                me.lastSync = now();
                return null;
            case "3HabitList": {
                List<Object> list = new ArrayList<>();
                for (Habit h : habits.values()) if (h.owner == me.id && h.state == 0) list.add(habitJson(h));
                return list;
            }
            case "add": {
                String name = str(p, "name").trim();
                if (name.isEmpty()) throw new Fail("目标名称不能为空");
                if (habits.values().stream().filter(h -> h.owner == me.id && h.state == 0).count() >= MAX_HABITS)
                    throw new Fail("最多同时进行3个目标");
                Habit h = new Habit();
                h.id = nextHabit++;
                h.owner = me.id;
                h.name = name;
                h.createTime = now();
                h.createDay = today();
                habits.put(h.id, h);
                return habitJson(h);
            }
            case "sign": {
                Habit h = activeHabit(me, p);
                LocalDate today = today();
                if (h.signs.containsKey(today)) throw new Fail("今日已打卡");
                long daysLeft = Math.max(0, PLAN_DAYS - ChronoUnit.DAYS.between(h.createDay, today));
                if (daysLeft + h.signs.size() < OK_DAY) {
                    h.state = 2;
                    throw new Fail("根据您设定的打卡计划，已无法完成，目标失败");
                }
                return habitJson(sign(me, h, today));
            }
            case "signYesterday": {
                Habit h = activeHabit(me, p);
                LocalDate yesterday = today().minusDays(1);
                if (!vip(me)) throw new Fail("补签昨日仅限VIP");
                if (LocalTime.now(clock).getHour() >= 12) throw new Fail("每天12:00前，可为昨日补签");
                if (!h.createDay.isBefore(today())) throw new Fail("新目标不支持补签昨日");
                if (h.signs.containsKey(yesterday)) throw new Fail("昨日已打卡，不需要补签");
                return habitJson(sign(me, h, yesterday));
            }
            case "cancelSign": {
                Habit h = ownHabit(me, p);
                Sign s = h.signs.get(today());
                if (s == null || h.state == 2) throw new Fail("今日未打卡");
                h.signs.remove(today());
                gains.remove(s.gain);
                if (s.drop.stolenBy == 0) { // a stolen drop's exp has already left its owner
                    me.exp -= s.drop.amount;
                    drops.remove(s.drop.id);
                }
                if (h.state == 1 && h.signs.size() < OK_DAY) h.state = 0;
                return habitJson(h);
            }
            case "getEndHabitList": {
                int type = num(p, "type");
                List<Object> list = new ArrayList<>();
                for (Habit h : habits.values()) if (h.owner == me.id && h.state == type) list.add(0, habitJson(h));
                return list;
            }
            case "updateHabitBack": {
                Habit h = ownHabit(me, p);
                int back = num(p, "backImage");
                if (back < 1 || back > 11) throw new Fail("背景不存在");
                h.backImage = back;
                return habitJson(h);
            }
            case "getStealExpList": {
                List<Object> list = new ArrayList<>();
                drops.values().stream().filter(d -> d.stolenBy == 0 && d.owner != me.id)
                        .sorted(Comparator.comparingLong((Drop d) -> d.time).thenComparingInt(d -> d.id).reversed())
                        .limit(10).forEach(d -> list.add(dropJson(d)));
                return list;
            }
            case "stealExp": {
                Drop d = drops.get(num(p, "id"));
                if (d == null) throw new Fail("水滴不存在");
                if (d.owner == me.id) throw new Fail("不能偷取自己的水滴");
                if (d.stolenBy != 0) throw new Fail("水滴已被偷走");
                LocalDate today = today();
                long stolenToday = drops.values().stream()
                        .filter(x -> x.stolenBy == me.id && day(x.stolenTime).equals(today)).count();
                if (!vip(me) && stolenToday >= 3) throw new Fail("升级VIP可增加每日偷取次数");
                if (stolenToday >= 10) throw new Fail("今日偷取次数已达上限");
                d.stolenBy = me.id;
                d.stolenTime = now();
                users.get(d.owner).exp -= d.amount;
                gain(me, d.amount);
                return dropJson(d);
            }
            case "getExpBoard": {
                long since = lng(p, "time");
                Map<Integer, Integer> sum = new HashMap<>();
                for (Gain g : gains) if (g.time >= since) sum.merge(g.userId, g.amount, Integer::sum);
                List<Object> list = new ArrayList<>();
                sum.entrySet().stream().filter(e -> e.getValue() > 0)
                        .sorted((a, b) -> b.getValue() - a.getValue() != 0 ? b.getValue() - a.getValue() : a.getKey() - b.getKey())
                        .limit(10).forEach(e -> list.add(userJson(users.get(e.getKey()), false, e.getValue())));
                return list;
            }
            case "getBasicChart": {
                int ok = 0, signs = 0;
                for (Habit h : habits.values()) {
                    if (h.owner != me.id) continue;
                    if (h.state == 1) ok++;
                    signs += h.signs.size();
                }
                return Map.of("okHabitNum", ok, "signTotal", signs);
            }
            case "getHabitChart": {
                Habit h = ownHabit(me, p);
                List<Object> list = new ArrayList<>();
                for (int i = 6; i >= 0; i--) {
                    LocalDate d = today().minusDays(i);
                    list.add(point(d, h.signs.containsKey(d) ? 1 : 0));
                }
                return list;
            }
            case "getExpChart": {
                List<Object> list = new ArrayList<>();
                for (int i = 6; i >= 0; i--) {
                    LocalDate d = today().minusDays(i);
                    list.add(point(d, gains.stream().filter(g -> g.userId == me.id && day(g.time).equals(d))
                            .mapToInt(g -> g.amount).sum()));
                }
                return list;
            }
            case "getSoupList": {
                List<Object> list = new ArrayList<>();
                for (Soup s : soups) {
                    list.add(0, map("soupId", s.id, "title", s.title, "subTitle", s.subTitle + " · " + s.pv + "次阅读",
                            "image", s.image, "url", s.url));
                }
                return list;
            }
            case "submitSoup": {
                String url = str(p, "url").trim();
                URI u;
                try {
                    u = URI.create(url);
                } catch (IllegalArgumentException e) {
                    throw new Fail("链接格式不正确");
                }
                if (u.getHost() == null || !url.matches("(?i)https?://.+")) throw new Fail("链接格式不正确");
                soups.add(new Soup(nextSoup++, "来自 " + u.getHost() + " 的分享", me.name + " 投稿", "", url));
                return null;
            }
            case "updateSoupPv": {
                int id = num(p, "soupId");
                Soup s = soups.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail("文章不存在"));
                s.pv++;
                return null;
            }
            case "getNewFeature": {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < FEATURES.length; i++) list.add(map("featureId", i + 1, "title", FEATURES[i]));
                return list;
            }
            case "getUpdate":
                return map("versionCode", updateVersionCode, "versionName", versionName,
                        "versionText", versionText, "downloadUrl", downloadUrl);
            case "getAppConfig":
                return map("exp_open", expOpen, "ali_red_open", aliRedOpen);
            case "getAllSignDiary": {
                Integer state = p.containsKey("state") ? num(p, "state") : null;
                List<Object> list = new ArrayList<>();
                for (Diary d : diaries.values()) {
                    if (d.owner == me.id && (state == null || habits.get(d.habitId).state == state)) list.add(0, diaryJson(d));
                }
                return list;
            }
            case "addSignDiary": {
                Habit h = ownHabit(me, p);
                String content = str(p, "content").trim();
                if (content.isEmpty()) throw new Fail("日记内容不能为空");
                Diary d = new Diary();
                d.id = nextDiary++;
                d.habitId = h.id;
                d.owner = me.id;
                d.content = content;
                d.time = now();
                diaries.put(d.id, d);
                return diaryJson(d);
            }
            case "deleteSignDiary": {
                Diary d = diaries.get(num(p, "diaryId"));
                if (d == null || d.owner != me.id) throw new Fail("日记不存在");
                diaries.remove(d.id);
                return null;
            }
            case "getGoodsList": {
                List<Object> list = new ArrayList<>();
                for (Object[] g : GOODS) list.add(goodsJson(g, 0));
                return list;
            }
            case "exchangeGoods": {
                int id = num(p, "goodsId");
                Object[] g = goods(id);
                if (g == null) throw new Fail("商品不存在");
                Exchange e = new Exchange();
                e.name = str(p, "name").trim();
                e.phone = str(p, "phone").trim();
                e.mail = str(p, "mail").trim();
                e.address = str(p, "address").trim();
                if (e.name.length() < 2) throw new Fail("请填写正确的收件人姓名");
                if (e.phone.length() < 11) throw new Fail("请填写正确的手机号");
                if (e.mail.length() < 5) throw new Fail("请填写正确的邮箱");
                if ((int) g[1] == 3 && e.address.length() < 3) throw new Fail("请填写正确的收货地址");
                if (me.exp < (int) g[3]) throw new Fail("水滴不足");
                me.exp -= (int) g[3];
                e.userId = me.id;
                e.goodsId = id;
                e.time = now();
                exchanges.add(e);
                return goodsJson(g, e.time);
            }
            case "getGoodsExchangeList": {
                List<Object> list = new ArrayList<>();
                for (Exchange e : exchanges) if (e.userId == me.id) list.add(0, goodsJson(goods(e.goodsId), e.time));
                return list;
            }
            case "aliPay":
                throw new Fail("支付未完成");
            default:
                throw new Fail("未知接口");
        }
    }

    // ---- rules ----
    static Habit sign(User me, Habit h, LocalDate day) {
        Sign s = new Sign();
        h.signs.put(day, s);
        int streak = 0;
        for (LocalDate d = day; h.signs.containsKey(d); d = d.minusDays(1)) streak++;
        int exp = Math.min(streak, 5);
        s.gain = gain(me, exp);
        s.drop = new Drop();
        s.drop.id = nextDrop++;
        s.drop.owner = me.id;
        s.drop.amount = exp;
        s.drop.time = now();
        drops.put(s.drop.id, s.drop);
        if (h.signs.size() >= OK_DAY) h.state = 1;
        return h;
    }

    static Gain gain(User u, int amount) {
        Gain g = new Gain();
        g.userId = u.id;
        g.amount = amount;
        g.time = now();
        gains.add(g);
        u.exp += amount;
        return g;
    }

    static int todayAdd(int userId) {
        LocalDate today = today();
        return gains.stream().filter(g -> g.userId == userId && day(g.time).equals(today)).mapToInt(g -> g.amount).sum();
    }

    static boolean vip(User u) {
        return u.vipDeadTime > now();
    }

    static User auth(Map<String, String> p) {
        User u;
        try {
            u = users.get(Integer.parseInt(p.getOrDefault("userId", "")));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null || u.token == null || !u.token.equals(p.get("token"))) throw new Fail(TOKEN_EXPIRED);
        return u;
    }

    static User find(Map<String, Integer> index, String key) {
        Integer id = index.get(key);
        return id == null ? null : users.get(id);
    }

    static User newUser(Map<String, Integer> index, String key, String name) {
        User u = new User();
        u.id = nextUser++;
        u.name = name != null ? name : "User-" + u.id;
        u.createTime = now();
        users.put(u.id, u);
        index.put(key, u.id);
        return u;
    }

    static Object login(User u) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        u.token = token.toString();
        return userJson(u, true, todayAdd(u.id));
    }

    static Habit ownHabit(User me, Map<String, String> p) {
        Habit h = habits.get(num(p, "habitId"));
        if (h == null || h.owner != me.id) throw new Fail("目标不存在");
        return h;
    }

    static Habit activeHabit(User me, Map<String, String> p) {
        Habit h = ownHabit(me, p);
        if (h.state != 0) throw new Fail("目标已结束");
        return h;
    }

    static Object[] goods(int id) {
        for (Object[] g : GOODS) if ((int) g[0] == id) return g;
        return null;
    }

    // ---- answers (keys = the app's model fields) ----
    static Map<String, Object> userJson(User u, boolean own, int added) {
        int level = 0;
        while (level + 1 < LEVEL_EXP.length && u.exp >= LEVEL_EXP[level + 1]) level++;
        long lastAdd = 0;
        LocalDate today = today();
        for (Gain g : gains) if (g.userId == u.id && day(g.time).equals(today)) lastAdd = Math.max(lastAdd, g.time);
        Map<String, Object> m = map("userId", u.id, "userName", u.name, "head", u.head, "vip", vip(u),
                "vipDeadTime", u.vipDeadTime, "exp", u.exp, "todayTotalAdd", added, "todayTotalAddTime", lastAdd,
                "level", level + 1, "levelName", LEVEL_NAME[level], "createTime", u.createTime);
        if (own) {
            m.put("token", u.token);
            m.put("phoneNumber", u.phone);
            m.put("userAccount", u.account);
            m.put("lastSync", u.lastSync);
        }
        return m;
    }

    static Map<String, Object> habitJson(Habit h) {
        LocalDate today = today(), yesterday = today.minusDays(1);
        Sign todaySign = h.signs.get(today);
        int streak = 0;
        for (LocalDate d = todaySign != null ? today : yesterday; h.signs.containsKey(d); d = d.minusDays(1)) streak++;
        return map("habitId", h.id, "name", h.name, "totalDay", h.signs.size(), "continueDays", streak,
                "signToday", todaySign != null, "signYesterday", h.signs.containsKey(yesterday),
                "todaySignAdd", todaySign != null ? todaySign.drop.amount : 0, "state", h.state,
                "backImage", h.backImage, "createTime", h.createTime);
    }

    static Map<String, Object> dropJson(Drop d) {
        return map("id", d.id, "notes", -d.amount, "userId", d.owner, "userName", users.get(d.owner).name,
                "createTime", d.time);
    }

    static Map<String, Object> diaryJson(Diary d) {
        return map("diaryId", d.id, "habitId", d.habitId, "habitName", habits.get(d.habitId).name,
                "content", d.content, "createTime", d.time);
    }

    static Map<String, Object> goodsJson(Object[] g, long time) {
        return map("goodsId", g[0], "goodsType", g[1], "name", g[2], "exp", g[3], "createTime", time);
    }

    static Map<String, Object> point(LocalDate d, int value) {
        return map("label", d.format(MMDD), "value", value);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- helpers ----
    static long now() {
        return clock.millis();
    }

    static LocalDate today() {
        return LocalDate.now(clock);
    }

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(clock.getZone()).toLocalDate();
    }

    static String str(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    static int num(Map<String, String> p, String key) {
        return (int) lng(p, key);
    }

    static long lng(Map<String, String> p, String key) {
        try {
            return Long.parseLong(str(p, key).trim());
        } catch (NumberFormatException e) {
            throw new Fail("参数错误");
        }
    }
}
