/*
 * ARouter provider contract with a single call that registers for push.
 */
package com.obvalia.talk.baseui.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface PushService extends IProvider {

    void registerPush();
}
