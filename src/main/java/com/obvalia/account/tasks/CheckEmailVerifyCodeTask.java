package com.obvalia.account.tasks;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

class CheckEmailVerifyCodeTask implements HttpTask.Listener {
    private String email;
    private OnCheckFinished listener;

    @Override
    public void onTaskFinish(HttpTask task) {
        HashMap map = new HashMap();
        HttpEngine.Result rkt = task.result;
        if (rkt.success) {
            JSONObject objret = rkt.data;
            if (null != objret) {
                JSONObject entobj = objret.optJSONObject("ent");
                boolean bok = entobj.optBoolean("ok");
                JSONObject extobj = objret.optJSONObject("ext");
                if (null != extobj) {
                    Iterator keys = extobj.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        map.put(key, extobj.opt(key));
                    }
                }
                if (bok) {
                    listener.onCheckFinish(true, email, false, null, map);
                    return;
                }
            }

            listener.onCheckFinish(false, email, false, null, map);
        } else {
            if (rkt.errorCode == -4) {
                listener.onCheckFinish(false, email, true,
                        rkt.getErrorMessage(), map);
            } else {
                listener.onCheckFinish(false, email, false,
                        rkt.getErrorMessage(), map);
            }
        }
    }

    public interface OnCheckFinished {
        void onCheckFinish(
                boolean success,
                String mail,
                boolean forbidden,
                String errMsg,
                HashMap ext
        );
    }
}
