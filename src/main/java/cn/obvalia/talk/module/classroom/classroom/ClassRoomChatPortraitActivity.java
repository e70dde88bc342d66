package cn.obvalia.talk.module.classroom.classroom;

public class ClassRoomChatPortraitActivity extends ClassRoomChatActivity {
}
