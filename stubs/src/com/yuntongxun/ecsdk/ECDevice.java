package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECDevice (not the real SDK). It carries
 * messages between accounts signed in within this process. login() signs an account in as a
 * device, kept in a static registry together with the listeners set just before it, and makes it
 * the current device, which getECChatManager() sends from. A message to an account that is not
 * signed in (or that has no chat listener) is queued and handed over as offline messages when
 * that account logs in with a listener. Every callback runs on the main thread.
 * A second account (a seller, say) signs in the same way; logging the first account in again
 * makes it the current device again and keeps the listeners it had.
 */
public class ECDevice {
    public enum ECConnectState {CONNECT_SUCCESS, CONNECT_FAILED}

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public interface OnGetUserStateListener {
        void onGetUserState(ECError error, ECUserState state);
    }

    /** One signed-in account. */
    static class Device {
        final String userId;
        OnChatReceiveListener chatListener;
        OnECDeviceConnectListener connectListener;
        PersonInfo personInfo;

        Device(String userId) {
            this.userId = userId;
        }
    }

    private static final Map<String, Device> devices = new HashMap<>();
    private static final Map<String, List<ECMessage>> offline = new HashMap<>();
    private static Device current;
    private static OnChatReceiveListener chatListener;
    private static OnECDeviceConnectListener connectListener;
    private static Context context;
    private static boolean initialized;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initial(Context ctx, final InitListener listener) {
        context = ctx.getApplicationContext();
        initialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    /** Releases the SDK; the current account is signed out. */
    public static void unInitial() {
        initialized = false;
        signOut();
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        connectListener = listener;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        chatListener = listener;
    }

    public static void login(ECInitParams params) {
        String userId = params.getUserid();
        final Device device = devices.containsKey(userId) ? devices.get(userId) : new Device(userId);
        if (chatListener != null) {
            device.chatListener = chatListener;
            chatListener = null;
        }
        if (connectListener != null) {
            device.connectListener = connectListener;
            connectListener = null;
        }
        devices.put(userId, device);
        current = device;
        final List<ECMessage> waiting = device.chatListener == null ? null : offline.remove(userId);
        post(new Runnable() {
            @Override
            public void run() {
                if (device.connectListener != null) {
                    device.connectListener.onConnect();
                    device.connectListener.onConnectState(ECConnectState.CONNECT_SUCCESS, ECError.ok());
                }
                if (waiting != null) {
                    OnChatReceiveListener l = device.chatListener;
                    l.onOfflineMessageCount(waiting.size());
                    // -1 takes all, 0 none, n the latest n
                    int max = l.onGetOfflineMessage();
                    List<ECMessage> taken = max < 0 || max >= waiting.size() ? waiting
                            : waiting.subList(waiting.size() - max, waiting.size());
                    if (!taken.isEmpty()) {
                        l.onReceiveOfflineMessage(new ArrayList<>(taken));
                    }
                    l.onReceiveOfflineMessageCompletion();
                }
            }
        });
    }

    public static void logout(final OnLogoutListener listener) {
        signOut();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    private static void signOut() {
        if (current != null) {
            devices.remove(current.userId);
            current = null;
        }
    }

    /** The chat manager of the current device (its calls fail when no account is signed in). */
    public static ECChatManager getECChatManager() {
        return new ECChatManager(current);
    }

    public static void getUserState(String userId, final OnGetUserStateListener listener) {
        final boolean online = devices.containsKey(userId);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetUserState(ECError.ok(), new ECUserState(online));
            }
        });
    }

    /** Hands a sent message to its receiver, or queues it while the receiver cannot take it. */
    static void deliver(ECMessage message) {
        String to = message.receiver();
        final ECMessage copy = message.copyForReceiver();
        final Device device = devices.get(to);
        if (device != null && device.chatListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    device.chatListener.OnReceivedMessage(copy);
                }
            });
        } else {
            if (!offline.containsKey(to)) {
                offline.put(to, new ArrayList<ECMessage>());
            }
            offline.get(to).add(copy);
        }
    }

    /** Where sent pictures and recordings are stored (the replacement's file server). */
    static File fileStore() {
        File dir = new File(context.getCacheDir(), "ecsdk");
        dir.mkdirs();
        return dir;
    }
}
