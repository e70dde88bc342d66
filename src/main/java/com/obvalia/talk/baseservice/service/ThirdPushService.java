/*
 * Third-party push contract as an ARouter IProvider: setup with the Application and handling of an
 * incoming Intent.
 */
package com.obvalia.talk.baseservice.service;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ThirdPushService extends IProvider {
    void initThirdPush(Application application);
    void handleThirdPushIntent(Intent intent);
}
