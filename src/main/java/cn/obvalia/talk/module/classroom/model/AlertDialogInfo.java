/*
 * Builds a dialog description from a JSON object: title, content, a back-dismiss flag and an array
 * of button labels. A null object yields an instance with null strings, no buttons and backDismiss
 * false.
 */
package cn.obvalia.talk.module.classroom.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertDialogInfo {

    public String title;
    public String content;
    public String[] buttons;
    public boolean backDismiss;

    public static AlertDialogInfo fromJson(JSONObject data) {
        AlertDialogInfo alertDialogInfo = new AlertDialogInfo();

        if (null != data) {
            alertDialogInfo.title = data.optString("title");
            alertDialogInfo.content = data.optString("content");
            alertDialogInfo.backDismiss = data.optBoolean("backDismiss");
            data.optBoolean("global");
            // buttons stays null when the key is absent. Each entry becomes text through
            // String.valueOf, so a number 3 becomes "3".
            JSONArray array = data.optJSONArray("buttons");
            if (array != null) {
                final int length = array.length();
                alertDialogInfo.buttons = new String[length];
                for (int i = 0; i < length; i++) {
                    alertDialogInfo.buttons[i] = String.valueOf(array.opt(i));
                }
            }
        }
        return alertDialogInfo;
    }
}
