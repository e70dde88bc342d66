/*
 * Serves the 1v1 route with ClassRoomNewActivity's behavior, adding no members.
 */
package com.rendavel.classroom.newroom;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/onlineclass/classroom/1v1")
public class ClassRoomPortraitActivity extends ClassRoomNewActivity {
}
