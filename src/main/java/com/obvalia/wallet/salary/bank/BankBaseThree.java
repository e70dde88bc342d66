/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package com.obvalia.wallet.salary.bank;

public abstract class BankBaseThree {
}
