/*
 * Registers one route that opens a video album list from a numeric album id in the path and an
 * optional title parameter. Before navigating, it records the album list activity's class name
 * paired with the concrete route path in the Route registry, for example "/video/list/42" for
 * album 42.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;
import android.util.Pair;

import cn.cydevex.framework.module.Module;
import cn.obvalia.videoalbum.AlbumVideoListActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

import java.util.Locale;

public class CartoonVideoModule implements Module {

    private void registerRoutes() {
        Route.instance().register("/video/list/:album_id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long albumId = param.getLong("album_id");
                // An album id of 0 declines the route without recording a path or navigating.
                if (albumId == 0) {
                    return false;
                }

                String title = param.getString("title");

                try {
                    // the activity class is loaded and initialised before its path is recorded
                    Route.instance().addActivityPath(
                            new Pair<>(Class.forName(AlbumVideoListActivity.class.getName()).getName(),
                                    String.format(Locale.getDefault(), "/video/list/%d", albumId)));
                } catch (ClassNotFoundException e) {
                    // If the class lookup fails, the path is not recorded, but the navigation
                    // below still goes ahead.
                    e.printStackTrace();
                }

                ARouter.getInstance().build("/videoalbum/list")
                        .withLong("extra_album_id", albumId)
                        .withString("extra_album_title", title)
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
