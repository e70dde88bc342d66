/*
 * Exposes the classroom star-coin dialog as a routed ClassRoomStarDialogService and hands the
 * activity and productId straight to ClassroomStarDlg.
 */
package cn.obvalia.junior.afterclass.provider

import android.app.Activity
import android.content.Context
import cn.obvalia.junior.afterclass.dialog.ClassroomStarDlg
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.baseservice.service.ClassRoomStarDialogService

@Route(path = "/junior_afterclass/service/show_class_room_star")
class ClassRoomStarDialogDialogServiceImpl : ClassRoomStarDialogService {
    override fun init(context: Context?) {
    }

    override fun showClassRoomStarDialog(activity: Activity, productId: Int, complete: () -> Unit) {
        // complete runs from the dialog's own callback, not when this method returns.
        ClassroomStarDlg.showStarCoinDialog(activity, productId) { complete.invoke() }
    }
}
