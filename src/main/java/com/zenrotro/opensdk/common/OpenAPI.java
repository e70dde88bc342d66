/*
 * Holds the connection state for an open-capability client: auth hands a Messenger binder to a
 * content provider, whose reply arrives on the main thread and either marks the client
 * authenticated or reports a failure code. Listeners receive the outcome, and a success listener
 * set after authentication is called at once.
 */
package com.zenrotro.opensdk.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

/**
 * Define a basic OpenAPI client.
 */
public abstract class OpenAPI<R extends OpenAPI> {
    private static final String TAG = "OpenAPI";
    private static final Uri PROVIDER_URI = Uri.parse("content://com.oplus.ocs.out.OpenCapabilityThirdProvider/oplus");
    protected boolean mIsCapable = true;
    protected boolean mIsAuth = false;
    /**
     * Stays -2 until a reply arrives, then holds that reply's result code.
     */
    private int mResultCode = -2;
    public OnConnectionFailedListener connectionFailedListener;
    public OnConnectionSucceedListener connectionSucceedListener;

    private Messenger mMessenger;

    public OpenAPI(){
        mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                Bundle bundle = message.getData();
                if (bundle == null) {
                    Log.e(TAG, "handleMessage get bundle is null");
                    return;
                }
                // A bundle without result_code reads as 0, which counts as a failure.
                mResultCode = bundle.getInt("result_code");
                // 1001 means the connection succeeded
                if (mResultCode != 1001) {
                    if (connectionFailedListener != null) {
                        connectionFailedListener.onConnectionFailed(mResultCode);
                    }
                    return;
                }

                mIsAuth = true;
                if (connectionSucceedListener != null) {
                    connectionSucceedListener.onConnectionSucceed();
                }
            }
        });
    }

    /**
     * 设置连接回调监听
     * @param listener  连接结果
     */
    public OpenAPI setConnectionSucceedListener(OnConnectionSucceedListener listener) {
        connectionSucceedListener = listener;
        // A listener set after authentication has already succeeded is still notified, right away.
        if (mIsAuth && listener != null) {
            listener.onConnectionSucceed();
        }
        return this;
    }

    /**
     * 连接服务器进行认证
     */
    protected void auth(Context context, String API_KEY, boolean needProcessCallback) {
        Log.i(TAG, "auth");
        // When the capability is unsupported, the call changes no state and sends no request.
        if (!mIsCapable) {
            Log.i(TAG, "not support this capacity");
            return;
        }
        // Skipping the provider round trip marks the client authenticated immediately, without
        // calling the success listener.
        if (!needProcessCallback){
            Log.i(TAG, "do not need auth");
            mIsAuth = true;
            return;
        }
        Bundle extra = new Bundle();
        extra.putBinder("callback", mMessenger.getBinder());
        try {
            context.getContentResolver().call(PROVIDER_URI, "auth", API_KEY, extra);
        } catch (IllegalArgumentException e) {
            mIsAuth = true;
            Log.i(TAG, "url is not exist, do not need auth ");
        } catch (RuntimeException e) {
            Log.e(TAG, "auth error " + e.toString());
        }
    }

}
