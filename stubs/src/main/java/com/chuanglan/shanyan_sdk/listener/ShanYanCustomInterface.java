// Stand-in for the Shanyan one-key sign-in SDK (com.chuanglan.shanyan_sdk), a carrier sign-in
// service not served by Maven Central: only the members this app calls.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
