/*
 * String keys and integer request codes shared by the classroom screens. The four request codes
 * are all distinct, so a caller that branches on a returned code can tell them apart.
 */
package com.jalroria.classroom.newroom.model;

public class Constants {
    public static final String STUDENT = "student";
    public static final String PARENT = "parent";
    public static final String VENDOR = "vendor";
    public static final String LOCATION = "location";
    public static final String USER_VIEW = "userView";
    public static final String SCREEN_CAPTURE = "screenCapture";
    public static final String TAG = "ClassRoomNewActivity";
    public static final String PARAM_START = "?";
    public static final String REPLAY = "replay";
    public static final String TEACHER = "teacher";
    /**
     * The three codes from 3000 to 3002 are consecutive. The chat image code below sits well
     * outside that run.
     */
    public static final int K_REQUEST_CODE_SELECT_OFFICIAL_COURSE_LEVEL = 3000;
    public static final int K_REQUEST_CODE_SCREEN_CAPTURE = 3001;
    public static final int K_REQUEST_CODE_SELECT_COURSE_IMAGE = 3002;

    /**
     * 选择聊天图片的请求码
     */
    public static final int K_REQUEST_CODE_SELECT_CHAT_IMAGE = 14325;

    public static final String IS_RECORD = "isRecord";
}
