// Stand-in for Xiaomi MiPush's task runner (com.xiaomi.push, obfuscated; the SDK is served by no registry): only the
// member the project's com.xiaomi.mipush.sdk pieces call.
package com.xiaomi.push;

public class ba {
    /** Runs a task on its own thread of that name (every call here passes false as the third argument). */
    public static void d(String name, Runnable task, boolean flag) {
        new Thread(task, name).start();
    }
}
