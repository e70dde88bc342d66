// Stand-in for the Honor push SDK (com.hihonor.push.sdk), not served by any registry: only the members this app calls.
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
