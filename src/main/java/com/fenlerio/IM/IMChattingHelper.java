/*
 * Sends text, rich-preview, image and voice messages through the ECDevice chat SDK, and sets the
 * user's nickname there. Each send except voice builds an ECMessage for a recipient written as the
 * app key, a '#', and an account ID. It fetches the ECChatManager from ECDevice and passes the
 * message with a listener. That listener reports back through log writes, toasts and static
 * ConnectServiceActivity callbacks. All state is static: the last caller's application context,
 * and a progress dialog shared by the image send's progress and completion callbacks.
 */
package com.fenlerio.IM;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.elbevel.base.CustomProgress;
import com.elbevel.shop.activity.ConnectServiceActivity;
import com.fenlerio.configCacheUtils.ACache;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;
import java.util.List;

public class IMChattingHelper {
    /**
     * Every recipient address begins with this key, so account ID "42" is addressed as IMKey +
     * "#42".
     */
    private static String IMKey="YOUR_IM_APP_KEY";

    /**
     * Shared by sendMessageImg's callbacks: created on the first partial-progress report, and
     * dismissed and set back to null at full upload or at send completion. The null check before
     * creating it keeps later progress reports from opening further dialogs.
     */
    private static Dialog progress;
    /**
     * Overwritten by every send method with the application context of the sender; the progress
     * dialog opens on the context passed to the image send.
     */
    private static Context mContext;
    private static ACache mACache;
    private static IMChattingHelper sInstance;
    /**
     * Lazily creates the instance on first call; the static send methods call this and ignore the
     * returned value.
     */
    public static IMChattingHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMChattingHelper();
        }

        return sInstance;
    }

    private static List<PersonInfos> personInfos=new ArrayList<>();
    private static PersonInfoBean personInfosBean;

    /**
     * The message is sent as given, so recipient and body must already be set. Completion reports
     * success to the activity only when ecError carries no failure code.
     */
    public static void sendVoiceMessage(Context context, ECChatManager ecChatManager, ECMessage ecMessage){
        ecChatManager.sendMessage(ecMessage, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError ecError, ECMessage ecMessage) {
                if (ecError != null && 200 != ecError.errorCode) {
                    Log.e("chen", "send voice message fail , errorCode=" + ecError.errorCode);
                    return;
                }
                LogUtil.logWrite("chen","onSendMessageComplete: send success");
                ConnectServiceActivity.sendMessageSuccess();
            }

            @Override
            public void onProgress(String s, int i, int i1) {
                // Voice sends show no progress UI; each progress report is only logged with its
                // first argument.
                LogUtil.logWrite("chen","onProgress: "+s);
            }
        });
    }

    /**
     * Sends a rich-text preview message whose remote URL is localUrl, while the title,
     * description, local URL and link fields get fixed strings. Completion only logs the returned
     * message and does not notify ConnectServiceActivity; exceptions from building or sending are
     * caught and logged.
     */
    public static void sendRichMessage(Context context,final String getAccountID,final String getText,String fileName,String format,final String localUrl) {
        try {
            IMChattingHelper.getInstance();
            // The application context is stored instead of the caller's, so the static field keeps
            // no activity reference.
            mContext = context.getApplicationContext();

            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.RICH_TEXT);
            msg.setTo((IMKey + "#"+getAccountID));
            ECPreviewMessageBody msgBody = new ECPreviewMessageBody();

            msgBody.setTitle("title");
            msgBody.setDescContent("desc");
            msgBody.setLocalUrl("xxx.jpg");
            msgBody.setUrl("url");
            msgBody.setRemoteUrl(localUrl);

            msg.setBody(msgBody);
            ECChatManager manager = ECDevice.getECChatManager();
            manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {
                @Override
                public void onSendMessageComplete(ECError error, ECMessage message) {
                    // The error argument is not inspected here, so a failed send is logged the
                    // same way as a successful one.
                    if (message != null) {
                        LogUtil.logWrite("chen", message.toString());

                    }

                }

                @Override
                public void onProgress(String s, int i, int i1) {
                }
            });
        }catch(Exception e){
            Log.e("chen", "send message fail , e="+e.getMessage());
        }
    }

    /**
     * Sends a text message, with localUrl carried as custom user data beside the text. On
     * completion, a null message or any error code other than 200 is logged and ends the callback;
     * otherwise ConnectServiceActivity.sendMessageSuccess is called. Exceptions are caught and
     * logged, so the caller never sees a failure.
     */
    public static void sendMessage(Context ctx, final String getAccountID, String text,String fileName,String format,String localUrl){

        IMChattingHelper.getInstance();
        mContext = ctx.getApplicationContext();
        try{
            //通用文本消息
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
            msg.setTo((IMKey + "#"+getAccountID));
            //自定义透传内容
            msg.setUserData(localUrl);
            // A null text leaves the body null instead of producing an empty text body.
            ECTextMessageBody msgBodyText = null;
            if(text != null){
                msgBodyText = new ECTextMessageBody(text.toString());
            }
            msg.setBody(msgBodyText);

            ECChatManager manager = ECDevice.getECChatManager();
            manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {
                @Override
                public void onSendMessageComplete(ECError error, ECMessage message) {
                    // The null-message check runs before the error check, so the success path can
                    // safely call message.getBody().
                    if(message == null){
                        LogUtil.logWrite("chen","onSendMessageComplete: null message");
                        return ;
                    }
                    if (error != null && 200 != error.errorCode) {
                        Log.e("chen", "send message fail , errorCode=" + error.errorCode);
                        return;
                    }
                    LogUtil.logWrite("chen","send suceess="+String.valueOf(message.getBody()));
                    ConnectServiceActivity.sendMessageSuccess();
                }
                @Override
                public void onProgress(String msgId, int totalByte, int progressByte) {
                    // Uses the ctx captured from the caller, not the stored application context,
                    // and shows a toast on every progress report.
                    ToastUtils.disPlayShortCenter(ctx,"图片上传中");

                }
            });
        }catch(Exception e){
            Log.e("chen", "send message fail , e="+e.getMessage());
        }

    }

    /**
     * Sends an image message whose local, thumbnail and remote URLs are all localUrl, with the
     * text as user data. Upload progress drives ConnectServiceActivity's upload callbacks and the
     * shared progress dialog.
     */
    public static void sendMessageImg(Context ctx, final String getAccountID, String text,String fileName,String format,String localUrl){

        IMChattingHelper.getInstance();
        mContext = ctx.getApplicationContext();

        try{
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
            msg.setTo((IMKey + "#"+getAccountID));
            msg.setUserData(text);

            ECImageMessageBody msgBodyImage = new ECImageMessageBody();
            // With a null localUrl, neither this block nor the matching check below runs, so the
            // message goes out without an image body.
            if(localUrl != null){
                msgBodyImage.setFileName(fileName);
                msgBodyImage.setFileExt(format);
                msgBodyImage.setLocalUrl(localUrl);
                msgBodyImage.setThumbnailFileUrl(localUrl);//添加缩略图
                msgBodyImage.setRemoteUrl(localUrl);//已上传到服务器的地址
                // Width and height are read before anything sets them, so this log shows the
                // body's initial values.
                LogUtil.logWrite("chen","width="+msgBodyImage.getWidth()+";heiht="+msgBodyImage.getHeight()
                        +";thumbnailFileUrl="+msgBodyImage.getThumbnailFileUrl()+";LocalUrl="+msgBodyImage.getLocalUrl()+";RemoteUrl="+msgBodyImage.getRemoteUrl());
            }

            if(localUrl != null){
                msg.setBody(msgBodyImage);
            }

            ECChatManager manager = ECDevice.getECChatManager();
            manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {
                @Override
                public void onSendMessageComplete(ECError error, ECMessage message) {
                    // Dismissing on completion as well as at full progress means the dialog also
                    // closes when the send ends before progress reaches the total, whether or not
                    // it failed.
                    if (progress!=null) {
                        progress.dismiss();
                        progress = null;
                    }
                    if(null != message){
                        LogUtil.logWrite("chen","body"+String.valueOf(message.getBody()));
                    }
                }
                @Override
                public void onProgress(String msgId, int totalByte, int progressByte) {
                    // The percentage uses floating division. For example, 512 of 2048 bytes gives
                    // 1.0*512/2048 = 0.25, times 100 = 25; integer division would give 0 until the
                    // upload finished.
                    ConnectServiceActivity.upLoading(progressByte,totalByte, (int)(100*(1.0*progressByte/totalByte)));
                    if (progressByte<totalByte){
                        // The dialog opens on the caller's ctx, and only while the upload is
                        // incomplete and no dialog is already showing.
                        if (progress==null)
                            progress = CustomProgress.show(ctx, "图片发送中", true, null);
                    }
                    // Reaching the full size reports success, closes the dialog and shows a toast.
                    // The later completion callback then finds progress already null.
                    if (totalByte==progressByte){
                        ConnectServiceActivity.upLoadSuccess();
                        if (progress!=null) {
                            progress.dismiss();
                            progress = null;
                        }
                        ToastUtils.disPlayShortCenter(ctx,"图片发送成功");

                    }
                }
            });
        }catch(Exception e){
            Log.e("chen", "send message fail , e="+e.getMessage());
        }

    }

    /**
     * Sets the nickname with a fixed male sex and an empty birth value; a non-200 result is only
     * logged.
     */
    public static void setPersonInfo(String nickName){
        //设置个人信息
        ECChatManager manager = ECDevice.getECChatManager();
        PersonInfo personInfo = new PersonInfo();
        personInfo.setNickName(nickName);
        personInfo.setSex(PersonInfo.Sex.MALE);
        personInfo.setBirth("");
        manager.setPersonInfo(personInfo,new ECChatManager.OnSetPersonInfoListener() {
            @Override
            public void onSetPersonInfoComplete(ECError error, int id) {
                if (200 != error.errorCode) {
                    Log.e("chen","set person info fail  , errorCode=" + error.errorCode );
                }
            }
        });
    }
}
