/*
 * Binds the user's WeChat account to the app account in three steps. bindWx asks WeChat for
 * authorization, handleWXAuthResp exchanges the returned code for an openId and access token, and
 * doBindTask posts both to "/account/wechat/bind". The BindListener passed to bindWx receives the
 * outcome and is cleared after each reported result.
 */
package cn.obvalia.talk.module.web;

import b.a.a.c_2;

import cn.cydevex.web.AbstractWXBindOperator;
import cn.obvalia.talk.common.HttpClient;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.obvalia.network.NetworkResponse;
import com.obvalia.talk.baseui.utils.wechat.WXApiDispatcher;
import com.obvalia.utils.EventMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class WXBindOperator extends AbstractWXBindOperator {

  public enum BindEvent {
    BindSucc
  }

  private BindListener mListener;
  private NetworkResponse mGetWxTokenTask;
  private NetworkResponse mDoBindTask;

  /**
   * Created on the first call and stored in the base-class field. The cast assumes that field
   * holds a WXBindOperator.
   */
  public static WXBindOperator instance() {
    if (AbstractWXBindOperator.instance == null) {
      AbstractWXBindOperator.instance = new WXBindOperator();
    }
    return (WXBindOperator) AbstractWXBindOperator.instance;
  }

  @Override
  public void bindWx(BindListener listener) {
    // cancel runs before the new listener is stored. Pending token or bind requests are cancelled,
    // and the previous listener receives onBindFail("cancelled ").
    cancel();
    mListener = listener;
    WXApiDispatcher.instance().requestAuth();
  }

  public void handleWXAuthResp(SendAuth.Resp resp) {
    // The task is kept so that cancel can stop it. Success chains straight into the bind request,
    // and failure reports onAuthFail.
    mGetWxTokenTask = WXApiDispatcher.instance().getAccessToken(resp.code, new WXApiDispatcher.AccessTokenListener() {
      @Override
      public void onAccessTokenGetSucc(String openId, String accessToken) {
        mGetWxTokenTask = null;

        doBindTask(openId, accessToken);
      }

      @Override
      public void onAccessTokenGetFail(String errorMessage) {
        mGetWxTokenTask = null;

        if (mListener != null) {
          mListener.onAuthFail();
          mListener = null;
        }
      }
    });
  }

  private void doBindTask(final String openId, final String accessToken) {
    JSONObject json = new JSONObject();
    try {
      json.put("access_token", accessToken);
      json.put("openid", openId);
    } catch (JSONException ignored) {
    }
    mDoBindTask = HttpClient.post("/account/wechat/bind", json, task -> {
          mDoBindTask = null;

          // On success, an EventMessage with BindSucc is passed to c_2.a().d before the listener
          // is told.
          if (task.result.success) {
            c_2.a().d(new EventMessage(BindEvent.BindSucc));
            if (mListener != null) {
              mListener.onBindSucc();
              mListener = null;
            }
          } else {
            if (mListener != null) {
              mListener.onBindFail(task.result.errorMessage());
              mListener = null;
            }
          }
        }
    );
  }

  private void cancel() {
    if (mGetWxTokenTask != null) {
      mGetWxTokenTask.cancel();
    }

    if (mDoBindTask != null) {
      mDoBindTask.cancel();
    }

    if (mListener != null) {
      mListener.onBindFail("cancelled ");
    }
  }
}
