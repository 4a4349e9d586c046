package com.yuntongxun.ecsdk;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECUserState (not the real SDK): whether an
 * account is signed in on a device of this process.
 */
public class ECUserState {
    private final boolean online;

    ECUserState(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }
}
