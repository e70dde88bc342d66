// Stand-in for the Shanyan one-key sign-in SDK (com.chuanglan.shanyan_sdk), a carrier sign-in
// service not served by Maven Central: only the members this app calls.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
