/*
 * Registers this module's deep-link routes when the app auto-initialises. preInitialize calls
 * registerModules, which attaches one handler per path to the shared Route instance. Each handler
 * reads its values from the route arguments and then either opens a screen or returns false. The
 * single-chat route first fetches the user's profile over HTTP and opens the chat only from the
 * request callback, while the group routes open their screens at once.
 */
package com.rendavel.chat.compoment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.ChatManager;

import com.campusboy.autoinit.interfaces.IAutoInitializer;
import com.rendavel.chat.group.GroupApplyActivity;
import com.rendavel.chat.group.GroupCreateActivity;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageModule implements IAutoInitializer {

    private static final String DIALOG_ID = "dialog_id";

    @Override
    public void preInitialize(@NonNull Context context) {
        registerModules();
    }

    /**
     * Nothing is deferred, because all routes are registered in preInitialize.
     */
    @Override
    public void delayInitialize(@NonNull Context context) {

    }

    private void registerModules() {
        Route.instance().register("/im/chat/single/:uid", new Route.Handler() {
            @Override
            public boolean handle(final Activity activity, Param args) {
                long uid = args.getLong("uid");
                // A uid of 0 rejects the link before any request is made.
                if (uid == 0) {
                    return false;
                }

                JSONObject httpRequest = new JSONObject();
                try {
                    httpRequest.put("owner", uid);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // The progress HUD shown here is dismissed in onTaskFinish whether or not the
                // request succeeded.
                XCProgressHUD.show(activity);
                new HttpTaskBuilder("/account/userinfo")
                        .putParams(httpRequest)
                        .setListener(new HttpTask.Listener() {

                            @Override
                            public void onTaskFinish(HttpTask task) {
                                XCProgressHUD.dismiss(activity);
                                // On success, the userinfo object fills a MemberInfo, which
                                // becomes the chat_info for the chat route. A JSON parse error
                                // shows its message as a toast instead.
                                if (task.result.success) {
                                    MemberInfo memberInfo = new MemberInfo();
                                    try {
                                        memberInfo.fromJson(task.result.data.getJSONObject("userinfo"));

                                        Param openParam = new Param();
                                        openParam.put("chat_info", ChatManager.getInstance().getChatInfoForMember(memberInfo));
                                        openParam.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
                                        openParam.put("show_history", true);
                                        RouterConstants.INSTANCE.openRoute(null, "/message/activity/chat", openParam);

                                    } catch (JSONException e) {
                                        RendavelToastUtils.INSTANCE.showShortToast(e.getMessage());
                                    }
                                }else {
                                    RendavelToastUtils.INSTANCE.showShortToast(task.result.getErrorMessage());
                                }
                            }
                        })
                        .build();
                // Returns true as soon as the request starts; the chat itself opens later, or not
                // at all if the request fails.
                return true;
            }
        });

        Route.instance().register("/im/group/apply/:dialog_id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param args) {
                long dialogId = args.getLong(DIALOG_ID);
                // A dialog_id of 0 is refused; any other value opens the apply screen for that
                // dialog id.
                if (dialogId == 0) {
                    return false;
                }

                GroupApplyActivity.start(activity, dialogId);
                return true;
            }
        });

        Route.instance().register("/im/chat/group/:dialog_id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param args) {
                // This route has no zero check: the id is wrapped in a new Group as given. The
                // handler's result is whatever the chat route reports through isSuccess.
                long dialogId = args.getLong(DIALOG_ID);

                Param openParam = new Param();
                openParam.put("chat_info", ChatManager.getInstance().getChatInfoForGroup(new Group(dialogId)));
                openParam.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
                return RouterConstants.INSTANCE.openRoute(null, "/message/activity/chat", openParam).isSuccess();
            }
        });

        Route.instance().register("/im/group/create", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param args) {
                int groupType = args.getInt("gtype");

                // Only gtype 0 is handled, by opening the group-create screen; any other type
                // returns false.
                if (groupType == 0) {
                    GroupCreateActivity.launch(activity);
                    return true;
                }

                return false;
            }
        });
    }

}
