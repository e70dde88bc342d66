package com.jalroria.classroom.newroom;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 横屏课堂
 */
@Route(path = "/onlineclass/classroom/1v1_landscape")
public class ClassRoomLandscapeActivity extends ClassRoomNewActivity {

}
