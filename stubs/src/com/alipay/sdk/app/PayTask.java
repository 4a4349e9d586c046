/*
 * Plain stand-in for the Alipay SDK's PayTask (not the real SDK): no payment can be made here,
 * so pay() always answers the result string of a payment the user cancelled (resultStatus
 * 6001). Only test code may put another answer in ANSWER; the app never does.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static String ANSWER = "resultStatus={6001};memo={操作已经取消。};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return ANSWER;
    }

    public String getVersion() {
        return "stand-in";
    }
}
