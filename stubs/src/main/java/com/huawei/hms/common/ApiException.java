// Stand-in for the Huawei HMS push SDK (com.huawei.hms / agconnect), not served by any registry: only the members this app calls.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
