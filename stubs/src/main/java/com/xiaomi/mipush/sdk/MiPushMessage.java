// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), not served by any registry: only the members this app calls.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String topic;
    private String alias;

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "MiPushMessage{topic=" + topic + ", alias=" + alias + "}";
    }
}
