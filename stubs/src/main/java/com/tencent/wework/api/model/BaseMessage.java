// Stand-in for the WeCom (WeWork) SDK (com.tencent.wework.api), not served by Maven Central: only the members this app calls. WeCom is never installed here, so nothing is sent.
package com.tencent.wework.api.model;

public class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
