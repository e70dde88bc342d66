/*
 * Exposes two methods to page JavaScript that configure and trigger sharing in the web view.
 * JavascriptInterface calls arrive off the main thread, so each one posts its work to the view and
 * skips it once the view is destroyed. configShareData only records whether share data was
 * supplied and notifies the listener. shareRendaVel parses the JSON, shares with it, and reports
 * the result back to the page through the callback the page named.
 */
package com.obvalia.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.rendavel.web.callback.OnShareReturnListener;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.log.Param;
import com.obvalia.web.callbacks.OnJsShareListener;

import org.json.JSONException;
import org.json.JSONObject;

class RendaVelJavaScriptInterface {

  private final RendaVelWebView rendaVelWebView;
  private final RendaVelWebView mWebView;
  private static final String UNDEFINED = "undefined";

  RendaVelJavaScriptInterface(RendaVelWebView rendaVelWebView, RendaVelWebView mWebView) {
    this.rendaVelWebView = rendaVelWebView;
    this.mWebView = mWebView;
  }

  @JavascriptInterface
  public void configShareData(final String data) {
    mWebView.post(
        () -> {
          if (mWebView.hasDestroy()) {
            return;
          }

          // Share is turned on for any text except null, empty or the literal "undefined". The
          // data itself is not stored here.
          mWebView.setJsShare(!(data == null || data.isEmpty() || data.equals(UNDEFINED)));
          OnJsShareListener onJsShare = mWebView.mOnJsShare;
          if (onJsShare != null) {
            onJsShare.onJsShareConfigured();
          }
        });
  }

  @JavascriptInterface
  public void shareRendaVel(final String data) {
    mWebView.post(
        () -> {
          if (mWebView.hasDestroy()) {
            return;
          }

          if (data != null && !data.isEmpty() && !data.equals(UNDEFINED)) {
            try {
              final JSONObject jsonObject = new JSONObject(data);
              Param param = Param.fromJson(jsonObject);
              final String callBack = jsonObject.optString("callback");
              mWebView.shareWithConfig(
                  param,
                  new OnShareReturnListener() {
                    @Override
                    public void onShareClick(int i) {
                    }

                    @Override
                    public void onShareReturn(boolean succ, int msg) {
                      if (!TextUtils.isEmpty(callBack)) {
                        // With callback "onShared" and a successful share, this runs
                        // onShared(true). The script goes through rendaVelWebView's bridge, not
                        // mWebView.
                        String callbackExec = callBack + "(" + succ + ")";
                        rendaVelWebView.mBridge.runScript(callbackExec);
                      }
                    }
                  },
                  SocialType.kAll.getValue());
            } catch (JSONException e) {
              // Malformed JSON is printed and nothing is shared.
              e.printStackTrace();
            }
          }
        });
  }
}
