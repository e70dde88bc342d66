/*
 * Reports whether engine initialization finished, as one boolean.
 */
package com.rendavel.rtc.rtc;

public interface InitSdkFinishCallback {
    void onFinish(boolean success);
}
