/*
 * During preInitialize, registers the /user/:type/:id route. The handler builds a MemberInfo from
 * the route parameters and opens the full profile screen through StartProfile, passing the
 * channel, junior flag and referrer along.
 */
package com.rendavel.app.common.component;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.campusboy.autoinit.interfaces.IAutoInitializer;
import com.rendavel.app.common.utils.StartProfile;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.course.Channel;

public class UserModule implements IAutoInitializer {
    private void registerRoutes() {
        Route.instance().register("/user/:type/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                int type = 1;
                // If type cannot be read as an int, the exception is swallowed and the default of
                // 1 stays in place, so the route goes on instead of failing.
                try {
                    type = param.getInt("type", 1);
                } catch (Exception e) {
                }
                long id = param.getLong("id");
                boolean isJun = param.getBoolean("junior", false);
                // A missing channel falls back to the code of Channel.kUnKnown, and below, a
                // missing refer_url falls back to a fixed label.
                int channelCode = param.getInt("channel", Channel.kUnKnown.getCode());
                // Zero for either id or type rejects the route; an explicit type of 0 is refused,
                // while an unreadable type has already become 1.
                if (id == 0 || type == 0) {
                    return false;
                }
                MemberInfo memberInfo = new MemberInfo(id, type);
                String from = param.getString("refer_url", "其他");
                StartProfile.startProfileFull(context, memberInfo, Channel.fromCode(channelCode), isJun, from);
                return true;
            }
        });
    }

    @Override
    public void delayInitialize(@NonNull Context context) {
    }

    @Override
    public void preInitialize(@NonNull Context context) {
        registerRoutes();
    }
}
