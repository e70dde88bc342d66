/*
 * Declares an activity with no members; all its behaviour comes from the imported
 * ClassRoomChatActivity.
 */
package cn.obvalia.talk.module.classroom.classroom;

import com.rendavel.chat.message.incallmessage.ClassRoomChatActivity;

public class ClassRoomChatPortraitActivity extends ClassRoomChatActivity {
}
