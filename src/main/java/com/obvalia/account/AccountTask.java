/*
 * Declares the account operations run against the server, each reporting through a callback: login
 * variants, registration, verification codes, profile changes, authentication and logout.
 * AccountImpl gets its instance from AccountTaskProducer, calls logout, authenticate and
 * isLoggedIn on it directly, and exposes it through getAccountTask.
 */
package com.obvalia.account;

import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.account.callback.OnVerifyCodeCheckListener;
import com.obvalia.account.callback.OnVerifyCodeGetListener;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.account.tasks.BaseAccountTask;

public interface AccountTask {


    /**
     * 退出登录
     */
    void logout(AccountTaskCallbackExpanded accountTaskCallbackExpanded);

    void login(int type, String phone, String vCode, String area, AccountTaskCallbackExpanded accountTaskCallbackExpanded);

    void register(UserRegisterFields userRegisterFields, AccountTaskCallbackExpanded accountTaskCallbackExpanded);

    /**
     * V2版本登陆注册接口
     * @param userRegisterFieldsV2
     * @param callback
     */
    void registerV2(UserRegisterFieldsV2 userRegisterFieldsV2, AccountTaskCallbackExpanded callback);

    /*
     * 账号密码登录
     */
    void loginWithPassword(String account, String password, AccountTaskCallbackExpanded taskCallback);

    void loginWithFlag(String token,String openId, String openKey, boolean isFlagLogin, AccountTaskCallbackExpanded callback);

    void loginByAccount(final String account, final AccountTaskCallbackExpanded taskCallback);


    /**
     * 校验验证码
     */
    void checkVerifyCode(String countryCode, String mobileNumber, String verifyCode,KVerifyCodeType type, OnVerifyCodeCheckListener callback);

    /**
     * 手机号目前是否可用
     * @param phoneNumber 手机号码
     * @param callback 检查是否可用回调函数
     */
    void checkPhoneExist(String phoneNumber, final AccountTaskCallbackBase callback);

    /**
     * 忘记密码
     * @param phoneNumber 手机号码
     * @param callback
     */
    void findPassword(String phoneNumber, final AccountTaskCallbackBase callback);

    void requestByType(final int loginType,final AccountTaskCallbackBase callback);

    void fetchMemberInfo(long memberId, AccountTaskCallbackBase callback);

    void modifyProfile(String name, String enname, String sign, String audioBrief, AccountTaskCallbackBase callback);

    void updateInfoField(String fieldName, int newValue, AccountTaskCallbackBase callback);

    void loginByVerifyCode(String countryCode, String phoneNumber, String vCode, String loginIdentify, OnVerifyCodeCheckListener callback);

    // 登录认证
    void authenticate(long uid, String password, String loginIdentify, AccountTaskCallbackBase callback);

    // 绑定手机号码
    void bindAccount(String countryCode, String mobileNumber, String verifyCode, String loginIdentify, AccountTaskCallbackBase callback);

    // 获取 nonce uptoken
    void requestNonce(String loginIdentify, AccountTaskCallbackBase callback);

    // 获取验证码
    void getVerifyCode(String countryCode, String mobileNumber, KVerifyCodeType type,long duration, String times, OnVerifyCodeGetListener callback);

    /**
     * 添加异步任务
     * @param accountAsyncTask
     */
    void submitTask(BaseAccountTask accountAsyncTask);

    /**
     * When this returns true, AccountImpl.saveAccount persists account data even for a guest.
     */
    boolean isLoggedIn();


}
