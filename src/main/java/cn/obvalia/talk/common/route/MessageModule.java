/*
 * Registers the instant-messaging routes: a single chat by user id, a group join request, a group
 * chat by dialog id and group creation. The single chat route shows a progress indicator and
 * requests the user's info from "/account/userinfo". Its listener dismisses the indicator and
 * opens the chat page with the parsed member, or shows a toast on failure. Chat pages are opened
 * through RouterConstants with a null activity and the new-task flag.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;
import android.content.Intent;

import cn.cydevex.framework.module.Module;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.ChatManager;

import com.rendavel.chat.group.GroupApplyActivity;
import com.rendavel.chat.group.GroupCreateActivity;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageModule implements Module {
    private void registerRoutes() {
        Route.instance().register("/im/chat/single/:uid", new Route.Handler() {
            // Runs as the request listener; dismissing first clears the indicator on every
            // outcome. A response without a userinfo object raises JSONException, whose message is
            // toasted instead of opening the chat.
            private static void openSingleChat(Activity activity, HttpTask task) {
                XCProgressHUD.dismiss(activity);
                if (task.result.success) {
                    MemberInfo memberInfo = new MemberInfo();
                    try {
                        memberInfo.parseFromJson(task.result.data.getJSONObject("userinfo"));
                        Param param = new Param();
                        // The chat page receives the chat info built from the member, the new-task
                        // flag, since no activity is passed to openRoute, and show_history set to
                        // true.
                        param.put("chat_info",
                                ChatManager.getInstance().singleChatInfo(memberInfo));
                        param.put("flags",
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        param.put("show_history", true);
                        RouterConstants.INSTANCE.openRoute(
                                null,
                                "/message/activity/chat",
                                param
                        );
                    } catch (JSONException e) {
                        RendavelToastUtils.INSTANCE.showShort(e.getMessage());
                    }
                } else {
                    RendavelToastUtils.INSTANCE.showShort(task.result.errorMessage());
                }
            }

            @Override
            public boolean handle(Activity activity, Param param) {
                long uid = param.getLong("uid");
                if (uid == 0) {
                    return false;
                }

                JSONObject object = new JSONObject();
                try {
                    // The uid is sent under the owner key; putting a long under a non-null name
                    // does not fail, so the exception is simply rethrown unchecked.
                    object.put("owner", uid);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // The indicator is shown before the request starts and is dismissed only in
                // openSingleChat.
                XCProgressHUD.show(activity);
                new HttpTaskBuilder("/account/userinfo")
                        .setParams(object)
                        .setListener(task -> openSingleChat(activity, task))
                        .execute();
                // Returns true as soon as the request is started, so a failed lookup shows up only
                // as a toast.
                return true;
            }
        });
        Route.instance().register("/im/group/apply/:dialog_id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long dialogId = param.getLong("dialog_id");
                if (dialogId == 0) {
                    return false;
                }
                GroupApplyActivity.open(activity, dialogId);
                return true;
            }
        });
        Route.instance().register("/im/chat/group/:dialog_id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // A fresh Param is built, so no incoming value other than dialog_id reaches the
                // chat page. Unlike the apply route, a zero dialog id is not declined here, and
                // the result is whatever openRoute reports as success.
                Param chatParam = new Param();
                chatParam.put(
                        "chat_info",
                        ChatManager.getInstance().groupChatInfo(new Group(param.getLong("dialog_id")))
                );
                chatParam.put(
                        "flags",
                        Intent.FLAG_ACTIVITY_NEW_TASK
                );
                return RouterConstants.INSTANCE.openRoute(
                        null,
                        "/message/activity/chat",
                        chatParam
                ).isSuccess();
            }
        });

        Route.instance().register("/im/group/create", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // Only gtype 0 opens group creation; any other value declines the route.
                if (param.getInt("gtype") == 0) {
                    GroupCreateActivity.open(activity);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void init() {
        registerRoutes();
    }
}
