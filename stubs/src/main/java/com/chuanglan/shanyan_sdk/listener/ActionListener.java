// Stand-in for the Shanyan one-key sign-in SDK (com.chuanglan.shanyan_sdk), a carrier sign-in
// service not served by Maven Central: only the members this app calls.
package com.chuanglan.shanyan_sdk.listener;

/** Reports taps on the sign-in page (type, state, extra); the SDK spells the method so. */
public interface ActionListener {
    void ActionListner(int type, int code, String message);
}
