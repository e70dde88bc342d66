package com.obvalia.web.callbacks;

import android.graphics.Bitmap;

import com.obvalia.baselogic.share.ViewModuleShare.WXMediaType;
import com.obvalia.web.WebViewShareParams;
import com.rendavel.web.callback.OnShareReturnListener;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

/**
 * Shares that a page asks for, handed to the screen that holds the web view.
 */
public interface OnJsShareListener {
    void onShare(WebViewShareParams params, Bitmap icon, WXMiniProgramObject miniProgramObject,
                 String thumbUrl, OnShareReturnListener listener, WXMediaType type);

    void onShareToWeChat(String title, String description, String imageUrl, String url,
                         String msg, WXMediaType type, OnShareReturnListener listener);

    void onJsShareConfigured();
}
