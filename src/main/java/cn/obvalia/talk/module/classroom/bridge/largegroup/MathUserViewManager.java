/*
 * Manages one video view per classroom user, keyed by uid, for a large-group class driven by a web
 * bridge. Views are created on demand from JSON info in getUserViewType and stored in the base
 * class's map. The manager also implements LargeGroupFunctionCallback, so it is registered as the
 * callback of its function bridge register. Each of those callbacks looks up the view for a uid
 * and changes its tip, star count, mask, icon, layout, z-order or capture. The constructor
 * requires non-null Options and attaches the bridge at once, and detachBridge releases the
 * function register for good.
 */
package cn.obvalia.talk.module.classroom.bridge.largegroup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.rendavel.classroom.base.bridge.AiClassRoomRegister;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import cn.obvalia.talk.module.classroom.bridge.callback.LargeGroupFunctionCallback;
import cn.obvalia.talk.module.classroom.dialog.ClassRoomMathExitDialog;
import cn.obvalia.talk.module.classroom.helper.LargeGroupDialogHelper;
import cn.obvalia.talk.module.classroom.helper.MathClassCaptureScreenHelper;
import com.rendavel.classroom.base.helper.NewClassRoomLargeHelper;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import com.rendavel.rtc.callback.RtcCallback;
import cn.obvalia.talk.module.classroom.widgets.ClassRoomLargeGroupUserView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class MathUserViewManager extends CommonUserViewManager<ClassRoomLargeGroupUserView>
        implements LargeGroupFunctionCallback {

    public interface IMathUserViewManagerListener {
        void onRtcCallback(RtcCallback callback);
    }

    /**
     * Field initializers run before the constructor body, so this register already exists when the
     * constructor calls attachBridge. After detachBridge sets it to null, attachBridge no longer
     * registers function handlers, and getFunctionBridgeRegister returns null.
     */
    private LargeGroupFunctionBridgeRegister functionBridgeRegister = LargeGroupFunctionBridgeRegister.create();

    public Options options;

    /**
     * Holds, per uid, the last flag passed to setUserViewSpeaking. Uids of zero or below are never
     * stored.
     */
    private Map<Long, Boolean> userStarStates = new HashMap<>();

    private ClassRoomMathExitDialog.IMathExitDialogClickListener exitDialogListener;
    private IMathUserViewManagerListener viewManagerListener;

    /**
     * Besides the null check on options, attaching the bridge here registers both the base
     * handlers and the function handlers from construction on, with this manager as their
     * callback.
     */
    public MathUserViewManager(Options options, IWebBridge webBridge) {
        Objects.requireNonNull(options, "options must not be null !!!!");
        this.options = options;
        this.attachBridge(webBridge);
    }

    /**
     * A screenshot is uploaded only when there is an activity, a successful capture, a non-null
     * bitmap and a non-null callback. If any of these is missing, nothing here calls the callback.
     */
    private void handlerCaptureResult(final Callback callback,
                                      boolean result,
                                      Bitmap bitmap) {
        if (this.options == null || this.options.activity == null) {
            return;
        }
        if (result && bitmap != null && callback != null) {
            MathClassCaptureScreenHelper.saveAndUploadScreen(this.options.activity, bitmap, callback);
        }
    }

    /**
     * The base register is notified before the click is reported to the tracking helper.
     */
    @SensorsDataInstrumented
    private void onUserViewClick(long uid, View view) {
        userViewRegister.notifyUserViewClick(uid);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns null when either the options or their register is missing, instead of throwing.
     */
    @Override
    AiClassRoomRegister getAiRegister() {
        return this.options != null && this.options.aiClassRoomRegister != null
                ? this.options.aiClassRoomRegister : null;
    }

    @Override
    WebBridgeRegister getWebBridgeRegister() {
        return this.options != null && this.options.webBridgeRegister != null
                ? this.options.webBridgeRegister : null;
    }

    @Override
    public void setUserViewSpeaking(long uid, boolean isDrag) {
        if (uid <= 0) {
            return;
        }

        this.userStarStates.put(uid, isDrag);
    }

    /**
     * Returns 0 both when a view is created and when one already exists for the uid, so a repeated
     * uid never makes a second view. Returns -1 when the root container or info is missing, or
     * when create returns null. For example, {"uid":42,"backgroundWebView":true} makes a view in
     * normalLayer stored under 42. A missing uid reads as 0.
     */
    @Override
    public int getUserViewType(JSONObject info) {
        if (rootContainer == null || info == null) {
            return -1;
        }

        final long uid = info.optLong("uid");
        if (getUserViewMap().get(uid) != null) {
            return 0;
        }

        // The member role is 2 in the teacher app and 3 otherwise.
        int role = BaseApp.isTeacherApp() ? 2 : 3;
        MemberInfo memberInfo = new MemberInfo(uid, role);
        // A true backgroundWebView puts the view in normalLayer. False or missing puts it in
        // topLayer.
        final ClassRoomLargeGroupUserView userView = ClassRoomLargeGroupUserView.create(info.optBoolean("backgroundWebView")
                ? normalLayer : topLayer, memberInfo, info);
        if (userView == null) {
            return -1;
        }
        // The lambda captures this uid, so a click always reports the uid the view was created
        // for.
        userView.setOnClickListener((v) -> this.onUserViewClick(uid, v));
        putUserView(uid, userView);
        return 0;
    }

    /**
     * The base attach runs first. The register's callback is then set to this manager, so its
     * handlers call the LargeGroupFunctionCallback methods below.
     */
    @Override
    public void attachBridge(IWebBridge bridge) {
        super.attachBridge(bridge);
        if (this.functionBridgeRegister != null) {
            this.functionBridgeRegister.registerBridgeHandlers(bridge);
            this.functionBridgeRegister.setCallback(this);
        }
    }

    /**
     * Releasing and nulling the register means later callbacks pass a null register to the view
     * helpers.
     */
    @Override
    public void detachBridge() {
        super.detachBridge();
        if (this.functionBridgeRegister != null) {
            this.functionBridgeRegister.release();
            this.functionBridgeRegister = null;
        }
    }

    public LargeGroupFunctionBridgeRegister getFunctionBridgeRegister() {
        return functionBridgeRegister;
    }

    public void setExitDialogClickListener(ClassRoomMathExitDialog.IMathExitDialogClickListener listener) {
        this.exitDialogListener = listener;
    }

    public void setViewManagerListener(IMathUserViewManagerListener viewManagerListener) {
        this.viewManagerListener = viewManagerListener;
    }

    /**
     * Like most callbacks below, this does nothing when no view exists for the uid.
     */
    @Override
    public void onGroupMessage(long uid, String message, int actionCode) {
        ClassRoomLargeGroupUserView userView = getUserView(uid);
        if (userView != null) {
            userView.setCenterTip(message, actionCode);
        }
    }

    @Override
    public void setGroupMuted(long uid, boolean visible) {
        ClassRoomLargeGroupUserView userView = getUserView(uid);
        if (userView != null) {
            userView.setStarVisible(visible);
        }
    }

    /**
     * Needs a non-null callback. It works on the view's current icon through updateIcon, while
     * openGroupPanel builds one through createIcon with the same arguments.
     */
    @Override
    public void openGroupDialog(long uid, String message, JSONObject button, int stars, int backgroundColor, int recommendation, boolean followMode, Callback callback) {
        ClassRoomLargeGroupUserView userView = getUserView(uid);
        if (userView != null && callback != null) {
            userView.updateIcon(getFunctionBridgeRegister(), uid, message, button, stars, backgroundColor, recommendation, followMode, callback);
        }
    }

    @Override
    public void updateGroupSize(long uid, int stars, int backgroundColor) {
        ClassRoomLargeGroupUserView userView = getUserView(uid);
        if (userView != null) {
            userView.setStarCount(uid, stars, backgroundColor);
        }
    }

    /**
     * The dialog appears only when the info, an activity and an exit listener are all present.
     * Otherwise the request is dropped without notice.
     */
    @Override
    public void showAlertDialog(AlertDialogInfo dialogInfo) {
        if (dialogInfo == null) {
            return;
        }

        if (this.options == null || this.options.activity == null) {
            return;
        }

        if (this.exitDialogListener == null) {
            return;
        }

        LargeGroupDialogHelper.showExitDialog(this.getFunctionBridgeRegister(),
                this.options.activity,
                dialogInfo,
                this.exitDialogListener);
    }

    /**
     * The view is first raised above its siblings. When its video view is a SurfaceView, it is
     * marked to draw on top and as a media overlay, then handed to setUpVideoView. Other video
     * view types keep only the bringToFront change.
     */
    @Override
    public void closeGroup(long uid) {
        ClassRoomLargeGroupUserView userView = getUserView(uid);
        if (userView != null) {
            userView.bringToFront();
            View videoView = userView.getVideoView();
            if (videoView instanceof SurfaceView) {
                ((SurfaceView) videoView).setZOrderOnTop(true);
                ((SurfaceView) videoView).setZOrderMediaOverlay(true);
                userView.setUpVideoView(videoView);
            }
        }
    }

    @Override
    public void setGroupLocked(long uid, boolean visible) {
        ClassRoomLargeGroupUserView userView = getUserView(uid);
        if (userView != null) {
            userView.setMaskVisible(visible);
        }
    }

    /**
     * Needs both a view and attrs holding a location object. Missing size or position fields read
     * as 0. For example,
     * {"type":"circle","location":{"width":100,"height":100,"left":10,"top":20,"radius":50}} gives
     * a 100 by 100 view at (10, 20) with a circular clip of radius 50.
     */
    @Override
    public void updateUserViewExtra(long uid, JSONObject attrs) {
        ClassRoomLargeGroupUserView userView = getUserView(uid);
        if (userView != null && attrs != null) {
            JSONObject location = attrs.optJSONObject("location");
            if (location == null) {
                return;
            }
            // A missing type counts as square. Any other value, such as "circle", takes the
            // clipping branch.
            String shape = attrs.optString("type", "square");
            JSONObject animation = attrs.optJSONObject("animation");
            final int width = location.optInt("width");
            final int height = location.optInt("height");
            final int x = location.optInt("left");
            final int y = location.optInt("top");
            final int radius = location.optInt("radius");
            // When an animation object is present, it wins: the raw location is handed over, and
            // shape and radius go unused.
            if (animation != null) {
                userView.animateLayout(location, animation);
            } else {
                if (shape.equals("square")) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.leftMargin = x;
                    params.topMargin = y;
                    userView.setLayoutParams(params);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.leftMargin = x;
                    params.topMargin = y;
                    userView.setLayoutParams(params);
                    userView.setCircleClip(true, radius);
                }
            }
        }
    }

    /**
     * The capture finishes asynchronously. Its result goes through handlerCaptureResult, which
     * decides whether the screenshot is uploaded with this callback.
     */
    @Override
    public void queryGroupInfo(long member, Callback callback) {
        ClassRoomLargeGroupUserView userView = getUserView(member);
        if (userView != null) {
            MathClassCaptureScreenHelper.captureVideoView(userView, (result, bitmap) -> {
                this.handlerCaptureResult(callback, result, bitmap);
            });
        }
    }

    @Override
    public void openGroupPanel(long uid, String message, JSONObject button, int stars, int backgroundColor, int recommendation, boolean followMode, Callback callback) {
        ClassRoomLargeGroupUserView userView = getUserView(uid);
        if (userView != null && callback != null) {
            userView.createIcon(getFunctionBridgeRegister(), uid, message, button, stars, backgroundColor, recommendation, followMode, callback);
        }
    }

    /**
     * The listener gets the RTC callback before the view lookup, so it is notified even when the
     * sender has no view.
     */
    @Override
    public void updateGroupRtc(long sender, int greats, int waves, int wins, JSONObject from, JSONObject to, RtcCallback rtcCallback) {
        if (viewManagerListener != null) {
            viewManagerListener.onRtcCallback(rtcCallback);
        }
        ClassRoomLargeGroupUserView userView = getUserView(sender);
        if (userViews != null && userView != null) {
            final ViewGroup viewGroup = (ViewGroup) userView.getParent();
            // The helper gets every user view and the sender view's parent as the container to
            // work within.
            NewClassRoomLargeHelper.sendStar(userViews, viewGroup, from, to, rtcCallback, sender,
                    greats, wins);
        }
    }

    @Override
    public void setGroupLayout(long uid, int horizontal, int vertical) {
        ClassRoomLargeGroupUserView userView = getUserView(uid);
        if (userView != null) {
            userView.setStarCount(uid, horizontal, vertical);
        }
    }

    @Override
    public void setGroupMember(long uid, int memberCount, boolean visible) {
        ClassRoomLargeGroupUserView userView = getUserView(uid);
        if (userView != null) {
            userView.setIconVisible(memberCount, visible);
        }
    }

    @Override
    public void setGroupTip(long member, String tip) {
        ClassRoomLargeGroupUserView userView = getUserView(member);
        if (userView != null) {
            userView.setUserName(tip);
        }
    }

    @Override
    public void setGroupTitle(long uid, String tip) {
    }

    /**
     * As in updateGroupRtc, the helper gets every user view and the sender view's parent.
     */
    @Override
    public void leaveGroup(long sender) {
        ClassRoomLargeGroupUserView userView = getUserView(sender);
        if (userViews != null && userView != null) {
            final ViewGroup viewGroup = (ViewGroup) userView.getParent();
            NewClassRoomLargeHelper.showHandsUp(userViews, viewGroup, sender);
        }
    }

    /**
     * Holds the activity and the two optional registers read by the getters and dialog code above.
     * It is built only through Builder, because its constructor is private.
     */
    public static final class Options {
        public AiClassRoomRegister aiClassRoomRegister;
        public WebBridgeRegister webBridgeRegister;
        public Activity activity;

        private Options() {
        }

        @SuppressWarnings("unused")
        public final static class Builder {
            private AiClassRoomRegister aiClassRoomRegister;
            private WebBridgeRegister webBridgeRegister;
            private Activity activity;
            /**
             * The activity is the only value the builder requires. Registers not set stay null and
             * make the matching getters return null.
             */
            public Builder(Activity activity) {
                this.activity = activity;
            }

            public Builder setAiClassRoomRegister(AiClassRoomRegister aiClassRoomRegister) {
                this.aiClassRoomRegister = aiClassRoomRegister;
                return this;
            }

            public Builder setWebBridgeRegister(WebBridgeRegister webBridgeRegister) {
                this.webBridgeRegister = webBridgeRegister;
                return this;
            }

            /**
             * Copies the builder's current values into a new Options. Each call gives a separate
             * instance that later setter calls leave unchanged.
             */
            public Options build() {
                Options options = new Options();
                options.activity = this.activity;
                options.aiClassRoomRegister = this.aiClassRoomRegister;
                options.webBridgeRegister = this.webBridgeRegister;
                return options;
            }
        }
    }
}
