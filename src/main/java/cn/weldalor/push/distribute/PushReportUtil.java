/*
 * Sends a click report for a push message to the IM server, with only the callback parameter in
 * the body. The channel chooses the path, and a report is sent only for a known channel and a
 * non-empty callback parameter. The post callback is null, so the result is not checked.
 */
package cn.weldalor.push.distribute;

import android.text.TextUtils;

import cn.weldalor.im.util.ImServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReportUtil {

    public static void report(ReportPram pram) {
        // Invalid parameters are dropped silently.
        if (!pram.isValid()) {
            return;
        }
        ImServerHelper.getInstance().post(pram.getReportPath(), pram.toJson(), null);
    }

    public static class ReportPram {
        public String channel;
        public String callBackParam;

        public JSONObject toJson() {
            JSONObject reportPram = new JSONObject();
            try {
                reportPram.put("call_back_param", callBackParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return reportPram;
        }

        public String getReportPath() {
            // An empty channel uses the xpns path.
            if (TextUtils.isEmpty(channel)) {
                return "/imapi/push/response/xpns/click";
            }
            // This changes the field itself, so a later call sees "hms". Example: "huawei" gives
            // "/imapi/push/response/hms/click".
            if ("huawei".equals(channel)) {
                channel = "hms";
            }
            return "/imapi/push/response/" + channel + "/click";
        }

        public boolean isValid() {
            // Only an empty channel or one of these four names is accepted. A channel already
            // changed to "hms" by getReportPath would fail this check.
            boolean isValidChanel = TextUtils.isEmpty(channel) ||
                    "huawei".equals(channel) ||
                    "vivo".equals(channel) ||
                    "oppo".equals(channel) ||
                    "xiaomi".equals(channel);
            return isValidChanel && !TextUtils.isEmpty(callBackParam);
        }
    }
}
