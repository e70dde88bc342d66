// Stand-in for the China Mobile login SDK (com.cmic.gen.sdk, obfuscated; served by no registry): only the members
// the project's z1 pieces (its network-waiting request step) use.
package com.cmic.gen.sdk;

import android.util.Log;

/** The SDK's log. */
public class h0 {
    public static void a(String tag, String message) {
        Log.i(tag, message);
    }
}
