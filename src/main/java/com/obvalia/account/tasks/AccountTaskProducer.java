/*
 * Creates a fresh AccountTaskImp on each call, exposed only as AccountTask.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountTask;

public class AccountTaskProducer {

    public static AccountTask create() {
        return new AccountTaskImp();
    }
}
