/*
 * Starts and stops Honor push through HonorPushClient. init registers only when the device
 * supports Honor push, then asks for the token asynchronously and hands non-empty results to
 * PushBinderManager; unregister asks the SDK to delete the token. Both swallow any
 * RuntimeException, so a failure leaves push inactive without notice.
 */
package com.weldalor.push.honor;

import android.app.Application;
import android.text.TextUtils;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.weldalor.push.PushBinderManager;

public final class HonorPushUtil {
    public static void init(Application application){
        try {
            final HonorPushClient instance = HonorPushClient.getInstance();
            // 先检查是否支持荣耀推送，支持时再进行init操作
            if (instance.checkSupportHonorPush(application)){
                instance.init(application, true);
                instance.getPushToken(new HonorPushCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        if (!TextUtils.isEmpty(token)){
                            PushBinderManager.getInstance().deliverToken(token);
                        }
                    }
                    // Failure codes are ignored and nothing is retried, so no token is delivered
                    // from this call.
                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
            }
        }catch (RuntimeException e){
            // 忽略异常
        }
    }

    public static void unregister(Application application){
        try {
            final HonorPushClient instance = HonorPushClient.getInstance();
            // Both results are ignored, so callers cannot learn whether deletion succeeded.
            instance.deletePushToken(new HonorPushCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailure(int i, String s) {
                }
            });
        }catch (RuntimeException e){
            // 忽略异常
        }
    }
}
