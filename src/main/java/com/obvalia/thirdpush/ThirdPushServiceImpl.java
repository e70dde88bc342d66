/*
 * Routed service entry that hands third-push setup to ThirdPushManager and passes each opened push
 * intent to both reporters.
 */
package com.obvalia.thirdpush;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.talk.baseservice.service.ThirdPushService;

@Route(path = "/baseui/third/push/service", name = "初始化ThirdPushManager")
public class ThirdPushServiceImpl implements ThirdPushService {
    @Override
    public void initThirdPush(Application application) {
        ThirdPushManager.initThirdPush(application);
    }

    @Override
    public void handleThirdPushIntent(Intent intent){
        // PushChecker's result is ignored, so PushNotiyCallback also sees the intent whether or
        // not a report was made.
        PushChecker.checkAndReport(intent);
        PushNotiyCallback.INSTANCE.reportPush(intent);
    }

    @Override
    public void init(Context context) {

    }
}
