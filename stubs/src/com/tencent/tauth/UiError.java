/*
 * Plain stand-in for the QQ SDK's UiError (not the real SDK): the error text of a failed call;
 * the stand-in never makes one.
 */
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
