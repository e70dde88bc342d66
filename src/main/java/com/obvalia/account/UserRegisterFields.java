/*
 * Plain mutable holder of registration inputs for AccountTask.register; category starts at -1 and
 * guest at false.
 */
package com.obvalia.account;

public class UserRegisterFields {
    public String userName;
    public String phone;
    public String email;
    public String password;
    public String area;
    public String nickName;
    public int category = -1;
    public int gov = 0;
    public boolean guest = false;
    public int gender;
}
