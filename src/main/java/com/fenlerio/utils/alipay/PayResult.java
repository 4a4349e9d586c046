/*
 * Splits the raw string on ';' and keeps the values of the resultStatus and result pieces, each
 * stripped of its outer braces; an empty or null string leaves both fields null.
 */
package com.fenlerio.utils.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果。支付接口返回形如 resultStatus={9000};memo={...};result={...} 的字符串，
 * 这里按 key={value} 拆开。resultStatus 为 9000 表示支付成功。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // For resultStatus={9000};memo={};result={ok} this yields 9000 and ok; a ';' inside a
        // value cuts the value at that point.
        for (String param : rawResult.split(";")) {
            if (param.startsWith("resultStatus=")) {
                resultStatus = valueOf(param, "resultStatus=");
            } else if (param.startsWith("result=")) {
                result = valueOf(param, "result=");
            }
        }
    }

    /**
     * 取 key={value} 中花括号里的内容
     */
    private String valueOf(String param, String key) {
        String value = param.substring(key.length());
        // Braces are removed only when both are present; otherwise the text after the key is
        // returned as it is.
        if (value.startsWith("{") && value.endsWith("}")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
