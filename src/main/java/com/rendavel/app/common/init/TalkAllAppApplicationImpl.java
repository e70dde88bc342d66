/*
 * Runs the app-wide startup and teardown this component contributes, reached through an ARouter
 * route and chosen in startService by the method name from the base provider. For "init" it
 * registers an account-change listener in the main process, then hands these steps to a thread
 * pool: chat setup, back-press dialog handling, host and gray setup, and screen adaptation. For
 * "destroy" it calls the coupon message service. isMain is computed once and read both on the
 * calling thread and inside pooled tasks. Every service is looked up by route path and
 * null-checked, so a missing module only skips its own step.
 */
package com.rendavel.app.common.init;

import android.app.Activity;
import android.app.Application;

import cn.cydevex.gray.GrayManager;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.XCTipsDlg;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.comment.Comment;
import cn.weldalor.im.comment.NoticeMessageManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.constants.DialogBackPressedHandler;
import com.obvalia.baselogic.device.UpLoadDeviceInfoManager;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.utils.FunctionNotify;
import com.obvalia.baselogic.utils.thirdpartysitechecker.ThirdPartySiteChecker;
import com.obvalia.log.Param;
import com.obvalia.network.hostswitcher.HostSwitcher;
import com.obvalia.network.util.ThreadPool;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.service.CouponMessageService;
import com.obvalia.talk.baseservice.service.RendaVelProvider;
import com.obvalia.utils.AndroidPlatformUtil;
import cn.cydevex.ui.UiUtil;
import com.obvalia.utils.autosize.RendavelAdaptStrategy;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

import org.json.JSONObject;

/**
 * 组件化，在组件内部实现Application中的初始化能力
 */
@Route(path = "/app_common/application/init")
public class TalkAllAppApplicationImpl extends RendaVelProvider {

    /**
     * 初始化界面适配组件
     */
    private void initAutoSize(Application application) {
        // Runs before the config below is applied. The design canvas is 375×667 dp, the system
        // font scale is left out of sizing, and the device's full size is the measuring base.
        AutoSize.initCompatMultiProcess(application);
        //自定义界面适配策略设置
        AutoSizeConfig.getInstance()
                .setLog(false)
                .setAutoAdaptStrategy(new RendavelAdaptStrategy())
                .setDesignWidthInDp(375)
                .setDesignHeightInDp(667)
                .setExcludeFontScale(true)
                .setUseDeviceSize(true);
    }

    //服务初始化、账号服务系列
    private void reloadAccountServices() {
        // Fires on each user change; guests return early, so profile, chat, function switches and
        // the device report refresh only for signed-in users.
        AccountHelper.INSTANCE.getAccount().addUserChangedListener(() -> {
            if (AccountHelper.INSTANCE.getAccount().isGuest()) {
                return;
            }
            //个人资料服务数据刷新
            ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            // A missing profile provider skips only the profile reload; the chat, switch and
            // device steps below still run.
            if (null != profileService) {
                profileService.getAccountProfile().reload();
            }

            //im服务
            ChatManager.getInstance().reload();

            //功能开关
            FunctionNotify.getInstance().fetchNotifies();

            //上传设备信息
            UpLoadDeviceInfoManager.getInstance(BaseApp.getApplication()).reportDeviceInfo();
        });
    }

    //优惠券服务
    private void releaseCouponService() {
        // The service is looked up by route on each call; when the route resolves to nothing, the
        // call is skipped.
        CouponMessageService service = (CouponMessageService) ARouter.getInstance().build("/pay/service/coupon/message").navigation();
        if (null != service) {
            service.onCouponMessage();
        }
    }

    //放到线程池里执行
    private void postToThreadPool(Runnable task) {
        // All steps share the pool's executor and nothing here orders them, so no posted step may
        // rely on another having finished.
        ThreadPool.getExecutor().execute(task);
    }

    //多线程初始化 组件能力
    private void initInBackground(Application application) {
        // Computed once and captured by the lambdas below, so every task sees the same answer.
        boolean isMain = AndroidPlatformUtil.isMainProcess(application);

        if (isMain) {
            // Runs synchronously on the caller's thread and only in the main process, so the
            // listener is registered before any task is posted.
            reloadAccountServices(); //业务组件初始化能力
        }

        //im组件能力
        postToThreadPool(this::initChatManager);

        //注入返回事件处理器（多线程）
        postToThreadPool(this::registerBackPressedHandler);

        //注入切换网络地址能力（多线程）
        postToThreadPool(() -> {
            // Outside the main process this task is still posted but does nothing: host switching,
            // the delayed site report and gray detection are skipped.
            if (isMain) {
                HostSwitcher.getInstance().init(application);
                ThirdPartySiteChecker.reportDelayed("app init");
                //判断是不是灰度环境
                GrayManager.getInstance().init(application);
            }
        });

        //界面适配（多线程）
        postToThreadPool(() -> {
            initAutoSizeDeferred(application);
        });
    }

    /**
     * Builds the full configuration before calling init last, so init receives the finished notify
     * option and filter. The listed sender ids go to setFromIds. The option gets the notification
     * title, icon and tap target.
     */
    private void initChatManager() {
        ChatManager chatManager = ChatManager.getInstance();
        chatManager.setLogEnabled(false);
        List<Long> fromIds = new ArrayList<>();
        fromIds.add(1L);
        fromIds.add(2L);
        fromIds.add(3L);
        fromIds.add(4L);
        fromIds.add(3059704775L);
        chatManager.setFromIds(fromIds);

        // 指定需要过滤通知的消息类型
        List<ChatMessageType> disableNotifyMessageTypes = new ArrayList<>();
        disableNotifyMessageTypes.add(ChatMessageType.kPodcastCommentMessage);
        disableNotifyMessageTypes.add(ChatMessageType.kNoteCommentMessage);
        disableNotifyMessageTypes.add(ChatMessageType.kProgramComment);
        disableNotifyMessageTypes.add(ChatMessageType.kDirectBroadcastingComment);
        disableNotifyMessageTypes.add(ChatMessageType.kCourseComment);
        disableNotifyMessageTypes.add(ChatMessageType.kFollowMessage);
        disableNotifyMessageTypes.add(ChatMessageType.kLikeMessage);
        disableNotifyMessageTypes.add(ChatMessageType.kGeneralComment);

        // 配置通知栏
        ChatManager.NotifyOption option = new ChatManager.NotifyOption();
        option.setTitle(BaseApp.getApplication().getString(R.string.notify_title));
        option.setIcon(BaseApp.getInstance().getIconRes());
        // If the main activity class cannot be loaded, the stack trace is printed and init still
        // proceeds with no target class set.
        try {
            option.setTargetClass(
                    Class.forName(BaseAppHelper.INSTANCE.getMainActivityClassName()));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // 配置过滤条件，并使用
        NoticeMessageManager.NoticeMessageFilter messageFilter = new NoticeMessageManager.NoticeMessageFilter() {
            @Override
            public boolean filterType(ChatMessageType type) {
                return disableNotifyMessageTypes.contains(type);
            }

            @Override
            public boolean filterMessage(ChatMessage chatMessage, JSONObject jsonMessage) {
                boolean filter = false;
                // kGeneralComment is special-cased. It is filtered only when commenttype equals
                // the mini-course or topic value, and optInt gives 0 when the key is missing.
                // Every other type falls back to the list: kLikeMessage returns true, while a type
                // absent from the list returns false.
                if (chatMessage.getMessageType() == ChatMessageType.kGeneralComment) {
                    int commentType = jsonMessage.optInt("commenttype");
                    if (commentType == Comment.CommentType.kMiniCourse.getValue()
                            || commentType == Comment.CommentType.kTopic.getValue()) {
                        filter = true;
                    }
                } else {
                    filter = filterType(chatMessage.getMessageType());
                }
                return filter;
            }
        };
        //im组件启动
        chatManager.init(BaseApp.getApplication(), AccountHelper.INSTANCE.getAccount(), option, messageFilter);

        //启动优惠券服务
        CouponMessageService service = (CouponMessageService) ARouter.getInstance().build("/pay/service/coupon/message").navigation();
        // Once chat is started, the coupon service, if registered, has its coupons cleared.
        if (null != service) {
            service.clearCoupons();
        }
    }

    //拦截Back事件，处理dialog
    private void registerBackPressedHandler() {
        // The handler returns whether the back press was consumed; a null activity is reported as
        // not consumed.
        DialogBackPressedHandler.INSTANCE.setHandler((activity) -> {
            if (activity == null) {
                return false;
            }
            Activity currentActivity = UiUtil.resolveActivity(activity);
            // Short-circuit order matters. The first dialog kind that reports true stops the
            // chain, so one press dismisses at most one dialog. A showing progress HUD consumes
            // the press without being dismissed here.
            return SDAlertDlg.dismissCurrent(currentActivity)
                    || XCProgressHUD.isShowing(currentActivity)
                    || XCActionSheet.dismissIfShowing(currentActivity)
                    || XCEditSheet.dismissIfShowing(currentActivity)
                    || SDInputAlertDlg.dismissCurrent(currentActivity)
                    || XCTipsDlg.dismissIfShowing(currentActivity);
        });
    }

    //初始化 界面适配相关逻辑
    private void initAutoSizeDeferred(Application application) {
        //初始化界面适配组件
        initAutoSize(application);
    }


    /**
     * Route params are ignored; behaviour depends only on getMethod.
     */
    @Override
    public void parseData(Param param) {

    }

    @Override
    public RouteResult startService(Activity activity) {
        // "init" and "destroy" both return success with an empty JSON payload, and any other
        // method returns failure. The activity argument is not used.
        if ("init".equals(getMethod())) {
            //多线程初始化
            initInBackground(BaseApp.getApplication());

            return new RouteResult(true, new JSONObject());
        } else if ("destroy".equals(getMethod())) {
            //释放优惠券服务
            releaseCouponService();
            return new RouteResult(true, new JSONObject());
        }
        return new RouteResult(false, new JSONObject());
    }
}
