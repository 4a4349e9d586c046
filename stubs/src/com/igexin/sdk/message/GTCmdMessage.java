/*
 * Plain stand-in for the Getui SDK's GTCmdMessage (not the real SDK): a command receipt; the
 * stand-in never sends one.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
