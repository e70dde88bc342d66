/*
 * Runs account binding as a chain of steps. bindWx asks WxShareManager for authorization, and
 * handleWXAuthResp is then given the auth response and trades its code for an openid and token.
 * doBindTask posts the openid and token to the bind endpoint. One shared instance holds the
 * pending task of each step and a single listener; on each outcome the listener gets one callback
 * and is cleared. A new bindWx first cancels whatever is pending and reports failure with
 * "cancelled " to the previous listener.
 */
package cn.obvalia.talk.utils.web;

import a.a.a.c;

import cn.cydevex.BusEvent;
import cn.cydevex.net.HttpTask;
import cn.obvalia.talk.network.ApiClient;
import cn.obvalia.talk.utils.share.WxShareManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class WXBindOperator {
    public enum BindEvent {
        BindSucc
    }

    public interface WXBindListner {

        void onAuthFail();

        void onBindSucc();

        void onBindFail(String error);
    }

    private HttpTask mGetWxTokenTask;
    private HttpTask mDoBindTask;
    private WXBindListner mListener;

    /**
     * The holder class defers creating the instance until instance() first runs. The JVM's class
     * initialization makes that creation happen only once.
     */
    private static class SingletonHolder {
        private static final WXBindOperator sInstance = new WXBindOperator();
    }

    public static WXBindOperator instance() {
        return SingletonHolder.sInstance;
    }

    public void bindWx(WXBindListner listner) {
        cancel();
        mListener = listner;
        WxShareManager.instance().requestAuth();
    }

    public void handleWXAuthResp(SendAuth.Resp resp) {
        mGetWxTokenTask = WxShareManager.instance().fetchAccessToken(resp.code, new WxShareManager.TokenCallback() {
            @Override
            public void onAccessTokenGetSucc(String openid, String token) {
                mGetWxTokenTask = null;
                // The bind request is sent only after a token exchange succeeds.
                doBindTask(openid, token);
            }

            @Override
            public void onAccessTokenGetFail(String error) {
                mGetWxTokenTask = null;
                if (mListener != null) {
                    mListener.onAuthFail();
                    mListener = null;
                }
            }
        });
    }

    private void doBindTask(final String openid, final String token) {
        JSONObject args = new JSONObject();

        try {
            // The keys are non-null literals, so these puts have nothing for the empty catch to
            // handle.
            args.put("access_token", token);
            args.put("openid", openid);
        } catch (JSONException e) {
        }

        mDoBindTask = ApiClient.request("/account/wechat/bind", args, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                mDoBindTask = null;
                if (task.result.success) {
                    // A BusEvent carrying BindSucc goes to c.a().d whether or not a listener is
                    // set, and before the listener is told.
                    c.a().d(new BusEvent(BindEvent.BindSucc));
                    if (null != mListener) {
                        mListener.onBindSucc();
                        mListener = null;
                    }
                } else {
                    if (null != mListener) {
                        mListener.onBindFail(task.result.errorMessage());
                        mListener = null;
                    }
                }
            }
        });
    }

    private void cancel() {
        if (null != mGetWxTokenTask) {
            mGetWxTokenTask.cancel();
        }

        if (null != mDoBindTask) {
            mDoBindTask.cancel();
        }

        // The listener is told here but not cleared; bindWx replaces it on its next line.
        if (null != mListener) {
            mListener.onBindFail("cancelled ");
        }
    }
}
