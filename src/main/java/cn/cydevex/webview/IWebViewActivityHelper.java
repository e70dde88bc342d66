/*
 * Contract for the object an activity delegates web view work to. It adds helper creation,
 * fragment access, activity results and key handling to WebViewFragment.WVInterface.
 */
package cn.cydevex.webview;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

public interface IWebViewActivityHelper extends WebViewFragment.WVInterface {
    IWebViewActivityHelper createHelper(FragmentActivity act, WebViewFragment fragment);

    WebViewFragment getFragment();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * BaseWebViewActivity skips its default key handling when this returns true.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
