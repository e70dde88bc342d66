/*
 * Merges many classroom listener interfaces into one type, so a single implementing class can be
 * registered for all of them. The interfaces cover room errors, users, whiteboard, audio, photo
 * actions, floating video, timing, teacher changes, network status, joining, and face effect and
 * log callbacks. It declares no members of its own: every method an implementer owes comes from
 * the listed supertypes.
 */
package com.jalroria.classroom.old.classroomtasks

import com.jalroria.classroom.old.listeners.ClassRoomTimeAlert
import com.jalroria.classroom.old.listeners.OnChangeTeacherListener
import com.jalroria.classroom.old.listeners.OnClassArSetListener
import com.jalroria.classroom.old.listeners.OnClassRoomAudioListener
import com.jalroria.classroom.old.listeners.OnFirstLocalVideoFrame
import com.jalroria.classroom.old.listeners.OnFloatingVideoView
import com.jalroria.classroom.old.listeners.OnGetMonitorMessage
import com.jalroria.classroom.old.listeners.OnJoinRoom
import com.jalroria.classroom.old.listeners.OnLateMinutesListener
import com.jalroria.classroom.old.listeners.OnNewStarListener
import com.jalroria.classroom.old.listeners.OnReserveCanceledListener
import com.jalroria.classroom.old.listeners.OnRoomErrorListener
import com.jalroria.classroom.old.listeners.OnRoomNetworkStatusChangeListener
import com.jalroria.classroom.old.listeners.OnRoomStateChangeListener
import com.jalroria.classroom.old.listeners.OnRoomUserUpdateListener
import com.jalroria.classroom.old.listeners.OnStartLevelSet
import com.jalroria.classroom.old.listeners.RoomWhiteBoardUpdateListener
import com.jalroria.classroom.old.whiteboard.OnCourseWareChangeListener
import com.jalroria.classroom.old.whiteboard.OnPhotoAudioAction
import com.jalroria.classroom.old.whiteboard.OnPhotoTagAction
import com.jalroria.classroom.old.whiteboard.WhiteBoardControlListener
import com.jalroria.classroom.old.widgets.ClassRoomFloatingView
import com.jalroria.classroom.old.widgets.ClassRoomUserView
import com.rendavel.face.interfaces.IEffectSelectListener
import com.rendavel.face.interfaces.IFaceLogListener

/**
 * Adding or removing a supertype here changes what every implementer must provide. One nested
 * interface comes from ClassRoomUserView, two come from ClassRoomFloatingView, and the effect
 * select and face log listeners come from the com.rendavel.face.interfaces package.
 */
interface ClassroomActivityBaseInterface : OnRoomErrorListener, OnRoomUserUpdateListener, RoomWhiteBoardUpdateListener,
    WhiteBoardControlListener, OnNewStarListener, OnClassRoomAudioListener, OnPhotoAudioAction, OnPhotoTagAction,
    ClassRoomUserView.OnVideoFloatListener, ClassRoomFloatingView.OnCloseFloatingVideo,
    ClassRoomFloatingView.OnFloatingVideoMove, OnFloatingVideoView, OnLateMinutesListener, ClassRoomTimeAlert,
    OnChangeTeacherListener, OnRoomStateChangeListener, OnClassArSetListener, OnReserveCanceledListener,
    OnGetMonitorMessage, OnRoomNetworkStatusChangeListener, OnFirstLocalVideoFrame, OnStartLevelSet, OnJoinRoom,
    IEffectSelectListener, IFaceLogListener, OnCourseWareChangeListener
