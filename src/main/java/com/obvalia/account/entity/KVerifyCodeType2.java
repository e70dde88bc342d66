/*
 * A second set of verification purposes with its own numbering, e.g. kEasyLogin is 5 here but
 * KEasyLogin is 8 in KVerifyCodeType. Only the string form from toString is exposed, since no
 * getter or lookup for the integer exists.
 */
package com.obvalia.account.entity;

public enum KVerifyCodeType2 {
  kRegister(1),
  kResetPassword(2),

  kModifyPhoneNumber(3),
  kCloseParentControl(4),

  kEasyLogin(5),

  kWithDraw(6),

  kMultiway(7),

  kReglogin(8),

  kParentControl(9);

  private final int code;

  KVerifyCodeType2(int code) {
    this.code = code;
  }

  @Override
  public String toString() {
    if (this.equals(kRegister)) {
      return "register";
    } else if (this.equals(kResetPassword)) {
      return "reset_passwd";
    } else if (this.equals(kModifyPhoneNumber)) {
      return "upphone";
    } else if (this.equals(kCloseParentControl)) {
      return "close_class_check";
    } else if (this.equals(kEasyLogin)) {
      return "easy_login";
    } else if (this.equals(kWithDraw)) {
      return "withdraw";
    } else if (this.equals(kMultiway)) {
      return "multiway";
    } else if (this.equals(kReglogin)) {
      return "reglogin";
    } else if (this.equals(kParentControl)) {
      return "security_check";
    }
    return null;
  }
}
