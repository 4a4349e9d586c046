package com.elbevel;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbevel.application.MyApp;

import java.io.IOException;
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
}
