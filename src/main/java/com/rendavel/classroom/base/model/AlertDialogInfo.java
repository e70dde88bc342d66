/*
 * Holds a dialog's title, body text, buttons and dismissal flags, built from JSON by a static
 * parser that always returns a new object, even for null input.
 */
package com.rendavel.classroom.base.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 弹窗信息
 */
public class AlertDialogInfo {

    /**
     * 弹窗标题
     */
    public String title;
    /**
     * 弹窗内容
     */
    public String content;

    /**
     * 弹窗按钮
     */
    public String[] buttons;

    public boolean global;

    /**
     * 点击返回键，弹框是否消失
     */
    public boolean backDismiss;

    /**
     * 解析弹窗信息
     */
    public static AlertDialogInfo parse(JSONObject json) {
        // With a null json the object comes back with null text fields, null buttons and both
        // flags false.
        AlertDialogInfo dialogInfo = new AlertDialogInfo();
        if (null != json) {
            // optString gives an empty string for a missing key, so with a non-null json the text
            // fields are never null.
            dialogInfo.title = json.optString("title");
            dialogInfo.content = json.optString("content");
            dialogInfo.backDismiss = json.optBoolean("backDismiss");
            dialogInfo.global = json.optBoolean("global");
            // buttons stays null when the key is absent or not an array; otherwise each element is
            // turned into text, so a number 1 becomes "1" and a JSON null becomes "null".
            JSONArray arr = json.optJSONArray("buttons");
            if (null != arr) {
                int size = arr.length();
                dialogInfo.buttons = new String[size];
                for (int i = 0; i < size; i++) {
                    dialogInfo.buttons[i] = String.valueOf(arr.opt(i));
                }
            }
        }

        return dialogInfo;
    }
}
