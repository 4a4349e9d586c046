/*
 * Backend replacement (not the real backend): the forum. Pet forum classes are the pet classes of
 * seed/pets.json (PetsApi answers com-clazz-api!rightSlide with them), theme forums and the
 * pinyin initials of the pet forums come from seed/forum.json, and so do a few posts with the flags
 * that the site sets (精华 isEssential, 置顶 isSticky, 热门 isHot); posts, replies, likes, collections
 * (of posts and of forums), follows, drafts, reports and uploaded pictures are made through the
 * app and held here. Other areas read the follow state and posts through followsOf, fansOf,
 * followTime, postsBy, repliesTo and searchPosts.
 */
package petserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForumApi {
    private final PetServer s;
    /** pet classes in seed order: id, name, parentId, topCode, classPic */
    private final List<Map<String, Object>> petClasses = new ArrayList<>();
    /** theme classes: id, name, classPic */
    private final List<Map<String, Object>> themes = new ArrayList<>();
    /** posts, oldest first; each has the sets "likes" and "collectors" of user ids */
    private final List<Map<String, Object>> posts = new ArrayList<>();
    /** replies, oldest first; each has the set "likes" */
    private final List<Map<String, Object>> replies = new ArrayList<>();
    /** user id -> collected forums (category, classId, cityName) */
    private final Map<String, List<Map<String, Object>>> forumCollections = new HashMap<>();
    /** follower id -> followed user id -> time, oldest first */
    private final Map<String, Map<String, String>> follows = new LinkedHashMap<>();
    private final List<Map<String, Object>> drafts = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();

    public ForumApi(PetServer s) {
        this.s = s;
        // 宠物分类与宠物区(PetsApi)共用 seed/pets.json，首字母在 seed/forum.json
        JsonObject seed = PetServer.seed("forum").getAsJsonObject();
        JsonObject topCodes = seed.getAsJsonObject("topCodes");
        for (JsonElement e : PetServer.seed("pets").getAsJsonObject().getAsJsonArray("classes")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", o.get("id").getAsInt());
            c.put("name", o.get("name").getAsString());
            c.put("parentId", o.get("parentId").getAsInt());
            c.put("topCode", topCodes.has(o.get("id").getAsString()) ? topCodes.get(o.get("id").getAsString()).getAsString() : "");
            c.put("classPic", "");
            petClasses.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("themes")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", o.get("id").getAsInt());
            c.put("name", o.get("name").getAsString());
            c.put("classPic", "");
            themes.add(c);
        }
        // 精华、置顶、热门由网站设定，应用中没有设定它们的界面：带这些标记的帖子来自种子数据
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            Map<String, Object> p = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                JsonElement v = f.getValue();
                p.put(f.getKey(), v.getAsJsonPrimitive().isNumber() ? v.getAsInt() : v.getAsString());
            }
            p.put("cityName", "");
            p.put("titlePicture", "");
            p.put("lastReplyTime", "");
            p.put("likes", new LinkedHashSet<String>());
            p.put("collectors", new LinkedHashSet<String>());
            posts.add(p);
        }

        // 分类
        s.route("postclass/post-class-api!getCategory", r -> {
            Map<String, Object> m = PetServer.ok("");
            m.put("class", "pet".equals(r.param("category")) ? children(0) : themes);
            return m;
        });
        s.route("postclass/post-class-api!getForumInit", r -> forumInit(r.intParam("id", -1)));

        // 帖子
        s.route("post/post-api!getPostListCategory", this::postList);
        s.route("post/post-api!getHotPosts", r -> {
            List<Map<String, Object>> hot = new ArrayList<>(posts);
            hot.sort(Comparator.comparingInt((Map<String, Object> p) -> heat(p)).reversed());
            Map<String, Object> m = PetServer.ok("");
            m.put("count", hot.size());
            m.put("post", listRows(page(hot, r, 20)));
            m.put("iconUrl", "");
            return m;
        });
        s.route("post/post-api!getPostIndex", this::postIndex);
        s.route("post/post-api!search", r -> {
            List<Map<String, Object>> found = searchPosts(r.param("searchKey", ""));
            Map<String, Object> m = PetServer.ok("");
            m.put("count", found.size());
            m.put("posts", page(found, r, 20));
            return m;
        });
        s.route("post/post-api!getHostIndex", this::hostIndex);
        s.route("postUser/post-user-api!setPost", r -> {
            if (r.param("title", "").trim().isEmpty()) {
                return PetServer.fail("标题不能为空");
            }
            if (r.param("userId", "").isEmpty()) {
                return PetServer.fail("尚未登录");
            }
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", s.nextId());
            p.put("title", r.param("title"));
            p.put("content", r.param("content", ""));
            p.put("classId", r.intParam("classId", 0));
            p.put("cityName", r.param("cityName", ""));
            p.put("titlePicture", r.param("titlePicture", ""));
            p.put("authorId", r.userId());
            p.put("createTime", now());
            p.put("lastReplyTime", "");
            p.put("clickAmount", 0);
            p.put("isEssential", 0);
            p.put("isSticky", 0);
            p.put("isHot", 0);
            p.put("likes", new LinkedHashSet<String>());
            p.put("collectors", new LinkedHashSet<String>());
            posts.add(p);
            Map<String, Object> m = PetServer.ok("发帖成功");
            m.put("postId", p.get("id"));
            return m;
        });
        s.route("postUser/post-user-api!myPost", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : newestFirst(postsOf(r.userId()))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("postId", String.valueOf(p.get("id")));
                row.put("title", p.get("title"));
                row.put("titlePicture", p.get("titlePicture"));
                row.put("reviewAmount", reviewAmount(p));
                row.put("clickAmount", String.valueOf(p.get("clickAmount")));
                row.put("lastReplyTime", p.get("lastReplyTime"));
                row.put("authorName", name(r.userId()));
                row.put("nickname", name(r.userId()));
                row.put("isEssential", p.get("isEssential"));
                row.put("isSticky", p.get("isSticky"));
                row.put("isHot", p.get("isHot"));
                rows.add(row);
            }
            Map<String, Object> m = PetServer.ok("");
            m.put("total", rows.size());
            m.put("rows", rows);
            return m;
        });
        s.route("postUser/post-user-api!removePost", r -> {
            int removed = 0;
            for (String id : r.param("postId", "").split(",")) {
                Map<String, Object> p = post(id.trim());
                if (p != null && p.get("authorId").equals(r.userId())) {
                    posts.remove(p);
                    replies.removeIf(x -> x.get("postId").equals(p.get("id")));
                    removed++;
                }
            }
            return removed > 0 ? PetServer.ok("删除成功") : PetServer.fail("删除失败");
        });
        s.route("postUser/post-user-api!postLike", r -> {
            Map<String, Object> p = post(r.param("postId"));
            if (p == null) {
                return PetServer.fail("帖子不存在");
            }
            if (!likes(p).add(r.userId())) {
                return PetServer.fail("已点赞");
            }
            return PetServer.ok("点赞成功");
        });

        // 回帖
        s.route("postReplies/post-replies-api!getJsonData", r -> {
            Map<String, Object> p = post(r.param("postId"));
            if (p == null) {
                return PetServer.fail("帖子不存在");
            }
            List<Map<String, Object>> all = repliesOf(p, r.param("authorId"));
            Map<String, Object> m = PetServer.ok("");
            m.put("total", all.size());
            m.put("rows", replyRows(page(all, r, 10), r.userId()));
            return m;
        });
        s.route("postUser/post-user-api!replies", r -> {
            Map<String, Object> p = post(r.param("postId"));
            if (p == null) {
                return PetServer.fail("帖子不存在");
            }
            if (r.param("content", "").trim().isEmpty()) {
                return PetServer.fail("评论内容不能为空");
            }
            if (r.param("userId", "").isEmpty()) {
                return PetServer.fail("尚未登录");
            }
            int parentId = r.intParam("parentId", 0);
            if (parentId != 0 && reply(parentId) == null) {
                return PetServer.fail("所回复的评论不存在");
            }
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("id", s.nextId());
            x.put("postId", p.get("id"));
            x.put("userId", r.userId());
            x.put("content", r.param("content"));
            x.put("parentId", parentId);
            x.put("createTime", now());
            x.put("likes", new LinkedHashSet<String>());
            replies.add(x);
            p.put("lastReplyTime", x.get("createTime"));
            return PetServer.ok("回复成功");
        });
        s.route("postUser/post-user-api!repliesLike", r -> {
            Map<String, Object> x = reply(r.intParam("postRepliesId", 0));
            if (x == null) {
                return PetServer.fail("评论不存在");
            }
            if (!likes(x).add(r.userId())) {
                return PetServer.fail("已点赞");
            }
            return PetServer.ok("点赞成功");
        });

        // 收藏：带 postId 的是帖子，否则是论坛(category + classId，地区论坛为 cityName)
        s.route("postUser/post-user-api!collection", r -> {
            if (r.param("postId") != null) {
                Map<String, Object> p = post(r.param("postId"));
                if (p == null) {
                    return PetServer.fail("帖子不存在");
                }
                return collectors(p).add(r.userId()) ? PetServer.ok("收藏成功") : PetServer.fail("已收藏");
            }
            if (forumCollection(r) != null) {
                return PetServer.fail("已收藏");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("category", r.param("category"));
            c.put("classId", "city".equals(r.param("category")) ? "0" : r.param("classId"));
            c.put("cityName", r.param("cityName", ""));
            forumCollections.computeIfAbsent(r.userId(), k -> new ArrayList<>()).add(c);
            return PetServer.ok("收藏成功");
        });
        s.route("postUser/post-user-api!removeCollectInfo", r -> {
            if (r.param("postId") != null) {
                int removed = 0;
                for (String id : r.param("postId").split(",")) {
                    Map<String, Object> p = post(id.trim());
                    if (p != null && collectors(p).remove(r.userId())) {
                        removed++;
                    }
                }
                return removed > 0 ? PetServer.ok("取消收藏") : PetServer.fail("尚未收藏");
            }
            Map<String, Object> c = forumCollection(r);
            if (c == null) {
                return PetServer.fail("尚未收藏");
            }
            forumCollections.get(r.userId()).remove(c);
            return PetServer.ok("取消收藏");
        });
        s.route("postUser/post-user-api!checkCollection", r ->
                PetServer.ok(String.valueOf(forumCollection(r) != null)));
        s.route("postUser/post-user-api!getMyCollect", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : forumCollections.getOrDefault(r.userId(), new ArrayList<>())) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("category", c.get("category"));
                row.put("classId", c.get("classId"));
                if ("city".equals(c.get("category"))) {
                    row.put("title", c.get("cityName"));
                    row.put("classPic", "");
                } else {
                    Map<String, Object> cls = forumClass((String) c.get("category"), (String) c.get("classId"));
                    row.put("title", cls == null ? "" : cls.get("name"));
                    row.put("classPic", cls == null ? "" : cls.get("classPic"));
                }
                rows.add(row);
            }
            Map<String, Object> m = PetServer.ok("");
            m.put("rows", rows);
            return m;
        });

        // 关注
        s.route("follow/follow-api!followSomeOne", r -> {
            String me = r.userId();
            String other = r.param("beFollowedUserId", "");
            if (me == null || me.isEmpty() || other.isEmpty()) {
                return PetServer.fail("关注失败");
            }
            if (me.equals(other)) {
                return PetServer.fail("不能关注自己");
            }
            Map<String, String> mine = follows.computeIfAbsent(me, k -> new LinkedHashMap<>());
            if (mine.containsKey(other)) {
                return PetServer.fail("已关注");
            }
            mine.put(other, now());
            return PetServer.ok("关注成功");
        });
        s.route("follow/follow-api!delMyFollow", r -> {
            Map<String, String> mine = follows.get(r.userId());
            if (mine == null || mine.remove(r.param("beFollowedUserId", "")) == null) {
                return PetServer.fail("尚未关注");
            }
            return PetServer.ok("取消关注");
        });

        // 草稿箱
        s.route("post/draft-api!addOrUpdateDraft", r -> {
            if (r.param("userId", "").isEmpty()) {
                return PetServer.fail("尚未登录");
            }
            Map<String, Object> d = r.param("id") == null ? null : draft(r.intParam("id", 0));
            if (d == null) {
                d = new LinkedHashMap<>();
                d.put("id", s.nextId());
                d.put("userId", r.userId());
                drafts.add(d);
            } else if (!d.get("userId").equals(r.userId())) {
                return PetServer.fail("草稿不存在");
            }
            d.put("title", r.param("title", ""));
            d.put("content", r.param("content", ""));
            d.put("contentInfo", r.param("contentInfo", ""));
            d.put("titlePicture", r.param("titlePicture", ""));
            d.put("classId", r.intParam("classId", 0));
            d.put("cityName", r.param("cityName", ""));
            d.put("createTime", now());
            return PetServer.ok("保存成功");
        });
        s.route("post/draft-api!getJsonData", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : drafts) {
                if (d.get("userId").equals(r.userId())) {
                    rows.add(0, d);
                }
            }
            Map<String, Object> m = PetServer.ok("");
            m.put("drafts", rows);
            return m;
        });
        s.route("post/draft-api!deleteDraft", r -> {
            int removed = 0;
            for (String id : r.param("ids", "").split(",")) {
                Map<String, Object> d = id.trim().matches("\\d+") ? draft(Integer.parseInt(id.trim())) : null;
                if (d != null) {
                    drafts.remove(d);
                    removed++;
                }
            }
            return removed > 0 ? PetServer.ok("删除成功") : PetServer.fail("草稿不存在");
        });

        // 举报：type 0 帖子，1 回帖，3 用户
        s.route("postReport/post-report-api!reportPost", r -> {
            if (r.param("cause", "").trim().isEmpty()) {
                return PetServer.fail("请选择举报原因");
            }
            String type = r.param("type", "0");
            String id = r.param("postId", "");
            boolean found = "0".equals(type) ? post(id) != null
                    : "1".equals(type) ? id.matches("\\d+") && reply(Integer.parseInt(id)) != null
                    : !id.isEmpty();
            if (!found) {
                return PetServer.fail("举报的内容不存在");
            }
            Map<String, Object> rep = new LinkedHashMap<>();
            rep.put("id", s.nextId());
            rep.put("userId", r.userId());
            rep.put("type", type);
            rep.put("targetId", id);
            rep.put("cause", r.param("cause"));
            rep.put("createTime", now());
            reports.add(rep);
            return PetServer.ok("举报成功");
        });

        // 上传图片(Base64)，回答 Config.URL 之下的地址
        s.route("advertisement/advertisement-api!uploadPicturesBase", r -> {
            String image = r.param("image", "");
            int comma = image.indexOf("base64,");
            if (comma >= 0) {
                image = image.substring(comma + 7);
            }
            byte[] data;
            try {
                data = Base64.getMimeDecoder().decode(image);
            } catch (IllegalArgumentException e) {
                data = new byte[0];
            }
            if (data.length < 4) {
                return PetServer.fail("图片上传失败");
            }
            String ext = (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "png" : (data[0] & 0xff) == 0xFF ? "jpg" : "png";
            Map<String, Object> m = PetServer.ok("上传成功");
            m.put("url", "/pets/upload" + s.saveImage(data, ext));
            return m;
        });

        // 分享出去的帖子网页
        s.route("/pets/web/post/post-web!viewInfo", r -> {
            Map<String, Object> p = post(r.param("id"));
            if (p == null) {
                return "<html><body>帖子不存在</body></html>";
            }
            return "<html><head><meta charset=\"utf-8\"><title>" + p.get("title") + "</title></head>"
                    + p.get("content") + "</html>";
        });
    }

    // ---- public methods for other areas ----

    /** Ids of the users that userId follows, newest follow first. */
    public List<String> followsOf(String userId) {
        List<String> ids = new ArrayList<>(follows.getOrDefault(userId, new LinkedHashMap<>()).keySet());
        java.util.Collections.reverse(ids);
        return ids;
    }

    /** Ids of the users who follow userId, newest follow first. */
    public List<String> fansOf(String userId) {
        List<Map.Entry<String, String>> fans = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : follows.entrySet()) {
            String time = e.getValue().get(userId);
            if (time != null) {
                fans.add(Map.entry(e.getKey(), time));
            }
        }
        fans.sort(Map.Entry.<String, String>comparingByValue().reversed());
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> e : fans) {
            ids.add(e.getKey());
        }
        return ids;
    }

    /** The time ("yyyy-MM-dd HH:mm:ss") at which userId started to follow followedId, or null. */
    public String followTime(String userId, String followedId) {
        return follows.getOrDefault(userId, new LinkedHashMap<>()).get(followedId);
    }

    /**
     * The posts of userId, newest first: id, title, content, titlePicture, classId, cityName,
     * authorId, author, authorHeadPic, createTime, lastReplyTime, clickAmount, reviewAmount,
     * approveAmount, isEssential, isSticky, isHot.
     */
    public List<Map<String, Object>> postsBy(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : newestFirst(postsOf(userId))) {
            out.add(publicPost(p));
        }
        return out;
    }

    /**
     * Replies of other users to the posts of userId, newest first: id, postId, postTitle, userId,
     * userName, userHeadPic, content, createTime.
     */
    public List<Map<String, Object>> repliesTo(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : replies) {
            Map<String, Object> p = post(String.valueOf(x.get("postId")));
            if (p != null && p.get("authorId").equals(userId) && !x.get("userId").equals(userId)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", x.get("id"));
                m.put("postId", p.get("id"));
                m.put("postTitle", p.get("title"));
                m.put("userId", x.get("userId"));
                m.put("userName", name((String) x.get("userId")));
                m.put("userHeadPic", headPic((String) x.get("userId")));
                m.put("content", x.get("content"));
                m.put("createTime", x.get("createTime"));
                out.add(0, m);
            }
        }
        return out;
    }

    /** The reports on the item of that type (0 post, 1 reply, 3 user) and id, oldest first: userId, cause. */
    public List<Map<String, Object>> reportsOn(String type, String targetId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rep : reports) {
            if (rep.get("type").equals(type) && rep.get("targetId").equals(targetId)) {
                out.add(rep);
            }
        }
        return out;
    }

    /**
     * Posts whose title or text holds the key, newest first, in the shape of ForumSearchList.posts:
     * id, title, titlePicture, authorId, authorName, createTime, reviewAmount, clickAmount,
     * isEssential, isSticky, isHot. An empty key finds nothing.
     */
    public List<Map<String, Object>> searchPosts(String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (key == null || key.trim().isEmpty()) {
            return out;
        }
        for (Map<String, Object> p : newestFirst(posts)) {
            if (((String) p.get("title")).contains(key.trim()) || text((String) p.get("content")).contains(key.trim())) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", p.get("id"));
                m.put("title", p.get("title"));
                m.put("titlePicture", p.get("titlePicture"));
                m.put("authorId", p.get("authorId"));
                m.put("authorName", name((String) p.get("authorId")));
                m.put("createTime", p.get("createTime"));
                m.put("reviewAmount", reviewAmount(p));
                m.put("clickAmount", p.get("clickAmount"));
                m.put("isEssential", p.get("isEssential"));
                m.put("isSticky", p.get("isSticky"));
                m.put("isHot", p.get("isHot"));
                out.add(m);
            }
        }
        return out;
    }

    // ---- handlers ----

    /** 论坛的帖子：status 2 最新，1 精华，0 普通(非精华)；置顶的在前 */
    private Object postList(Req r) {
        String category = r.param("category", "");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : newestFirst(posts)) {
            if (!inForum(p, category, r.param("classId", ""), r.param("cityName", ""))) {
                continue;
            }
            int status = r.intParam("status", 2);
            if (status == 1 && (int) p.get("isEssential") != 1 || status == 0 && (int) p.get("isEssential") == 1) {
                continue;
            }
            found.add(p);
        }
        found.sort(Comparator.comparingInt(p -> -(int) p.get("isSticky")));
        Map<String, Object> cls = "city".equals(category) ? null : forumClass(category, r.param("classId", ""));
        Map<String, Object> m = PetServer.ok("");
        m.put("count", found.size());
        m.put("post", listRows(page(found, r, 20)));
        m.put("iconUrl", cls == null ? "" : cls.get("classPic"));
        return m;
    }

    /** 帖子详情：每看一次点击量加一 */
    private Object postIndex(Req r) {
        Map<String, Object> p = post(r.param("postId"));
        if (p == null) {
            return PetServer.fail("帖子不存在");
        }
        p.put("clickAmount", (int) p.get("clickAmount") + 1);
        String author = (String) p.get("authorId");
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", p.get("id"));
        post.put("title", p.get("title"));
        post.put("content", p.get("content"));
        post.put("titlePicture", p.get("titlePicture"));
        post.put("clickAmount", p.get("clickAmount"));
        post.put("reviewAmount", reviewAmount(p));
        post.put("approveAmount", likes(p).size());
        post.put("authorId", number(author));
        post.put("author", name(author));
        post.put("authorHeadPic", headPic(author));
        post.put("showTime", ((String) p.get("createTime")).substring(0, 16));
        // 同一论坛的其他帖子，最新的三条
        List<Map<String, Object>> others = new ArrayList<>();
        for (Map<String, Object> o : newestFirst(posts)) {
            if (o != p && others.size() < 3 && sameForum(o, p)) {
                others.add(o);
            }
        }
        Map<String, Object> m = PetServer.ok("");
        m.put("post", post);
        m.put("postClassName", className(p));
        String desc = text((String) p.get("content"));
        m.put("contentDesc", desc.length() > 50 ? desc.substring(0, 50) : desc);
        m.put("isAmazing", likes(p).contains(r.userId()));
        m.put("isCollection", collectors(p).contains(r.userId()));
        m.put("list", listRows(others));
        m.put("postReplies", replyRows(page(repliesOf(p, null), r, 20), r.userId()));
        return m;
    }

    /** 作者主页：资料、是否已关注、发过的帖子 */
    private Object hostIndex(Req r) {
        String authorId = r.param("authorId", "");
        Map<String, Object> u = users().user(authorId);
        if (u == null) {
            return PetServer.fail("用户不存在");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", u.get("id"));
        user.put("userName", u.get("userName"));
        user.put("headPic", u.get("headPic"));
        user.put("nickname", name(authorId));
        user.put("level", u.get("level"));
        user.put("areaName", u.get("areaName"));
        String created = (String) u.get("createTime");
        user.put("createTime", created == null || created.length() < 10 ? now() : created);
        user.put("expr", 0);
        Map<String, Object> attention = u.get("attentionClassId") == null ? null
                : forumClass("pet", String.valueOf(u.get("attentionClassId")));
        user.put("attentionClassId", attention == null ? 0 : attention.get("id"));
        List<Map<String, Object>> mine = newestFirst(postsOf(authorId));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : page(mine, r, 10)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", p.get("id"));
            row.put("title", p.get("title"));
            row.put("titlePicture", p.get("titlePicture"));
            row.put("clickAmount", String.valueOf(p.get("clickAmount")));
            row.put("reviewAmount", reviewAmount(p));
            row.put("author", name(authorId));
            row.put("lastReplyTime", p.get("lastReplyTime"));
            rows.add(row);
        }
        Map<String, Object> m = PetServer.ok("");
        m.put("hostAttentionClassName", attention == null ? "暂无" : attention.get("name"));
        m.put("count", mine.size());
        m.put("isFollow", followTime(r.param("userId", ""), authorId) != null ? "1" : "0");
        m.put("user", user);
        m.put("post", rows);
        return m;
    }

    /**
     * 宠物论坛的分类：顶级分类，热门论坛(帖子最多的四个)，所选(或第一个)顶级分类下的主要论坛，
     * 所选顶级分类(未选为全部)下最末一级的论坛按首字母排序
     */
    private Object forumInit(int topId) {
        List<Map<String, Object>> tops = children(0);
        int selected = topId >= 0 ? topId : tops.isEmpty() ? 0 : (int) tops.get(0).get("id");
        List<Map<String, Object>> leaves = new ArrayList<>();
        for (Map<String, Object> c : petClasses) {
            if (children((int) c.get("id")).isEmpty() && (int) c.get("parentId") != 0
                    && (topId < 0 || under(c, topId))) {
                leaves.add(c);
            }
        }
        List<Map<String, Object>> hot = new ArrayList<>(leaves);
        hot.sort(Comparator.comparingInt(c -> -postCount((int) c.get("id"))));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> c : leaves) {
            Map<String, Object> row = idName(c);
            row.put("topCode", c.get("topCode"));
            all.add(row);
        }
        all.sort(Comparator.comparing((Map<String, Object> c) -> (String) c.get("topCode")));
        Map<String, Object> m = PetServer.ok("");
        m.put("topList", idNames(tops));
        m.put("hotForums", idNames(hot.subList(0, Math.min(4, hot.size()))));
        m.put("mainForums", idNames(children(selected)));
        m.put("allForums", all);
        return m;
    }

    // ---- helpers ----

    private UserApi users() {
        return s.area("UserApi");
    }

    private String name(String userId) {
        Map<String, Object> u = users() == null ? null : users().user(userId);
        if (u == null) {
            return "用户" + userId;
        }
        Object nick = u.get("nickName");
        return nick == null || nick.toString().isEmpty() ? String.valueOf(u.get("userName")) : nick.toString();
    }

    private String headPic(String userId) {
        Map<String, Object> u = users() == null ? null : users().user(userId);
        return u == null || u.get("headPic") == null ? "" : u.get("headPic").toString();
    }

    private int level(String userId) {
        Map<String, Object> u = users() == null ? null : users().user(userId);
        return u != null && u.get("level") instanceof Number ? ((Number) u.get("level")).intValue() : 1;
    }

    private static int number(String id) {
        return id != null && id.matches("\\d+") ? Integer.parseInt(id) : 0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 去掉 HTML 标签后的文字 */
    private static String text(String html) {
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    private static <T> List<T> page(List<T> all, Req r, int defLimit) {
        int offset = Math.max(0, Math.min(r.intParam("offset", 0), all.size()));
        int limit = r.intParam("limit", defLimit);
        return new ArrayList<>(all.subList(offset, Math.min(offset + limit, all.size())));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> likes(Map<String, Object> m) {
        return (Set<String>) m.get("likes");
    }

    @SuppressWarnings("unchecked")
    private static Set<String> collectors(Map<String, Object> p) {
        return (Set<String>) p.get("collectors");
    }

    private Map<String, Object> post(String id) {
        for (Map<String, Object> p : posts) {
            if (String.valueOf(p.get("id")).equals(id)) {
                return p;
            }
        }
        return null;
    }

    private Map<String, Object> reply(int id) {
        for (Map<String, Object> x : replies) {
            if ((int) x.get("id") == id) {
                return x;
            }
        }
        return null;
    }

    private Map<String, Object> draft(int id) {
        for (Map<String, Object> d : drafts) {
            if ((int) d.get("id") == id) {
                return d;
            }
        }
        return null;
    }

    private List<Map<String, Object>> postsOf(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : posts) {
            if (p.get("authorId").equals(userId)) {
                out.add(p);
            }
        }
        return out;
    }

    private int reviewAmount(Map<String, Object> p) {
        return repliesOf(p, null).size();
    }

    /** 热度：回帖数×3 + 点赞数×2 + 点击量 */
    private int heat(Map<String, Object> p) {
        return (int) p.get("clickAmount") + 2 * likes(p).size() + 3 * reviewAmount(p);
    }

    /** The replies of a post, oldest first; with authorId only that user's. */
    private List<Map<String, Object>> repliesOf(Map<String, Object> p, String authorId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : replies) {
            if (x.get("postId").equals(p.get("id")) && (authorId == null || authorId.isEmpty() || x.get("userId").equals(authorId))) {
                out.add(x);
            }
        }
        return out;
    }

    /** Rows of ForumRever for the viewer userId. */
    private List<Map<String, Object>> replyRows(List<Map<String, Object>> list, String userId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> x : list) {
            String uid = (String) x.get("userId");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", x.get("id"));
            row.put("userId", number(uid));
            row.put("userName", name(uid));
            row.put("userHeadPic", headPic(uid));
            row.put("level", level(uid));
            row.put("content", x.get("content"));
            row.put("createTime", x.get("createTime"));
            row.put("ShowTime", ((String) x.get("createTime")).substring(5, 16));
            row.put("amazing", likes(x).contains(userId) ? 1 : 0);
            row.put("amazingCount", likes(x).size());
            row.put("parentId", x.get("parentId"));
            Map<String, Object> parent = reply((int) x.get("parentId"));
            if (parent != null) {
                row.put("parentName", name((String) parent.get("userId")));
                row.put("parentContent", parent.get("content"));
                row.put("parentCreateTime", parent.get("createTime"));
            }
            rows.add(row);
        }
        return rows;
    }

    /** Rows of ForumList.post and ForumInfor.list. */
    private List<Map<String, Object>> listRows(List<Map<String, Object>> list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : list) {
            rows.add(publicPost(p));
        }
        return rows;
    }

    private Map<String, Object> publicPost(Map<String, Object> p) {
        String author = (String) p.get("authorId");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", p.get("id"));
        row.put("title", p.get("title"));
        row.put("content", p.get("content"));
        row.put("titlePicture", p.get("titlePicture"));
        row.put("classId", String.valueOf(p.get("classId")));
        row.put("cityName", p.get("cityName"));
        row.put("authorId", author);
        row.put("author", name(author));
        row.put("authorHeadPic", headPic(author));
        row.put("userHeadPic", headPic(author));
        row.put("createTime", p.get("createTime"));
        row.put("lastReplyTime", p.get("lastReplyTime"));
        row.put("clickAmount", p.get("clickAmount"));
        row.put("reviewAmount", reviewAmount(p));
        row.put("approveAmount", likes(p).size());
        row.put("isEssential", p.get("isEssential"));
        row.put("isSticky", p.get("isSticky"));
        row.put("isHot", p.get("isHot"));
        return row;
    }

    /** The collected forum that the request names (category, classId, cityName), or null. */
    private Map<String, Object> forumCollection(Req r) {
        String category = r.param("category", "");
        for (Map<String, Object> c : forumCollections.getOrDefault(r.userId(), new ArrayList<>())) {
            if (c.get("category").equals(category) && ("city".equals(category)
                    ? c.get("cityName").equals(r.param("cityName", "")) : c.get("classId").equals(r.param("classId", "")))) {
                return c;
            }
        }
        return null;
    }

    /** A pet or theme class by id, or null. */
    private Map<String, Object> forumClass(String category, String classId) {
        for (Map<String, Object> c : "theme".equals(category) ? themes : petClasses) {
            if (String.valueOf(c.get("id")).equals(classId)) {
                return c;
            }
        }
        return null;
    }

    private Map<String, Object> anyClass(int id) {
        Map<String, Object> c = forumClass("pet", String.valueOf(id));
        return c != null ? c : forumClass("theme", String.valueOf(id));
    }

    /** The pet classes whose parent is parentId (0: the top ones). */
    private List<Map<String, Object>> children(int parentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : petClasses) {
            if ((int) c.get("parentId") == parentId) {
                out.add(c);
            }
        }
        return out;
    }

    /** True when the pet class is ancestorId or lies below it. */
    private boolean under(Map<String, Object> c, int ancestorId) {
        while (c != null) {
            if ((int) c.get("id") == ancestorId) {
                return true;
            }
            c = forumClass("pet", String.valueOf(c.get("parentId")));
        }
        return false;
    }

    /** A post is in a pet forum when its class lies below it, in a theme forum by its class, in a city forum by its city. */
    private boolean inForum(Map<String, Object> p, String category, String classId, String cityName) {
        if ("city".equals(category)) {
            return cityName.equals(p.get("cityName"));
        }
        Map<String, Object> c = forumClass(category, String.valueOf(p.get("classId")));
        if ("pet".equals(category)) {
            return c != null && classId.matches("\\d+") && under(c, Integer.parseInt(classId));
        }
        return c != null && String.valueOf(c.get("id")).equals(classId);
    }

    private boolean sameForum(Map<String, Object> a, Map<String, Object> b) {
        return (int) b.get("classId") != 0 ? a.get("classId").equals(b.get("classId")) : a.get("cityName").equals(b.get("cityName"));
    }

    /** 论坛名：分类名，无分类时为地区名 */
    private String className(Map<String, Object> p) {
        Map<String, Object> c = anyClass((int) p.get("classId"));
        return c != null ? (String) c.get("name") : (String) p.get("cityName");
    }

    private int postCount(int classId) {
        int n = 0;
        for (Map<String, Object> p : posts) {
            Map<String, Object> c = forumClass("pet", String.valueOf(p.get("classId")));
            if (c != null && under(c, classId)) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> idName(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.get("id"));
        m.put("name", c.get("name"));
        return m;
    }

    private static List<Map<String, Object>> idNames(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : list) {
            out.add(idName(c));
        }
        return out;
    }
}
