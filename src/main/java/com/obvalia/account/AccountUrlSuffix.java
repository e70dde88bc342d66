/*
 * Names each account server endpoint and maps it to a request path. getPath asks the task helper
 * first and falls back to a fixed relative path per constant, so the helper can redirect any
 * endpoint without changes to this enum.
 */
package com.obvalia.account;

public enum AccountUrlSuffix {
    /**
     * 登录
     */
    kLogin,
    /**
     * 注册
     */
    kRegister,
    /**
     * 登录/注册 接口
     */
    kLoginRegister,
    /**
     * 获取nonce uptoken
     */
    kNonce,
    /**
     * 验证登录鉴权
     */
    kAuth,
    /**
     * 游客登录，注册
     */
    kGuestRegister,
    /**
     * 第三方登录接口
     */
    kOpenLogin,
    /**
     * 获取验证码
     */
    kVerifyCode,
    /**
     * 校验验证码
     */
    kCheckVerifyCode,
    /**
     * 找回密码
     */
    kFindPassword,
    /**
     * 修改手机号码
     */
    kModifyPhone,
    /**
     * 修改密码
     */
    kModifyPassword,
    /**
     * 修改姓名
     */
    kModifyNickName,
    /**
     * 修改英文名
     */
    kModifyEnglishName,
    /**
     * 修改头像
     */
    kSetAvatar,
    /**
     * 修改性别
     */
    kModifyGender,
    /**
     * 修改生日
     */
    kModifyBirthDay,
    /**
     * 修改签名
     */
    kModifySign,
    /**
     * 修改音频介绍
     */
    kModifyAudioBrief,
    /**
     * 获取地区信息
     */
    kAreaCodes,
    //微信登录接口
    kWeixinLogin,

    /**
     * 检查手机是否存在账号
     */
    kPhoneLoginExist,

    /**
     * 未登录状态检查手机是否存在
     */
    kPhoneUnLoginExist,

    /**
     * 获取验证码V2
     */
    kVerifyCodeV2,

    /**
     * 登录注册V2
     */
    kLoginRegisterV2,

    /**
     * 使用验证码登录
     */
    kLoginCode,

   /**
     * 微信登录接口V2
     */
    kWeixinLoginV2,

    /**
     * 闪验获取绑定手机号
     */
    kBindFlashPhone,

    /**
     * 短信获取绑定手机号
     */
    kBindMessage,

    /**
     * uid登录
     */
    kLoginUID,

    /**
     * 闪验登录
     */
    kLoginFlash,

    /**
     * qq登录接口
     */
    kQQLogin,

    /**
     * LINE 登录接口
     */
    kLineLogin,

    /**
     * facebook 登录接口
     */
    kFacebookLogin,

    /**
     * google登录接口
     */
    kGoogleLogin,

    /**
     * 检测手机号码是否存在
     */
    kCheckPhoneExist,

    /**
     * 检测邮箱是否存在
     */
    kCheckEmailExist,

    /**
     * 重置邮箱密码
     */
    kResetPasswordByEmail,

    /**
     * 邮箱登录
     */
    kEmailLogin,

    /**
     * 邮箱注册
     */
    kEmailRegister,

    /**
     * 检测邮箱验证码
     */
    kCheckEmailVerifyCode,

    /**
     * 获取邮箱验证码
     */
    kEmailVerifyCode,

    /**
     * 更新agelevel
     */
    KUpdateAgeLevel;

    /**
     * Example: if the helper returns null for kAuth, the switch supplies the built-in uptoken
     * path, while any non-null helper value is returned unchanged. This needs Account.getInstance
     * to have run, because getTaskHelper reads the static instance.
     */
    public String getPath() {
        // The helper is consulted on every call rather than cached, so its answer may differ from
        // one call to the next.
        String url = AccountImpl.getTaskHelper().getUrl(this);
        if (url != null) {
            return url;
        }
        // The fallback paths are relative and use three prefix families: baseapi-prefixed,
        // base-prefixed and account-prefixed.
        switch (this) {
            case kLineLogin:
                return "/baseapi/base/account/thirdparty/line/atk/login";
            case kFacebookLogin:
                return "/baseapi/base/account/thirdparty/facebook/atk/login";
            // kCheckPhoneExist and kPhoneUnLoginExist fall back to the same path, while
            // kPhoneLoginExist uses a separate user-scoped one.
            case kCheckPhoneExist:
                return "/baseapi/base/account/phone/exist";
            case kGoogleLogin:
                return "/baseapi/base/account/thirdparty/google/jwt/login";
            case kCheckEmailExist:
                return "/baseapi/base/account/email/exist";
            case kResetPasswordByEmail:
                return "/baseapi/base/account/email/reset_password";
            case kEmailLogin:
                return "/baseapi/base/account/email/login";
            case kEmailRegister:
                return "/baseapi/base/account/email/register";
            case kCheckEmailVerifyCode:
                return "/baseapi/base/account/email/vcode/check";
            case kEmailVerifyCode:
                return "/baseapi/base/account/email/vcode/get";
            case kLogin:
                return "/account/login";
            case kRegister:
                return "/account/register";
            case kLoginRegister:
                return "/account/login/register";
            case kNonce:
                return "/account/nonce_uptoken";
            case kAuth:
                return "/account/uptoken";
            case kGuestRegister:
                return "/account/register_guest";
            case kOpenLogin:
                return "/account/thirdparty";
            // kVerifyCode falls back to a base-prefixed path and kCheckVerifyCode to an
            // account-prefixed one, so getting and checking a code go to different path trees.
            case kVerifyCode:
                return "/base/account/vcode/get";
            case kCheckVerifyCode:
                return "/account/vcode/check";
            case kFindPassword:
                return "/account/reset_password";
            case kModifyPhone:
                return "/account/update_phone";
            case kModifyPassword:
                return "/account/up_password";
            case kModifyNickName:
                return "/account/update_name";
            case kSetAvatar:
                return "/account/set_avatar";
            case kModifyGender:
                return "/account/update_gender";
            case kModifyBirthDay:
                return "/account/update_birthday";
            // The sign update falls back to a versioned path.
            case kModifySign:
                return "/account/update_sign/v2";
            case kModifyAudioBrief:
                return "/account/set_audio_brief";
            case kAreaCodes:
                return "/account/areacodes";
            case kModifyEnglishName:
                return "/account/update_enname";
            // kWeixinLogin falls back to a base-prefixed path and kWeixinLoginV2 to a
            // baseapi-prefixed v2 path.
            case kWeixinLogin:
                return "/base/account/thirdparty/weixin/login";
            case kPhoneUnLoginExist:
                return "/baseapi/base/account/phone/exist";
            case kPhoneLoginExist:
                return "/baseapi/base/account/user/phone/exist";
            case kVerifyCodeV2:
                return "/baseapi/base/account/vcode/login/regist/get";
            case kLoginRegisterV2:
                return "/baseapi/base/account/v2/login";
            case kLoginCode:
                return "/baseapi/base/account/code/login";
            case kWeixinLoginV2:
                return "/baseapi/base/account/thirdparty/v2/weixin/login";
            case kBindFlashPhone:
                return "/baseapi/base/account/thirdparty/flash/phone/loginbind";
            case kBindMessage:
                return "/baseapi/base/account/thirdparty/phone/loginbind";
            case kLoginUID:
                return "/baseapi/base/account/login/uidcode";
            case kLoginFlash:
                return "/baseapi/base/account/thirdparty/flash/phone/login";
            case kQQLogin:
                return "/baseapi/base/account/thirdparty/v2/qq/login";
            case KUpdateAgeLevel:
                return "/account/update_agelevel";
            // Every constant declared now has a case above, so this branch applies only to a
            // constant without one, and such a caller gets null.
            default:
                return null;
        }
    }
}
