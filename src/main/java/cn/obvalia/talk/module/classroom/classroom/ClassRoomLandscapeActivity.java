package cn.obvalia.talk.module.classroom.classroom;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 新版横屏上课界面Activity
 */
@Route(path = "/onlineclass/classroom/1v1_landscape")
public class ClassRoomLandscapeActivity extends ClassRoomNewActivity {
}
