/*
 * Holds the inputs for one verification code request. The phone number, country and nation codes
 * and code type are fixed at construction. The captcha details and a token are filled in later
 * through the two setters, and stay false, 0 and null until then.
 */
package com.obvalia.login.model;

import com.obvalia.account.entity.KVerifyCodeType;

public class VerifyCodeOptions {
    private String phoneNumber;
    private String countryCode;
    private String nationCode;
    private boolean captchaRequired;
    private long captchaTime;
    private String captchaInfo;
    private String captchaToken;
    private KVerifyCodeType verifyCodeType;

    public VerifyCodeOptions(String phoneNumber, String countryCode, String nationCode, KVerifyCodeType verifyCodeType) {
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.nationCode = nationCode;
        this.verifyCodeType = verifyCodeType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNationCode() {
        return nationCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getCaptchaTime() {
        return captchaTime;
    }

    public String getCaptchaInfo() {
        return captchaInfo;
    }

    /**
     * Returns the value stored by setSessionId, since the session id and the captcha token are one
     * field.
     */
    public String getSessionId() {
        return captchaToken;
    }

    public KVerifyCodeType getVerifyCodeType() {
        return verifyCodeType;
    }

    public boolean isCaptchaRequired() {
        return captchaRequired;
    }

    /**
     * Sets all three captcha fields together, so each call replaces any earlier captcha state.
     */
    public void setCaptchaInfo(boolean captchaRequired, long captchaTime, String captchaInfo) {
        this.captchaRequired = captchaRequired;
        this.captchaTime = captchaTime;
        this.captchaInfo = captchaInfo;
    }

    public void setSessionId(String captchaToken) {
        this.captchaToken = captchaToken;
    }
}
