/*
 * Connects a BaseWebView to app services. newInstance builds a helper holding the activity and web
 * view and registers it for push messages. It also installs pay, voice-recorder and host-interface
 * hooks and turns debugging off. Push messages are forwarded to the page, share requests go to
 * WebViewShareHelper, and app links become actions, URI handling or an ACTION_VIEW intent. release
 * undoes the push registration and drops the references, after which push and share forwarding do
 * nothing.
 */
package cn.obvalia.talk.module.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.cydevex.web.WebBridge;
import cn.cydevex.webview.BaseWebView;
import cn.cydevex.webview.WebViewHelper;
import cn.weldalor.push.message.PushMessageManager;

import com.obvalia.share.ShareConfig;
import com.obvalia.social.SocialConfig;
import com.obvalia.talk.baseui.activity.BaseActivity;
import com.obvalia.talk.baseui.model.ActivityAction;
import com.obvalia.talk.baseui.model.ActivityAction.ActivityActionHandler;
import com.obvalia.talk.baseui.utils.voice.VoiceRecorder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RendavelWebViewImplHelper implements WebBridge.HostInterface, WebViewHelper, PushMessageManager.PushMessageHandler {
    private Activity mActivity;
    private BaseWebView mBaseWebView;
    private PayHelper mPayHelper;
    private WebViewShareHelper mWebViewShareHelper;

    /**
     * Returns a newly configured helper rather than configuring this one. The share helper must
     * exist before the registrations run, and each step after registerMessage skips its work when
     * baseWebView is null.
     */
    @Override
    public RendavelWebViewImplHelper newInstance(Activity activity, BaseWebView baseWebView) {
        RendavelWebViewImplHelper helper = new RendavelWebViewImplHelper();
        helper.mBaseWebView = baseWebView;
        helper.mActivity = activity;
        helper.mWebViewShareHelper = new WebViewShareHelper(activity);
        helper.registerMessage();
        helper.registerPayHandler();
        helper.registerVoiceRecorder();
        helper.setEnableDebug();
        helper.registerInterface();
        return helper;
    }

    public void registerMessage() {
        PushMessageManager.register(this, this);
    }

    @Override
    public void onMessage(int messageType, JSONObject message) {
        // The null check makes messages that arrive after release a no-op.
        if (mBaseWebView != null) {
            mBaseWebView.dispatchPushMessage(messageType, message);
        }
    }

    public void registerPayHandler() {
        if (mBaseWebView != null) {
            // Kept in a field so that release can release it.
            mPayHelper = new PayHelper(mActivity);
            mBaseWebView.setPayHandler(mPayHelper);
        }
    }

    public void registerVoiceRecorder() {
        if (mBaseWebView != null) {
            mBaseWebView.setVoiceRecorder(new VoiceRecorder(mActivity));
        }
    }

    public void setEnableDebug() {
        if (mBaseWebView != null) {
            mBaseWebView.setEnableDebug(false);
        }
    }

    public void registerInterface() {
        if (mBaseWebView != null) {
            mBaseWebView.setHostInterface(this);
        }
    }

    @Override
    public void share(ShareConfig config, WebBridge.ShareCallback callback, SocialConfig.SocialType socialType) {
        if (mWebViewShareHelper != null) {
            mWebViewShareHelper.shareWithConfig(mBaseWebView, config, callback, socialType);
        }
    }

    @Override
    public void doNavShare(Serializable wechat) {
        if (mWebViewShareHelper != null) {
            mWebViewShareHelper.doNavShare(wechat);
        }
    }

    /**
     * The share helper decides for the current activity; once released this is false.
     */
    @Override
    public boolean canDismissDlg() {
        if (mActivity != null) {
            return mWebViewShareHelper.needDismissShare(mActivity);
        }
        return false;
    }

    /**
     * Returns true when the activity is alive and link starts with one of three prefixes, meaning
     * the link was handled natively; otherwise it returns false. For the app-link prefix, the text
     * after the first json= is URL-decoded as UTF-8 and parsed into an ActivityAction, so
     * ?json=%7B%7D decodes to {}. A bad payload is logged but still counts as handled.
     */
    @Override
    public boolean handleAppLink(String link) {
        boolean result = false;
        if (!BaseActivity.Companion.isDestroyed(mActivity)) {
            if (link.startsWith("app-link://?json=")) {
                try {
                    // The + 5 skips the five characters of "json=".
                    ActivityActionHandler.handleAction(mActivity, new ActivityAction().parse(
                            new JSONObject(URLDecoder.decode(link.substring(
                                    link.indexOf("json=") + 5), "utf-8"))));
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                result = true;
            } else if (link.startsWith("myapp://myapp.example/applinks?")) {
                // The applinks prefix is parsed as a Uri and passed to
                // ActivityActionHandler.handleUri.
                ActivityActionHandler.handleUri(mActivity, Uri.parse(link));

                result = true;
            } else if (link.startsWith("app-read://myapp.example/applinks?")) {
                // The third prefix is started as an ACTION_VIEW intent in a new task, so any app
                // that accepts that URI can open it.
                Intent intent = new Intent();
                intent.setData(Uri.parse(link));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                mActivity.startActivity(intent);

                result = true;
            }
        }

        return result;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void report(String event, long useTime, int errorCode) {

    }

    @Override
    public String getAllowHost() {
        return "";
    }

    /**
     * Unregisters from push first, then releases the pay and share helpers and drops the activity,
     * web view and share-helper references.
     */
    @Override
    public void release() {
        PushMessageManager.unregister(this);

        if (mPayHelper != null) {
            mPayHelper.release();
        }

        mActivity = null;
        mBaseWebView = null;
        mWebViewShareHelper.release();
        mWebViewShareHelper = null;
    }

    public void onNewPage() {

    }
}
