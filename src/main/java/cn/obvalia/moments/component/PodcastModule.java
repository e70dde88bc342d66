/*
 * Registers a handler for the "/podcast/:id" route during pre-initialization; delayed
 * initialization does nothing. The handler reads the id parameter and opens the podcast detail
 * page, passing the id as the long extra podcastId.
 */
package cn.obvalia.moments.component;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.campusboy.autoinit.interfaces.IAutoInitializer;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

public class PodcastModule implements IAutoInitializer {
    @Override
    public void delayInitialize(@NonNull Context context) {
    }

    @Override
    public void preInitialize(@NonNull Context context) {
        Route.instance().register("/podcast/:id",
                new Route.Handler() {
                    @Override
                    public boolean handle(Activity activity, Param param) {
                        long podcastId = param.getLong("id");
                        // A zero id returns false, leaving the route unhandled instead of opening
                        // a detail page with no podcast.
                        if (podcastId == 0L) {
                            return false;
                        }
                        ARouter.getInstance().build("/moments/podcast/detail")
                                .withLong("podcastId", podcastId).navigation();
                        return true;
                    }
                });
    }
}
