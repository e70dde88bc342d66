/*
 * Exposes push binding as an ARouter service: bind delegates to the PushBinder singleton, and init
 * does nothing.
 */
package cn.obvalia.talk.component;

import android.content.Context;

import cn.obvalia.talk.push.PushBinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.talk.baseservice.service.PushService;

@Route(name = "PushModule对外提供的接口", path = "/talk/service/push")
public class PushServiceImpl implements PushService {
    @Override
    public void bind() {
        PushBinder.getInstance().bind();
    }

    @Override
    public void init(Context context) {

    }
}
