// Stand-in for Alibaba Cloud HTTPDNS (com.alibaba.sdk.android.httpdns), not served by Maven Central: only the members this app calls.
package com.alibaba.sdk.android.httpdns;

public enum RequestIpType {
    v4, v6, both, auto
}
