// Stand-in: a small working replacement for the word app's API server (https://api.wordapp.example/mobileapi/)
// and its media hosts (http://res.*.example/), which can't be had. JDK HttpServer/HttpsServer on 127.0.0.1:80/443,
// state in memory: users and tickets, security codes, plans, word notes, wrong words, points, PK record, avatars.
package replacement;

import com.alibaba.fastjson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.*;

public final class ReplacementServer {
    static final String CDN = "http://res.wordcdn.example/";
    private static final String[] GROUPS = {"词汇新手", "词汇学徒", "词汇达人", "词汇高手", "词汇大师"};
    // event/<name>.do: what it is called, its points, and how often it pays (0 always, 1 once, 2 once a day)
    private static final Map<String, Object[]> EVENTS = Map.of("login", new Object[]{"首次登录", 10, 1},
            "signin", new Object[]{"每日打卡", 2, 2}, "shareplan", new Object[]{"分享学习计划", 5, 2},
            "finishplan", new Object[]{"完成当天计划", 5, 0}, "finishpk", new Object[]{"完成排位赛", 2, 0},
            "winpk", new Object[]{"赢得排位赛", 5, 0}, "quitpk", new Object[]{"退出排位赛", -2, 0});
    private static final Set<String> USER_ACTIONS = Set.of("user/bind.do", "user/updateName.do",
            "user/updateAvatar.do", "user/getUpToken.do", "plan/sync/v1.do", "plan/delete.do", "plan/reset/v1.do",
            "wordNote.do", "wordNote/delete.do", "wordNote/batch.do", "wrongWord.do", "wrongWord/delete.do",
            "wrongWord/batch.do", "pk/updateWinOrLoseNums.do", "schedule/rankList.do");
    private static ReplacementServer instance;

    final SampleVocabulary vocabulary = new SampleVocabulary();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>(vocabulary.media);
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tickets = new HashMap<>();
    private final Map<String, Object[]> codes = new HashMap<>();    // mobile -> {code, issued millis}
    private final SecureRandom random = new SecureRandom();
    private final byte[] uploadSecret = new byte[20];
    private long clock;

    private static final class Plan {
        JSONObject plan;
        final Map<Integer, JSONObject> parts = new TreeMap<>(), days = new TreeMap<>();
        long touched;
    }

    private static final class User {
        final int id;
        String nickname, avatar = CDN + "avatar/default.png", mobile, deviceId;
        int point, win, lose;
        final Map<String, String> auth = new LinkedHashMap<>();       // platform -> openid
        final Map<Long, Plan> plans = new LinkedHashMap<>();
        final Set<String> notes = new LinkedHashSet<>(), wrongs = new LinkedHashSet<>();  // "level/part/order"
        final JSONArray history = new JSONArray();
        final Map<String, String> paid = new HashMap<>();            // event -> "once" or the day it paid
        final List<String> tickets = new ArrayList<>();

        User(int id, String nickname) {
            this.id = id;
            this.nickname = nickname;
        }

        int level() {
            return 1 + point / 30;
        }

        JSONObject levelAndGroup() {
            return new JSONObject(true).fluentPut("point", point).fluentPut("groupLevelIndex", level())
                    .fluentPut("groupName", GROUPS[Math.min(GROUPS.length - 1, (level() - 1) / 2)]);
        }

        JSONObject json() {
            JSONArray list = new JSONArray();
            auth.forEach((type, openid) -> list.add(Map.of("authType", type, "openid", openid)));
            return new JSONObject(true).fluentPut("id", id).fluentPut("nickname", nickname).fluentPut("avatar", avatar)
                    .fluentPut("mobile", mobile).fluentPut("levelAndGroupObject", levelAndGroup())
                    .fluentPut("userAuthList", list).fluentPut("win", win).fluentPut("lose", lose);
        }
    }

    /** The loopback address it listens on; stubs/hosts (or the hosts file given to the JVM) names it. */
    static final String ADDRESS = System.getProperty("replacement.address", "127.0.0.1");

    /** Starts the server once per JVM (127.0.0.1:80 HTTP and :443 HTTPS) and returns it. */
    public static synchronized ReplacementServer start() {
        if (instance == null) {
            ReplacementServer server = new ReplacementServer();
            server.listen();
            instance = server;
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[replacement] serving on " + ADDRESS + ":80 and :443");
        Thread.currentThread().join();
    }

    private ReplacementServer() {
        random.nextBytes(uploadSecret);
    }

    private void listen() {
        try {
            String path = System.getProperty("replacement.keystore", "target/stub-keystore.jks");
            KeyStore keys = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(path)) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            var pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer server : List.of(HttpServer.create(new InetSocketAddress(ADDRESS, 80), 64), https)) {
                server.createContext("/", this::handle);
                server.setExecutor(pool);
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("replacement server could not start: " + e, e);
        }
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) {
        int status = 500;
        try (ex) {
            String path = ex.getRequestURI().getPath(), type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes(), out;
            String contentType = "application/json;charset=UTF-8";
            if (path.startsWith("/mobileapi/")) {
                Map<String, String> params = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), params);
                if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), params);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String ticket = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
                JSONObject reply = api(path.substring(11), params, ticket);
                status = reply == null ? 404 : 200;
                out = (reply == null ? fail(404, "no such endpoint", false) : reply).toJSONString().getBytes(StandardCharsets.UTF_8);
            } else if (ex.getRequestMethod().equals("POST") && type.startsWith("multipart/form-data")) {
                JSONObject reply = upload(multipart(body, type));
                status = reply.containsKey("error") ? reply.getIntValue("code") : 200;
                reply.remove("code");
                ex.getResponseHeaders().add("X-Reqid", Long.toHexString(random.nextLong()));
                out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            } else {
                out = media.get(path.substring(1));
                status = out == null ? 404 : 200;
                contentType = out == null ? "text/plain" : contentType(path, out);
                if (out == null) out = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().add("Content-Type", contentType);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("[replacement] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                    + ex.getRequestURI() + " -> " + status);
        }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The fields of a multipart/form-data body; a file part's bytes are kept under "@" + its name. */
    private static Map<String, Object> multipart(byte[] body, String type) {
        Map<String, Object> fields = new HashMap<>();
        byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2, next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) break;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, split + 4, next - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) fields.put("@" + name, value);
            else fields.put(name, new String(value, StandardCharsets.UTF_8));
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String contentType(String path, byte[] data) {
        String type = Map.of("png", "image/png", "jpg", "image/jpeg", "wav", "audio/wav", "mp4", "video/mp4",
                "xhip", "application/zip").get(path.substring(path.lastIndexOf('.') + 1));
        return type != null ? type : data.length > 3 && data[1] == 'P' && data[2] == 'N' ? "image/png"
                : data.length > 3 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8 ? "image/jpeg" : "application/octet-stream";
    }

    private static JSONObject ok(Object data) {
        return new JSONObject(true).fluentPut("statusCode", 1).fluentPut("data", data);
    }

    private static JSONObject fail(int code, String message, boolean show) {
        return new JSONObject(true).fluentPut("statusCode", code)
                .fluentPut("data", new JSONObject(true).fluentPut("show", show).fluentPut("message", message));
    }

    private static String text(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new IllegalArgumentException("缺少参数 " + key);
        return v.trim();
    }

    private static long number(Map<String, String> p, String key) {
        try {
            return Long.parseLong(text(p, key));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("参数 " + key + " 不是数字");
        }
    }

    // ---------------------------------------------------------------- API

    private synchronized JSONObject api(String action, Map<String, String> p, String ticket) {
        try {
            switch (action) {
                case "user/guest/v1.do": return guest(text(p, "deviceid"));
                case "user/securityCode.do": return securityCode(text(p, "mobile"));
                case "user/mobileLogin/v1.do": return mobileLogin(text(p, "mobile"), text(p, "securityCode"));
                case "user/login.do": return socialLogin(p);
                case "word/level/v4.do": return ok(vocabulary.levels());
                case "word/brand.do": return ok(vocabulary.brands((int) number(p, "level")));
                case "word/link/v1.do": return link((int) number(p, "level"), p.get("dictVersion"));
                case "user/examTime.do": return ok(examTimes(LocalDate.now()));
                case "user/getVersionCode.do": return ok(Integer.getInteger("replacement.versionCode", 1));
                default:
            }
            String event = action.matches("event/\\w+\\.do") ? action.substring(6, action.length() - 3) : null;
            if (!USER_ACTIONS.contains(action) && (event == null || !EVENTS.containsKey(event))) return null;
            User u = tickets.get(ticket);
            if (u == null) return fail(1002, "请先登录", false);
            if (event != null) return event(u, event);
            switch (action) {
                case "user/bind.do": return bind(u, ticket, p);
                case "user/updateName.do": return updateName(u, text(p, "name"));
                case "user/updateAvatar.do": return updateAvatar(u, text(p, "avatar"));
                case "user/getUpToken.do": return upToken(u);
                case "plan/sync/v1.do": return syncPlans(u, p);
                case "plan/delete.do": return ok(Map.of("planId", number(p, "planId"),
                        "deleted", u.plans.remove(number(p, "planId")) != null));
                case "plan/reset/v1.do": return resetPlan(u, JSON.parseObject(text(p, "planJson")));
                case "wordNote.do": return mark(u.notes, p, true);
                case "wordNote/delete.do": return mark(u.notes, p, false);
                case "wordNote/batch.do": return markAll(u.notes, text(p, "arrayJson"));
                case "wrongWord.do": return mark(u.wrongs, p, true);
                case "wrongWord/delete.do": return mark(u.wrongs, p, false);
                case "wrongWord/batch.do": return markAll(u.wrongs, text(p, "arrayJson"));
                case "pk/updateWinOrLoseNums.do": return pkResult(u, (int) number(p, "win"), (int) number(p, "lose"));
                default: return rankList(u);
            }
        } catch (RuntimeException e) {   // a missing or malformed parameter
            return fail(1003, e instanceof IllegalArgumentException ? e.getMessage() : "参数错误: " + e, true);
        }
    }

    private String newId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private User newUser(String nickname) {
        User u = new User(users.size() + 1, nickname);
        users.add(u);
        return u;
    }

    /** Sign-in data as UserInfoManager.saveUserInfo(String) stores it, plus what the account holds for restoring. */
    private JSONObject login(User u) {
        String ticket = newId();
        tickets.put(ticket, u);
        u.tickets.add(ticket);
        return ok(new JSONObject(true).fluentPut("user", u.json()).fluentPut("ticket", ticket)
                .fluentPut("planList", planList(u)).fluentPut("wordNoteList", marks(u.notes))
                .fluentPut("wrongWordList", marks(u.wrongs)));
    }

    private JSONObject guest(String deviceId) {
        for (User u : users) if (deviceId.equals(u.deviceId) && u.mobile == null && u.auth.isEmpty()) return login(u);
        User u = newUser("游客" + String.format("%04d", Math.floorMod(deviceId.hashCode(), 10000)));
        u.deviceId = deviceId;
        return login(u);
    }

    private JSONObject securityCode(String mobile) {
        if (!mobile.matches("1\\d{10}")) return fail(1003, "手机号码格式不正确", true);
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, new Object[]{code, System.currentTimeMillis()});
        System.out.println("[replacement] security code for " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    private JSONObject mobileLogin(String mobile, String code) {
        Object[] sent = codes.get(mobile);
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() - (Long) sent[1] > 600_000)
            return fail(1001, "验证码错误", true);
        codes.remove(mobile);
        for (User u : users) if (mobile.equals(u.mobile)) return login(u);
        User u = newUser("用户" + mobile.substring(7));
        u.mobile = mobile;
        return login(u);
    }

    private static String platform(String name) {
        String p = name.toLowerCase();
        return p.contains("sina") || p.contains("weibo") ? "sina" : p.contains("wx") || p.contains("weixin")
                || p.contains("wechat") ? "weixin" : p;
    }

    private JSONObject socialLogin(Map<String, String> p) {
        String platform = platform(text(p, "platform")), openid = text(p, "openid");
        for (User u : users) if (openid.equals(u.auth.get(platform))) return login(u);
        User u = newUser(p.getOrDefault("nickname", "").isBlank() ? platform + "用户" : p.get("nickname").trim());
        u.auth.put(platform, openid);
        String avatar = avatar(u, p.get("avatar"));
        if (avatar != null) u.avatar = avatar;
        return login(u);
    }

    private JSONObject bind(User u, String ticket, Map<String, String> p) {
        String platform = platform(text(p, "platform")), openid = text(p, "openid");
        for (User other : users)
            if (other != u && openid.equals(other.auth.get(platform))) return fail(1003, "该账号已绑定其他用户", true);
        u.auth.put(platform, openid);
        String avatar = avatar(u, p.get("avatar"));
        if (avatar != null && u.avatar.endsWith("/default.png")) u.avatar = avatar;
        return ok(Map.of("user", u.json(), "ticket", ticket));
    }

    /** An avatar given as a URL, or as base64 image bytes which are stored on the CDN host. */
    private String avatar(User u, String value) {
        if (value == null || value.isBlank()) return null;
        if (value.startsWith("http")) return value;
        try {
            byte[] image = Base64.getMimeDecoder().decode(value.replaceFirst("^data:[^,]*,", ""));
            if (!contentType("", image).startsWith("image/")) return null;
            String key = "avatar/u" + u.id + "-" + ++clock;
            media.put(key, image);
            return CDN + key;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private JSONObject updateName(User u, String name) {
        if (name.length() > 20) return fail(1003, "昵称不能超过20个字", true);
        u.nickname = name;
        return ok(u.json());
    }

    private JSONObject updateAvatar(User u, String url) {
        if (!url.startsWith(CDN) || !media.containsKey(url.substring(CDN.length()))) return fail(1003, "头像地址无效", true);
        u.avatar = url;
        return ok(u.json());
    }

    private JSONObject link(int level, String dictVersion) {
        if (!vocabulary.words.containsKey(level)) return fail(1003, "暂无该词库", true);
        if (dictVersion != null && !dictVersion.equals(String.valueOf(SampleVocabulary.dictVersion(level))))
            return fail(1003, "没有该版本的词库", true);
        return ok(SampleVocabulary.PACKAGE_HOST + SampleVocabulary.packagePath(level));
    }

    /** Next CET (third Saturday of June/December), 考研 (Saturday 20-26 Dec) and 专四 (third Saturday of April). */
    static JSONObject examTimes(LocalDate today) {
        Predicate<LocalDate> sat = d -> d.getDayOfWeek() == DayOfWeek.SATURDAY, third = d -> (d.getDayOfMonth() - 1) / 7 == 2;
        return new JSONObject(true).fluentPut("四六级", next(today, sat.and(third).and(d -> d.getMonthValue() % 6 == 0)))
                .fluentPut("考研", next(today, sat.and(d -> d.getMonthValue() == 12 && Math.abs(d.getDayOfMonth() - 23) <= 3)))
                .fluentPut("专四", next(today, sat.and(third).and(d -> d.getMonthValue() == 4)));
    }

    private static String next(LocalDate from, Predicate<LocalDate> test) {
        LocalDate d = from;
        while (!test.test(d)) d = d.plusDays(1);
        return d.toString();
    }

    // ---------------------------------------------------------------- points, PK, ranking

    private JSONObject event(User u, String event) {
        Object[] rule = EVENTS.get(event);
        String name = (String) rule[0], stamp = (int) rule[2] == 1 ? "once" : (int) rule[2] == 2 ? LocalDate.now().toString() : null;
        if (stamp != null && stamp.equals(u.paid.get(event)))
            return fail(1004, name + "的积分已经领取过了", (int) rule[2] == 2);
        if (stamp != null) u.paid.put(event, stamp);
        int level = u.level(), oldPoint = u.point;
        String group = u.levelAndGroup().getString("groupName");
        u.point = Math.max(0, u.point + (int) rule[1]);
        int inc = u.point - oldPoint;
        JSONObject h = new JSONObject(true).fluentPut("incExp", inc).fluentPut("incPoint", inc)
                .fluentPut("upgrade", u.level() > level)
                .fluentPut("upgradeGroup", !group.equals(u.levelAndGroup().getString("groupName")))
                .fluentPut("currentPoint", u.point).fluentPut("levelAndGroupJson", u.levelAndGroup().toJSONString())
                .fluentPut("message", name + (inc >= 0 ? "，获得" + inc : "，扣除" + -inc) + "积分"
                        + (u.level() > level ? "，升级到LV." + u.level() : ""))
                .fluentPut("userid", u.id).fluentPut("nickname", u.nickname).fluentPut("event", event)
                .fluentPut("time", System.currentTimeMillis());
        u.history.add(h);
        return ok(h);
    }

    private JSONObject pkResult(User u, int win, int lose) {
        if (win < 0 || lose < 0) return fail(1003, "胜负场数不能为负", true);
        u.win = win;
        u.lose = lose;
        return ok(Map.of("win", win, "lose", lose));
    }

    /** Words a plan's synced schedule rows count as learned, as ScheduleDB.getFinishedWordCount counts them. */
    private static int learned(User u) {
        int total = 0;
        for (Plan entry : u.plans.values()) {
            JSONObject plan = entry.plan;
            if (plan == null) continue;
            int daily = plan.getIntValue("dailyCount"), groups = plan.getIntValue("dailyGroups");
            for (JSONObject s : entry.days.values()) {
                int day = s.getIntValue("dayIndex"), group = s.getIntValue("groupIndex"), count = daily, dayGroups = groups;
                if (group < 0) continue;
                if (plan.getBooleanValue("wordNetPlan")) {
                    total += group;
                    continue;
                }
                if (day == plan.getIntValue("totalDays") - 3) {
                    count = plan.getIntValue("totalWords") - (day / 7 * 5 + day % 7) * daily;
                    dayGroups = (count + 9) / 10;
                }
                Object state = s.get("studyState");
                if ("学习".equals(state) || Integer.valueOf(0).equals(state)) group--;
                total += group < dayGroups - 1 ? (group + 1) * 10 : count;
            }
        }
        return total;
    }

    private JSONObject rankList(User me) {
        List<User> ranked = new ArrayList<>(users);
        Map<User, Integer> words = new HashMap<>();
        for (User u : ranked) words.put(u, learned(u));
        ranked.sort(Comparator.comparing((User u) -> -words.get(u)).thenComparing(u -> u.id));
        JSONArray list = new JSONArray();
        for (User u : ranked)
            if (words.get(u) > 0 && list.size() < 50)
                list.add(Map.of("avatar", u.avatar, "nickName", u.nickname, "wordTotalAmt", String.valueOf(words.get(u))));
        return ok(new JSONObject(true).fluentPut("userRank", 1 + ranked.stream().filter(u -> words.get(u) > words.get(me)).count())
                .fluentPut("userWordTotalAmt", words.get(me)).fluentPut("rankList", list));
    }

    // ---------------------------------------------------------------- plans, notes, wrong words

    private Plan plan(User u, long planId) {
        Plan p = u.plans.computeIfAbsent(planId, id -> new Plan());
        p.touched = ++clock;
        return p;
    }

    private JSONObject syncPlans(User u, Map<String, String> p) {
        JSONArray plans = JSON.parseArray(p.getOrDefault("planJson", "[]")),
                parts = JSON.parseArray(p.getOrDefault("partOfPlanJson", "[]")),
                days = JSON.parseArray(p.getOrDefault("scheduleJson", "[]"));
        for (JSONObject o : plans.toJavaList(JSONObject.class)) {
            Plan entry = plan(u, o.getLongValue("planId"));
            if (entry.plan == null) entry.plan = o;
            else entry.plan.putAll(o);
        }
        for (JSONObject o : parts.toJavaList(JSONObject.class)) plan(u, o.getLongValue("planId")).parts.put(o.getInteger("wordPart"), o);
        for (JSONObject o : days.toJavaList(JSONObject.class)) plan(u, o.getLongValue("planId")).days.put(o.getInteger("dayIndex"), o);
        return ok(Map.of("plans", plans.size(), "parts", parts.size(), "schedules", days.size()));
    }

    /** As PlanDao.resetPlan: the new dates and daily figures, day 0, the lowest part, no schedule rows. */
    private JSONObject resetPlan(User u, JSONObject o) {
        Plan entry = plan(u, o.getLongValue("planId"));
        if (entry.plan == null) entry.plan = o;
        for (String key : List.of("dailyGroups", "dailyCount", "endDate", "startDate", "totalDays")) entry.plan.put(key, o.get(key));
        entry.plan.put("currentDayIndex", 0);
        if (!entry.parts.isEmpty()) entry.plan.put("currentPart", entry.parts.keySet().iterator().next());
        entry.days.clear();
        return ok(entry.plan);
    }

    /** The account's plans for PlanManager.savePlan, the one used last first. */
    private static JSONArray planList(User u) {
        JSONArray list = new JSONArray();
        u.plans.values().stream().filter(e -> e.plan != null).sorted(Comparator.comparingLong(e -> -e.touched))
                .forEach(e -> list.add(new JSONObject(true).fluentPut("plan", e.plan)
                        .fluentPut("partOfPlanList", new ArrayList<>(e.parts.values()))
                        .fluentPut("scheduleList", new ArrayList<>(e.days.values()))));
        return list;
    }

    private static JSONObject mark(Set<String> set, Map<String, String> p, boolean add) {
        String key = number(p, "level") + "/" + number(p, "wordPart") + "/" + number(p, "orderNum");
        boolean changed = add ? set.add(key) : set.remove(key);
        return ok(Map.of("changed", changed, "count", set.size()));
    }

    /** A batch of {wordLevel, wordPart, orderNumber}; entries without all three are skipped. */
    private static JSONObject markAll(Set<String> set, String json) {
        int added = 0, skipped = 0;
        for (JSONObject o : JSON.parseArray(json).toJavaList(JSONObject.class)) {
            if (o.getInteger("wordLevel") == null || o.getInteger("wordPart") == null || o.getInteger("orderNumber") == null) skipped++;
            else if (set.add(o.getInteger("wordLevel") + "/" + o.getInteger("wordPart") + "/" + o.getInteger("orderNumber"))) added++;
        }
        return ok(Map.of("added", added, "skipped", skipped, "count", set.size()));
    }

    private static JSONArray marks(Set<String> set) {
        JSONArray list = new JSONArray();
        for (String key : set) {
            String[] f = key.split("/");
            list.add(Map.of("wordLevel", Integer.parseInt(f[0]), "wordPart", Integer.parseInt(f[1]), "orderNumber", Integer.parseInt(f[2])));
        }
        return list;
    }

    // ---------------------------------------------------------------- Qiniu form upload

    private String sign(String data) {
        // Qiniu signs the encoded policy with HMAC-SHA1 keyed by the account's secret key. Here
        // the key is 20 random bytes drawn when the server is built, so a token verifies only
        // against the server instance that issued it.
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** user/getUpToken.do: a Qiniu-style token "ak:sign:policy" for one avatar key, valid for an hour. */
    private JSONObject upToken(User u) {
        String key = "avatar/u" + u.id + "-" + ++clock;
        String policy = Base64.getUrlEncoder().encodeToString(("{\"scope\":\"wordcdn:" + key + "\",\"deadline\":"
                + (System.currentTimeMillis() / 1000 + 3600) + "}").getBytes(StandardCharsets.UTF_8));
        return ok(Map.of("token", "replacement:" + sign(policy) + ":" + policy, "fileKey", key));
    }

    /** The form upload Qiniu's SDK posts (token, key, crc32, file); answers {key, hash} as Qiniu does. */
    private JSONObject upload(Map<String, Object> form) {
        JSONObject reply = new JSONObject(true);
        // The access-key part, token[0], is never checked, whereas Qiniu uses it to find the
        // secret the signature must match; any first field passes here.
        String[] token = String.valueOf(form.get("token")).split(":");
        JSONObject policy = null;
        if (token.length == 3 && sign(token[2]).equals(token[1]))
            policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8));
        String scope = policy == null ? "" : policy.getString("scope");
        String key = form.containsKey("key") ? (String) form.get("key") : scope.substring(scope.indexOf(':') + 1);
        byte[] file = (byte[]) form.get("@file");
        CRC32 crc = new CRC32();
        if (file != null) crc.update(file);
        // Only scope and deadline are read from the policy. Other put-policy fields Qiniu applies,
        // such as returnBody, fsizeLimit or insertOnly, have no effect here. The scope must be
        // exactly wordcdn:key, so a bucket-only scope, which Qiniu accepts for any key, is refused
        // with 401.
        if (policy == null || policy.getLongValue("deadline") < System.currentTimeMillis() / 1000 || !scope.equals("wordcdn:" + key))
            reply.fluentPut("code", 401).put("error", "bad token");
        else if (file == null) reply.fluentPut("code", 400).put("error", "file is empty");
        else if (form.containsKey("crc32") && !String.valueOf(crc.getValue()).equals(form.get("crc32")))
            reply.fluentPut("code", 406).put("error", "crc32 not match");
        else {
            media.put(key, file);
            reply.fluentPut("key", key).put("hash", etag(file));
        }
        return reply;
    }

    /** Qiniu's etag: 0x16 + sha1 for one 4 MB block, else 0x96 + sha1 of the block sha1s; url-safe base64. */
    static String etag(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            int block = 4 << 20;
            byte[] digest;
            byte prefix = 0x16;
            if (data.length <= block) digest = sha1.digest(data);
            else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int i = 0; i < data.length; i += block) all.update(sha1.digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
                digest = all.digest();
                prefix = (byte) 0x96;
            }
            byte[] out = new byte[21];
            out[0] = prefix;
            System.arraycopy(digest, 0, out, 1, 20);
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- for tests

    /** The code user/securityCode.do last "sent" to this phone (also printed to the log), or null. */
    public synchronized String lastSecurityCode(String mobile) {
        Object[] sent = codes.get(mobile);
        return sent == null ? null : (String) sent[0];
    }

    /** Forgets every user, ticket, code and uploaded file; the sample vocabulary stays. */
    public synchronized void reset() {
        users.clear();
        tickets.clear();
        codes.clear();
        media.clear();
        media.putAll(vocabulary.media);
    }

    /** Every user as the app sees it, plus mobile, deviceId and tickets. */
    public synchronized List<JSONObject> users() {
        List<JSONObject> list = new ArrayList<>();
        for (User u : users) list.add(u.json().fluentPut("deviceId", u.deviceId).fluentPut("tickets", new ArrayList<>(u.tickets)));
        return list;
    }

    private User who(String ticket) {
        User u = tickets.get(ticket);
        if (u == null) throw new IllegalArgumentException("no user has ticket " + ticket);
        return u;
    }

    /** The user holding this ticket (nickname, avatar, levelAndGroupObject with points, win, lose, ...). */
    public synchronized JSONObject user(String ticket) {
        return who(ticket).json();
    }

    /** The plans synced for the ticket's user: [{plan, partOfPlanList, scheduleList}], last used first. */
    public synchronized JSONArray plans(String ticket) {
        return (JSONArray) JSON.parse(planList(who(ticket)).toJSONString());
    }

    /** Word notes as [{wordLevel, wordPart, orderNumber}]. */
    public synchronized JSONArray wordNotes(String ticket) {
        return marks(who(ticket).notes);
    }

    public synchronized JSONArray wrongWords(String ticket) {
        return marks(who(ticket).wrongs);
    }

    /** Every PointHistory the ticket's user earned, oldest first (each also names its "event"). */
    public synchronized JSONArray pointHistory(String ticket) {
        return (JSONArray) JSON.parse(who(ticket).history.toJSONString());
    }

    /** A file the media hosts serve (path without the leading "/", e.g. an uploaded avatar key), or null. */
    public byte[] media(String path) {
        return media.get(path);
    }
}
