/*
 * Enumerates verification-code purposes, each with a fixed integer code and a lowercase string
 * form returned by toString. fromCode maps an integer back to a constant by scanning values(), so
 * each code must stay unique for the lookup to be unambiguous.
 */
package com.obvalia.account.entity;

public enum KVerifyCodeType {
  kRegister(1),
  kResetPassword(2),

  kModifyPhoneNumber(3),
  kCloseParentControl(4),

  kEmailRegister(5),
  kEmailResetPassword(6),

  kParentControl(7),

  KEasyLogin(8);

  private final int code;

  KVerifyCodeType(int code) {
    this.code = code;
  }

  public int getCode() {
    return this.code;
  }

  /**
   * Linear search over values(); any unknown code, e.g. 0 or 9, returns null, so callers must
   * null-check the result.
   */
  public static KVerifyCodeType fromCode(int code) {
    for (KVerifyCodeType type : values()) {
      if (type.getCode() == code) {
        return type;
      }
    }
    return null;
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
    } else if (this.equals(kEmailRegister)) {
      return "email_register";
    } else if (this.equals(kEmailResetPassword)) {
      return "email_reset_password";
    } else if (this.equals(kParentControl)) {
      return "security_check";
    } else if (this.equals(KEasyLogin)) {
      return "easy_login";
    }
    return null;
  }
}
