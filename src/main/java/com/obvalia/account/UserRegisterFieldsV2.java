package com.obvalia.account;

/**
 * Fields of the V2 login-or-register request (verify-code sign-up).
 */
public class UserRegisterFieldsV2 {
    public String area;
    public int cate;
    public int atype;
    public String phone;
    public String email;
    public String userName;
    public String code;
    public String vtype;
    public String password;
    public String referCode;
    public String srcReg;
    public int gender;
    /**
     * -1 means not given, and the request leaves it out.
     */
    public long birthday = -1;
}
