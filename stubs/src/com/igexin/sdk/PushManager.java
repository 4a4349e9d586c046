/*
 * Plain stand-in for the Getui SDK's PushManager (not the real SDK): there is no push server, so
 * it never gets a client id (getClientid answers null); it records initialize, the registered
 * intent service and the push switch (isPushTurnedOn). deliver(payload) is how a run or a test
 * hands a pass-through message to the registered GTIntentService subclass, only while push is
 * turned on.
 */
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentService;
    private boolean pushOn;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        this.context = context.getApplicationContext();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        intentService = userIntentService;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public String getClientid(Context context) {
        return null;
    }

    /**
     * 把一条透传消息交给已注册的 GTIntentService；推送关闭、未初始化或未注册时不送达，返回 false
     */
    public static boolean deliver(byte[] payload) throws ReflectiveOperationException {
        PushManager pm = instance;
        if (!pm.pushOn || pm.context == null || pm.intentService == null) {
            return false;
        }
        GTIntentService service = pm.intentService.newInstance();
        service.attach(pm.context);
        service.onReceiveMessageData(pm.context, new GTTransmitMessage(payload));
        return true;
    }
}
