/*
 * Declares one contract that gathers the classroom's room, whiteboard, audio, floating-video,
 * network, face-effect and courseware listener interfaces, so a single object can stand in for all
 * of them. It adds no members of its own; everything an implementer must provide comes from the
 * inherited interfaces.
 */
package com.rendavel.classroom.old.classroomtasks

import com.rendavel.classroom.old.listeners.ClassRoomTimeAlert
import com.rendavel.classroom.old.listeners.OnChangeTeacherListener
import com.rendavel.classroom.old.listeners.OnClassArSetListener
import com.rendavel.classroom.old.listeners.OnClassRoomAudioListener
import com.rendavel.classroom.old.listeners.OnFirstLocalVideoFrame
import com.rendavel.classroom.old.listeners.OnFloatingVideoView
import com.rendavel.classroom.old.listeners.OnGetMonitorMessage
import com.rendavel.classroom.old.listeners.OnJoinRoom
import com.rendavel.classroom.old.listeners.OnLateMinutesListener
import com.rendavel.classroom.old.listeners.OnNewStarListener
import com.rendavel.classroom.old.listeners.OnReserveCanceledListener
import com.rendavel.classroom.old.listeners.OnRoomErrorListener
import com.rendavel.classroom.old.listeners.OnRoomNetworkStatusChangeListener
import com.rendavel.classroom.old.listeners.OnRoomStateChangeListener
import com.rendavel.classroom.old.listeners.OnRoomUserUpdateListener
import com.rendavel.classroom.old.listeners.OnStartLevelSet
import com.rendavel.classroom.old.listeners.RoomWhiteBoardUpdateListener
import com.rendavel.classroom.old.whiteboard.OnCourseWareChangeListener
import com.rendavel.classroom.old.whiteboard.OnPhotoAudioAction
import com.rendavel.classroom.old.whiteboard.OnPhotoTagAction
import com.rendavel.classroom.old.whiteboard.WhiteBoardControlListener
import com.rendavel.classroom.old.widgets.ClassRoomFloatingView
import com.rendavel.classroom.old.widgets.ClassRoomUserView
import com.rendavel.face.interfaces.IEffectSelectListener
import com.rendavel.face.interfaces.IFaceLogListener

/**
 * An interface can extend only interfaces, so every supertype here is one. A method with the same
 * signature in two of them needs a single override in the implementing class, and one with default
 * bodies in both must be overridden explicitly.
 */
interface ClassroomActivityBaseInterface: OnRoomErrorListener, OnRoomUserUpdateListener,
    RoomWhiteBoardUpdateListener, WhiteBoardControlListener, OnNewStarListener,
    OnClassRoomAudioListener, OnPhotoAudioAction, OnPhotoTagAction, ClassRoomUserView.OnVideoFloatListener,
    ClassRoomFloatingView.OnCloseFloatingVideo, ClassRoomFloatingView.OnFloatingVideoMove,
    OnFloatingVideoView, OnLateMinutesListener, ClassRoomTimeAlert, OnChangeTeacherListener,
    OnRoomStateChangeListener, OnClassArSetListener, OnReserveCanceledListener, OnGetMonitorMessage,
    OnRoomNetworkStatusChangeListener, OnFirstLocalVideoFrame, OnStartLevelSet,
    OnJoinRoom, IEffectSelectListener, IFaceLogListener, OnCourseWareChangeListener
