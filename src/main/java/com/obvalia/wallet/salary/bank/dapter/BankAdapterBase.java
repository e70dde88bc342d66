/*
 * Empty abstract base class; it declares no members or behaviour.
 */
package com.obvalia.wallet.salary.bank.dapter;

public abstract class BankAdapterBase {
}
