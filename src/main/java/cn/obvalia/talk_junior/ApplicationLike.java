/*
 * Supplies the shared base application with this app's icons, images, identifiers, keys and screen
 * routes, and configures shared libraries when the process starts. The route object checks pad
 * mode each time a main screen is requested, so pad devices get one main screen and other devices
 * get a portrait one. In onCreate, the base setup runs first. Then static default refresh header
 * and footer creators are installed, usage tracking is started with the current account, and the
 * skin, icon, feedback and language helpers are registered against this application. Finally the
 * parent check and, when a base app exists, its log level and WeChat configuration are set.
 */
package cn.obvalia.talk_junior;

import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;

import com.rendavel.app.common.BaseApplication;
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.IBaseRoute;
import com.obvalia.baselogic.base.UIStyleController;
import com.obvalia.baselogic.feedback.FloatingFeedbackManager;
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg;
import com.obvalia.baselogic.popup.dialog.parentcheck.NumberCheck;
import com.obvalia.baselogic.skin.ChangeIconHelper;
import com.obvalia.baselogic.social.wechat.OpenWeChatApp;
import com.obvalia.baselogic.utils.manage.PadManager;
import com.obvalia.buiredtools.BuiredToolsManager;
import com.obvalia.settings.language.MultiLanguageUtils;
import com.obvalia.talk.baseui.widgets.HorRefreshLottieHeader;
import com.obvalia.talk.baseui.widgets.LottieLoadingLayout;
import com.obvalia.talk.baseui.widgets.RefreshLottieHeader;
import com.obvalia.utils.AppInstanceHelper;

public class ApplicationLike extends BaseApplication {
    @Override
    public int getRoundIconRes() {
        return R.mipmap.ic_launcher_round;
    }

    @Override
    public int getNotificationIconRes() {
        return R.drawable.ic_notification;
    }

    @Override
    public int getShareIconRes() {
        // The share icon is the launcher icon returned by getIconRes, so changing that resource
        // changes both.
        return getIconRes();
    }

    @Override
    public IBaseRoute getBaseRoute() {
        // A new route object is built on each call, and its pad-mode checks run each time one of
        // its methods is called, not when the object is built.
        return new IBaseRoute() {
            @Override
            public String getSplashActivityName() {
                return "com.rendavel.main.junior.JuniorSplashActivity";
            }

            @Override
            public String getMainActivityName() {
                // This must agree with getMainRoute below: both read the same pad-mode flag to
                // choose between the pad and portrait main screens.
                if (PadManager.Companion.getInstance().isPadMode()) {
                    return "com.rendavel.main.junior.JuniorMainActivity";
                } else {
                    return "com.rendavel.main.junior.JuniorMainPortraitActivity";
                }
            }

            @Override
            public String getExtraActivityName() {
                return "";
            }

            @Override
            public String getMainRoute() {
                // For example, pad mode gives "/main/junior/activity" and any other mode gives
                // "/main/junior/activity/portrait".
                return "/main/junior/activity" + (PadManager.Companion.getInstance().isPadMode() ? "" : "/portrait");
            }

            @Override
            public String getLoginRoute() {
                return "/login/junior/enter";
            }
        };
    }


    @Override
    public int getLogoRes() {
        return R.drawable.logo;
    }

    @Override
    public int getPlaceholderRes() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int getSplashRes() {
        return R.drawable.splash;
    }

    @Override
    public int getAppId() {
        return 12;
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public int getSubAppId() {
        return 3;
    }

    @Override
    public String getServerKey() {
        return "YOUR_SERVER_KEY";
    }

    @Override
    public void onCreate() {
        // The base class setup runs before any of the registrations below.
        super.onCreate();

        // These creators are static defaults, so they must be set before any refresh view is
        // inflated. After that, every pull-to-refresh and SmartRefresh view built without its own
        // header uses the Lottie header. The footers reuse the header classes.
        PullToRefreshBase.setDefaultPullToRefreshHeaderCreator(LottieLoadingLayout::new);
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new RefreshLottieHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new RefreshLottieHeader(context));
        SmartRefreshHorizontal.setDefaultRefreshHeaderCreator((context, layout) -> new HorRefreshLottieHeader(context));
        SmartRefreshHorizontal.setDefaultRefreshFooterCreator((context, layout) -> new HorRefreshLottieHeader(context));
        //体验报告打点初始化
        BuiredToolsManager.getInstance().init(AccountImpl.getImpl().getAccountIdNumber(),
                getAppId(),
                AccountImpl.getImpl().getUserId()
        );

        //皮肤更换
        UIStyleController.instance.setUiStyle(3);

        //换皮肤
        ChangeIconHelper.getInstance().registerLifecycle(this);

        FloatingFeedbackManager.INSTANCE.register(this);
        // The saved language is applied again to each activity, also after the restart that a
        // language change makes.
        MultiLanguageUtils.Companion.register(this);

        // Parent verification dialogs use the number check from here on.
        ParentCheckDlg.setParentCheck(new NumberCheck());
        BaseApp app = getBaseApp();
        // When there is no base app, the log level and WeChat configuration are skipped and no
        // error is raised.
        if (null != app) {
            app.setLogLevel(3);

            app.setOpenWeChatApp(new OpenWeChatApp("YOUR_WECHAT_APP_ID",
                    "YOUR_WECHAT_APP_SECRET",
                    "YOUR_WECHAT_APP_KEY")
            );
        }
    }

    @Override
    public boolean shouldInitInstance() {
        return true;
    }
}
