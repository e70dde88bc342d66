/*
 * Turns calls from a web page into LargeGroupFunctionCallback calls by registering one Handler per
 * page action on an IWebBridge, most under "mathClass" and two under "classroom". Each handler
 * checks that the callback and parameters exist, reads its fields with defaults, forwards them and
 * answers the page through the bridge Callback with succeed or fail; every handler returns true.
 * setCallback must be called before messages arrive, or handlers that check it fail with "callback
 * invalid". Two page callbacks are kept for later replies: the info-click one, answered by
 * sendUserClick, and the alert-dialog one, answered by sendIndexChanged. release drops the group
 * callback and both stored page callbacks.
 */
package cn.obvalia.talk.module.classroom.bridge.largegroup;

import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import cn.obvalia.talk.module.classroom.bridge.callback.LargeGroupFunctionCallback;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import com.rendavel.rtc.callback.RtcCallback;

import com.obvalia.log.Param;

import org.json.JSONObject;

public class LargeGroupFunctionBridgeRegister {

    /**
     * Latest callback from onInfoViewClick, answered each time sendUserClick runs.
     */
    private Callback infoClickCallback;

    /**
     * Callback of the most recent alertDialog call, answered by sendIndexChanged.
     */
    private Callback alertDialogCallback;

    /**
     * Receives every forwarded action; null until setCallback and again after release.
     */
    private LargeGroupFunctionCallback largeGroupCallback;

    public static LargeGroupFunctionBridgeRegister create() {
        return new LargeGroupFunctionBridgeRegister();
    }

    /**
     * The reply is asynchronous: the RtcCallback given to updateGroupRtc maps its success or error
     * onto the page callback.
     */
    private Handler addStar = (param, callback) -> {
        if (largeGroupCallback == null || param == null || callback == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        long uid = param.getLong("uid", -1);
        int count = param.getInt("count", 0);
        int total = param.getInt("total", 0);
        int duration = param.getInt("interval", 150);
        JSONObject jsStartRect = param.toJson().optJSONObject("startLocation");
        JSONObject jsEndRect = param.toJson().optJSONObject("endLocation");
        // A negative interval falls back to 150, the same as a missing one, while 0 is kept.
        if (duration < 0) {
            duration = 150;
        }
        // -1 is both the default and the failure marker, so a missing uid is rejected.
        if (uid != -1) {
            largeGroupCallback.updateGroupRtc(uid, count, total, duration, jsStartRect, jsEndRect, new RtcCallback() {
                @Override
                public void onSuccess(Param param) {
                    callback.succeed(param);
                }

                @Override
                public void onError(String cm, String sm, int ic) {
                    callback.fail(new Error(cm, sm, ic));
                }
            });
        } else {
            callback.fail(new Error("mathClass", "Large group uid invalid", -1));
        }

        return true;
    };

    private Handler setUserViewType = (param, callback) -> {
        if (largeGroupCallback == null || param == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        // A missing type becomes "square".
        long uid = param.getLong("uid", -1);
        String type = param.getString("type", "square");
        largeGroupCallback.setGroupTitle(uid, type);
        callback.succeed(null);
        return true;
    };

    private Handler setUserName = (param, callback) -> {
        if (largeGroupCallback == null || param == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        long uid = param.getLong("uid", -1);
        String userName = param.getString("name", "");
        largeGroupCallback.setGroupTip(uid, userName);
        callback.succeed(null);
        return true;
    };

    private Handler createIcon = (param, callback) -> {
        if (largeGroupCallback == null || param == null || callback == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        // Position, width and height come from the raw JSON, so a missing size reads as -1.
        JSONObject jsonObject = param.toJson();
        if (jsonObject == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        long uid = param.getLong("uid", -1);
        String icon = param.getString("icon", "");
        JSONObject position = jsonObject.optJSONObject("position");
        int width = jsonObject.optInt("width", -1);
        int height = jsonObject.optInt("height", -1);
        int zOrder = param.getInt("id", -1);
        boolean visible = param.getBoolean("visible", true);
        // The same page callback is handed to openGroupPanel and then answered with success right
        // away.
        largeGroupCallback.openGroupPanel(uid, icon, position, width, height, zOrder, visible, callback);
        callback.succeed(null);
        return true;
    };

    private Handler updateIcon = (param, callback) -> {
        if (largeGroupCallback == null || param == null || callback == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        JSONObject jsonObject = param.toJson();
        if (jsonObject == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        long uid = param.getLong("uid", -1);
        String icon = param.getString("icon", "");
        JSONObject position = jsonObject.optJSONObject("position");
        int width = jsonObject.optInt("width", -1);
        int height = jsonObject.optInt("height", -1);
        int zOrder = param.getInt("id", -1);
        boolean visible = param.getBoolean("visible", true);
        // Reads the same fields as createIcon but forwards them to openGroupDialog.
        largeGroupCallback.openGroupDialog(uid, icon, position, width, height, zOrder, visible, callback);
        callback.succeed(null);
        return true;
    };

    private Handler setIconVisible = (param, callback) -> {
        if (largeGroupCallback == null || param == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        long uid = param.getLong("uid", -1);
        int zOrder = param.getInt("id", -1);
        // Unlike createIcon, a missing "visible" here means hidden.
        boolean visible = param.getBoolean("visible", false);
        largeGroupCallback.setGroupMember(uid, zOrder, visible);
        callback.succeed(null);
        return true;
    };

    private Handler createStarCount = (param, callback) -> {
        if (largeGroupCallback == null || param == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        long uid = param.getLong("uid", -1);
        // A missing count or id is forwarded as -1.
        int initialCount = param.getInt("count", -1);
        int zOrder = param.getInt("id", -1);
        largeGroupCallback.updateGroupSize(uid, initialCount, zOrder);
        callback.succeed(null);
        return true;
    };

    private Handler updateStarCount = (param, callback) -> {
        if (largeGroupCallback == null || param == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        long uid = param.getLong("uid", -1);
        int count = param.getInt("count", -1);
        int zOrder = param.getInt("id", -1);
        largeGroupCallback.setGroupLayout(uid, count, zOrder);
        callback.succeed(null);
        return true;
    };

    private Handler setStarVisible = (param, callback) -> {
        if (largeGroupCallback == null || param == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }
        long uid = param.getLong("uid", -1);
        boolean visible = param.getBoolean("visible", false);
        // Forwards the "visible" flag as the muted state.
        largeGroupCallback.setGroupMuted(uid, visible);
        callback.succeed(null);
        return true;
    };

    private Handler setMaskVisible = (param, callback) -> {
        if (largeGroupCallback == null || param == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }
        long uid = param.getLong("uid", -1);
        boolean show = param.getBoolean("visible", false);
        // The "visible" flag is forwarded as the locked state.
        largeGroupCallback.setGroupLocked(uid, show);
        callback.succeed(null);
        return true;
    };

    private Handler setTips = (param, callback) -> {
        if (largeGroupCallback == null || param == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        long uid = param.getLong("uid", -1);
        String message = param.getString("tips", "");
        // The OR forces full opacity, so 0x336699 becomes 0xFF336699 and the default gives opaque
        // white; any alpha the page sends is overridden.
        int color = (param.getInt("color", 0xFFFFFF)) | 0xff000000;
        largeGroupCallback.onGroupMessage(uid, message, color);
        callback.succeed(null);
        return true;
    };

    /**
     * No reply is sent now; the callback is stored so sendUserClick can answer it later, and a
     * null callback leaves the previous one in place.
     */
    private Handler onInfoViewClick = (param, callback) -> {
        if (callback != null) {
            infoClickCallback = callback;
        }

        return true;
    };

    private Handler handsUp = (param, callback) -> {
        if (largeGroupCallback == null || param == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }
        long uid = param.getLong("uid", -1);
        // A missing uid fails instead of calling leaveGroup.
        if (uid != -1) {
            largeGroupCallback.leaveGroup(uid);
            callback.succeed(null);
        } else {
            callback.fail(new Error("mathClass", "Large group uid invalid", -1));
        }
        return true;
    };

    private Handler moveUserViewTop = (param, callback) -> {
        if (largeGroupCallback == null || param == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        long uid = param.getLong("uid", -1);
        if (-1 != uid) {
            // A valid uid is forwarded to closeGroup before success is sent.
            largeGroupCallback.closeGroup(uid);
            callback.succeed(null);
        } else {
            callback.fail(new Error("mathClass", "Large group uid invalid", -1));
        }
        return true;
    };

    private Handler alertDialog = (param, callback) -> {
        if (largeGroupCallback == null || param == null || param.toJson() == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }

        // Stored before the dialog is shown so the chosen index can come back through
        // sendIndexChanged; a newer dialog replaces it.
        alertDialogCallback = callback;
        largeGroupCallback.showAlertDialog(AlertDialogInfo.parse(param.toJson()));
        return true;
    };

    private Handler captureUserViewScreen = (param, callback) -> {
        if (largeGroupCallback == null || param == null || callback == null) {
            if (callback != null) {
                callback.fail(new Error("mathClass", "callback invalid", -1));
            }
            return true;
        }
        long uid = param.getLong("uid", -1);
        if (-1 != uid) {
            // The page callback is passed on, so queryGroupInfo gives the answer; this handler
            // sends nothing itself for a valid uid.
            largeGroupCallback.queryGroupInfo(uid, callback);
        } else {
            callback.fail(new Error("mathClass", "Large group uid invalid", -1));
        }
        return true;
    };

    /**
     * The stored callback is kept after replying, so later calls answer it again until a new
     * dialog or release replaces it.
     */
    public void sendIndexChanged(int index) {
        if (alertDialogCallback != null) {
            Param param = new Param();
            param.put("index", index);
            alertDialogCallback.succeed(param);
        }
    }

    /**
     * Sends the clicked uid and id with click set to true; does nothing before the page has called
     * onInfoViewClick.
     */
    public void sendUserClick(long uid, int zOrder) {
        if (infoClickCallback != null) {
            Param param = new Param();
            param.put("uid", uid);
            param.put("click", true);
            param.put("id", zOrder);
            infoClickCallback.succeed(param);
        }
    }

    public void registerBridgeHandlers(IWebBridge bridge) {
        if (bridge == null) {
            return;
        }

        // Each handler's Error also uses this literal as its category, including the two handlers
        // registered under "classroom".
        final String CATEGORY_CLASS = "mathClass";

        bridge.registerHandler(CATEGORY_CLASS, "addStar", addStar);
        bridge.registerHandler("classroom", "setUserViewType", setUserViewType);
        bridge.registerHandler(CATEGORY_CLASS, "setUserName", setUserName);
        bridge.registerHandler(CATEGORY_CLASS, "createIcon", createIcon);
        bridge.registerHandler(CATEGORY_CLASS, "updateIcon", updateIcon);
        bridge.registerHandler(CATEGORY_CLASS, "setIconVisible", setIconVisible);
        bridge.registerHandler(CATEGORY_CLASS, "createStarCount", createStarCount);
        bridge.registerHandler(CATEGORY_CLASS, "updateStarCount", updateStarCount);
        bridge.registerHandler(CATEGORY_CLASS, "setStarVisible", setStarVisible);
        bridge.registerHandler(CATEGORY_CLASS, "setMaskVisible", setMaskVisible);
        bridge.registerHandler(CATEGORY_CLASS, "setTips", setTips);
        bridge.registerHandler(CATEGORY_CLASS, "onInfoViewClick", onInfoViewClick);
        bridge.registerHandler(CATEGORY_CLASS, "handsUp", handsUp);
        bridge.registerHandler("classroom", "moveUserViewTop", moveUserViewTop);
        bridge.registerHandler(CATEGORY_CLASS, "alertDialog", alertDialog);
        bridge.registerHandler(CATEGORY_CLASS, "captureUserViewScreen", captureUserViewScreen);
    }

    /**
     * Handlers read this field on each call, so setting it after registration still takes effect.
     */
    public void setCallback(LargeGroupFunctionCallback callback) {
        largeGroupCallback = callback;
    }

    /**
     * Clears the stored page callbacks too, so sendIndexChanged and sendUserClick do nothing until
     * the page calls again.
     */
    public void release() {
        largeGroupCallback = null;
        infoClickCallback = null;
        alertDialogCallback = null;
    }
}
