/*
 * Declares the native operations a large-room page can ask for: alert dialogs, group dialogs and
 * panels, and setting a group's size, layout, mute, member limit, lock, RTC setup, title and tip,
 * plus closing, leaving and querying groups. Opening a dialog or panel and querying info take a
 * Callback, and updateGroupRtc takes an RtcCallback. Most methods key the group by groupId;
 * setGroupTitle, setGroupTip, closeGroup and leaveGroup take an id named rtcId.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import com.rendavel.rtc.callback.RtcCallback;

import org.json.JSONObject;

/**
 * 大房间支持的功能回调
 */
public interface LargeGroupFunctionCallback {

    void showAlertDialog(AlertDialogInfo info);

    /**
     * Takes the same parameter list as openGroupPanel: page url, JSON params, width, height,
     * position, a modal flag and a Callback.
     */
    void openGroupDialog(long groupId, String url, JSONObject params, int width, int height, int position, boolean modal, Callback callback);

    void updateGroupSize(long groupId, int width, int height);

    void setGroupLayout(long groupId, int layout, int direction);

    void setGroupMuted(long groupId, boolean mute);

    void setGroupMember(long groupId,int memberLimit, boolean show);

    void setGroupLocked(long groupId, boolean lock);

    void updateGroupRtc(long groupId, int rtcId, int availableType, int availableRole, JSONObject rtcConfig, JSONObject groupInfo, RtcCallback callback);

    void setGroupTitle(long rtcId, String text);

    void setGroupTip(long rtcId, String text);

    void closeGroup(long rtcId);

    void leaveGroup(final long rtcId);

    void openGroupPanel(long groupId, String url, JSONObject params, int width, int height, int position, boolean modal, Callback callback);

    void queryGroupInfo(long groupId, Callback callback);

    void onGroupMessage(long groupId, String text, int width);
}
