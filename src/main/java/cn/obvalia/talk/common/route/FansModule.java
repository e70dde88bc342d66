/*
 * Registers two routes for the signed-in account's social lists. Each reads counts from the shared
 * account profile at the moment the route runs and passes them to the target page. The followers
 * route also sets the new-task and clear-top flags, so an existing followers page in its task is
 * brought forward with the activities above it cleared.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;
import android.content.Intent;

import cn.cydevex.framework.module.Module;
import cn.obvalia.talk.common.AppInstances;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.talk.profile.account.IAccountProfile;

public class FansModule implements Module {

    private void registerRoutes() {
        Route.instance().register("/fans/myfollowers", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                ARouter.getInstance().build("/talk/profile/followers")
                        .withInt("fav_count", AppInstances.getAccountProfile().getFansCount())
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
                return true;
            }
        });
        Route.instance().register("/fans/myfollowed", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // Both following counts come from a single profile lookup, and neither route reads
                // its own Param.
                IAccountProfile accountProfile = AppInstances.getAccountProfile();
                ARouter.getInstance().build("/kids/my/focus")
                        .withInt("followingstu", accountProfile.getFollowingStudentCount())
                        .withInt("followingtea", accountProfile.getFollowingTeacherCount())
                        .navigation();
                return true;
            }
        });
    }

    @Override
    public void init() {
        registerRoutes();
    }
}
