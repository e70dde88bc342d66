/*
 * Swappable static bind hook that reports through WXBindListener; the default instance ignores
 * requests and never calls back.
 */
package com.rendavel.web.callback;

public abstract class BaseWXBindOperator {

    public static  BaseWXBindOperator instance = new BaseWXBindOperator() {
        @Override
        public void bindWx(WXBindListener wxBindListener) {

        }
    };

    public abstract void bindWx(WXBindListener wxBindListener);
}
