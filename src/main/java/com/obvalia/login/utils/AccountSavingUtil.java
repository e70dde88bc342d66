/*
 * Keeps a short list of recently used phone accounts in shared preferences through SPUtil. One key
 * holds an index string of entries "countryCode:phoneNumber:saveTime;", newest first, and each
 * account's value is stored under its own "countryCode:phoneNumber" key. Construction reads the
 * index into three in-memory collections keyed by phone number, skipping entries more than six
 * days old. saveAccount and removeAccount write to storage, and only removeAccount also updates
 * the in-memory collections.
 */
package com.obvalia.login.utils;

import android.text.TextUtils;

import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountSavingUtil {

    private static final String ACCOUNT_PHONE_NUMBERS = "account_phone_numbers";

    /**
     * Phone numbers in index order, newest first; the two maps give each one its code and stored
     * value.
     */
    private ArrayList<String> phoneNumbers = new ArrayList<>();
    private Map<String, String> countryCodes = new HashMap<>();
    private Map<String, String> accountValues = new HashMap<>();

    private AccountSavingUtil() {
        loadAccounts();
    }

    private void removeAccountData(String countryCode, String phoneNumber) {
        SPUtil.remove2(countryCode + ":" + phoneNumber);
    }

    private void removeAccountEntry(String countryCode, String phoneNumber) {
        String target = countryCode + ":" + phoneNumber;
        String str = SPUtil.getString2(ACCOUNT_PHONE_NUMBERS, "");
        if (!TextUtils.isEmpty(str)) {
            String[] arr = str.split(";");
            for (String obj : arr) {
                // Only an entry whose code and number equal the target matches; only the first
                // match is removed.
                if (obj.startsWith(target + ":")) {
                    // String.replace drops every occurrence of this exact entry followed by its
                    // ";", so entries with other codes or numbers are kept.
                    SPUtil.putString3(ACCOUNT_PHONE_NUMBERS, str.replace(obj + ";", ""));
                    break;
                }
            }
        }
    }

    private String readAccountValue(String countryCode, String phoneNumber) {
        return SPUtil.getString2(countryCode + ":" + phoneNumber, "");
    }

    /**
     * Each call builds a new instance that rereads storage, so instances share no in-memory state.
     */
    public static AccountSavingUtil getInstance() {
        return new AccountSavingUtil();
    }

    private void loadAccounts() {
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
        }

        // Entries are stored as "countryCode:phoneNumber:saveTime;"
        String allAccounts = SPUtil.getString2(ACCOUNT_PHONE_NUMBERS, "");
        if (!TextUtils.isEmpty(allAccounts)) {
            for (String obj : allAccounts.split(";")) {
                String[] entry = obj.split(":");
                // Entries that do not split into exactly three parts are skipped, and a third part
                // that is not a number makes parseLong throw.
                if (entry.length == 3) {
                    String countryCode = entry[0];
                    String phoneNumber = entry[1];
                    long saveTime = Long.parseLong(entry[2]);
                    int days = TimeUtil.daysBetween(System.currentTimeMillis(), saveTime);
                    // An entry more than six days from now, as TimeUtil counts days, has its
                    // stored value removed and is not loaded.
                    if (days > 6) {
                        removeAccountData(countryCode, phoneNumber);
                    } else {
                        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNumber)) {
                            continue;
                        }
                        accountValues.put(phoneNumber, readAccountValue(countryCode, phoneNumber));
                        phoneNumbers.add(phoneNumber);
                        countryCodes.put(phoneNumber, countryCode);
                    }
                }
            }
        }
    }

    private void saveAccountEntry(String countryCode, String phoneNumber) {
        String newEntry = countryCode + ":" + phoneNumber + ":" + System.currentTimeMillis() + ";";
        String oldAccounts = SPUtil.getString2(ACCOUNT_PHONE_NUMBERS, "");
        SPUtil.putString3(ACCOUNT_PHONE_NUMBERS, newEntry + oldAccounts);
    }

    private void saveAccountValue(String countryCode, String phoneNumber, String accountValue) {
        SPUtil.putString3(countryCode + ":" + phoneNumber, accountValue);
    }

    public String getCountryCode(String phoneNumber) {
        return countryCodes.get(phoneNumber);
    }

    public String getAccountValue(String phoneNumber) {
        return accountValues.get(phoneNumber);
    }

    public ArrayList<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * The country code comes from this instance's map, so the number should be one loaded at
     * construction.
     */
    public void removeAccount(String phoneNumber) {
        phoneNumbers.remove(phoneNumber);
        String countryCode = countryCodes.remove(phoneNumber);
        accountValues.remove(phoneNumber);
        removeAccountEntry(countryCode, phoneNumber);
        removeAccountData(countryCode, phoneNumber);
    }

    /**
     * Removing the old entry before prepending a new one keeps one entry per code and number,
     * moves it to the front and restarts its six-day window.
     */
    public void saveAccount(String countryCode, String phoneNumber, String accountValue) {
        removeAccountEntry(countryCode, phoneNumber);
        saveAccountEntry(countryCode, phoneNumber);
        saveAccountValue(countryCode, phoneNumber, accountValue);
    }
}
