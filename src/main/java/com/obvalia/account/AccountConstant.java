/*
 * Declares an empty class with no members or behavior.
 */
package com.obvalia.account;

public class AccountConstant {
}
