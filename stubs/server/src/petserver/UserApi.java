/*
 * Backend replacement (not the real backend): accounts. Register with a code, login against the
 * stored password, forgotten password, profile and head picture, login/pay password, phone change,
 * feedback, update check, messages, follows/fans/dynamics lists; balance and bills for the wallet
 * and order areas. Codes are made here (no SMS) and can be read with lastCode(phone). Releases
 * (version code and name, notes, installer file) come from seed/user.json; the update check answers
 * the newest and its file is served below /pets/upload/apk.
 */
package petserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class UserApi {
    private final PetServer s;
    /** id -> user (id, userName = phone, password and payKeyword as MD5, nickName, headPic, ...) */
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** phone -> code not yet used */
    private final Map<String, String> codes = new HashMap<>();
    /** phones whose code was checked (forgotten password) */
    private final Set<String> verified = new HashSet<>();
    /** new phone -> user id waiting for its code (phone change) */
    private final Map<String, String> newPhones = new HashMap<>();
    /** user id -> number of messages (replies to the user's posts) already read */
    private final Map<String, Integer> readNews = new HashMap<>();
    private final List<Map<String, Object>> bills = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    /** releases, oldest first: versionCode, versionName, notes (one string, items split by "-"), file, size */
    private final List<Map<String, Object>> releases = new ArrayList<>();
    private final Random random = new Random();

    public UserApi(PetServer s) {
        this.s = s;
        JsonObject seed = PetServer.seed("user").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> u = newUser(o.get("id").getAsInt(), o.get("userName").getAsString(),
                    o.get("password").getAsString());
            u.put("nickName", o.get("nickName").getAsString());
            u.put("areaName", o.get("areaName").getAsString());
            u.put("createTime", o.get("createTime").getAsString());
            if (o.has("payKeyword")) {
                u.put("payKeyword", md5(o.get("payKeyword").getAsString()));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("bills")) {
            JsonObject o = e.getAsJsonObject();
            addBill(o.get("userId").getAsString(), o.get("type").getAsString(), o.get("amount").getAsDouble(),
                    o.get("note").getAsString(), o.get("createTime").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("releases")) {
            JsonObject o = e.getAsJsonObject();
            List<String> notes = new ArrayList<>();
            o.getAsJsonArray("notes").forEach(n -> notes.add(n.getAsString()));
            String file = o.get("file").getAsString();
            addRelease(o.get("versionCode").getAsInt(), o.get("versionName").getAsString(), String.join("-", notes),
                    file, PetServer.seedFile("apk/" + file));
        }

        s.route("user/user-api!getRegValiKey", r -> {
            String phone = r.param("phoneNumber");
            if ("old".equals(r.param("type"))) {
                Map<String, Object> u = users.get(r.userId());
                if (u == null || !phone.equals(u.get("userName"))) {
                    return PetServer.fail("获取失败:手机号与绑定手机号不一致");
                }
            } else if (byPhone(phone) != null) {
                return PetServer.fail("获取失败:该手机号已注册");
            }
            sendCode(phone);
            return PetServer.ok("验证码已发送");
        });
        s.route("user/user-api!getValiKey", r -> {
            sendCode(r.param("phoneNumber"));
            return PetServer.ok("验证码已发送");
        });
        s.route("user/user-api!getBackGetValiKey", r -> {
            if (byPhone(r.param("phoneNumber")) == null) {
                return PetServer.fail("获取失败:该手机号尚未注册");
            }
            sendCode(r.param("phoneNumber"));
            return PetServer.ok("验证码已发送");
        });
        s.route("user/user-api!checkValiKey", r -> {
            String phone = r.param("phoneNumber");
            if (!checkCode(phone, r.param("valiKey"))) {
                return PetServer.fail("验证码错误");
            }
            verified.add(phone);
            String userId = newPhones.remove(phone);
            if (userId != null) {
                verified.remove(users.get(userId).get("userName"));
                users.get(userId).put("userName", phone);
            }
            return PetServer.ok("验证成功");
        });
        s.route("user/user-api!register", r -> {
            String phone = r.param("phoneNumber");
            if (byPhone(phone) != null) {
                return PetServer.fail("注册失败:该手机号已注册");
            }
            if (!checkCode(phone, r.param("valiKey"))) {
                return PetServer.fail("注册失败:验证码错误");
            }
            Map<String, Object> u = newUser(s.nextId(), phone, r.param("password"));
            u.put("nickName", "宠友" + phone.substring(phone.length() - 4));
            u.put("areaName", r.param("areaName", ""));
            u.put("createTime", now());
            if (r.param("payKeyword") != null) {
                u.put("payKeyword", md5(r.param("payKeyword")));
            }
            Map<String, Object> m = PetServer.ok("注册成功");
            m.put("userId", u.get("id"));
            return m;
        });
        s.route("user/user-api!login", r -> {
            Map<String, Object> u = byPhone(r.param("userName"));
            if (u == null) {
                return PetServer.fail("登录失败:该手机号尚未注册");
            }
            if (!u.get("password").equals(md5(r.param("password")))) {
                return PetServer.fail("登录失败:用户名或密码错误");
            }
            Map<String, Object> m = PetServer.ok("登录成功");
            m.put("userId", u.get("id"));
            m.put("nickname", u.get("nickName"));
            m.put("headPic", u.get("headPic"));
            return m;
        });
        // QQ, WeChat and Weibo sign-in are stand-ins that do not sign in
        s.route("user/user-api!loginByThreePlatform", r -> {
            Map<String, Object> m = PetServer.fail("暂不支持第三方登录");
            m.put("flag", "-1");
            return m;
        });
        s.route("user/user-api!showMyInfo", r -> {
            Map<String, Object> u = users.get(r.userId());
            if (u == null) {
                return PetServer.fail("用户不存在");
            }
            Map<String, Object> m = PetServer.ok("");
            m.put("nickName", u.get("nickName"));
            m.put("headPicture", u.get("headPic"));
            m.put("areaName", u.get("areaName"));
            m.put("createTime", u.get("createTime"));
            m.put("level", u.get("level"));
            m.put("followsCount", follows(r.userId()).size());
            m.put("fansCount", fans(r.userId()).size());
            m.put("dynamicCount", dynamics(r.userId()).size());
            int remind = news(r.userId()).size() - readNews.getOrDefault(r.userId(), 0);
            m.put("remindCount", remind);
            m.put("hasMessage", remind > 0);
            return m;
        });
        s.route("user/user-api!changeMyInfo", r -> {
            Map<String, Object> u = users.get(r.userId());
            if (u == null) {
                return PetServer.fail("用户不存在");
            }
            u.put("nickName", r.param("nickName", (String) u.get("nickName")));
            u.put("areaName", r.param("areaName", ""));
            return PetServer.ok("修改成功");
        });
        // 头像修改：图片为 Base64 字符串
        s.route("user/pets-image!receiveImgBase64", r -> {
            Map<String, Object> u = users.get(r.userId());
            if (u == null) {
                return PetServer.fail("用户不存在");
            }
            byte[] img = Base64.getMimeDecoder().decode(r.param("image"));
            u.put("headPic", "/pets/upload" + s.saveImage(img, "jpg"));
            Map<String, Object> m = PetServer.ok("上传成功");
            m.put("headPic", u.get("headPic"));
            return m;
        });
        s.route("user/user-api!getBackChangePassword", r -> {
            String phone = r.param("phoneNumber");
            Map<String, Object> u = byPhone(phone);
            if (u == null || !verified.remove(phone)) {
                return PetServer.fail("重置失败:请先验证手机号");
            }
            u.put("password", md5(r.param("password")));
            return PetServer.ok("密码重置成功");
        });
        s.route("user/user-api!updateLoginPassword", r -> {
            Map<String, Object> u = users.get(r.userId());
            if (u == null || !u.get("password").equals(md5(r.param("oldPassword")))) {
                return PetServer.fail("原密码错误");
            }
            u.put("password", md5(r.param("nowPassword")));
            return PetServer.ok("修改成功");
        });
        s.route("user/user-api!changePayKeyword", r -> {
            Map<String, Object> u = users.get(r.userId());
            if (u == null) {
                return PetServer.fail("用户不存在");
            }
            // 尚未设置交易密码时，本次设置即为交易密码
            if (u.get("payKeyword") != null && !u.get("payKeyword").equals(md5(r.param("payKeyword")))) {
                return PetServer.fail("原交易密码错误");
            }
            if (!md5(r.param("newPayKeyword")).equals(md5(r.param("confirmNewPayKeyword")))) {
                return PetServer.fail("两次密码不一致");
            }
            u.put("payKeyword", md5(r.param("newPayKeyword")));
            return PetServer.ok("修改成功");
        });
        // 更换手机号第二步：给新手机号发验证码，验证通过（checkValiKey）后换绑
        s.route("user/user-api!changePhoneNo", r -> {
            String phone = r.param("phoneNumber");
            Map<String, Object> u = users.get(r.userId());
            if (u == null || !verified.contains(u.get("userName"))) {
                return PetServer.fail("获取失败:请先验证原手机号");
            }
            if (byPhone(phone) != null) {
                return PetServer.fail("获取失败:该手机号已注册");
            }
            newPhones.put(phone, r.userId());
            sendCode(phone);
            return PetServer.ok("验证码已发送");
        });
        s.route("feedback/feedback-api!add", r -> {
            if (r.param("message", "").trim().isEmpty()) {
                return PetServer.fail("请留下您的宝贵意见");
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("userId", r.userId());
            f.put("message", r.param("message"));
            f.put("createTime", now());
            feedback.add(f);
            return PetServer.ok("提交成功");
        });
        // 检测更新：回答版本号最大的发布版本，message 为更新内容；客户端比较 latest 与自己的版本名
        s.route("checkUpdate/check-update-api!check", r -> {
            Map<String, Object> latest = null;
            for (Map<String, Object> rel : releases) {
                if (latest == null || (int) rel.get("versionCode") > (int) latest.get("versionCode")) {
                    latest = rel;
                }
            }
            if (latest == null) {
                return PetServer.fail("暂无版本信息");
            }
            Map<String, Object> m = PetServer.ok((String) latest.get("notes"));
            m.put("latest", latest.get("versionName"));
            m.put("size", latest.get("size"));
            m.put("url", "/pets/upload/apk/" + latest.get("file"));
            return m;
        });
        s.route("postUser/post-user-api!news", r -> {
            List<Map<String, Object>> rows = news(r.userId());
            readNews.put(r.userId(), rows.size());
            Map<String, Object> m = PetServer.ok("");
            m.put("rows", rows);
            return m;
        });
        s.route("follow/follow-api!getMyFollows", r -> {
            Map<String, Object> m = PetServer.ok("");
            m.put("list", page(follows(r.userId()), r));
            return m;
        });
        s.route("follow/follow-api!getMyFans", r -> {
            Map<String, Object> m = PetServer.ok("");
            m.put("list", page(fans(r.userId()), r));
            return m;
        });
        s.route("post/post-api!getMyFollowsPosts", r -> {
            Map<String, Object> m = PetServer.ok("");
            m.put("post", page(dynamics(r.userId()), r));
            return m;
        });
    }

    /**
     * A release published by the backend's staff (no screen of the app makes one): notes are the
     * update items split by "-", file the installer's name, served with these bytes.
     */
    public void publishRelease(int versionCode, String versionName, String notes, String file, byte[] apk) {
        synchronized (s) {
            addRelease(versionCode, versionName, notes, file, apk);
        }
    }

    /** Takes the release of that version name back (its file stays served). */
    public void withdrawRelease(String versionName) {
        synchronized (s) {
            releases.removeIf(rel -> rel.get("versionName").equals(versionName));
        }
    }

    private void addRelease(int versionCode, String versionName, String notes, String file, byte[] apk) {
        Map<String, Object> rel = new LinkedHashMap<>();
        rel.put("versionCode", versionCode);
        rel.put("versionName", versionName);
        rel.put("notes", notes);
        rel.put("file", file);
        rel.put("size", apk.length < 1024 * 1024 ? String.format("%.1fKB", apk.length / 1024.0)
                : String.format("%.1fM", apk.length / 1024.0 / 1024.0));
        releases.add(rel);
        s.saveFile("/apk/" + file, apk);
    }

    /** The user of that id without its passwords (id, userName = phone, nickName, headPic, ...), or null. */
    public Map<String, Object> user(String userId) {
        Map<String, Object> u = users.get(userId);
        if (u == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("password");
        m.remove("payKeyword");
        return m;
    }

    /** The user whose phone (userName) this is, without its passwords, or null. */
    public Map<String, Object> userByPhone(String phone) {
        Map<String, Object> u = byPhone(phone);
        return u == null ? null : user(String.valueOf(u.get("id")));
    }

    /** The feedback (意见反馈) the user sent: userId, message, createTime; oldest first. */
    public List<Map<String, Object>> feedback(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : feedback) {
            if (String.valueOf(f.get("userId")).equals(userId)) {
                list.add(f);
            }
        }
        return list;
    }

    /** The code last sent to that phone and not used yet, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Makes a code for the phone (no SMS: read it with lastCode). */
    public String sendCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        return code;
    }

    /** True when the code is the one sent to that phone; a right code is used up. */
    public boolean checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** Whether pwd (MD5 as the app sends it, or plain) is the user's pay password. */
    public boolean checkPayKeyword(String userId, String pwd) {
        Map<String, Object> u = users.get(userId);
        return u != null && u.get("payKeyword") != null && u.get("payKeyword").equals(md5(pwd));
    }

    public double balance(String userId) {
        return (Double) users.get(userId).get("balance");
    }

    /** Binds the user's Alipay account. */
    public void setAlipayAccount(String userId, String account) {
        users.get(userId).put("alipayAccount", account);
    }

    /**
     * Records a bill and changes the balance: type "pay" and "withdraw" lower it, "refund" and
     * "income" raise it; amount is positive; note names the other side (store, "余额提现", ...).
     */
    public void addBill(String userId, String type, double amount, String note) {
        addBill(userId, type, amount, note, now());
    }

    private void addBill(String userId, String type, double amount, String note, String time) {
        Map<String, Object> u = users.get(userId);
        int fundFlow;
        switch (type) {
            case "pay":
            case "withdraw":
                fundFlow = 1;
                break;
            case "refund":
            case "income":
                fundFlow = 0;
                break;
            default:
                throw new IllegalArgumentException("bill type " + type);
        }
        double balance = (Double) u.get("balance") + (fundFlow == 0 ? amount : -amount);
        u.put("balance", Math.round(balance * 100) / 100.0);
        Map<String, Object> b = new LinkedHashMap<>();
        int id = s.nextId();
        b.put("id", id);
        b.put("userId", userId);
        b.put("type", type);
        b.put("amount", amount);
        b.put("fundFlow", fundFlow);
        b.put("nickname", note);
        b.put("headPic", u.get("headPic"));
        b.put("alipayAccount", "withdraw".equals(type) ? u.get("alipayAccount") : "");
        b.put("billNo", time.substring(0, 10).replace("-", "") + id);
        b.put("createTime", time);
        bills.add(b);
    }

    /** The user's bills, newest first. */
    public List<Map<String, Object>> bills(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : bills) {
            if (b.get("userId").equals(userId)) {
                list.add(0, b);
            }
        }
        return list;
    }

    public Map<String, Object> bill(int id) {
        for (Map<String, Object> b : bills) {
            if (b.get("id").equals(id)) {
                return b;
            }
        }
        return null;
    }

    private Map<String, Object> newUser(int id, String phone, String password) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", id);
        u.put("userName", phone);
        u.put("password", md5(password));
        u.put("payKeyword", null);
        u.put("nickName", "");
        u.put("headPic", "");
        u.put("areaName", "");
        u.put("createTime", "");
        u.put("level", 1);
        u.put("balance", 0.0);
        u.put("alipayAccount", null);
        users.put(String.valueOf(id), u);
        return u;
    }

    private Map<String, Object> byPhone(String phone) {
        for (Map<String, Object> u : users.values()) {
            if (u.get("userName").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The app sends passwords as MD5 (newer screens) or plain (older ones): both end as MD5. */
    static String md5(String pwd) {
        if (pwd == null) {
            return "";
        }
        if (pwd.matches("[0-9a-fA-F]{32}")) {
            return pwd.toLowerCase();
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int offset = Math.min(r.intParam("offset", 0), all.size());
        int limit = r.intParam("limit", 20);
        return new ArrayList<>(all.subList(offset, Math.min(offset + limit, all.size())));
    }

    private ForumApi forum() {
        return s.area("ForumApi");
    }

    /** 我的关注: userId, nickname, headPic, showTime (关注时间) */
    private List<Map<String, Object>> follows(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : forum().followsOf(userId)) {
            list.add(follower(id, forum().followTime(userId, id)));
        }
        return list;
    }

    /** 我的粉丝: userId, nickname, headPic, showTime (关注我的时间) */
    private List<Map<String, Object>> fans(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : forum().fansOf(userId)) {
            list.add(follower(id, forum().followTime(id, userId)));
        }
        return list;
    }

    private Map<String, Object> follower(String id, String time) {
        Map<String, Object> u = users.get(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", Integer.parseInt(id));
        m.put("nickname", u == null ? "用户" + id : u.get("nickName"));
        m.put("headPic", u == null ? "" : u.get("headPic"));
        m.put("showTime", time);
        return m;
    }

    /** 动态: the posts of the users I follow, newest first */
    private List<Map<String, Object>> dynamics(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : forum().followsOf(userId)) {
            list.addAll(forum().postsBy(id));
        }
        list.sort((a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
        return list;
    }

    /** 消息: replies of others to my posts, newest first (id = post id, repId = reply id) */
    private List<Map<String, Object>> news(String userId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> x : forum().repliesTo(userId)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", x.get("postId"));
            m.put("repId", x.get("id"));
            m.put("title", x.get("postTitle"));
            m.put("content", x.get("content"));
            m.put("userName", x.get("userName"));
            m.put("userPic", x.get("userHeadPic"));
            m.put("createTime", x.get("createTime"));
            rows.add(m);
        }
        return rows;
    }
}
