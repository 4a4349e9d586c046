/*
 * Plain stand-in for the QQ SDK's IUiListener (not the real SDK): the stand-in only ever calls
 * onCancel.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
