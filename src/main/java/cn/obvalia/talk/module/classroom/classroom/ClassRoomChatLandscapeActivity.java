package cn.obvalia.talk.module.classroom.classroom;

public class ClassRoomChatLandscapeActivity extends ClassRoomChatActivity {
}
