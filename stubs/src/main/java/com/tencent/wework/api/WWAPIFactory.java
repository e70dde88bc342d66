// Stand-in for the WeCom (WeWork) SDK (com.tencent.wework.api), not served by Maven Central: only the members this app calls. WeCom is never installed here, so nothing is sent.
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.BaseMessage;

public final class WWAPIFactory {
    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            @Override
            public boolean registerApp(String schema) {
                return false;
            }

            @Override
            public boolean isWWAppInstalled() {
                return false;
            }

            @Override
            public boolean sendMessage(BaseMessage message) {
                return false;
            }

            @Override
            public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
                return false;
            }
        };
    }
}
