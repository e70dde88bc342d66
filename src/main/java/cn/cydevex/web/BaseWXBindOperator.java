/*
 * Abstract bind step reporting a URL on success, or cancel or error, via a listener.
 */
package cn.cydevex.web;

public abstract class BaseWXBindOperator {

    public static BaseWXBindOperator instance;

    public interface WXBindListner {
        void onSuccess(String url);

        void onCancel();

        void onError();
    }

    protected abstract void bind(WXBindListner listner);
}
