/*
 * Registers one deep-link handler on the shared Route singleton that turns a "/note/:id" link into
 * the note detail page. The handler reads the id from the Param under the same name as the :id
 * segment. init only performs this registration.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

public class NoteModule implements cn.cydevex.framework.module.Module {

    @Override
    public void init() {
        registerRoutes();
    }

    private void registerRoutes() {
        Route.getInstance().register("/note/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                long noteId = param.getLong("id");
                // An id of 0 counts as invalid, so the handler returns false and opens nothing.
                if (noteId == 0) {
                    return false;
                }
                ARouter.getInstance().build("/note/activity/detail")
                        .withLong("note_id", noteId)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
                return true;
            }
        });

    }

}
