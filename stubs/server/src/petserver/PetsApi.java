/*
 * Backend replacement (not the real backend): pets (宠物). Pet classes in three levels and the pets on
 * sale in the mall (with their parents and pairings) come from seed/pets.json; pets, pictures,
 * pedigrees, pairing invites, children and transfers are made through the app and held here.
 * Other areas find a pet with pet(id).
 */
package petserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PetsApi {
    private final PetServer s;
    /** Classes in seed order: id, parentId (0 at the top), name. */
    private final List<Map<String, Object>> classes = new ArrayList<>();
    /**
     * Pets by id: id, userId (owner), userName, phoneNo, name, classId, className, sex (0 公, 1 母), birth
     * (yyyy-MM-dd), code (芯片编号), idCard (识别码), colour, somatotype, type, fromAreaName,
     * liveAreaName, price, headPic, isImmune, createTime, fatherId, motherId (0: none).
     */
    private final Map<Integer, Map<String, Object>> pets = new LinkedHashMap<>();
    /** Pairing invites by id: fromPetId, toPetId, status (0 待处理, 1 同意, 2 拒绝, 3 已确认交配), times. */
    private final Map<Integer, Map<String, Object>> applies = new LinkedHashMap<>();
    /** Transfers, oldest first: id, petsId, fromUserId, toUserId, userName, phoneNo, idcardNo, createTime. */
    private final List<Map<String, Object>> transfers = new ArrayList<>();
    private final Random random = new Random();

    public PetsApi(PetServer s) {
        this.s = s;
        JsonObject seed = PetServer.seed("pets").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("classes")) {
            classes.add(map(e));
        }
        for (JsonElement e : seed.getAsJsonArray("pets")) {
            Map<String, Object> p = map(e);
            p.putIfAbsent("fatherId", 0);
            p.putIfAbsent("motherId", 0);
            p.putIfAbsent("isImmune", "yes");
            p.put("className", className(p.get("classId")));
            pets.put((Integer) p.get("id"), p);
        }
        for (JsonElement e : seed.getAsJsonArray("pairApplies")) {
            Map<String, Object> a = map(e);
            applies.put((Integer) a.get("id"), a);
        }

        s.route("comClazz/com-clazz-api!rightSlide", this::rightSlide);
        s.route("comClazz/com-clazz-api!getThreeSelectData", r -> children(r.intParam("parentId", -1)));
        s.route("comClazz/com-clazz-api!getFourSelectData", r -> children(r.intParam("parentId", -1)));
        s.route("user/pets-image!receiveImg", this::receiveImg);
        s.route("pets/pets-api!addPetsInfo", this::add);
        s.route("pets/pets-api!getPetsList", this::list);
        s.route("pets/pets-api!getPets", this::get);
        s.route("pets/pets-api!edit", this::edit);
        s.route("pets/pets-api!search", this::search);
        s.route("pets/pets-api!getByIdCode", this::byIdCode);
        s.route("pets/pets-api!getChildrenList", this::childrenList);
        s.route("pets/pets-api!addChildren", this::addChildren);
        s.route("pets/pets-api!sendPair", this::sendPair);
        s.route("pets/pets-api!getPairAplies", this::pairApplies);
        s.route("pets/pets-api!getPairApplyInfo", this::pairApplyInfo);
        s.route("pets/pets-api!operatePairApply", this::operatePairApply);
        s.route("pets/pets-api!getPairList", this::pairList);
        s.route("pets/pets-api!transfer", this::transfer);
        s.route("transfer/transfer-api!getTransferList", this::transferList);
        s.route("transfer/transfer-api!getTransferProfile", this::transferProfile);
    }

    /** A copy of the pet of that id (keys as above), or null. */
    public Map<String, Object> pet(int id) {
        Map<String, Object> p = pets.get(id);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    // ---------------------------------------------------------------- classes

    /** Without classId: the top classes; with it: that class's children. {flag, message, classes:[{id, name}]} */
    private Object rightSlide(Req r) {
        Map<String, Object> m = PetServer.ok("");
        m.put("classes", children(r.intParam("classId", 0)));
        return m;
    }

    /** [{id, name}] of the classes under parentId (a bare array, as the class pickers read it). */
    private List<Map<String, Object>> children(int parentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : classes) {
            if (c.get("parentId").equals(parentId)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.get("id"));
                m.put("name", c.get("name"));
                out.add(m);
            }
        }
        return out;
    }

    private String className(Object classId) {
        for (Map<String, Object> c : classes) {
            if (String.valueOf(c.get("id")).equals(String.valueOf(classId))) {
                return (String) c.get("name");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- pets

    /** Pet picture as a multipart file "attachment": {flag, message, url} with url below Config.URL. */
    private Object receiveImg(Req r) {
        byte[] img = r.files.get("attachment");
        if (img == null || img.length == 0) {
            return PetServer.fail("请选择图片");
        }
        Map<String, Object> m = PetServer.ok("上传成功");
        m.put("url", "/pets/upload" + s.saveImage(img, "jpg"));
        return m;
    }

    private Object add(Req r) {
        String userId = r.userId();
        if (userId == null || userId.isEmpty() || "null".equals(userId)) {
            return PetServer.fail("请先登录");
        }
        String birth = date(r.param("birth"));
        if (birth == null) {
            return PetServer.fail("出生日期格式不正确");
        }
        String phone = r.param("phoneNo", "");
        if (!phone.matches("1\\d{10}")) {
            return PetServer.fail("请填写正确的手机号码");
        }
        String code = r.param("code", "");
        for (Map<String, Object> p : pets.values()) {
            if (p.get("code").equals(code)) {
                return PetServer.fail("该芯片编号已登记");
            }
        }
        Map<String, Object> p = new LinkedHashMap<>();
        int id = s.nextId();
        while (pets.containsKey(id)) {
            id = s.nextId();
        }
        p.put("id", id);
        p.put("userId", userId);
        p.put("userName", r.param("userName", ""));
        p.put("phoneNo", phone);
        p.put("name", r.param("name", ""));
        p.put("classId", r.intParam("classId", 0));
        p.put("className", className(r.param("classId")));
        p.put("sex", r.intParam("sex", 0));
        p.put("birth", birth);
        p.put("code", code);
        p.put("idCard", newIdCard());
        p.put("colour", r.param("colour", ""));
        p.put("somatotype", r.param("somatotype", ""));
        p.put("type", r.param("type", ""));
        p.put("fromAreaName", r.param("fromAreaName", ""));
        p.put("liveAreaName", r.param("liveAreaName", ""));
        p.put("price", r.param("price", ""));
        p.put("headPic", r.param("headPic", ""));
        p.put("isImmune", r.param("isImmune", "yes"));
        p.put("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        p.put("fatherId", pets.containsKey(r.intParam("fatherId", 0)) ? r.intParam("fatherId", 0) : 0);
        p.put("motherId", pets.containsKey(r.intParam("motherId", 0)) ? r.intParam("motherId", 0) : 0);
        pets.put(id, p);
        Map<String, Object> m = PetServer.ok("添加成功");
        m.put("petsId", id);
        return m;
    }

    /** The user's pets: {petsList:[{id, name, headPic, sex ("0"/"1"), className}]} */
    private Object list(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : pets.values()) {
            if (p.get("userId").equals(r.userId())) {
                Map<String, Object> m = brief(p);
                m.put("sex", String.valueOf(p.get("sex")));
                out.add(m);
            }
        }
        Map<String, Object> m = PetServer.ok("");
        m.put("petsList", out);
        return m;
    }

    /** {pets:{... the pet, with fatherName, fatherPic, motherName, motherPic}} */
    private Object get(Req r) {
        Map<String, Object> p = pets.get(r.intParam("petsId", -1));
        if (p == null) {
            return PetServer.fail("该宠物不存在");
        }
        Map<String, Object> out = new LinkedHashMap<>(p);
        Map<String, Object> father = pets.get((Integer) p.get("fatherId"));
        Map<String, Object> mother = pets.get((Integer) p.get("motherId"));
        out.put("fatherName", father == null ? null : father.get("name"));
        out.put("fatherPic", father == null ? null : father.get("headPic"));
        out.put("motherName", mother == null ? null : mother.get("name"));
        out.put("motherPic", mother == null ? null : mother.get("headPic"));
        Map<String, Object> m = PetServer.ok("");
        m.put("pets", out);
        return m;
    }

    /** The owner changes price, owner name and phone. */
    private Object edit(Req r) {
        Map<String, Object> p = pets.get(r.intParam("petsId", -1));
        if (p == null) {
            return PetServer.fail("该宠物不存在");
        }
        p.put("price", r.param("price", (String) p.get("price")));
        p.put("userName", r.param("userName", (String) p.get("userName")));
        p.put("phoneNo", r.param("phoneNo", (String) p.get("phoneNo")));
        return PetServer.ok("保存成功");
    }

    /** Pets whose name holds the key or whose chip number or 识别码 is the key: {data:[{id, name, headPic, sex, className}]} */
    private Object search(Req r) {
        String key = r.param("key", "").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : pets.values()) {
            if (!key.isEmpty() && (((String) p.get("name")).contains(key) || key.equals(p.get("code"))
                    || key.equals(p.get("idCard")))) {
                out.add(brief(p));
            }
        }
        Map<String, Object> m = PetServer.ok("");
        m.put("data", out);
        return m;
    }

    /** The pet of that 识别码 (key): {data:{id, name, sex, price ... as strings}} */
    private Object byIdCode(Req r) {
        for (Map<String, Object> p : pets.values()) {
            if (p.get("idCard").equals(r.param("key", "").trim())) {
                Map<String, Object> data = new LinkedHashMap<>();
                for (String k : Arrays.asList("id", "name", "headPic", "sex", "birth", "code", "idCard", "colour",
                        "fromAreaName", "liveAreaName", "phoneNo", "price", "somatotype", "type", "userName", "createTime")) {
                    data.put(k, String.valueOf(p.get(k)));
                }
                Map<String, Object> m = PetServer.ok("");
                m.put("data", data);
                return m;
            }
        }
        return PetServer.fail("没有找到该识别码对应的宠物");
    }

    // ---------------------------------------------------------------- children

    /** Children of a father and mother: {data:[{id, name, headPic, sex, className}]} */
    private Object childrenList(Req r) {
        int father = r.intParam("fatherId", -1);
        int mother = r.intParam("motherId", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : pets.values()) {
            if (p.get("fatherId").equals(father) && p.get("motherId").equals(mother)) {
                out.add(brief(p));
            }
        }
        Map<String, Object> m = PetServer.ok("");
        m.put("data", out);
        return m;
    }

    /** Links a pet (childrenId) as the child of fatherId and motherId. */
    private Object addChildren(Req r) {
        int father = r.intParam("fatherId", -1);
        int mother = r.intParam("motherId", -1);
        int childId = r.intParam("childrenId", -1);
        Map<String, Object> child = pets.get(childId);
        if (child == null || !pets.containsKey(father) || !pets.containsKey(mother)) {
            return PetServer.fail("该宠物不存在");
        }
        if (childId == father || childId == mother) {
            return PetServer.fail("不能把父母关联为子代");
        }
        if (child.get("fatherId").equals(father) && child.get("motherId").equals(mother)) {
            return PetServer.fail("该宠物已是它们的子代");
        }
        if (!child.get("fatherId").equals(0) || !child.get("motherId").equals(0)) {
            return PetServer.fail("该宠物已有父母信息，不能再关联");
        }
        child.put("fatherId", father);
        child.put("motherId", mother);
        return PetServer.ok("关联成功");
    }

    // ---------------------------------------------------------------- pairing

    private Object sendPair(Req r) {
        int fromId = r.intParam("fromPetsId", -1);
        int toId = r.intParam("toPetsId", -1);
        Map<String, Object> from = pets.get(fromId);
        Map<String, Object> to = pets.get(toId);
        if (from == null || to == null) {
            return PetServer.fail("该宠物不存在");
        }
        if (fromId == toId) {
            return PetServer.fail("不能邀请自己配对");
        }
        if (from.get("sex").equals(to.get("sex"))) {
            return PetServer.fail("同性别的宠物不能配对");
        }
        for (Map<String, Object> a : applies.values()) {
            boolean same = a.get("fromPetId").equals(fromId) && a.get("toPetId").equals(toId)
                    || a.get("fromPetId").equals(toId) && a.get("toPetId").equals(fromId);
            if (same && !a.get("status").equals(2)) {
                return PetServer.fail("已经向它发出过配对邀请");
            }
        }
        Map<String, Object> a = new LinkedHashMap<>();
        int id = s.nextId();
        a.put("id", id);
        a.put("fromPetId", fromId);
        a.put("toPetId", toId);
        a.put("status", 0);
        a.put("createTime", now());
        a.put("updateTime", now());
        applies.put(id, a);
        return PetServer.ok("配对邀请已发出");
    }

    /**
     * Invites of the user's pets, newest first: type 1 sent, 2 received; status a list such as "1,3".
     * name, className and sex (a string) describe the other side's pet.
     */
    private Object pairApplies(Req r) {
        boolean sent = "1".equals(r.param("type"));
        List<String> status = Arrays.asList(r.param("status", "0").split(","));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : applies.values()) {
            Map<String, Object> from = pets.get((Integer) a.get("fromPetId"));
            Map<String, Object> to = pets.get((Integer) a.get("toPetId"));
            Map<String, Object> mine = sent ? from : to;
            Map<String, Object> other = sent ? to : from;
            if (!mine.get("userId").equals(r.userId()) || !status.contains(String.valueOf(a.get("status")))) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.get("id"));
            m.put("fromPetId", a.get("fromPetId"));
            m.put("toPetId", a.get("toPetId"));
            m.put("fromHeadPic", from.get("headPic"));
            m.put("toHeadPic", to.get("headPic"));
            m.put("status", a.get("status"));
            m.put("createTime", a.get("createTime"));
            m.put("name", other.get("name"));
            m.put("className", other.get("className"));
            m.put("sex", String.valueOf(other.get("sex")));
            out.add(0, m);
        }
        Map<String, Object> m = PetServer.ok("");
        m.put("pairAplies", out);
        return m;
    }

    /** {pairApply:{id, fromPetId, toPetId, fromHeadPic, toHeadPic, status, fromPetName, toPetName}} */
    private Object pairApplyInfo(Req r) {
        Map<String, Object> a = applies.get(r.intParam("pairApplyId", -1));
        if (a == null) {
            return PetServer.fail("该邀请不存在");
        }
        Map<String, Object> from = pets.get((Integer) a.get("fromPetId"));
        Map<String, Object> to = pets.get((Integer) a.get("toPetId"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", a.get("id"));
        info.put("fromPetId", a.get("fromPetId"));
        info.put("toPetId", a.get("toPetId"));
        info.put("fromHeadPic", from.get("headPic"));
        info.put("toHeadPic", to.get("headPic"));
        info.put("status", a.get("status"));
        info.put("fromPetName", from.get("name"));
        info.put("toPetName", to.get("name"));
        Map<String, Object> m = PetServer.ok("");
        m.put("pairApply", info);
        return m;
    }

    /** operate: agree / disagree (the receiver, on a waiting invite), success (the sender confirms an agreed one). */
    private Object operatePairApply(Req r) {
        Map<String, Object> a = applies.get(r.intParam("pairApplyId", -1));
        if (a == null) {
            return PetServer.fail("该邀请不存在");
        }
        int status = (Integer) a.get("status");
        String operate = r.param("operate", "");
        int next;
        switch (operate) {
            case "agree":
                next = 1;
                break;
            case "disagree":
                next = 2;
                break;
            case "success":
                next = 3;
                break;
            default:
                return PetServer.fail("操作类型错误");
        }
        if (next == 3 ? status != 1 : status != 0) {
            return PetServer.fail(status == 0 ? "对方还没有同意邀请" : "该邀请已处理");
        }
        a.put("status", next);
        a.put("updateTime", now());
        return PetServer.ok("操作成功");
    }

    /** The pet's spouses (agreed invites): {pairs:[{id, name, headPic, sex, className, endTime}]} */
    private Object pairList(Req r) {
        int petsId = r.intParam("petsId", -1);
        Map<Integer, Map<String, Object>> out = new LinkedHashMap<>();
        for (Map<String, Object> a : applies.values()) {
            int status = (Integer) a.get("status");
            if (status != 1 && status != 3) {
                continue;
            }
            int other;
            if (a.get("fromPetId").equals(petsId)) {
                other = (Integer) a.get("toPetId");
            } else if (a.get("toPetId").equals(petsId)) {
                other = (Integer) a.get("fromPetId");
            } else {
                continue;
            }
            Map<String, Object> m = brief(pets.get(other));
            m.put("endTime", a.get("updateTime"));
            out.put(other, m);
        }
        Map<String, Object> m = PetServer.ok("");
        m.put("pairs", new ArrayList<>(out.values()));
        return m;
    }

    // ---------------------------------------------------------------- transfer

    /** The owner (userId) gives the pet to the registered user of that phone. */
    private Object transfer(Req r) {
        Map<String, Object> p = pets.get(r.intParam("petsId", -1));
        if (p == null) {
            return PetServer.fail("该宠物不存在");
        }
        if (!p.get("userId").equals(r.userId())) {
            return PetServer.fail("只能转让自己的宠物");
        }
        String phone = r.param("phone", "");
        Map<String, Object> to = userByPhone(phone);
        if (to == null) {
            return PetServer.fail("该手机号还没有注册");
        }
        String toId = String.valueOf(to.get("id"));
        if (toId.equals(r.userId())) {
            return PetServer.fail("不能转让给自己");
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", s.nextId());
        t.put("petsId", p.get("id"));
        t.put("fromUserId", r.userId());
        t.put("toUserId", toId);
        t.put("userName", r.param("userName", ""));
        t.put("phoneNo", phone);
        t.put("idcardNo", r.param("idcard", ""));
        t.put("createTime", now());
        transfers.add(t);
        p.put("userId", toId);
        p.put("userName", r.param("userName", ""));
        p.put("phoneNo", phone);
        return PetServer.ok("转让成功");
    }

    /** The user's transfers, newest first, offset/limit: {row:[{id, headPic, petName, petSex, className}]} */
    private Object transferList(Req r) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> t : transfers) {
            if (t.get("fromUserId").equals(r.userId())) {
                Map<String, Object> p = pets.get((Integer) t.get("petsId"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", t.get("id"));
                m.put("headPic", p.get("headPic"));
                m.put("petName", p.get("name"));
                m.put("petSex", p.get("sex"));
                m.put("className", p.get("className"));
                mine.add(0, m);
            }
        }
        int offset = Math.min(r.intParam("offset", 0), mine.size());
        int limit = r.intParam("limit", 10);
        Map<String, Object> m = PetServer.ok("");
        m.put("row", mine.subList(offset, Math.min(mine.size(), offset + limit)));
        return m;
    }

    /** {userInfo:{userName, phoneNo, idcardNo}} of the transfer's receiver */
    private Object transferProfile(Req r) {
        for (Map<String, Object> t : transfers) {
            if (t.get("id").equals(r.intParam("id", -1))) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("userName", t.get("userName"));
                info.put("phoneNo", t.get("phoneNo"));
                info.put("idcardNo", t.get("idcardNo"));
                Map<String, Object> m = PetServer.ok("");
                m.put("userInfo", info);
                return m;
            }
        }
        return PetServer.fail("没有找到该转让记录");
    }

    /** The registered user (UserApi) whose phone (userName) this is, or null. */
    private Map<String, Object> userByPhone(String phone) {
        UserApi users = s.area("UserApi");
        return users == null ? null : users.userByPhone(phone);
    }

    // ---------------------------------------------------------------- helpers

    /** id, name, headPic, sex, className of a pet */
    private static Map<String, Object> brief(Map<String, Object> p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.get("id"));
        m.put("name", p.get("name"));
        m.put("headPic", p.get("headPic"));
        m.put("sex", p.get("sex"));
        m.put("className", p.get("className"));
        return m;
    }

    /** "2017-3-5" → "2017-03-05" (the pedigree screens read the date by fixed positions); null if not a date. */
    private static String date(String text) {
        try {
            String[] ymd = text.trim().split("-");
            return String.format("%04d-%02d-%02d", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]),
                    Integer.parseInt(ymd[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A new 8-digit 识别码 that no pet has. */
    private String newIdCard() {
        while (true) {
            String code = String.valueOf(10000000 + random.nextInt(90000000));
            boolean used = false;
            for (Map<String, Object> p : pets.values()) {
                used |= code.equals(p.get("idCard"));
            }
            if (!used) {
                return code;
            }
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A seed object as a map: whole numbers as Integer, the rest as String. */
    private static Map<String, Object> map(JsonElement e) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
            JsonElement v = f.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                m.put(f.getKey(), v.getAsInt());
            } else {
                m.put(f.getKey(), v.getAsString());
            }
        }
        return m;
    }
}
