// Stand-in for Alibaba Cloud HTTPDNS (com.alibaba.sdk.android.httpdns), not served by Maven Central: only the members this app calls.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostname);
}
