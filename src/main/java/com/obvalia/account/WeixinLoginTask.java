/*
 * Handles the response of a login request as an HttpTask listener. A successful response whose
 * data has a positive mid is applied to the shared AccountImpl singleton: mid, pw and token are
 * stored, the profile is parsed from the same object, the account is saved, and login finished is
 * announced with 3. The listener then gets success. A failed request or a missing mid gets failure
 * instead. Listeners that implement OnLoginFinishWithBindInfoListener also get the phone-binding
 * flags read from the response.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

public class WeixinLoginTask implements HttpTask.Listener {

  /**
   * May be null; every callback below checks it before use.
   */
  private UserLoginTask.OnLoginFinishedListener finishListener;

  public WeixinLoginTask(UserLoginTask.OnLoginFinishedListener finishListener) {
    this.finishListener = finishListener;
  }

  /**
   * Missing pw or token read as empty strings, but this runs only after isValidLogin has required
   * a positive mid.
   */
  private void applyLoginInfo(JSONObject data){
    long mid = data.optLong("mid");
    String pw = data.optString("pw");
    String token = data.optString("token");
    

    AccountImpl currAccount = AccountImpl.instance();
    currAccount.setLoginInfo(false, mid, pw, token);

    currAccount.parseProfile(data);
  }


  private boolean isValidLogin(JSONObject data){
    // A response without mid, or with mid 0 or below, counts as a failed parse; for example
    // {"mid":0} is rejected.
    return data != null && data.optLong("mid") > 0 ;
  }

  // Despite the name, this persists the account that applyLoginInfo just stored.
  private void resetAccount(){
    AccountImpl currAccount = AccountImpl.instance();
    currAccount.saveAccount() ;
  }

  @Override
  public void onTaskFinish(HttpTask task) {
    HttpEngine.Result result = task.result ;
    if(result.success){
      JSONObject data = result.data ;
      // These defaults matter only when data is null, and then isValidLogin fails anyway.
      boolean isNeedBindPhone = false;
      int forceBindPhone = 0;
      if (data != null) {
        isNeedBindPhone = data.optBoolean("isneedbindphone");
        forceBindPhone = data.optInt("forcebindphone");
      }
      if(isValidLogin(data)){
        applyLoginInfo(data);
        // Runs after applyLoginInfo and parseProfile, so the saved account holds the new login
        // info and profile.
        resetAccount();
        AccountImpl.instance().notifyLoginFinished(3);
        if(null != finishListener) {
          if (finishListener instanceof UserLoginTask.OnLoginFinishWithBindInfoListener) {
            ((UserLoginTask.OnLoginFinishWithBindInfoListener) finishListener).onLoginFinishedWithBind(true, 0, null, isNeedBindPhone, forceBindPhone);
          } else {
            finishListener.onLoginFinished(true, 0, null);
          }
        }
      }
      else {//解析登录信息失败
        if(null != finishListener) {
          if (finishListener instanceof UserLoginTask.OnLoginFinishWithBindInfoListener) {
            ((UserLoginTask.OnLoginFinishWithBindInfoListener) finishListener).onLoginFinishedWithBind(false, 0, "解析数据失败", false, 0);
          } else {
            finishListener.onLoginFinished(false, 0, "解析数据失败");
          }
        }
      }
    }
    else {
      // Request failures pass the engine's own error code and message, unlike the parse failure
      // above, which always sends code 0.
      if(null != finishListener) {
        if (finishListener instanceof UserLoginTask.OnLoginFinishWithBindInfoListener) {
          ((UserLoginTask.OnLoginFinishWithBindInfoListener) finishListener).onLoginFinishedWithBind(false, result.errorCode, result.errorMsg(), false, 0);
        } else {
          finishListener.onLoginFinished(false, result.errorCode, result.errorMsg());
        }
      }
    }
  }
}
