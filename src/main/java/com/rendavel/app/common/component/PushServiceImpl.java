/*
 * Push service published under an ARouter path. init2 registers the dynamic broadcast receiver,
 * then the account listeners on the PushBinder singleton, then the message handlers, in that
 * sequence, while registerPush asks the same PushBinder singleton to bind.
 */
package com.rendavel.app.common.component;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.app.common.push.PushBinder;
import com.rendavel.app.common.push.PushMessageManager;
import com.rendavel.app.common.push.PushReceiver;
import com.obvalia.talk.baseservice.service.PushService;

/**
 * @Description PushModule对外提供的接口
 */
@Route(path = "/app_common/service/push", name = "PushModule对外提供的接口")
public class PushServiceImpl implements PushService {

    @Override
    public void init2(Application application) {
        PushReceiver.registerDynamicReceiver(application);
        PushBinder.getInstance().registerAccountListeners();
        PushMessageManager.INSTANCE.registerHandlers();
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void registerPush() {
        PushBinder.getInstance().bind();
    }
}
