/*
 * Plain stand-in for the Getui SDK's GTTransmitMessage (not the real SDK): a pass-through push
 * message, its payload bytes.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
