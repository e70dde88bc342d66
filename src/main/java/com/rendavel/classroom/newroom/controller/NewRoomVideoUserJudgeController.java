/*
 * Counts a member as a video user only when it is non-null and passes the router's admin check.
 */
package com.rendavel.classroom.newroom.controller;

import com.rendavel.classroom.router.ClassRoomRouterConstant;
import com.obvalia.account.image.MemberInfo;

public final class NewRoomVideoUserJudgeController {
    public static boolean isVideoUser(MemberInfo info) {
        return info != null && ClassRoomRouterConstant.INSTANCE.isAdmin(info);
    }
}
