/*
 * Connects the embedded web view's page events to the host app. Load progress and titles go to the
 * view's page-load listener, and JavaScript console errors are sent as an event with sanitized
 * URLs. File-upload requests are also served here. For fullscreen video, onShowCustomView fills
 * the custom view, its callback, the hidden web container, the fullscreen host and the saved
 * orientation only once the view is attached, and onHideCustomView restores and clears them, so
 * the two calls work as a pair. File requests register a request code on the web view, then either
 * open its photo dialog or build a picker intent through acceptTypes, createFilePickerIntent and
 * toMimeTypes, cancelling that code on each failure path.
 */
package com.obvalia.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.web.RendavelWebView;
import com.rendavel.web.callback.OnWebPageLoadListener;
import com.rendavel.web.model.ConsoleMessage;
import com.rendavel.web.model.MessageLevel;
import com.rendavel.web.webkit.FileChooserParams;
import com.rendavel.web.webkit.ValueCallback;
import com.rendavel.web.webkit.WebChromeClient;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.web.component.WebActivityOwner;
import com.obvalia.web.component.WebDiagnosticSanitizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class MyWebChromeClient extends WebChromeClient {
    /**
     * Wildcard MIME type that matches every type; it is used whenever no usable accept type is
     * left.
     */
    private static final String IMAGE_TYPE_ALL = "*/*";
    /**
     * Sentinel kept in previewOrientation while no orientation is saved, so onHideCustomView knows
     * there is nothing to restore.
     */
    private static final int UNKNOWN_PREVIEW_ORIENTATION = -3;
    private final RendaVelWebView rendaVelWebView;
    private View mCustomView;
    private Function0<Unit> mCustomViewCallback;
    /**
     * Orientation the activity requested before fullscreen started; it is set back to the sentinel
     * once hide has restored it.
     */
    private int previewOrientation = UNKNOWN_PREVIEW_ORIENTATION;
    /**
     * Content view that received the fullscreen view; hide removes the view from it when the view
     * no longer has a ViewGroup parent.
     */
    private ViewGroup mFullscreenHost;
    /**
     * Ancestor of the web view directly under the host; it is GONE while fullscreen and made
     * visible again on hide.
     */
    private View mHiddenWebContainer;

    MyWebChromeClient(RendaVelWebView rendavelWebView) {
        this.rendaVelWebView = rendavelWebView;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Supplies a 1x1 ARGB bitmap as the poster shown before a video plays.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage, boolean defaultResult) {
        // Only error-level messages are reported; defaultResult is returned unchanged in every
        // case.
        if (consoleMessage.getLevel() == MessageLevel.ERROR) {
            try {
                Map<String, Object> properties = new HashMap<>();
                properties.put("message", "JavaScript console error");
                // Both the source and the page URL are sanitized before sending, and the page URL
                // is added only when the sanitized value is non-empty.
                properties.put("sourceId", WebDiagnosticSanitizer.sanitizeUrl(consoleMessage.getSourceId()));
                properties.put("lineNumber", consoleMessage.getLineNumber());
                String url = WebDiagnosticSanitizer.sanitizeUrl(rendaVelWebView.getUrl());
                if (!TextUtils.isEmpty(url)) {
                    properties.put("url", url);
                }
                UMAnalyticsHelper.onEventWithParams(ContextUtil.getContext(), "webConsole", "error", properties);
            } catch (Exception e) {
                // Any failure while building or sending the event is printed and swallowed, so
                // console handling never throws from here.
                e.printStackTrace();
            }
        }
        return defaultResult;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onHideCustomView() {
        // The page is told first that fullscreen ended, and the callback is cleared so it runs at
        // most once.
        if (mCustomViewCallback != null) {
            mCustomViewCallback.invoke();
            mCustomViewCallback = null;
        }
        Activity activity = WebActivityOwner.from(rendaVelWebView);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The view is removed from whatever parent it has now; the saved host is the fallback when
        // that parent is not a ViewGroup.
        if (mCustomView != null) {
            ViewParent parent = mCustomView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mCustomView);
            } else if (mFullscreenHost != null) {
                mFullscreenHost.removeView(mCustomView);
            }
            mCustomView = null;
        }
        if (mHiddenWebContainer != null) {
            mHiddenWebContainer.setVisibility(View.VISIBLE);
            mHiddenWebContainer = null;
        }
        mFullscreenHost = null;
        // Orientation is restored only when a successful show saved one, so a hide with no prior
        // show leaves the activity's orientation alone.
        if (activity != null && previewOrientation != UNKNOWN_PREVIEW_ORIENTATION) {
            activity.setRequestedOrientation(previewOrientation);
        }
        previewOrientation = UNKNOWN_PREVIEW_ORIENTATION;
    }

    @Override
    public void onProgressChanged(RendavelWebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // The listener is read from the field and not from the webView argument; the instanceof
        // check only gates the forwarding.
        if (webView instanceof RendaVelWebView) {
            OnWebPageLoadListener webpageLoading = rendaVelWebView.mWebpageLoading;
            if (webpageLoading != null) {
                webpageLoading.onProgressChanged(newProgress);
            }
        }
    }

    @Override
    public void onReceivedTitle(RendavelWebView webView, String title) {
        super.onReceivedTitle(webView, title);
        OnWebPageLoadListener webpageLoading = rendaVelWebView.mWebpageLoading;
        if (webpageLoading != null) {
            webpageLoading.onReceivedTitle(title);
        }
    }

    @Override
    public void onShowCustomView(@Nullable View view, @NonNull Function0<Unit> callback) {
        // A second show during an active session is refused by invoking its callback at once,
        // which leaves the current view in place.
        if (mCustomView != null) {
            callback.invoke();
            return;
        }

        Activity activity = WebActivityOwner.fromAttached(rendaVelWebView);
        ViewGroup fullscreenHost = findFullscreenHost(activity);
        // Each bail-out invokes the callback so the page leaves fullscreen, and no field has been
        // set yet.
        if (view == null || activity == null || fullscreenHost == null) {
            callback.invoke();
            return;
        }

        // Hiding this top-level ancestor instead of the web view alone lets the fullscreen view
        // cover the whole content area.
        View webContainer = findWebContentContainer(fullscreenHost);
        if (webContainer == null) {
            callback.invoke();
            return;
        }

        // A view can have only one parent, so it is detached before being added to the host.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        webContainer.setVisibility(View.GONE);
        try {
            fullscreenHost.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (RuntimeException e) {
            // If adding fails, the container is shown again and fullscreen is ended, with all
            // fields still unset.
            webContainer.setVisibility(View.VISIBLE);
            callback.invoke();
            return;
        }

        // Fields are set only after the add succeeded, so onHideCustomView never sees a half-built
        // session.
        mHiddenWebContainer = webContainer;
        mFullscreenHost = fullscreenHost;
        mCustomView = view;
        mCustomViewCallback = callback;
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The current orientation is saved before landscape is forced. Any of the three landscape
        // modes is kept as it is, while anything else, for example portrait, becomes sensor
        // landscape.
        previewOrientation = activity.getRequestedOrientation();
        if (previewOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && previewOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                && previewOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public boolean onShowFileChooser(RendavelWebView webView, ValueCallback filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Without a callback false is returned; every other path returns true, and each failure
        // cancels the code from beginFileChooser.
        if (filePathCallback == null) {
            return false;
        }
        int requestCode = rendaVelWebView.beginFileChooser(filePathCallback);
        Activity activity = WebActivityOwner.fromAttached(rendaVelWebView);
        // With no attached activity, or a request that is already inactive, the code is cancelled
        // and the request is still reported as handled.
        if (activity == null || !rendaVelWebView.isFileChooserRequestActive(requestCode)) {
            rendaVelWebView.cancelFileChooser(requestCode);
            return true;
        }
        try {
            // Capture requests open the photo dialog instead of a document picker.
            if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
                rendaVelWebView.showPhotoSelectDialog(requestCode);
                return true;
            }

            String[] acceptTypes = acceptTypes(fileChooserParams);
            // Mode 1 enables multiple selection; any other mode, or missing params, allows one
            // file.
            boolean allowMultiple = fileChooserParams != null
                    && fileChooserParams.getMode() == 1;
            launchFilePicker(activity, requestCode, fileChooserParams, acceptTypes, allowMultiple);
        } catch (RuntimeException e) {
            rendaVelWebView.cancelFileChooser(requestCode);
        }
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback filePathCallback, String acceptType, String capture) {
        if (filePathCallback == null) {
            return;
        }
        int requestCode = rendaVelWebView.beginLegacyFileChooser(filePathCallback);
        Activity activity = WebActivityOwner.fromAttached(rendaVelWebView);
        if (activity == null || !rendaVelWebView.isFileChooserRequestActive(requestCode)) {
            rendaVelWebView.cancelFileChooser(requestCode);
            return;
        }
        // The legacy capture hint opens the photo dialog when it contains "camera" in any case,
        // for example "Camera".
        if (capture != null && capture.toLowerCase().contains("camera")) {
            rendaVelWebView.showPhotoSelectDialog(requestCode);
            return;
        }

        String acceptedType = TextUtils.isEmpty(acceptType) ? IMAGE_TYPE_ALL : acceptType;
        launchFilePicker(activity, requestCode, null, new String[]{acceptedType}, false);
    }

    @Nullable
    private ViewGroup findFullscreenHost(@Nullable Activity activity) {
        if (activity == null) {
            return null;
        }
        // The activity's content frame is preferred; the decor view is used when that frame is
        // missing or not a ViewGroup.
        View content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        View decorView = activity.getWindow().getDecorView();
        return decorView instanceof ViewGroup ? (ViewGroup) decorView : null;
    }

    @Nullable
    private View findWebContentContainer(@NonNull ViewGroup fullscreenHost) {
        // Climbs from the web view until the parent is the host and returns that child, or null
        // when the host is not an ancestor, for example when the web view is detached.
        View child = rendaVelWebView;
        ViewParent parent = child.getParent();
        while (parent instanceof View && parent != fullscreenHost) {
            child = (View) parent;
            parent = child.getParent();
        }
        return parent == fullscreenHost ? child : null;
    }

    private void launchFilePicker(Activity activity, int requestCode, @Nullable FileChooserParams fileChooserParams,
                                  String[] acceptTypes, boolean allowMultiple) {
        // When the web view refuses to prepare this request code, nothing is launched.
        if (!rendaVelWebView.prepareFilePicker(requestCode)) {
            return;
        }
        try {
            Intent intent = createFilePickerIntent(fileChooserParams, acceptTypes);
            // CATEGORY_OPENABLE limits results to content that can be opened, and the chooser
            // wrapper lets the user pick the app.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
            // The result comes back under requestCode; any launch failure cancels that same code.
            rendaVelWebView.startFileChooserActivityForResult(
                    activity,
                    Intent.createChooser(intent, rendaVelWebView.getContext().getString(R.string.webview_file_chooser)),
                    requestCode
            );
        } catch (RuntimeException e) {
            rendaVelWebView.cancelFileChooser(requestCode);
        }
    }

    private static Intent createFilePickerIntent(
            @Nullable FileChooserParams fileChooserParams,
            String[] acceptTypes) {
        // Dotted extensions always force the fallback intent, which turns them into MIME types.
        // Otherwise the web view's own intent is used if it has an action.
        if (containsFileExtension(acceptTypes)) {
            return createFallbackFilePickerIntent(acceptTypes);
        }
        if (fileChooserParams != null) {
            try {
                Intent intent = fileChooserParams.createIntent2();
                // An intent with no action cannot be launched, so it falls through to the
                // fallback, as does a thrown RuntimeException.
                if (!TextUtils.isEmpty(intent.getAction())) {
                    return intent;
                }
            } catch (RuntimeException ignored) {
                // Fall back when the WebView cannot create a usable picker intent.
            }
        }
        return createFallbackFilePickerIntent(acceptTypes);
    }

    private static boolean containsFileExtension(String[] acceptTypes) {
        if (acceptTypes == null) {
            return false;
        }
        for (String acceptType : acceptTypes) {
            if (acceptType == null) {
                continue;
            }
            String[] rawParts = acceptType.split(",");
            for (String rawPart : rawParts) {
                if (rawPart.trim().startsWith(".")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Intent createFallbackFilePickerIntent(String[] acceptTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        String[] mimeTypes = toMimeTypes(acceptTypes);
        if (mimeTypes.length == 0) {
            intent.setType(IMAGE_TYPE_ALL);
        } else if (mimeTypes.length == 1) {
            intent.setType(mimeTypes[0]);
        } else {
            intent.setType(IMAGE_TYPE_ALL);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        return intent;
    }

    private static String[] toMimeTypes(String[] acceptTypes) {
        if (acceptTypes == null || acceptTypes.length == 0) {
            return new String[0];
        }
        // The set drops duplicates and keeps the order in which types were first seen.
        LinkedHashSet<String> resolved = new LinkedHashSet<>();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        for (String acceptType : acceptTypes) {
            if (acceptType == null) {
                continue;
            }
            String[] rawParts = acceptType.split(",");
            for (String rawPart : rawParts) {
                String part = rawPart.trim().toLowerCase(Locale.ROOT);
                if (TextUtils.isEmpty(part)) {
                    continue;
                }
                // Parts with a slash are kept as MIME types. Dotted parts are looked up by
                // extension and dropped when unknown, and anything else, for example "pdf" without
                // a dot, is ignored. ".PDF" is lowercased to ".pdf" before lookup.
                if (part.contains("/")) {
                    resolved.add(part);
                    continue;
                }
                if (part.startsWith(".")) {
                    String extension = part.substring(1);
                    String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
                    if (!TextUtils.isEmpty(mimeType)) {
                        resolved.add(mimeType);
                    }
                }
            }
        }
        return resolved.toArray(new String[0]);
    }

    private static String[] acceptTypes(@Nullable FileChooserParams fileChooserParams) {
        if (fileChooserParams == null) {
            return new String[0];
        }
        String[] rawTypes = fileChooserParams.getAcceptTypes();
        if (rawTypes.length == 0) {
            return new String[0];
        }
        LinkedHashSet<String> types = new LinkedHashSet<>();
        for (String rawType : rawTypes) {
            if (rawType == null) {
                continue;
            }
            String[] rawParts = rawType.split(",");
            for (String rawPart : rawParts) {
                String part = rawPart.trim();
                if (!TextUtils.isEmpty(part)) {
                    types.add(part);
                }
            }
        }
        return new ArrayList<>(types).toArray(new String[0]);
    }
}
