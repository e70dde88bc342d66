/*
 * Copies plain text to the system clipboard and, unless told not to, shows a short success toast.
 */
package com.obvalia.baselogic.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

public class ClipboardUtil {

  public static void copyText(Context context, CharSequence text) {
    copyTextWithToast(context, text, true);
  }

  public static void copyTextWithToast(Context context, CharSequence text, boolean showCopyResultToast) {
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // Without a clipboard service nothing is copied and no toast appears; the clip gets a null
    // label.
    if (clipboard != null) {
      clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
      if (showCopyResultToast) {
        RendavelToastUtils.instance.showShortRes(R.string.copy_success);
      }
    }
  }

}
