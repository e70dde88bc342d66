/*
 * Registers two Route handlers that forward podcast links to ARouter pages. The list link goes to
 * the moments main page and an id link goes to a podcast detail page.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

public class PodcastModule implements cn.cydevex.framework.module.Module {

    @Override
    public void init() {
        registerRoutes();
    }

    private void registerRoutes() {
        Route.getInstance().register("/podcast/all", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                // Parameters are ignored here, so this handler always returns true.
                ARouter.getInstance().build("/moments/main").navigation();
                return true;
            }
        });

        Route.getInstance().register("/podcast/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                long id = param.getLong("id");
                // An id of 0 returns false without navigating. Any other value is forwarded under
                // the extra key podcastId.
                if (id == 0) {
                    return false;
                }
                ARouter.getInstance().build("/moments/podcast/detail").withLong("podcastId", id).navigation();
                return true;
            }
        });
    }
}
