package com.elbevel;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbevel.application.MyApp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import petserver.PetServer;
import petserver.UserApi;

/**
 * Test helper: a seeded user of the backend replacement signed in the way LoginFragment leaves the
 * app after a login (MyApp's user and the "loginInfo" preferences). Seed users: 1 and 3 (buyers,
 * login and pay password 123456), 2 (the service/seller user).
 */
public final class Session {

    private Session() {
    }

    public static UserApi users() {
        try {
            return PetServer.shared().area("UserApi");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void signIn(String userId) {
        Map<String, Object> u = users().user(userId);
        String nickname = String.valueOf(u.get("nickName"));
        String headPic = u.get("headPic") == null ? "" : String.valueOf(u.get("headPic"));
        MyApp.getInstance().setUserId(userId);
        MyApp.getInstance().setNickname(nickname);
        MyApp.getInstance().setUserName(String.valueOf(u.get("userName")));
        MyApp.getInstance().setHeadPic(headPic);
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit();
        e.putString("token", userId);
        e.putString("username", String.valueOf(u.get("userName")));
        e.putString("nickName", nickname);
        e.putString("headPic", headPic);
        e.commit();
    }

    /** Posts a form to the backend replacement (as another user's phone would) and returns its answer. */
    public static JsonObject call(String action, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(PetServer.shared().url() + "/pets/api/" + action).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Makes the replacement answer the action (such as "goods/goods-api!getGoodsByClass") with a server
     * error until the returned handle is closed, as when the site fails.
     */
    @SuppressWarnings("unchecked")
    public static AutoCloseable failing(String action) {
        try {
            java.lang.reflect.Field f = PetServer.class.getDeclaredField("routes");
            f.setAccessible(true);
            Map<String, petserver.Api> routes = (Map<String, petserver.Api>) f.get(PetServer.shared());
            petserver.Api real = routes.get(action);
            routes.put(action, r -> {
                throw new IllegalStateException("the site fails");
            });
            return () -> routes.put(action, real);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
