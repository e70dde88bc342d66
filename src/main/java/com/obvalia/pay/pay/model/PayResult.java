/*
 * Splits a semicolon-separated result string into its resultStatus, result and memo values, each
 * written as key={value}; toString shows only the status.
 */
package com.obvalia.pay.pay.model;

/**
 * alipay结果参数
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;


    /**
     * Null or empty input leaves all three fields null; segments are matched by prefix, so
     * "resultStatus={9000};memo={};result={ok}" ends with the fields "9000", "" and "ok".
     */
    public PayResult(String param) {
        if (param != null && !param.isEmpty()) {
            String[] params = param.split(";");
            for (String str : params) {
                if (str.startsWith("resultStatus")) {
                    resultStatus = gatValue(str, "resultStatus");
                }
                if (str.startsWith("result")) {
                    result = gatValue(str, "result");
                }
                if (str.startsWith("memo")) {
                    memo = gatValue(str, "memo");
                }
            }
        }
    }

    /**
     * Takes the text from just after key={ up to the last } in the segment.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "}";
    }
}
