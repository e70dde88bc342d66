// Stand-in for the WeCom (WeWork) SDK (com.tencent.wework.api), not served by Maven Central: only the members this app calls. WeCom is never installed here, so nothing is sent.
package com.tencent.wework.api.model;

public class WWMediaLink extends BaseMessage {
    public String thumbUrl;
    public String webpageUrl;
    public String title;
    public String description;
}
