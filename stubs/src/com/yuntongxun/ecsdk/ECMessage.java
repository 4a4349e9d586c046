package com.yuntongxun.ecsdk;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECMessage (not the real SDK): one
 * message with its type, receiver ("appKey#account" or the account alone), user data and body.
 * On the receiving side the session id is the sender's account.
 */
public class ECMessage {
    public enum Type {TXT, IMAGE, VOICE, RICH_TEXT}

    private final Type type;
    private String to;
    private String from;
    private String sessionId;
    private String userData;
    private ECMessageBody body;
    private long msgTime;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    public Type getType() {
        return type;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getUserData() {
        return userData;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** The account the message goes to: the part after '#' when an app key is in front. */
    String receiver() {
        return to.substring(to.lastIndexOf('#') + 1);
    }

    /** Stamps a message being sent by account from. */
    void sentBy(String from) {
        this.from = from;
        this.sessionId = receiver();
        this.msgTime = System.currentTimeMillis();
    }

    /** The copy the receiver gets: same content, session id = the sender. */
    ECMessage copyForReceiver() {
        ECMessage m = new ECMessage(type);
        m.to = to;
        m.from = from;
        m.sessionId = from;
        m.userData = userData;
        m.body = body;
        m.msgTime = msgTime;
        return m;
    }
}
