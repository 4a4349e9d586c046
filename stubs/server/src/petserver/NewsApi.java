/*
 * Backend replacement (not the real backend): news (资讯). Channels, articles and adverts come from
 * seed/news.json; comments, likes and collections are made through the app and held here. Post search
 * (post-api!search, the forum mode of the search screen) is answered by ForumApi.
 */
package petserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsApi {
    private final PetServer s;
    private final List<Map<String, Object>> channels = new ArrayList<>();
    /** Articles by id, newest first. */
    private final Map<Integer, Map<String, Object>> articles = new LinkedHashMap<>();
    private final List<Map<String, Object>> adverts = new ArrayList<>();
    /** Comments, newest first; each holds id, informationId, userId, content, createTime. */
    private final List<Map<String, Object>> comments = new ArrayList<>();
    /** Who liked an article / a comment. */
    private final Map<Integer, Set<String>> articleLikes = new HashMap<>();
    private final Map<Integer, Set<String>> commentLikes = new HashMap<>();
    /** userId -> (informationId -> time collected), newest last. */
    private final Map<String, LinkedHashMap<Integer, String>> collections = new HashMap<>();

    public NewsApi(PetServer s) {
        this.s = s;
        JsonObject seed = PetServer.seed("news").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            channels.add(map(e));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            list.add(map(e));
        }
        list.sort((a, b) -> ((String) b.get("createTime")).compareTo((String) a.get("createTime")));
        for (Map<String, Object> a : list) {
            articles.put(num(a, "id"), a);
        }
        for (JsonElement e : seed.getAsJsonArray("adverts")) {
            adverts.add(map(e));
        }

        s.route("channel/channel-api!getAllChannel", this::channels);
        s.route("information/information-api!getSimpleInformation", this::list);
        s.route("advertisement/advertisement-api!getAdvertisement", this::adverts);
        s.route("information/information-api!isVideo", this::isVideo);
        s.route("infoUser/info-user-api!getInfoDetail", this::detail);
        s.route("infoUser/info-user-api!infoLike", this::like);
        s.route("infoUser/info-user-api!search", this::search);
        s.route("infoReview/info-review-api!getJsonData", this::comments);
        s.route("infoReview/info-review-api!review", this::review);
        s.route("infoUser/info-user-api!repliesLike", this::commentLike);
        s.route("infoCollection/info-collection-api!collectInfo", this::collect);
        s.route("infoCollection/info-collection-api!removeCollectInfo", this::removeCollect);
        s.route("infoUser/info-user-api!getMyCollectInfo", this::myCollections);
        s.route("/pets/web/information/information-web!viewInfo", this::page);
    }

    /**
     * An article published by the backend's editors (no screen of the app makes one): it goes to the
     * top of its channel. Returns its id.
     */
    public int publish(int channel, String title, boolean video) {
        synchronized (s) {
            return add(channel, title, video);
        }
    }

    /** Takes an article down again, with its comments and its places in the users' collections. */
    public void withdraw(int id) {
        synchronized (s) {
            articles.remove(id);
            comments.removeIf(c -> num(c, "informationId") == id);
            for (LinkedHashMap<Integer, String> mine : collections.values()) {
                mine.remove(id);
            }
        }
    }

    private int add(int channel, String title, boolean video) {
        int id = s.nextId();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("channel", channel);
        for (Map<String, Object> c : channels) {
            if (num(c, "id") == channel) {
                a.put("channelName", c.get("channelName"));
            }
        }
        a.put("classId", "1");
        a.put("title", title);
        a.put("author", "宠物小编");
        a.put("createTime", now());
        a.put("clickAmount", 0);
        a.put("approveAmount", 0);
        a.put("displayStyle", 0);
        a.put("isVideo", video ? 1 : 0);
        a.put("titlePic", "/pets/upload/news/" + id + ".png");
        a.put("displayPic", "");
        if (video) {
            a.put("video", "/pets/upload/video/" + id + ".mp4");
        }
        a.put("contentDesc", title);
        a.put("content", "<p>" + title + "</p>");
        Map<Integer, Map<String, Object>> older = new LinkedHashMap<>(articles);
        articles.clear();
        articles.put(id, a);
        articles.putAll(older);
        return id;
    }

    /** channel-api!getAllChannel: the channels not deleted. */
    private Object channels(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : channels) {
            if (num(c, "delFlag") == 0) {
                out.add(c);
            }
        }
        Map<String, Object> m = PetServer.ok("获取成功");
        m.put("channels", out);
        return m;
    }

    /** information-api!getSimpleInformation: newest first, by channel and pet class, a page of offset/limit. */
    private Object list(Req r) {
        String channel = r.param("channel", "");
        String classId = r.param("classId", "");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : articles.values()) {
            if ((channel.isEmpty() || channel.equals(String.valueOf(num(a, "channel"))))
                    && (classId.isEmpty() || classId.equals(String.valueOf(a.get("classId"))))) {
                found.add(a);
            }
        }
        return page(found, r.intParam("offset", 0), r.intParam("limit", 30));
    }

    /** info-user-api!search: articles whose title or summary holds the words "search". */
    private Object search(Req r) {
        String key = r.param("search", "").trim();
        if (key.isEmpty()) {
            return PetServer.fail("请输入搜索内容");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : articles.values()) {
            if (((String) a.get("title")).contains(key) || String.valueOf(a.get("contentDesc")).contains(key)) {
                found.add(a);
            }
        }
        return page(found, r.intParam("offset", 0), r.intParam("limit", 20));
    }

    private Map<String, Object> page(List<Map<String, Object>> found, int offset, int limit) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            rows.add(row(found.get(i)));
        }
        Map<String, Object> m = PetServer.ok("获取成功");
        m.put("total", found.size());
        m.put("rows", rows);
        return m;
    }

    /** One list row (InforBean.Rows). */
    private Map<String, Object> row(Map<String, Object> a) {
        int id = num(a, "id");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(id));
        m.put("title", a.get("title"));
        m.put("titlePic", a.get("titlePic"));
        m.put("showTime", showTime(a));
        m.put("clickAmount", String.valueOf(num(a, "clickAmount")));
        m.put("reviewAmount", String.valueOf(reviewAmount(id)));
        m.put("displayStyle", num(a, "displayStyle"));
        m.put("status", "1");
        m.put("displayPic", displayPic(a));
        m.put("video", video(a));
        m.put("isVideo", num(a, "isVideo"));
        return m;
    }

    /** advertisement-api!getAdvertisement: the adverts of one carousel, news (1000000001) or mall (1000000000, from MallApi). */
    private Object adverts(Req r) {
        String carousel = r.param("carousel", "");
        List<Map<String, Object>> all = new ArrayList<>(adverts);
        MallApi mall = s.area("MallApi");
        if (mall != null) {
            for (Map<String, Object> ad : mall.adverts()) {
                Map<String, Object> m = new LinkedHashMap<>(ad);
                m.put("carousel", "1000000000");
                all.add(m);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ad : all) {
            if (carousel.isEmpty() || carousel.equals(ad.get("carousel"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("image", ad.get("image"));
                m.put("itemType", ad.get("itemType"));
                String item = (String) ad.get("itemId");
                // H5 pages are kept as paths on this server
                m.put("itemId", item.startsWith("/") ? s.url() + item : item);
                out.add(m);
            }
        }
        Map<String, Object> m = PetServer.ok("获取成功");
        m.put("advertisement", out);
        return m;
    }

    /** information-api!isVideo: whether article "id" is a video ("1"/"0"). */
    private Object isVideo(Req r) {
        Map<String, Object> a = articles.get(r.intParam("id", -1));
        if (a == null) {
            return PetServer.fail("资讯不存在");
        }
        Map<String, Object> m = PetServer.ok("获取成功");
        m.put("isVideo", String.valueOf(num(a, "isVideo")));
        return m;
    }

    /** info-user-api!getInfoDetail: one article (counts a click), the user's like and collection, related ones. */
    private Object detail(Req r) {
        int id = r.intParam("informationId", r.intParam("id", -1));
        Map<String, Object> a = articles.get(id);
        if (a == null) {
            Map<String, Object> m = PetServer.fail("资讯不存在");
            m.put("information", null);
            return m;
        }
        a.put("clickAmount", num(a, "clickAmount") + 1);
        String user = r.userId();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", id);
        info.put("classId", a.get("classId"));
        info.put("className", a.get("channelName"));
        info.put("title", a.get("title"));
        info.put("titlePic", a.get("titlePic"));
        info.put("author", a.get("author"));
        info.put("showTime", showTime(a));
        info.put("content", a.get("content"));
        info.put("approveAmount", num(a, "approveAmount") + likes(articleLikes, id).size());
        info.put("reviewAmount", reviewAmount(id));
        info.put("isVideo", num(a, "isVideo"));
        info.put("video", video(a));
        List<Map<String, Object>> related = new ArrayList<>();
        for (Map<String, Object> o : articles.values()) {
            if (num(o, "id") != id && num(o, "channel") == num(a, "channel") && related.size() < 3) {
                Map<String, Object> row = row(o);
                row.put("id", num(o, "id"));
                related.add(row);
            }
        }
        Map<String, Object> m = PetServer.ok("获取成功");
        m.put("isCollection", user != null && collections.containsKey(user) && collections.get(user).containsKey(id));
        m.put("amazing", user != null && likes(articleLikes, id).contains(user));
        m.put("titlePic", s.url() + a.get("titlePic"));
        m.put("contentDesc", a.get("contentDesc"));
        m.put("information", info);
        m.put("list", related);
        return m;
    }

    /** info-user-api!infoLike: the user likes an article, once. */
    private Object like(Req r) {
        int id = r.intParam("informationId", -1);
        if (!articles.containsKey(id)) {
            return PetServer.fail("资讯不存在");
        }
        if (unknownUser(r)) {
            return PetServer.fail("请先登录");
        }
        if (!likes(articleLikes, id).add(r.userId())) {
            return PetServer.fail("已点赞");
        }
        return PetServer.ok("点赞成功");
    }

    /** info-review-api!getJsonData: comments on article "id", newest first, a page of offset/limit. */
    private Object comments(Req r) {
        int id = r.intParam("id", -1);
        String user = r.userId();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (num(c, "informationId") == id) {
                found.add(c);
            }
        }
        int offset = r.intParam("offset", 0);
        int limit = r.intParam("limit", 20);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            Map<String, Object> c = found.get(i);
            int cid = num(c, "id");
            Map<String, Object> u = user((String) c.get("userId"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", cid);
            row.put("userId", c.get("userId"));
            row.put("userName", u == null ? "" : name(u));
            row.put("userPic", u == null ? "" : u.get("headPic"));
            row.put("content", c.get("content"));
            row.put("createTime", c.get("createTime"));
            row.put("showTime", ((String) c.get("createTime")).substring(0, 16));
            row.put("approveAmount", likes(commentLikes, cid).size());
            row.put("isAmazing", user != null && likes(commentLikes, cid).contains(user) ? 1 : 0);
            row.put("expr", 0);
            rows.add(row);
        }
        Map<String, Object> m = PetServer.ok("获取成功");
        m.put("total", found.size());
        m.put("rows", rows);
        return m;
    }

    /** info-review-api!review: the user comments on an article. */
    private Object review(Req r) {
        int id = r.intParam("informationId", -1);
        String content = r.param("content", "").trim();
        if (!articles.containsKey(id)) {
            return PetServer.fail("资讯不存在");
        }
        if (unknownUser(r)) {
            return PetServer.fail("请先登录");
        }
        if (content.isEmpty()) {
            return PetServer.fail("请填写评论内容");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", s.nextId());
        c.put("informationId", id);
        c.put("userId", r.userId());
        c.put("content", content);
        c.put("createTime", now());
        comments.add(0, c);
        return PetServer.ok("评论成功");
    }

    /** info-user-api!repliesLike: the user likes a comment, once. */
    private Object commentLike(Req r) {
        int id = r.intParam("inforReviewId", -1);
        boolean exists = false;
        for (Map<String, Object> c : comments) {
            exists |= num(c, "id") == id;
        }
        if (!exists) {
            return PetServer.fail("评论不存在");
        }
        if (unknownUser(r)) {
            return PetServer.fail("请先登录");
        }
        if (!likes(commentLikes, id).add(r.userId())) {
            return PetServer.fail("已点赞");
        }
        return PetServer.ok("点赞成功");
    }

    /** info-collection-api!collectInfo: the user collects an article. */
    private Object collect(Req r) {
        int id = r.intParam("informationId", -1);
        if (!articles.containsKey(id)) {
            return PetServer.fail("资讯不存在");
        }
        if (unknownUser(r)) {
            return PetServer.fail("请先登录");
        }
        LinkedHashMap<Integer, String> mine = collections.computeIfAbsent(r.userId(), k -> new LinkedHashMap<>());
        if (mine.containsKey(id)) {
            return PetServer.fail("已收藏");
        }
        mine.put(id, now());
        return PetServer.ok("收藏成功");
    }

    /** info-collection-api!removeCollectInfo: drops the articles "informationIds" (comma separated) from the user's collection. */
    private Object removeCollect(Req r) {
        if (unknownUser(r)) {
            return PetServer.fail("请先登录");
        }
        LinkedHashMap<Integer, String> mine = collections.getOrDefault(r.userId(), new LinkedHashMap<>());
        for (String id : r.param("informationIds", "").split(",")) {
            try {
                mine.remove(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return PetServer.ok("取消收藏成功");
    }

    /** info-user-api!getMyCollectInfo: the user's collected articles, latest collected first. */
    private Object myCollections(Req r) {
        if (unknownUser(r)) {
            return PetServer.fail("请先登录");
        }
        List<Map.Entry<Integer, String>> mine = new ArrayList<>(
                collections.getOrDefault(r.userId(), new LinkedHashMap<>()).entrySet());
        java.util.Collections.reverse(mine);
        int offset = r.intParam("offset", 0);
        int limit = r.intParam("limit", 20);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = offset; i < mine.size() && i < offset + limit; i++) {
            Map<String, Object> a = articles.get(mine.get(i).getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("informationId", String.valueOf(num(a, "id")));
            row.put("title", a.get("title"));
            row.put("titlePic", a.get("titlePic"));
            row.put("createTime", mine.get(i).getValue());
            row.put("clickAmount", String.valueOf(num(a, "clickAmount")));
            row.put("reviewAmount", String.valueOf(reviewAmount(num(a, "id"))));
            row.put("displayStyle", num(a, "displayStyle"));
            row.put("status", "1");
            row.put("displayPic", displayPic(a));
            row.put("video", video(a));
            row.put("isVideo", String.valueOf(num(a, "isVideo")));
            rows.add(row);
        }
        Map<String, Object> m = PetServer.ok("获取成功");
        m.put("total", mine.size());
        m.put("rows", rows);
        return m;
    }

    /** information-web!viewInfo: the shared page of article "id". */
    private Object page(Req r) {
        Map<String, Object> a = articles.get(r.intParam("id", -1));
        if (a == null) {
            return "<html><body><p>资讯不存在</p></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + a.get("title") + "</title></head><body><h3>"
                + a.get("title") + "</h3><p>" + a.get("author") + " " + showTime(a) + "</p>" + a.get("content")
                + "</body></html>";
    }

    private int reviewAmount(int id) {
        int n = 0;
        for (Map<String, Object> c : comments) {
            if (num(c, "informationId") == id) {
                n++;
            }
        }
        return n;
    }

    private static Set<String> likes(Map<Integer, Set<String>> all, int id) {
        return all.computeIfAbsent(id, k -> new HashSet<>());
    }

    /** The user named by "userId", or null: UserApi owns the users. */
    private Map<String, Object> user(String id) {
        UserApi users = s.area("UserApi");
        return id == null || users == null ? null : users.user(id);
    }

    private boolean unknownUser(Req r) {
        return user(r.userId()) == null;
    }

    private static String name(Map<String, Object> u) {
        Object nick = u.get("nickName");
        return nick == null || String.valueOf(nick).isEmpty() ? String.valueOf(u.get("userName")) : String.valueOf(nick);
    }

    private static String showTime(Map<String, Object> a) {
        return ((String) a.get("createTime")).substring(0, 10);
    }

    /** The three pictures as full addresses on this server, comma separated (the lists load them as given). */
    private String displayPic(Map<String, Object> a) {
        List<String> out = new ArrayList<>();
        for (String p : ((String) a.get("displayPic")).split(",")) {
            if (!p.isEmpty()) {
                out.add(s.url() + p);
            }
        }
        return String.join(",", out);
    }

    private String video(Map<String, Object> a) {
        Object v = a.get("video");
        return v == null ? "" : s.url() + v;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int num(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v));
    }

    /** A seed object; whole numbers become ints. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(JsonElement e) {
        Map<String, Object> m = PetServer.GSON.fromJson(e, LinkedHashMap.class);
        m.replaceAll((k, v) -> v instanceof Double && (Double) v % 1 == 0 ? (Object) ((Double) v).intValue() : v);
        return m;
    }
}
