/*
 * Extends the base web view activity helper with video-upload result handling and a reload on
 * events. The constructor registers the instance on the default EventBus and release unregisters
 * it, so each instance must be released to stop receiving events. Request code 1002 results, page
 * changes and release are all passed to the one UploadVideoHelper.
 */
package cn.obvalia.talk.module.web;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import de.greenrobot.event.EventBus;

import cn.cydevex.webview.BaseWebViewActivityHelper;
import cn.cydevex.webview.WebViewActivityHelper;
import cn.cydevex.webview.WebViewFragment;
import cn.obvalia.talk.module.order.OrderEvent;

import com.obvalia.utils.EventMessage;

public class RendavelWebViewActivityImplHelper extends BaseWebViewActivityHelper {
    private UploadVideoHelper mUploadVideoHelper = new UploadVideoHelper();
    public RendavelWebViewActivityImplHelper(Activity activity, WebViewFragment fragment) {
        super(activity, fragment);
        EventBus.getDefault().register(this);
    }

    @Override
    public WebViewActivityHelper newInstance(FragmentActivity activity, WebViewFragment fragment) {
        return new RendavelWebViewActivityImplHelper(activity, fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Base handling runs first for every result; only request code 1002 also reaches the
        // upload helper.
        if (1002 == requestCode) {
            mUploadVideoHelper.handleUploadVideo(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void release() {
        super.release();

        if (mUploadVideoHelper != null) {
            mUploadVideoHelper.release();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread. A kShareStar event reloads the hosted fragment when
     * one is present.
     */
    public void onEventMainThread(EventMessage msg) {
        if (OrderEvent.kShareStar == msg.getEventType()) {
            if (getFragment() != null) {
                getFragment().reload();
            }
        }
    }

    public void onNewPage() {
        mUploadVideoHelper.onNewPage();
    }
}
