/*
 * Registers two route handlers in the early initialization phase so other code can open the
 * follower list and the following list by path. Each handler looks up the profile service through
 * ARouter and reads counts from its account profile. When the lookup returns null the counts stay
 * zero. It then opens the target screen through ARouter with those counts as int extras. The
 * delayed phase does nothing.
 */
package com.rendavel.profile.component;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.campusboy.autoinit.interfaces.IAutoInitializer;
import com.obvalia.account.profile.IAccountProfile;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

public class FansModule implements IAutoInitializer {


    @Override
    public void preInitialize(@NonNull Context context) {
        // Route setup happens only here, in the early phase; the delayed phase adds nothing.
        registerRoutes();
    }

    @Override
    public void delayInitialize(@NonNull Context context) {

    }
    private void registerRoutes(){
       // 我的粉丝
        Route.instance().register("/fans/myfollowers", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                // The service lookup can return null; in that case favCount keeps its 0 and the
                // screen still opens.
                ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
                int favCount = 0;
                if (null != service) {
                    favCount = service.getAccountProfile().getFollowersCount();
                }

                // The follower count travels under the extra key fav_count, and the fixed flag
                // value is handed to the launch unchanged.
                ARouter.getInstance().build("/profile/activity/followers")
                        .withInt("fav_count", favCount)
                        .withFlags(335544320)
                        .navigation();

                // Reports the path as handled whatever the lookup found, including when the count
                // fell back to 0.
                return true;
            }
        });

        //我关注的人
        Route.instance().register("/fans/myfollowed", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                // Both counts start at 0, so without a profile service the screen opens showing
                // zeros.
                int followingstu = 0;
                int followingtea = 0;
                ProfileService authService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
                if (null != authService) {
                    IAccountProfile accountProfile = authService.getAccountProfile();
                    followingstu = accountProfile.getFollowingStudentCount();
                    followingtea = accountProfile.getFollowingTeaCount();
                }

                // Student and teacher counts go as two separate int extras; unlike the follower
                // route, no launch flags are set.
                ARouter.getInstance().build("/profile/activity/my/focus")
                        .withInt("followingstu",followingstu)
                        .withInt("followingtea",followingtea)
                        .navigation();
                return true;
            }
        });
    }
}
