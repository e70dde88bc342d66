/*
 * Wraps the main-thread Handler of android.app.ActivityThread (its mH field) with a
 * Handler.Callback. The callback catches any Throwable thrown while a message is handled, prints
 * it and passes it to an ErrorCallback. install reaches the running ActivityThread through
 * reflection, keeps any existing callback and installs the wrapper once. Any failure along the way
 * leaves things unchanged without reporting.
 */
package com.belrano.baselogic.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;

public class HandlerHooker {


    public interface ErrorCallback {
        void onError(Throwable throwable);
    }


    /**
     * 代理ActivityThread的mH的Callback，强制catch消息处理中的异常
     */

    public static void install(ErrorCallback errorCallback) {
        try {
            //反射获取到ActivityThread的字节码
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            //获取到ActivityThread的实例值，sCurrentActivityThread是一个静态变量
            Object activityThreadInstance = FieldUtils.INSTANCE.findDeclaredField(activityThreadClass,
                    "sCurrentActivityThread", true).get(activityThreadClass);
            // Each null check here ends install without changing anything.
            if (activityThreadInstance == null) {
                return;
            }

            Field mHField = FieldUtils.INSTANCE.findDeclaredField(activityThreadClass, "mH", true);
            //代理掉Handler的mCallback，避免出现异常直接退出程序
            if (mHField == null) {
                return;
            }
            Object mHFieldValueObj = mHField.get(activityThreadInstance);//获取到实例
            if (mHFieldValueObj instanceof Handler) {
                Handler mH = (Handler) mHFieldValueObj;

                //将原本的callback保存下来
                Field mCallbackField = FieldUtils.INSTANCE.findDeclaredField(mHFieldValueObj.getClass().getSuperclass(),
                        "mCallback", true);
                if (mCallbackField == null) {
                    return;
                }
                Object mCallbackObj = FieldUtils.INSTANCE.getFieldValueSafely(mCallbackField, mH);
                Log.i("handler", "start  hook handler");
                // This check makes repeated install calls do nothing; the errorCallback of a later
                // call is then ignored.
                if (!(mCallbackObj instanceof HandlerCallback)) {
                    //只代理一次，不会重复代理
                    FieldUtils.INSTANCE.setFieldValueSafely(mCallbackField, mH, mCallbackObj instanceof Handler.Callback
                            ? new HandlerCallback(mH, (Handler.Callback) mCallbackObj, errorCallback) :
                            new HandlerCallback(mH, null, errorCallback));
                    Log.i("handler", "finish hook handler");
                }else{
                    Log.i("handler", "already hook handler");
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * handleMessage always returns true, so Handler.dispatchMessage never calls mH.handleMessage
     * itself. This callback calls it instead, so the call runs inside the try block.
     */
    private static final class HandlerCallback implements Handler.Callback {

        private Handler originalHandler;

        /**
         * 原本的Callback，存在时优先交给它处理
         */
        private Handler.Callback originalCallback;

        private ErrorCallback errorCallback;

        private HandlerCallback(Handler originalHandler, Handler.Callback originalCallback, ErrorCallback errorCallback) {
            this.originalHandler = originalHandler;
            this.originalCallback = originalCallback;
            this.errorCallback = errorCallback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (originalCallback != null) {
                    // An existing callback sees the message first. If it does not handle the
                    // message, mH handles it below.
                    if (originalCallback.handleMessage(msg)) {
                        return true;
                    }
                }
                if (originalHandler != null) {
                    // Called directly rather than through dispatchMessage, which would run this
                    // callback again.
                    originalHandler.handleMessage(msg);
                }
            } catch (Throwable throwable) {//限制异常不抛出来
                // A message whose handling throws counts as handled; the failure is only printed
                // and reported, and the exception is not rethrown.
                throwable.printStackTrace();
                if (errorCallback != null) {
                    errorCallback.onError(throwable);
                }
            }
            return true;
        }
    }


}
