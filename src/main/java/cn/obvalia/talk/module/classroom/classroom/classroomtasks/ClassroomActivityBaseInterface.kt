/*
 * Gathers the classroom's many callback interfaces into one type, so one class that implements it
 * must supply every callback. A reference of this type can then be passed wherever any one of
 * those listeners is expected.
 */
package cn.obvalia.talk.module.classroom.classroom.classroomtasks

import cn.obvalia.talk.module.classroom.classroom.ClassRoomFloatingView
import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.ClassRoomTimeAlert
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnChangeTeacherListener
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnClassArSetListener
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnClassRoomAudioListener
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnFirstLocalVideoFrame
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnFloatingVideoView
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnGetMonitorMessage
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnJoinRoom
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnLateMinutesListener
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnNewStarListener
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnReserveCanceledListener
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnRoomErrorListener
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnRoomNetworkStatusChangeListener
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnRoomStateChangeListener
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnRoomUserUpdateListener
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.OnStartLevelSet
import cn.obvalia.talk.module.classroom.classroom.classroom.listeners.RoomWhiteBoardUpdateListener
import cn.obvalia.talk.module.classroom.classroom.whiteboard.ClassRoomWhiteBoardControllerView

import com.faceunity.render.FURenderer
import com.faceunity.render.OnFaceUnityLogListener

/**
 * Declares no members of its own, so all its abstract methods come from the supertypes listed
 * here. The nested supertypes, such as ClassRoomWhiteBoardControllerView.WhiteBoardControlListener
 * and ClassRoomFloatingView.OnCloseFloatingVideo, must be interfaces, because a Kotlin interface
 * may extend only interfaces. FURenderer.OnSelectEffect and OnFaceUnityLogListener come from the
 * FaceUnity render library. Adding or removing a supertype changes what every implementing class
 * must provide. When two supertypes declare the same signature, one body in the implementer serves
 * both.
 */
interface ClassroomActivityBaseInterface:
    OnRoomErrorListener,
    OnRoomUserUpdateListener,
    RoomWhiteBoardUpdateListener,
    ClassRoomWhiteBoardControllerView.WhiteBoardControlListener,
    OnNewStarListener,
    OnClassRoomAudioListener,
    ClassRoomWhiteBoardControllerView.OnPhotoAudioAction,
    ClassRoomWhiteBoardControllerView.OnPhotoTagAction,
    ClassRoomUserView.OnVideoFloatListener,
    ClassRoomFloatingView.OnCloseFloatingVideo,
    ClassRoomFloatingView.OnFloatingVideoMove,
    OnFloatingVideoView,
    OnLateMinutesListener,
    ClassRoomTimeAlert,
    OnChangeTeacherListener,
    OnRoomStateChangeListener,
    OnClassArSetListener,
    OnReserveCanceledListener,
    OnGetMonitorMessage,
    OnRoomNetworkStatusChangeListener,
    OnFirstLocalVideoFrame,
    OnStartLevelSet,
    OnJoinRoom,
    FURenderer.OnSelectEffect,
    OnFaceUnityLogListener,
    ClassRoomWhiteBoardControllerView.OnCourseWareChangeListener
