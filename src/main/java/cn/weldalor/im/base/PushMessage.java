/*
 * Parses a push payload into a chat message and copies the notify_info text, sound and, when
 * needed, route onto that message. isValid then decides whether the message should still be saved.
 */
package cn.weldalor.im.base;

import android.text.TextUtils;

import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.push.distribute.Aps;

import org.json.JSONObject;

public class PushMessage {
    private long expireTime;
    private int pushType;
    private boolean needSave;
    private String media;
    private ChatMessage message;

    public boolean isValid() {
        // expire is in seconds, so it is scaled to milliseconds before the comparison. A missing
        // expire parses as 0, so such a message is never valid.
        return needSave && System.currentTimeMillis() < expireTime * 1000L && null != message;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            expireTime = jsonObject.optLong("expire");
            pushType = jsonObject.optInt("pushtype");
            needSave = jsonObject.optBoolean("needsave");
            media = jsonObject.optString("media");

            JSONObject apsJson = jsonObject.optJSONObject("notify_info");
            // Built even when notify_info is absent, in which case Aps receives null.
            Aps aps = new Aps(apsJson);

            JSONObject msgObj = jsonObject.optJSONObject("msg");
            if (null != msgObj) {
                message = ChatMessage.fromJson(msgObj);
                if (null != message) {
                    message.setAlert(aps.body);
                    message.setSound(aps.getSound());
                    message.setSupportThird(jsonObject.optBoolean("support_third"));
                    // The route from notify_info is only a fallback, and a route already in the
                    // message is kept.
                    if (TextUtils.isEmpty(message.getRoute())) {
                        message.setRoute(aps.route);
                    }
                    // The media string becomes the tag only when the push type is 3 and media is
                    // non-empty.
                    if (pushType == 3 && !TextUtils.isEmpty(media)) {
                        message.setTag(media);
                    }
                }
            }
        }

    }

}
