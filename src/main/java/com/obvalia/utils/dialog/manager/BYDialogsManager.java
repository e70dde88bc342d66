/*
 * Shows queued dialogs one at a time from a single shared instance. Each dismissal clears the
 * showing flag and builds the dialog of the next queued wrapper.
 */
package com.obvalia.utils.dialog.manager;

import com.obvalia.utils.dialog.BYBaseDialog;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BYDialogsManager {
    private volatile boolean showing = false;
    private ConcurrentLinkedQueue queue;


    public static BYDialogsManager getInstance() {
        return BYDialogsManager.DialogHolder.getInstance();
    }

    private BYDialogsManager() {
        queue = new ConcurrentLinkedQueue();
    }

    private synchronized void showNext() {
        // An empty queue, or a wrapper without a builder, leaves nothing shown and showing false.
        final BYDialogWrapper wrapper = (BYDialogWrapper) queue.poll();
        if (wrapper == null) {
            return;
        }

        BYBaseDialog.BaseBuilder builder = wrapper.getBuilder();
        if (builder != null) {
            showing = true;
            builder.build();
        }
    }


    public synchronized void onDialogDismissed() {
        showing = false;
        showNext();

    }

    /**
     * The nested holder class creates the instance the first time getInstance is used.
     */
    private static class DialogHolder {
        private static BYDialogsManager INSTANCE = new BYDialogsManager();

        static BYDialogsManager getInstance() {
            return INSTANCE;
        }
    }

}
