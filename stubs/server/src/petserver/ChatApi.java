/*
 * Backend replacement (not the real backend): chat. The IM messages themselves travel in the app
 * process (see the IM SDK replacement in stubs/src/com/yuntongxun); the server tells who is at the
 * other end of a chat: a user's nickname and head picture, and the store the user keeps, or, for a
 * store's service account (the stores' userId in seed/mall.json), the store's name and logo.
 */
package petserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class ChatApi {
    private final PetServer s;

    public ChatApi(PetServer s) {
        this.s = s;
        s.route("user/user-api!getSellerInfo", r -> {
            String userId = r.param("userId", "");
            JsonObject store = storeOf(userId);
            Map<String, Object> user = ((UserApi) s.area("UserApi")).user(userId);
            if (user == null && store == null) {
                return PetServer.fail("用户不存在");
            }
            Map<String, Object> m = PetServer.ok("");
            if (user != null) {
                m.put("nickName", user.get("nickName"));
                m.put("headPicture", user.get("headPic"));
            } else {
                m.put("nickName", store.get("name").getAsString());
                m.put("headPicture", "/pets/upload" + store.get("logo").getAsString());
            }
            m.put("storeId", store == null ? 0 : store.get("id").getAsInt());
            return m;
        });
    }

    /** The store whose service account (or keeper) is userId, or null. */
    private static JsonObject storeOf(String userId) {
        for (JsonElement e : PetServer.seed("mall").getAsJsonObject().getAsJsonArray("stores")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
