// Stand-in for the Huawei HMS push SDK (com.huawei.hms / agconnect), not served by any registry: only the members this app calls.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/** No HMS core runs on this machine: asking for a token fails as HMS fails without it. */
public class HmsInstanceId {
    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS core not available");
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS core not available");
    }
}
