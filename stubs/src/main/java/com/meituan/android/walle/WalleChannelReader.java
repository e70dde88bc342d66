// Stand-in for Walle (com.meituan.android.walle), not served by Maven Central: only the members this app calls.
package com.meituan.android.walle;

import android.content.Context;

/**
 * Walle writes the channel into the APK signing block at packaging time. A build without that
 * step carries no channel, so this reads as "no channel" (null), as Walle does for such an APK.
 */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
