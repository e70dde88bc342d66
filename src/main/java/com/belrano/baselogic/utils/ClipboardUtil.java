/*
 * Copies text to the system clipboard as an unlabeled plain-text clip and, unless told not to,
 * shows a success toast. copyText is the shortcut that always notifies.
 */
package com.belrano.baselogic.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

public class ClipboardUtil {
    public static void copyText(Context context, CharSequence textView){
        copyTextAndNotify(context, textView, true);
    }

    public static void copyTextAndNotify(Context context, CharSequence textView, boolean notify){
        final ClipboardManager clipboardManager =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // If the clipboard service is unavailable, nothing is copied and no toast is shown,
        // whatever the notify flag says.
        if (null != clipboardManager) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, textView));
            if (notify) {
                RendavelToastUtils.INSTANCE.showToastRes(R.string.copy_text_success);
            }
        }
    }
}
