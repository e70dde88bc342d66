/*
 * Wraps group chat server calls as static methods. Each one assembles a single request through
 * HttpTaskBuilder from an endpoint path, the dialog id, action parameters, a lifecycle owner
 * derived from the caller's Context and a listener, and ends with build(). Some methods hand the
 * raw HttpTask.Listener to the caller. The others turn task.result into a small callback
 * interface, calling onSuccess when result.success is true and onFailure with
 * result.getErrorMessage() otherwise. The class has no fields, so its methods share no state and
 * need no particular call order.
 */
package com.rendavel.chat.operation;

import android.content.Context;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.group.GroupApplyMessage;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupOperation {

    /**
     * 申请加群
     */
    public static void requestJoinGroup(Context context, long dialogid, HttpTask.Listener listener) {
        // Only the dialog id is passed, and the task goes straight to the caller's listener.
        new HttpTaskBuilder("/im/group/askadd")
                .putParam("dialogid", dialogid)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener).build();
    }

    /**
     * 修改聊天名称
     */
    public static void changeGroupName(Context context,
                                String name, long dialogId,
                                HttpTask.Listener listener) {
        // Unlike createGroup, the name is passed as given, with no null replacement and no
        // trimming.
        new HttpTaskBuilder("/im/group/chgname")
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .putParam("dialogid", dialogId)
                .putParam("name", name)
                .setListener(listener).build();
    }

    /**
     * 修改群聊天个性签名
     */
    public static void changeGroupSign(Context context,
                                       String sign,
                                long dialogId, HttpTask.Listener listener) {
        // Takes the dialog id plus the new signature, and the caller's listener receives the raw
        // task.
        new HttpTaskBuilder("/im/group/chgsign")
                .putParam("dialogid", dialogId)
                .putParam("sign", sign)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener).build();
    }


    /**
     * 创建群组
     */
    public static void createGroup(Context context, String groupName,
                                String sign, int ctype, InnerPhoto image,
                                HttpTask.Listener listener) {
        // A null name or signature becomes an empty string, and both are trimmed, so "  Team " is
        // sent as "Team".
        if (null == groupName) {
            groupName = "";
        }
        groupName = groupName.trim();
        if (null == sign) {
            sign = "";
        }
        sign = sign.trim();
        // image must be non-null, because its tiny and origin values are read for avatar and
        // origavatar. fast is always sent as true for a new group.
        new HttpTaskBuilder("/im/group/create")
                .putParam("name", groupName)
                .putParam("sign", sign)//群聊签名
                .putParam("ctype", ctype)
                .putParam("avatar", image.getTiny() )
                .putParam("origavatar", image.getOrigin())
                .putParam("fast", true)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener)
                .build();
    }

    /**
     * 删除群成员回调
     */
    public interface OnDeleteGroupMember {
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * 删除群成员
     */
    public static void deleteGroupMember(Context context, long dialogid, long dradioid, final OnDeleteGroupMember onDeleteGroupMember) {
        // The single member id is wrapped in a one-element JSON array under opuids, so dradioid 42
        // gives [42].
        JSONObject param = new JSONObject();
        JSONArray opid = new JSONArray();
        opid.put(dradioid);

        try {
            param.put("dialogid", dialogid);
            param.put("opuids", opid);
        } catch (JSONException e) {

        }

        new HttpTaskBuilder("/im/group/del")
                .putParams(param)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    // A null callback is allowed; in that case the result is dropped on both
                    // paths.
                    if (task.result.success) {
                        if (null != onDeleteGroupMember) {
                            onDeleteGroupMember.onSuccess();
                        }
                    } else {
                        if (null != onDeleteGroupMember) {
                            onDeleteGroupMember.onFailure(task.result.getErrorMessage());
                        }
                    }
                })
                .build();
    }

    /**
     * 退出群
     */
    public interface OnQuitGroup {
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * 解散 群
     */
    public static void dismissGroup(Context context, Group group, final OnQuitGroup onQuitGroup) {
        // Dismissing reports through OnQuitGroup, the same callback type that exitGroup uses, so
        // one handler can serve both.
        JSONObject param = new JSONObject();

        try {
            param.put("dialogid", group.getDialogId());
        } catch (JSONException e) {

        }

        new HttpTaskBuilder("/im/group/dismiss")
                .putParams(param)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    if (task.result.success) {
                        if (null != onQuitGroup) {
                            onQuitGroup.onSuccess();
                        }
                    } else {
                        if (null != onQuitGroup) {
                            onQuitGroup.onFailure(task.result.getErrorMessage());
                        }
                    }

                })
                .build();
    }


    /**
     * 处理加群申请
     */
    public static void handleGroupApply(Context context,GroupApplyMessage info, int op, HttpTask.Listener listener) {
        // Only the applicant from info is sent, as a one-element opuids array, and op is passed
        // through unchanged.
        JSONArray opuids = new JSONArray();
        opuids.put(info.getMember().getId());
        new HttpTaskBuilder("/im/group/askop")
                .putParam("dialogid", info.getGroup().getDialogId())
                .putParam("op", op)
                .putParam("opuids", opuids)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener).build();
    }


    /**
     * 退出群
     */
    public static void exitGroup(Context context, Group group,final OnQuitGroup onQuitGroup) {
        // Same request shape and callback handling as dismissGroup; only the endpoint differs.
        JSONObject param = new JSONObject();

        try {
            param.put("dialogid", group.getDialogId());
        } catch (JSONException e) {

        }

        new HttpTaskBuilder("/im/group/exit")
                .putParams(param)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    if (task.result.success) {
                        if (null != onQuitGroup) {
                            onQuitGroup.onSuccess();
                        }
                    } else {
                        if (null != onQuitGroup) {
                            onQuitGroup.onFailure(task.result.getErrorMessage());
                        }
                    }

                })
                .build();
    }


    /**
     * Result callback for setFastStatus and setQuietStatus. onFailure receives the task result's
     * error message.
     */
    public interface OnSwitchStatus {
        void onSuccess();

        void onFailure(String error);
    }

    /**
     * 设置群快速聊天
     */
    public static void setFastStatus(Context context, Group group, final OnSwitchStatus onSwitchStatus) {
        JSONObject object = new JSONObject();

        try {
            object.put("dialogid", group.getDialogId());
            // Sends the opposite of the group's current fast flag, so each call toggles it: if
            // isFast() is true, false is sent. The Group object is not changed here, so the caller
            // must update it after onSuccess, or a second call sends the same value again.
            object.put("fast", !group.isFast());
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/im/group/setfast")
                .putParams(object)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    if (task.result.success) {
                        if (null != onSwitchStatus) {
                            onSwitchStatus.onSuccess();
                        }
                    } else {
                        if (null != onSwitchStatus) {
                            onSwitchStatus.onFailure(task.result.getErrorMessage());
                        }
                    }

                })
                .build();
    }

    /**
     * 设置群免打扰
     */
    public static void setQuietStatus(Context context, Group group, final OnSwitchStatus onSwitchStatus) {
        JSONObject param = new JSONObject();
        try {
            param.put("dialogid", group.getDialogId());
            // Toggles the quiet flag the same way as setFastStatus. The negation of isQuiet() is
            // sent and the Group object is left as it is.
            param.put("quiet", !group.isQuiet());
        } catch (JSONException e) {
        }

        new HttpTaskBuilder("/im/group/setquiet")
                .putParams(param)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(task -> {
                    if (task.result.success) {
                        if (null != onSwitchStatus) {
                            onSwitchStatus.onSuccess();
                        }
                    } else {
                        if (null != onSwitchStatus) {
                            onSwitchStatus.onFailure(task.result.getErrorMessage());
                        }
                    }

                })
                .build();
    }
}
