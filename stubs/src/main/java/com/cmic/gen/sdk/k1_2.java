// Stand-in for the China Mobile login SDK (com.cmic.gen.sdk, obfuscated; served by no registry): only the members
// the project's z1 pieces (its network-waiting request step) use.
package com.cmic.gen.sdk;

import android.content.Context;

/** Runs the SDK's tasks off the caller's thread. */
public class k1_2 {
    /** A task with the context and listener of its request. */
    public abstract static class a_2 implements Runnable {
        protected final Context context;
        protected final i_2 listener;

        public a_2(Context context, i_2 listener) {
            this.context = context;
            this.listener = listener;
        }

        protected abstract void a();

        @Override
        public void run() {
            a();
        }
    }

    public static void a(a_2 task) {
        new Thread(task).start();
    }
}
