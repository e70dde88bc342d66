/*
 * Shared string keys, role names and integer request codes for the classroom screens, all held as
 * public static final constants so callers compare against one definition.
 */
package com.rendavel.classroom.newroom.model;

/**
 * ClassRoom 常量类
 */
public class Constants {

    public static final String USER_VIEW = "userView";
    public static final String SCREEN_CAPTURE = "screenCapture";

    public static final String TEACHER = "teacher";
    public static final String STUDENT = "student";
    public static final String VENDOR = "vendor";
    public static final String PARENT = "parent";

    public static final String TAG = "ClassRoomNewActivity";
    public static final String IS_RECORD = "isRecord";
    public static final String REPLAY = "replay";

    public static final String LOCATION = "location";
    /**
     * Holds the query-string separator character.
     */
    public static final String PARAM_START = "?";


    /**
     * The four request codes take consecutive values from 3000 to 3003, and the chat image code
     * stands apart at 14325, so all five values are distinct.
     */
    public static final int K_REQUEST_CODE_SELECT_OFFICIAL_COURSE_LEVEL = 3000;

    public static final int K_REQUEST_CODE_SCREEN_CAPTURE = 3001;

    public static final int K_REQUEST_CODE_SELECT_COURSE_IMAGE = 3002;

    public static final int K_REQUEST_CODE_SELECT_LOCAL_PDF = 3003;

    public static final int K_REQUEST_CODE_SELECT_CHAT_IMAGE = 14325;
}
