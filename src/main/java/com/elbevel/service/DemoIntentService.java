/*
 * Receives Getui push callbacks and turns each pass-through message into a system notification.
 * The payload bytes are decoded to a string and logged, then Gson parses them into a
 * GeTuiOrderBean whose title and content fill the notification; tapping the notification opens
 * MyOrderActivity. The client id is only logged, and the pid, online-state and command-result
 * callbacks do nothing.
 */
package com.elbevel.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.elbevel.bean.GeTuiOrderBean;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.MyOrderActivity;
import com.fenlerio.logUtils.LogUtil;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class DemoIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }


    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.i("petdev", "onReceiveMessageData: "+new String(msg.getPayload()));

        showNotification(new String(msg.getPayload()));
    }

    private void showNotification(String s) {

        // The payload must be JSON matching GeTuiOrderBean's fields; for malformed text Gson
        // throws before any notification is built.
        GeTuiOrderBean bean = new Gson().fromJson(s, GeTuiOrderBean.class);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker(bean.getTitle());
        builder.setContentTitle(bean.getTitle());
        builder.setContentText(bean.getContent());
        builder.setSubText("点击查看详情！");

        // The badge number is fixed at 2, not counted from received messages.
        builder.setNumber(2);

        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.push);
        Bitmap iconL = BitmapFactory.decodeResource(getResources(), R.drawable.push);
        builder.setLargeIcon(iconL);
        Intent hangIntent;
        hangIntent = new Intent(this, MyOrderActivity.class);
        // Uses request code 1 and no flags; the intent carries no extras, so every notification
        // opens the same plain order screen.
        PendingIntent content = PendingIntent.getActivity(this, 1, hangIntent, 0);
        builder.setContentIntent(content);
        // 设置此通知的默认铃声和震动
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification =builder.build();
        NotificationManager manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new message replaces the previous notification instead of
        // adding another.
        manger.notify(0, notification);
    }


    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.logWrite("petdev", "onReceiveClientId -> clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }
}
