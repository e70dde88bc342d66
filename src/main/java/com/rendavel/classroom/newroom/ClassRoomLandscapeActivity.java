/*
 * Registers the landscape one-to-one route, with every behaviour taken from ClassRoomNewActivity.
 */
package com.rendavel.classroom.newroom;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/onlineclass/classroom/1v1_landscape")
public class ClassRoomLandscapeActivity extends ClassRoomNewActivity {
}
