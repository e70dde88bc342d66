/*
 * ARouter service at "/baseui/third/push/service". initThirdPushManager passes the Application to
 * ThirdPushManager.initPush, and init(Context) does nothing.
 */
package cn.obvalia.talk_junior.thirdpush;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.talk.baseservice.service.ThirdPushService;

@Route(path = "/baseui/third/push/service", name = "初始化ThirdPushManager")
public class ThirdPushServiceImpl implements ThirdPushService {
    
    @Override
    public void init(Context context) {

    }

    @Override
    public void initThirdPushManager(Application application) {
        ThirdPushManager.initPush(application);
    }

}
