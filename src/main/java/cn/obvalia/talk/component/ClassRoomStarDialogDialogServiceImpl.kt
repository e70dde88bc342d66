/*
 * Route service that shows the classroom star dialog for a teacher by delegating to
 * ClassroomStarDlg. The supplied function runs when the dialog invokes its completion callback,
 * and init does nothing.
 */
package cn.obvalia.talk.component

import android.app.Activity
import android.content.Context
import cn.obvalia.talk.module.base.dialog.ClassroomStarDlg
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.baseservice.service.ClassRoomStarDialogService

@Route(path = "/talk/service/show_class_room_star")
class ClassRoomStarDialogDialogServiceImpl : ClassRoomStarDialogService {
    override fun init(context: Context?) {
    }

    override fun showStarDialog(activity: Activity?, teacherUserId: Int, function: () -> Unit) {
        ClassroomStarDlg.show(activity, teacherUserId) {
            function()
        }
    }
}
