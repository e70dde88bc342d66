/*
 * Keeps a short list of remembered accounts, each tied to a phone number and a saved string value,
 * in the app's key-value store. One store key holds an index of 'phone:account:millis' entries,
 * each followed by ';', newest first; each value sits under its own 'phone:account' key.
 * getInstance loads the index into a list and two maps, all keyed by account name, and skips
 * entries that TimeUtil reports as more than 6 days old. saveAccount and removeAccount update
 * memory and storage together.
 */
package com.obvalia.baselogic.utils;

import android.text.TextUtils;

import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountSavingUtil {

  private ArrayList phoneAccountList = new ArrayList();
  private final Map accountByPhone = new HashMap();
  private final Map valueByPhone = new HashMap();

  private static final String KEY_USER_PHONE_NUMBERS  = "account_phone_numbers";

  /**
   * 删除存储的帐号
   */
  private void removeSavedEntry(String phoneNumber, String accountName) {
    AppKeyValueStore.remove(phoneNumber + ":" + accountName);
  }

  /**
   * 从帐号列表中删除
   */
  private void removeFromPhoneList(String phoneNumber, String accountName) {
    // The trailing colon makes the prefix exact: removing '123' and 'bob' drops '123:bob:1000' but
    // keeps '123:bobby:1000'. Empty segments are dropped, and each kept entry is written back with
    // ';' after it. An empty index is not rewritten.
    String input = phoneNumber + ":" + accountName + ":";
    String accountList = AppKeyValueStore.getStringWithDefault(KEY_USER_PHONE_NUMBERS, "");
    if (!TextUtils.isEmpty(accountList)) {
      String accounts[] = accountList.split(";");
      StringBuilder ciphertext = new StringBuilder();
      for (String account : accounts) {
        if (!TextUtils.isEmpty(account)) {
          if (account.startsWith(input)) {
            continue;
          }
          ciphertext.append(account);
          ciphertext.append(";");
        }
      }
      AppKeyValueStore.putString(KEY_USER_PHONE_NUMBERS, ciphertext.toString());
    }
  }

  /**
   * 存储帐号：{手机号}:{帐号}:{1555431124532};
   */

  private String readSavedEntry(String phoneNumber, String accountName) {
    return AppKeyValueStore.getStringWithDefault(phoneNumber + ":" + accountName, "");
  }

  /**
   * Each call builds a new object and rereads storage, so separate instances share no in-memory
   * state.
   */
  public static AccountSavingUtil getInstance() {
    AccountSavingUtil util = new AccountSavingUtil();
    util.loadAccounts();
    return util;
  }

  private AccountSavingUtil() {
  }

  private void loadAccounts() {
    if (phoneAccountList == null) {
      phoneAccountList = new ArrayList();
    }
    String accountList = AppKeyValueStore.getStringWithDefault(KEY_USER_PHONE_NUMBERS, "");
    if (!TextUtils.isEmpty(accountList)) {
      String accounts[] = accountList.split(";");
      for (String account : accounts) {
        if (!TextUtils.isEmpty(account)) {
          String parts[] = account.split(":");
          // A phone or account containing ':' splits into more than three parts and is skipped; a
          // non-numeric third part makes Long.parseLong throw out of getInstance.
          if (parts.length == 3) {
            String phoneNumber = parts[0];
            String accountName = parts[1];
            long currentTime = Long.parseLong(parts[2]);
            if (TimeUtil.getDaysBetween(System.currentTimeMillis(), currentTime) > 6) {
              removeSavedEntry(phoneNumber, accountName);
              continue;
            }
            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(accountName)
                && !phoneAccountList.contains(accountName)) {
              String plain = readSavedEntry(phoneNumber, accountName);
              valueByPhone.put(accountName, plain);
              phoneAccountList.add(accountName);
              accountByPhone.put(accountName, phoneNumber);
            }
          }
        }
      }
    }
  }

  /**
   * Returns the phone number stored for the account, or null if it was neither loaded nor saved.
   */
  public String getAccountName(String accountName) {
    return (String) accountByPhone.get(accountName);
  }

  public String getSavedValue(String accountName) {
    return (String) valueByPhone.get(accountName);
  }

  public ArrayList getPhoneList() {
    return phoneAccountList;
  }

  /**
   * Acts only when memory holds a phone number for the account, since both storage keys are built
   * from it.
   */
  public void removeAccount(String accountName) {
    if (!TextUtils.isEmpty(accountName)) {
      String phoneNumber = (String) accountByPhone.get(accountName);
      if (!TextUtils.isEmpty(phoneNumber)) {
        phoneAccountList.remove(accountName);
        accountByPhone.remove(accountName);
        valueByPhone.remove(accountName);

        removeFromPhoneList(phoneNumber, accountName);
        removeSavedEntry(phoneNumber, accountName);
      }
    }
  }

  private void addToPhoneList(String phoneNumber, String accountName) {
    String newEntry = phoneNumber + ":" + accountName + ":" + System.currentTimeMillis() + ";";
    String oldEntries = AppKeyValueStore.getStringWithDefault(KEY_USER_PHONE_NUMBERS, "");
    String result = newEntry + oldEntries;
    AppKeyValueStore.putString(KEY_USER_PHONE_NUMBERS, result);
  }

  private void saveEntry(String phoneNumber, String accountName, String value) {
    AppKeyValueStore.putString(phoneNumber + ":" + accountName, value);
  }

  public void saveAccount(String phoneNumber, String accountName, String value) {
    if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(accountName)
        && !TextUtils.isEmpty(value)) {
      // Removing before adding leaves one index entry for this phone and account, at the front
      // with a fresh timestamp; any empty argument makes the call do nothing.
      removeFromPhoneList(phoneNumber, accountName);
      addToPhoneList(phoneNumber, accountName);
      saveEntry(phoneNumber, accountName, value);

      if (!phoneAccountList.contains(accountName)) {
        phoneAccountList.add(0, accountName);
      }
      accountByPhone.put(accountName, phoneNumber);
      valueByPhone.put(accountName, value);
    }
  }
}
