/*
 * Reacts to call events delivered through EventBus once registerEventBus has been called. An
 * incoming call shows a notification and opens the call activity. A session update binds
 * CallService while the current session is connected and unbinds it once no session remains. A
 * finished session with talk time fetches order info by room id, then passes it to the rating
 * service. That service either rates at once or only shows a rating button, depending on the
 * session and on whether the app is in the background.
 */
package cn.obvalia.talk.module.classroom.call;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.weldalor.im.util.NotifyUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl;
import cn.obvalia.talk.module.classroom.call.session.Session;
import cn.obvalia.talk.module.classroom.model.SessionStatus;
import cn.obvalia.talk.service.CallService;
import com.rendavel.app.common.utils.OpenActivityUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.ActivityType;
import com.obvalia.baselogic.constants.CallEventType;
import com.obvalia.account.AccountImpl;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.service.RatingHandleService;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CallEventHandler implements ServiceConnection {

    /**
     * Set when a bind is requested and cleared just before unbinding, so unbindService is called
     * at most once per binding.
     */
    private boolean mBound;

    /**
     * Guests get no request, so their listener is never called and no rating follows. A
     * JSONException is only printed, and the request is still built with whatever parameters were
     * set.
     */
    private void queryOrderInfo(long roomId, HttpTask.Listener listener) {
        if (AccountImpl.getImpl().isGuest()) {
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("room_id", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpTaskBuilder("/order/getorderinfobyroomid")
                .putParams(param).setListener(listener).build();
    }

    /**
     * The profile refresh happens before any check. The rating is skipped when another session has
     * become current by the time the order info arrives, or when the request failed.
     */
    private void handleOrderInfo(Session session, HttpEngine.Result result) {
        AppInstances.getAccountProfile().requestProfile();
        Session currentSession = CallManagerImpl.getInstance().getCurrentSession();
        if (currentSession != null) {
            LogEx.d("has new session when got order info");
            return;
        }

        if (result.success) {
            RatingHandleService service = (RatingHandleService) ARouter.getInstance().build("/rating/service/start").navigation();
            if (service != null) {
                CoursePurchase coursePurchase = session.getPurchase();
                boolean hasPurchase = coursePurchase != null;
                // Defaults when purchase data is missing: course id 0, course type kOrdinary and
                // an empty package name.
                long courseId = 0L;
                if (hasPurchase && coursePurchase.getCourse() != null) {
                    courseId = coursePurchase.getCourse().getCourseId();
                }
                CourseType courseType = CourseType.kOrdinary;
                // The purchase's own course type takes precedence over its course's type.
                // kOrdinary is kept only when both are null.
                if (hasPurchase) {
                    if (coursePurchase.getCourseType() != null) {
                        courseType = coursePurchase.getCourseType();
                    } else if (coursePurchase.getCourse() != null && coursePurchase.getCourse().getCourseType() != null) {
                        courseType = coursePurchase.getCourse().getCourseType();
                    }
                }
                String coursePackageName = "";
                if (hasPurchase && coursePurchase.getCourse() != null) {
                    coursePackageName = coursePurchase.getCourse().getCourseName();
                }
                // A still-connected session with the app in the foreground is rated directly, with
                // its room id. Otherwise only the rating button is offered.
                if (session.isConnected() && !BackgroundObserver.getInstance().isInBackground()) {
                    service.handleRating(result.data, hasPurchase, courseId, courseType, coursePackageName, session.getRoomId(), 0);
                } else {
                    // call type 4 gets no rating entry
                    if (session.getCallType() != 4) {
                        service.showRatingButton(result.data, hasPurchase, courseId, courseType, coursePackageName);
                    }
                }
            }
        }
    }

    /**
     * The notification is shown before the call activity is started through the application
     * context.
     */
    private void onReceivedCall() {
        showIncomingCallNotification();
        Intent intent = OpenActivityUtils.createIntent(ActivityType.kCallActivity,
                null);
        BaseApp.getApplication().startActivity(intent);
    }

    private void onSessionCloseFinish(Session session) {
        LogEx.d("getTalkTimeSecs: " + session.getElapsedSeconds());
        // Sessions with zero or negative talk time end here without querying the order.
        if (session.getElapsedSeconds() <= 0) {
            return;
        }
        queryOrderInfo(session.getRoomId(), task -> handleOrderTask(session, task));
    }

    private void updateCallService() {
        // A current session that is not connected leaves the binding as it is. Only a connected
        // session binds, and only the absence of a session unbinds.
        Session session = CallManagerImpl.getInstance().getCurrentSession();
        if (session != null) {
            if (SessionStatus.kConnected == session.getStatus()) {
                Context context = BaseApp.getApplication();
                // BIND_AUTO_CREATE creates CallService if it is not running.
                context.bindService(new Intent(context, CallService.class), this, Context.BIND_AUTO_CREATE);
                mBound = true;
            }
        } else {
            // Unbinding here runs only when this connection is bound.
            if (mBound) {
                mBound = false;
                BaseApp.getApplication().unbindService(this);
            }
        }
    }

    /**
     * The binding is not used through its binder, so both connection callbacks are empty.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    private void handleOrderTask(Session session, HttpTask task) {
        handleOrderInfo(session, task.result);
    }

    private void showIncomingCallNotification() {
        String title = BaseApp.getApplication().getString(R.string.app_name);
        // 1470016305 is the incoming call notification id
        PendingIntent pendingIntent = OpenActivityUtils.createPendingIntent(1470016305,
                ActivityType.kCallActivity, null);
        // The same id is used for the pending intent and the notification.
        NotifyUtils.showNotificationWithoutBitmap(BaseApp.getApplication(), BaseApp.getApplication().getApplicationInfo().icon,
                BaseApp.getApplication().getString(R.string.app_name),
                1470016305, "You have coming call!",
                pendingIntent, title, "You have coming call!", true, true, true);
    }

    /**
     * The isRegistered check makes repeated calls register this handler only once.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * By EventBus naming convention, this method receives Event posts on the main thread. A
     * session-close event whose data is not a Session is ignored.
     */
    public void onEventMainThread(Event event) {
        LogEx.d("type: " + event.getType());
        if (CallEventType.kReceivedCall == event.getType()) {
            onReceivedCall();
        } else if (CallEventType.kSessionCloseFinish == event.getType()) {
            if (event.getData() instanceof Session) {
                onSessionCloseFinish((Session) event.getData());
            }
        } else if (CallEventType.kSessionUpdate == event.getType()) {
            updateCallService();
        }
    }
}
