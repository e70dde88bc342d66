/*
 * Registers a "/user/:type/:id" Route handler that checks the member type and id, gathers optional
 * extras and opens that member's profile through StartProfile.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import cn.obvalia.talk.utils.profile.StartProfile;

import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.course.Channel;

public class UserModule implements cn.cydevex.framework.module.Module {

    @Override
    public void init() {
        registerRoutes();
    }

    private void registerRoutes() {
        Route.getInstance().register("/user/:type/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                int type = 1;
                // If reading type throws, the handler falls back to type 1 instead of failing.
                try {
                    type = param.getInt("type", 1);
                } catch (Exception e) {
                    type = 1;
                }
                long id = param.getLong("id");
                boolean junior = param.getBoolean("junior", false);
                int channel = param.getInt("channel", Channel.kUnKnown.value());
                // An id or type of 0 returns false. For example, type 0 with id 5 is rejected,
                // while an absent type defaults to 1 and passes this check.
                if (id == 0 || type == 0) {
                    return false;
                }
                MemberInfo memberInfo = new MemberInfo(id, type);
                String referUrl = param.getString("refer_url", "其他");
                StartProfile.navigateToProfile(context, memberInfo,
                        Channel.fromValue(channel), junior, referUrl);
                return true;
            }
        });
    }
}
