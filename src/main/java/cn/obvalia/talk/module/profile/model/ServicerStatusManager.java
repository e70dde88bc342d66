/*
 * Keeps the teacher's online, busy or offline status in one process-wide instance, persists it,
 * reports it to the server and mirrors it in an ongoing notification. Status changes arrive
 * through updateStatus, setBusy, push messages and EventBus events, and each one flows through
 * setStatus. setStatus saves the status, notifies weak-referenced listeners (which also reports
 * it) and then refreshes the notification. reportStatus remembers the last value sent and skips
 * repeats until the request's listener clears it. register restores the saved status and connects
 * events, pushes and token changes to this object.
 */
package cn.obvalia.talk.module.profile.model;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.NonNull;

import cn.weldalor.im.util.NotifyUtils;
import cn.weldalor.push.client.PushManager;
import cn.weldalor.push.distribute.PushMessageHandler;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl;
import com.rendavel.app.common.push.PushReceiver;
import com.rendavel.app.common.utils.OpenActivityUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.onlineclass.event.ClassRoomEvent;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.ActivityType;
import com.obvalia.baselogic.constants.CallEventType;
import com.obvalia.baselogic.constants.PushReceiverEventType;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.service.LiveCastService;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.profile.account.Privilege;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.rendavel.profile.domain.ServicerStatus;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicerStatusManager implements Account.OnTokenChangedListener, PushMessageHandler.MessageHandler2 {

    /**
     * Marked volatile for the double-checked locking in getInstance, so other threads see a fully
     * built instance.
     */
    private volatile static ServicerStatusManager instance = null;
    /**
     * Weak references keep this class from holding listeners alive; cleared entries are skipped
     * when notifying but are not removed.
     */
    private final ArrayList<WeakReference<OnStatusChangeListener>> listeners = new ArrayList<>();
    private ServicerStatus status = ServicerStatus.kOffline;
    private HttpTask pendingTask;
    /**
     * The last status sent to the server, or null when none is outstanding; it differs from status
     * when online is sent as offline because push is disconnected.
     */
    private ServicerStatus reportedStatus;

    private void syncStatus() {
        reportStatus();
        updateNotification();
    }

    private boolean hasActiveCall() {
        // Busy is reported when a call session exists or the live-cast service, looked up through
        // ARouter, is broadcasting; a null service counts as not casting.
        LiveCastService service = (LiveCastService) ARouter.getInstance().build("/livecast/service/live").navigation();
        return CallManagerImpl.getInstance().getCurrentSession() != null
                || (service != null && service.isLiveCasting());
    }

    private ServicerStatusManager() {
    }

    /**
     * Clearing both fields lets the next reportStatus send even an unchanged status again.
     */
    private void onStatusReported(HttpTask task) {
        reportedStatus = null;
        pendingTask = null;
    }

    @NonNull
    public static ServicerStatusManager getInstance() {
        if (instance == null) {
            synchronized (ServicerStatusManager.class) {
                if (instance == null) {
                    instance = new ServicerStatusManager();
                }
            }
        }
        return instance;
    }

    private void loadSavedStatus() {
        int saved = SPUtil.getInt("ServicerStatusManager.status", ServicerStatus.kOffline.getValue());
        ServicerStatus savedStatus = ServicerStatus.fromValue(saved);
        // Busy is never persisted and is tied to an active call, so a saved busy comes back as
        // online.
        if (ServicerStatus.kBusy == savedStatus) {
            savedStatus = ServicerStatus.kOnline;
        }
        setStatus(savedStatus);
    }

    private void notifyListeners() {
        for (WeakReference<OnStatusChangeListener> ref : listeners) {
            OnStatusChangeListener listener = ref.get();
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }

        reportStatus();
    }

    private void saveStatus() {
        // Skipping busy means a restart restores the last online or offline value.
        if (ServicerStatus.kBusy != status) {
            SPUtil.putInt("ServicerStatusManager.status", status.getValue());
        }
    }

    private void showNotification() {
        Context context = BaseApp.getApplication();
        String title = context.getString(R.string.app_name);
        String summery = context.getString(R.string.notification_status_online);
        // Busy takes precedence; otherwise the text shows offline while push is disconnected, even
        // when the status is online.
        if (ServicerStatus.kBusy == status) {
            summery = context.getString(R.string.notification_status_busy);
        } else if (!PushReceiver.isPushConnected()) {
            summery = context.getString(R.string.notification_status_offline);
        }

        // The same constant serves as the pending intent request code and as the notification id
        // passed to PushManager.
        PendingIntent pit = OpenActivityUtils.createPendingIntent(1440816149, ActivityType.kNone, null);
        Notification notification = NotifyUtils.buildNotificationWithoutBitmap(BaseApp.getApplication(),
                BaseApp.getApplication().getApplicationInfo().icon,
                title,
                summery,
                pit,
                title,
                summery,
                false,
                false,
                false);
        // The ongoing and no-clear flags stop the user from swiping the status notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR
                | Notification.FLAG_FOREGROUND_SERVICE;

        PushManager.showNotification(1440816149, notification);
    }

    private void updateNotification() {
        ServerAccountProfile profile = AppInstances.getServicerAccountProfile();
        boolean isTeacher = !AppInstances.getAccount().isGuest() && profile != null
                && profile.getPrivilege() == Privilege.kAuditThrough;
        // The notification is shown only for a non-guest account with privilege kAuditThrough and
        // a status other than offline; in every other case it is cancelled.
        if (isTeacher && ServicerStatus.kOffline != status) {
            showNotification();
        } else {
            PushManager.cancelNotification();
        }
    }

    private void setStatus(ServicerStatus newStatus) {
        // Repeating the current status is a no-op, so nothing is saved, reported or redrawn.
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        saveStatus();
        notifyListeners();

        updateNotification();
    }

    private void reportStatus() {
        LogEx.d("mStatus: " + status);
        if (AppInstances.getAccount().isGuest()) {
            return;
        }

        // Skips when this status is the one already reported or still pending.
        if (status == reportedStatus) {
            return;
        }

        reportedStatus = status;
        // Example: with status online and push disconnected, reportedStatus becomes offline and
        // the request carries status offline plus real_status online; a later push connection
        // change calls syncStatus, which sees status differ from reportedStatus and sends online.
        if (ServicerStatus.kOnline == reportedStatus && !PushReceiver.isPushConnected()) {
            LogEx.d("can't report online status when push not connect");
            reportedStatus = ServicerStatus.kOffline;
        }

        // An earlier request that is still pending is cancelled so only the latest status goes
        // out.
        if (pendingTask != null) {
            pendingTask.cancel();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", reportedStatus.getValue());
            if (status != reportedStatus) {
                jsonObject.put("real_status", status.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pendingTask = new HttpTaskBuilder("/status/setuserstatus")
                .putParams(jsonObject).setListener(task -> onStatusReported(task)).build();
    }

    public ServicerStatus getStatus() {
        return status;
    }

    public void register() {
        loadSavedStatus();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PushMessageHandler.register(this, this);
        AccountImpl.getImpl().addTokenChangedListener(this);
    }


    public boolean isBusy() {
        return status == ServicerStatus.kBusy;
    }

    public boolean isOffline() {
        return ServicerStatus.kOffline == status;
    }


    public void addListener(OnStatusChangeListener listener) {
        for (WeakReference<OnStatusChangeListener> ref : listeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference(listener));
    }

    /**
     * Clearing the reported value and any pending request first means that a change to offline is
     * reported rather than skipped as a repeat.
     */
    public void reset() {
        reportedStatus = null;
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }

        setStatus(ServicerStatus.kOffline);
    }

    @Override
    public void onTokenChanged() {
        reportStatus();
    }

    @Override
    public void onMessage(int type, JSONObject payload) {
        // Only message type 5011 sets status; busy is never accepted from a push, and a pushed
        // online is ignored while the local status is busy.
        if (type == 5011) {
            int statusVal = payload.optInt("status");
            LogEx.d("handlePushMessageSetStatus, status: " + statusVal);

            if (statusVal == ServicerStatus.kBusy.getValue()) {
                LogEx.w("can't push busy status");
                return;
            }

            if (status == ServicerStatus.kBusy && statusVal == ServicerStatus.kOnline.getValue()) {
                LogEx.w("can't push online status when local status is busy");
                return;
            }

            ServicerStatus receivedStatus = ServicerStatus.fromValue(statusVal);
            setStatus(receivedStatus);
        }
    }

    /**
     * Under EventBus's naming convention this handler runs on the main thread. Call events
     * recompute busy, a privilege update redraws the notification, a push connection change
     * re-reports and redraws, and classroom events set or clear busy.
     */
    public void onEventMainThread(Event event) {
        if (CallEventType.kReceivedCall == event.getType()
                || CallEventType.kSessionUpdate == event.getType()) {
            refreshBusyState();
        } else if (ServerAccountProfile.EventType.kServicerPrivilegeUpdate == event.getType()) {
            updateNotification();
        } else if (PushReceiverEventType.kPushConnectStateChange == event.getType()) {
            syncStatus();
        } else if (ClassRoomEvent.STATUS_BUSY == event.getType()) {
            setBusy(true);
        } else if (ClassRoomEvent.STATUS_IDLE == event.getType()) {
            setBusy(false);
        }
    }

    public void setBusy(boolean busy) {
        // Only online and busy switch into each other; an offline status stays offline whatever
        // busy says.
        if (busy) {
            if (ServicerStatus.kOnline == status) {
                setStatus(ServicerStatus.kBusy);
            }
        } else {
            if (ServicerStatus.kBusy == status) {
                setStatus(ServicerStatus.kOnline);
            }
        }
    }

    public void updateStatus(boolean offline) {
        if (offline) {
            setStatus(ServicerStatus.kOffline);
        } else {
            // Going online while a call or live cast is active goes straight to busy.
            if (hasActiveCall()) {
                setStatus(ServicerStatus.kBusy);
            } else {
                setStatus(ServicerStatus.kOnline);
            }
        }
    }

    public void removeListener(OnStatusChangeListener listener) {
        for (WeakReference<OnStatusChangeListener> ref : listeners) {
            if (ref.get() == listener) {
                // Returning right after the removal stops the loop from continuing over a list
                // that was just modified.
                listeners.remove(ref);
                return;
            }
        }
    }

    public void refreshBusyState() {
        setBusy(hasActiveCall());
    }

    public interface OnStatusChangeListener {
        void onStatusChanged(ServicerStatus status);
    }
}
