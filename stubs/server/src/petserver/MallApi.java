/*
 * Backend replacement (not the real backend): the mall. Goods, goods classes, stores, the mall's
 * category shortcuts and adverts come from seed/mall.json, pets for sale are picked by the pet classes of
 * seed/forum.json; comments are the evaluations that
 * orders store through addComment; replies to comments are kept as they are posted.
 */
package petserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MallApi {
    private static final int COMMENT_PAGE = 10;
    private static final String[] BLOCKS = {"chongwu", "baojian", "fushi", "gouliang", "daigou"};

    private final PetServer s;
    private final List<Map<String, Object>> categories;
    private final List<Map<String, Object>> classes;
    private final List<Map<String, Object>> stores;
    private final List<Map<String, Object>> goods;
    private final List<Map<String, Object>> adverts;
    /** goodsId -> comments, newest first */
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    /** pet class id -> parent id, from the forum's pet classes (the classes the app picks pets by) */
    private final Map<Integer, Integer> petClassParent = new HashMap<>();
    /** replies to comments posted from the comment list */
    private final List<Map<String, Object>> replies = new ArrayList<>();

    public MallApi(PetServer s) {
        this.s = s;
        JsonObject seed = PetServer.seed("mall").getAsJsonObject();
        categories = list(seed, "categories");
        classes = list(seed, "classes");
        stores = list(seed, "stores");
        goods = list(seed, "goods");
        adverts = list(seed, "adverts");
        for (Map<String, Object> c : list(PetServer.seed("pets").getAsJsonObject(), "classes")) {
            petClassParent.put(i(c, "id"), i(c, "parentId"));
        }

        s.route("mallIndex/mall-index!initMallIndex", r -> initMallIndex());
        s.route("goodsClass/goods-class-api!getTopGoodsClassList", r -> classList(0));
        s.route("goodsClass/goods-class-api!getGoodsClassByParentId", r -> classList(r.intParam("parentId", -1)));
        s.route("goods/goods-api!getGoodsListByName", this::goodsListByName);
        s.route("goods/goods-api!getGoodsByClass", this::goodsByClass);
        s.route("goods/goods-api!getGoods", r -> goodsDetail(r.param("goodsId")));
        s.route("goods/goods-api!getRecommend", this::recommend);
        s.route("goods/goods-api!search", this::searchGoods);
        s.route("goods/goods-api!getGoodListByMain", this::petsForSale);
        s.route("goods/goods-api!getGoodsBySold", this::soldPets);
        s.route("goods/goods-api!getGoodsList", this::storeGoods);
        s.route("store/store-api!search", this::searchStores);
        s.route("store/store-api!getStore", this::storeInfo);
        s.route("store/store-api!getStoreListByMain", this::storesByMain);
        s.route("goodsComments/goods-comments-api!getGoodsCommentsListApi", this::commentList);
        s.route("goodsEvaluate/goods-evaluate-api!evaluate", this::reply);
        s.route("/pets/web/goods/goods-web!viewInfo", r -> sharePage(r.param("goodsId")));
    }

    // ------------------------------------------------------------ for other areas

    /** The goods (live seed map: id, storeId, classId, name, type, saleNum, skus[id, name, prop, properties,
     * goodsPrice, marketPrice, stock], ...) plus its current goodsPrice, marketPrice, stock, imgUrl and storeName;
     * null when unknown. Changing a sku's "stock" here changes what the mall shows. */
    public Map<String, Object> goods(String goodsId) {
        Map<String, Object> g = find(goods, goodsId);
        if (g == null) {
            return null;
        }
        g.put("goodsPrice", minSku(g, "goodsPrice"));
        g.put("marketPrice", minSku(g, "marketPrice"));
        g.put("stock", stock(g));
        g.put("imgUrl", img(g));
        g.put("storeName", store(g).get("name"));
        return g;
    }

    /** The store (seed map: id, userId, name, logo, address, postage, freeShipping, isFreeShipping, ...), or null. */
    public Map<String, Object> store(String storeId) {
        return find(stores, storeId);
    }

    /** Stores an evaluation made through an order (keys of the comment list: userId, goodsSkuId, commentsType
     * "1" good / "2" bad, userCommentsContent, userCommentsPic1..3, skuProperties, ...). The map is kept as
     * given, so later changes to it (additional evaluation, seller reply) show in the list. */
    public void addComment(String goodsId, Map<String, Object> comment) {
        comment.putIfAbsent("id", String.valueOf(s.nextId()));
        comment.put("goodsId", goodsId);
        comment.putIfAbsent("userCommentsTime", now());
        comments.computeIfAbsent(goodsId, k -> new ArrayList<>()).add(0, comment);
    }

    /** The mall's banner adverts (image, itemType "2" goods / "3" store, itemId), for getAdvertisement with
     * carousel=1000000000. */
    public List<Map<String, Object>> adverts() {
        return adverts.stream().map(a -> map("image", rel(a.get("image")), "itemType", a.get("itemType"), "itemId", a.get("itemId")))
                .collect(Collectors.toList());
    }

    // ------------------------------------------------------------ handlers

    private Object initMallIndex() {
        Map<String, Object> out = PetServer.ok("");
        List<Map<String, Object>> cats = new ArrayList<>();
        for (Map<String, Object> c : categories) {
            cats.add(map("id", i(c, "id"), "name", c.get("name"), "img", rel(c.get("img"))));
        }
        out.put("category", cats);
        Map<String, Object> block = new LinkedHashMap<>();
        for (String b : BLOCKS) {
            block.put(b, goods.stream().filter(g -> b.equals(g.get("block")) && stock(g) > 0)
                    .sorted(Comparator.comparingInt((Map<String, Object> g) -> i(g, "saleNum")).reversed())
                    .map(g -> map("id", i(g, "id"), "name", g.get("name"), "imgUrl", img(g),
                            "goodsPrice", price(minSku(g, "goodsPrice")), "marketPrice", price(minSku(g, "marketPrice"))))
                    .collect(Collectors.toList()));
        }
        out.put("block", block);
        return out;
    }

    /** Classes whose parent is parentId (0: the top classes). */
    private Object classList(int parentId) {
        Map<String, Object> out = PetServer.ok("");
        out.put("goodsClasses", classes.stream().filter(c -> i(c, "parentId") == parentId)
                .map(c -> map("id", i(c, "id"), "name", c.get("name"), "img", rel(c.get("img"))))
                .collect(Collectors.toList()));
        return out;
    }

    /** name: a top class; topList its child classes; with classId, row: the goods of that class near the user. */
    private Object goodsListByName(Req r) {
        Map<String, Object> top = classes.stream().filter(c -> i(c, "parentId") == 0 && c.get("name").equals(r.param("name")))
                .findFirst().orElse(null);
        Map<String, Object> out = PetServer.ok("");
        out.put("topList", top == null ? new ArrayList<>() : classes.stream().filter(c -> i(c, "parentId") == i(top, "id"))
                .map(c -> map("id", i(c, "id"), "name", c.get("name"))).collect(Collectors.toList()));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (r.param("classId") != null) {
            int classId = r.intParam("classId", -1);
            double lon = dbl(r.param("longitude")), lat = dbl(r.param("latitude"));
            double low = r.param("lowPrice") == null ? -1 : dbl(r.param("lowPrice"));
            double high = r.param("highPrice") == null ? -1 : dbl(r.param("highPrice"));
            List<Map<String, Object>> found = goods.stream()
                    .filter(g -> inClass(g, classId) && stock(g) > 0 && inCity(store(g), r.param("city"))
                            && (low < 0 || minSku(g, "goodsPrice") >= low) && (high < 0 || minSku(g, "goodsPrice") <= high))
                    .collect(Collectors.toList());
            boolean located = lon != 0 && lat != 0;
            found.sort(located ? Comparator.comparingDouble(g -> km(store(g), lon, lat))
                    : Comparator.comparingInt((Map<String, Object> g) -> i(g, "saleNum")).reversed());
            for (Map<String, Object> g : page(found, r)) {
                rows.add(map("id", i(g, "id"), "name", g.get("name"), "imgUrl", img(g), "storeName", store(g).get("name"),
                        "distance", located ? String.format("%.1fkm", km(store(g), lon, lat)) : "",
                        "goodsPrice", minSku(g, "goodsPrice"), "marketPrice", minSku(g, "marketPrice"), "saleNum", i(g, "saleNum")));
            }
        }
        out.put("row", rows);
        return out;
    }

    /** Goods of a class or of its child classes, a page of them. */
    private Object goodsByClass(Req r) {
        int classId = r.intParam("classId", -1);
        List<Map<String, Object>> found = goods.stream().filter(g -> inClass(g, classId) && stock(g) > 0)
                .collect(Collectors.toList());
        Map<String, Object> out = PetServer.ok("");
        out.put("row", page(found, r).stream().map(g -> map("id", i(g, "id"), "name", g.get("name"), "imgUrl", img(g),
                "goodsPrice", minSku(g, "goodsPrice"), "marketPrice", minSku(g, "marketPrice"), "stock", stock(g),
                "type", i(g, "type"))).collect(Collectors.toList()));
        return out;
    }

    private Object goodsDetail(String goodsId) {
        Map<String, Object> g = find(goods, goodsId);
        if (g == null) {
            return PetServer.fail("商品不存在或已下架");
        }
        Map<String, Object> st = store(g);
        List<Map<String, Object>> skus = skus(g);
        Map<String, Object> out = PetServer.ok("");
        out.put("goods", map("name", g.get("name"),
                "mPrice", price(minSku(g, "marketPrice")) + "," + price(maxSku(g, "marketPrice")),
                "gPrice", price(minSku(g, "goodsPrice")) + "," + price(maxSku(g, "goodsPrice")),
                "saleNum", i(g, "saleNum"), "stock", stock(g)));
        out.put("store", map("id", i(st, "id"), "userId", st.get("userId"), "name", st.get("name"), "logo", abs(st.get("logo")),
                "address", st.get("address"), "type", i(st, "type"), "vipLevel", i(st, "vipLevel"),
                "hasPark", i(st, "hasPark"), "hasWifi", i(st, "hasWifi"), "guaranteePrice", price(d(st, "guaranteePrice")),
                "isFreeShipping", i(st, "isFreeShipping"), "freeShipping", d(st, "freeShipping"), "postage", d(st, "postage")));
        out.put("goodsImg", ((List<?>) g.get("pics")).stream().map(p -> map("imgUrl", abs(p))).collect(Collectors.toList()));
        List<Map<String, Object>> list = comments.getOrDefault(goodsId, new ArrayList<>());
        if (list.isEmpty()) {
            out.put("goodsComment", null);
        } else {
            Map<String, Object> c = shown(list.get(0));
            out.put("goodsComment", map("headPic", c.get("headPic"), "nickname", c.get("nickname"),
                    "userCommentsTime", c.get("userCommentsTime"), "userCommentsContent", c.get("userCommentsContent")));
        }
        out.put("goodsCommentsCountNo", list.size());
        out.put("details", map("content", g.get("content")));
        out.put("propertyList", g.get("properties"));
        out.put("goodsSku", skus.stream().map(k -> map("id", i(k, "id"), "name", k.get("name"), "prop", k.get("prop"),
                "properties", k.get("properties"), "skuProperties", k.get("skuProperties"),
                "goodsPrice", d(k, "goodsPrice"), "marketPrice", d(k, "marketPrice"), "stock", i(k, "stock")))
                .collect(Collectors.toList()));
        return out;
    }

    /** The store's best sellers on sale. */
    private Object recommend(Req r) {
        int storeId = r.intParam("storeId", -1);
        Map<String, Object> out = PetServer.ok("");
        out.put("row", goods.stream().filter(g -> i(g, "storeId") == storeId && stock(g) > 0)
                .sorted(Comparator.comparingInt((Map<String, Object> g) -> i(g, "saleNum")).reversed())
                .limit(6).map(this::goodRow).collect(Collectors.toList()));
        return out;
    }

    /** Goods whose name holds searchKey; storeId, price range and city narrow it; limit/offset when sent. */
    private Object searchGoods(Req r) {
        String key = r.param("searchKey", "").trim();
        String storeId = r.param("storeId", "");
        double from = r.param("fromPrice") == null ? -1 : dbl(r.param("fromPrice"));
        double to = r.param("toPrice") == null ? -1 : dbl(r.param("toPrice"));
        List<Map<String, Object>> found = goods.stream()
                .filter(g -> stock(g) > 0 && String.valueOf(g.get("name")).toLowerCase().contains(key.toLowerCase())
                        && (storeId.isEmpty() || storeId.equals(String.valueOf(i(g, "storeId"))))
                        && inCity(store(g), r.param("city"))
                        && (from < 0 || minSku(g, "goodsPrice") >= from) && (to < 0 || minSku(g, "goodsPrice") <= to))
                .collect(Collectors.toList());
        Map<String, Object> out = PetServer.ok("");
        out.put("row", page(found, r).stream().map(this::goodRow).collect(Collectors.toList()));
        return out;
    }

    /** Pets on sale: goodsId is the pet class (0: all), type the kind of seller (0 personal, 1 shop, 2 kennel). */
    private Object petsForSale(Req r) {
        int petClassId = r.intParam("goodsId", 0);
        String type = r.param("type", "").trim();
        List<Map<String, Object>> found = goods.stream()
                .filter(g -> i(g, "type") == 1 && stock(g) > 0 && (petClassId == 0 || underPetClass(i(g, "petClassId"), petClassId))
                        && (type.isEmpty() || type.equals(String.valueOf(i(store(g), "type")))) && inCity(store(g), r.param("city")))
                .collect(Collectors.toList());
        Map<String, Object> out = PetServer.ok("");
        out.put("row", page(found, r).stream().map(g -> map("id", i(g, "id"), "name", g.get("name"), "imgUrl", img(g),
                "goodsPrice", minSku(g, "goodsPrice"), "marketPrice", minSku(g, "marketPrice"), "saleNum", i(g, "saleNum")))
                .collect(Collectors.toList()));
        return out;
    }

    /** The store's pets that are sold (none left in stock). */
    private Object soldPets(Req r) {
        int storeId = r.intParam("storeId", -1);
        Map<String, Object> out = PetServer.ok("");
        out.put("row", goods.stream().filter(g -> i(g, "storeId") == storeId && i(g, "type") == 1 && stock(g) == 0)
                .map(g -> map("id", i(g, "id"), "name", g.get("name"), "imgUrl", img(g),
                        "goodsPrice", minSku(g, "goodsPrice"), "marketPrice", minSku(g, "marketPrice")))
                .collect(Collectors.toList()));
        return out;
    }

    /** The goods on sale in a store (store page). */
    private Object storeGoods(Req r) {
        int storeId = r.intParam("storeId", -1);
        Map<String, Object> out = PetServer.ok("");
        out.put("row", goods.stream().filter(g -> i(g, "storeId") == storeId && stock(g) > 0).map(this::goodRow)
                .collect(Collectors.toList()));
        return out;
    }

    private Object searchStores(Req r) {
        String key = r.param("searchKey", "").trim();
        Map<String, Object> out = PetServer.ok("");
        out.put("store", stores.stream().filter(st -> String.valueOf(st.get("name")).contains(key)).map(this::shopRow)
                .collect(Collectors.toList()));
        return out;
    }

    /** One store (store page). */
    private Object storeInfo(Req r) {
        Map<String, Object> st = store(r.param("storeId", ""));
        if (st == null) {
            return PetServer.fail("店铺不存在");
        }
        Map<String, Object> out = PetServer.ok("");
        out.put("store", shopRow(st));
        return out;
    }

    private Map<String, Object> shopRow(Map<String, Object> st) {
        return map("id", i(st, "id"), "name", st.get("name"), "logo", abs(st.get("logo")), "address", st.get("address"),
                "type", i(st, "type"), "hasPark", i(st, "hasPark"), "hasWifi", i(st, "hasWifi"),
                "vipLevel", i(st, "vipLevel") == 0 ? null : String.valueOf(i(st, "vipLevel")),
                "guaranteePrice", d(st, "guaranteePrice"));
    }

    /** Stores doing a business of the mall (businessId is a category id), in a city when sent, of a type when sent. */
    private Object storesByMain(Req r) {
        int businessId = r.intParam("businessId", -1);
        String type = r.param("type", "").trim();
        List<Map<String, Object>> found = stores.stream()
                .filter(st -> ((List<?>) st.get("business")).stream().anyMatch(b -> ((Number) b).intValue() == businessId)
                        && inCity(st, r.param("city")) && (type.isEmpty() || type.equals(String.valueOf(i(st, "type")))))
                .collect(Collectors.toList());
        Map<String, Object> out = PetServer.ok("");
        out.put("row", page(found, r).stream().map(st -> map("id", i(st, "id"), "name", st.get("name"),
                "logo", abs(st.get("logo")), "address", st.get("address"), "guaranteePrice", d(st, "guaranteePrice"),
                "vipName", vipName(i(st, "vipLevel")), "hasPark", i(st, "hasPark"), "hasWifi", i(st, "hasWifi"),
                "type", i(st, "type"))).collect(Collectors.toList()));
        return out;
    }

    /** A page (page from 0) of the goods' comments, all / good ("1") / bad ("2"); fail when the page is empty. */
    private Object commentList(Req r) {
        String type = r.param("commentsType", "");
        List<Map<String, Object>> list = comments.getOrDefault(r.param("goodsId", ""), new ArrayList<>()).stream()
                .filter(c -> type.isEmpty() || type.equals(String.valueOf(c.get("commentsType"))))
                .collect(Collectors.toList());
        int from = r.intParam("page", 0) * COMMENT_PAGE;
        if (from < 0 || from >= list.size()) {
            return PetServer.fail(from == 0 ? "暂无评论" : "没有更多评论了");
        }
        Map<String, Object> out = PetServer.ok("");
        out.put("result", list.subList(from, Math.min(list.size(), from + COMMENT_PAGE)).stream().map(this::shown)
                .collect(Collectors.toList()));
        return out;
    }

    /** A reply written in the comment list. */
    private Object reply(Req r) {
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            return PetServer.fail("回复内容不能为空");
        }
        replies.add(map("userId", r.userId(), "content", content, "time", now()));
        return PetServer.ok("回复成功");
    }

    /** The page a shared goods link opens. */
    private Object sharePage(String goodsId) {
        Map<String, Object> g = find(goods, goodsId);
        if (g == null) {
            return "<html><body><p>商品不存在或已下架</p></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + g.get("name") + "</title></head><body>"
                + "<h3>" + g.get("name") + "</h3><p>￥" + price(minSku(g, "goodsPrice")) + "</p>"
                + "<p>" + store(g).get("name") + "</p>" + g.get("content") + "</body></html>";
    }

    // ------------------------------------------------------------ helpers

    private Map<String, Object> goodRow(Map<String, Object> g) {
        return map("id", i(g, "id"), "name", g.get("name"), "imgUrl", img(g), "goodsPrice", minSku(g, "goodsPrice"),
                "marketPrice", minSku(g, "marketPrice"), "saleNum", i(g, "saleNum"));
    }

    /** A comment as the list shows it: the writer's name and picture from the user when the comment has none. */
    private Map<String, Object> shown(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        Map<String, Object> user = c.get("userId") == null ? null : ((UserApi) s.area("UserApi")).user(String.valueOf(c.get("userId")));
        if (user != null) {
            out.putIfAbsent("nickname", user.get("nickName"));
            out.putIfAbsent("headPic", user.get("headPic"));
        }
        return out;
    }

    /** Whether a pet class is the class or lies below it. */
    private boolean underPetClass(int petClassId, int ancestorId) {
        for (Integer c = petClassId; c != null && c != 0; c = petClassParent.get(c)) {
            if (c == ancestorId) {
                return true;
            }
        }
        return false;
    }

    private boolean inClass(Map<String, Object> g, int classId) {
        Map<String, Object> c = find(classes, String.valueOf(i(g, "classId")));
        return i(g, "classId") == classId || (c != null && i(c, "parentId") == classId);
    }

    /** Empty city: anywhere; else the city, district or province without its 市/区/县. */
    private static boolean inCity(Map<String, Object> st, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        String c = bare(city);
        return c.equals(bare((String) st.get("city"))) || c.equals(bare((String) st.get("district")))
                || c.equals(bare((String) st.get("province")));
    }

    private static String bare(String place) {
        String p = place.trim();
        while (p.length() > 1 && (p.endsWith("市") || p.endsWith("区") || p.endsWith("县") || p.endsWith("省"))) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static double km(Map<String, Object> st, double lon, double lat) {
        double dLat = Math.toRadians(d(st, "latitude") - lat), dLon = Math.toRadians(d(st, "longitude") - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(d(st, "latitude"))) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static <T> List<T> page(List<T> list, Req r) {
        int offset = Math.max(0, r.intParam("offset", 0));
        int limit = r.intParam("limit", Integer.MAX_VALUE);
        return list.subList(Math.min(offset, list.size()), (int) Math.min(list.size(), (long) offset + limit));
    }

    private Map<String, Object> store(Map<String, Object> g) {
        return find(stores, String.valueOf(i(g, "storeId")));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> skus(Map<String, Object> g) {
        return (List<Map<String, Object>>) g.get("skus");
    }

    private static int stock(Map<String, Object> g) {
        return skus(g).stream().mapToInt(k -> i(k, "stock")).sum();
    }

    private static double minSku(Map<String, Object> g, String key) {
        return skus(g).stream().mapToDouble(k -> d(k, key)).min().orElse(0);
    }

    private static double maxSku(Map<String, Object> g, String key) {
        return skus(g).stream().mapToDouble(k -> d(k, key)).max().orElse(0);
    }

    private String img(Map<String, Object> g) {
        return abs(((List<?>) g.get("pics")).get(0));
    }

    private static String vipName(int vipLevel) {
        switch (vipLevel) {
            case 1000:
                return "一级会员";
            case 2000:
                return "二级会员";
            case 3000:
                return "三级会员";
            default:
                return "";
        }
    }

    /** An image path of the seed below Config.URL_IMAGE_PRE, as the app adds Config.URL itself. */
    private static String rel(Object path) {
        return "/pets/upload" + path;
    }

    private String abs(Object path) {
        return s.url() + rel(path);
    }

    /** 128.0 -> "128", 19.9 -> "19.9" */
    private static String price(double p) {
        return BigDecimal.valueOf(p).stripTrailingZeros().toPlainString();
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        return list.stream().filter(m -> String.valueOf(i(m, "id")).equals(id)).findFirst().orElse(null);
    }

    private static int i(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : Integer.parseInt(v.toString());
    }

    private static double d(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    private static List<Map<String, Object>> list(JsonObject seed, String name) {
        return PetServer.GSON.fromJson(seed.get(name), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }
}
