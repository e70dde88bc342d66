/*
 * Holds one dialog builder so a queued dialog can be built later.
 */
package com.obvalia.utils.dialog.manager;

import com.obvalia.utils.dialog.BYBaseDialog;

public class BYDialogWrapper {
    private BYBaseDialog.BaseBuilder builder;

    public BYBaseDialog.BaseBuilder getBuilder() {
        return builder;
    }
}
