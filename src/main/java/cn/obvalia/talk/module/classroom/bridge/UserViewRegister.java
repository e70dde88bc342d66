/*
 * Connects a web page's "classroom" bridge calls to native user-view and slider callbacks, and
 * sends click and position events back to the page. registerBridgeHandlers registers handlers on a
 * WebBridge. Command handlers read fields from the Param, pass them to userViewCallback or
 * sliderCallback, and reply with success. If the matching native callback is null, they reply with
 * a "callback invalid" failure, code -1. The "onUserViewEvent" and "onSliderClick" handlers do not
 * reply; they store the page's callback so the notify methods can push events through it later.
 * clear() drops all four references.
 */
package cn.obvalia.talk.module.classroom.bridge;

import cn.cydevex.web.WebBridge;
import cn.obvalia.talk.module.classroom.model.SliderInfo;
import cn.obvalia.talk.module.classroom.model.UserViewStyle;

import com.obvalia.log.Param;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.ContextUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

public class UserViewRegister {

    /**
     * Page callback stored by the "onUserViewEvent" handler; notifyUserViewClick and
     * notifyUserViewPosition send through it and do nothing while it is null, and each new
     * "onUserViewEvent" call replaces it.
     */
    private WebBridge.Callback userViewEventCallback;
    /**
     * Native receiver for user-view commands; handlers read it when they run, so it may be set
     * before or after registerBridgeHandlers, and while it is null every user-view command gets
     * the failure reply.
     */
    private UserViewCallback userViewCallback;
    /**
     * Native receiver for "setSlider" and "setSliderVisible"; read when those handlers run, with
     * the failure reply while it is null.
     */
    private SliderCallback sliderCallback;
    /**
     * Page callback stored by the "onSliderClick" handler and used only by notifySliderClick.
     */
    private WebBridge.Callback sliderClickCallback;

    /**
     * Each instance starts with no native or page callbacks set.
     */
    public static UserViewRegister create() {
        return new UserViewRegister();
    }

    /**
     * Native side of the slider commands; the id passed in is the page's "id" field.
     */
    public interface SliderCallback {

        /**
         * The SliderInfo comes from "id", "url", "visible" (default true) and an optional
         * "location" box, built in the "setSlider" handler.
         */
        void setSlider(long id, SliderInfo websiteInfo);

        void setSliderVisible(long id, boolean visible);
    }

    public interface UserViewCallback {

        void showVideoView(long uid, boolean show);

        void showPosterView(long uid, boolean show);

        void showInfoView(long uid, boolean show);

        void showUserView(long uid, boolean show);

        /**
         * scale is 0.3 when the page leaves "scale" out.
         */
        void setCartoon(long uid, String url, double scale);

        /**
         * @param frame json格式
         */
        void setUserViewFrame(long uid, JSONObject frame);

        /**
         * Reached from the "enableUserViewDrag" bridge call, while setDragUserViewEnabled is
         * reached from "setEnableDragUserView"; both read the page's "enable" field.
         */
        void enableUserViewDrag(long uid, boolean enable);

        void setUserViewStyle(long uid, UserViewStyle style);

        /**
         * Both values are 0 when the page sends no "position" object; if the object is present but
         * lacks "x" or "y", org.json's optDouble gives NaN for that coordinate.
         */
        void setUserViewPosition(long uid, double positionX, double positionY);

        void setDragUserViewEnabled(long uid, boolean can);

        void destroyUserView(long uid);

        /**
         * uid is -1 and isSquare false when the page leaves those fields out.
         */
        void setDragUserViewType(long uid, boolean isSquare);
    }

    /**
     * Sends {"id": sliderId} to the page through the stored "onSliderClick" callback; does nothing
     * until the page has made that call.
     */
    public void notifySliderClick(long sliderId) {
        if (sliderClickCallback != null) {
            Param pm = new Param();
            pm.put("id", sliderId);
            sliderClickCallback.onSuccess(pm);
        }
    }

    /**
     * Sends {"uid": uid, "click": true} through the stored "onUserViewEvent" callback, or does
     * nothing if there is none.
     */
    public void notifyUserViewClick(long uid) {
        if (userViewEventCallback != null) {
            Param params = new Param();
            params.put("uid", uid);
            params.put("click", Boolean.TRUE);

            userViewEventCallback.onSuccess(params);
        }
    }

    /**
     * Sends {"uid", "userViewPosition": {"x", "y"}} with each coordinate clamped to 0..1 and
     * rounded to three decimals; for example x=1.25f becomes 1.0 and y=0.4567f becomes 0.457.
     */
    public void notifyUserViewPosition(long uid, float x, float y) {
        if (userViewEventCallback != null) {
            Param params = new Param();
            try {
                params.put("uid", uid);
                // The clamps keep the reported position inside the unit square. A NaN value passes
                // both checks, then makes BigDecimal throw, so that event is dropped by the catch
                // below.
                if (x < 0) {
                    x = 0;
                }

                if (x > 1) {
                    x = 1;
                }

                if (y < 0) {
                    y = 0;
                }

                if (y > 1) {
                    y = 1;
                }

                Param positionParam = new Param();

                positionParam.put("x", roundPosition(x));
                positionParam.put("y", roundPosition(y));

                params.put("userViewPosition", positionParam);

                userViewEventCallback.onSuccess(params);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * new BigDecimal(float) uses the float's exact binary value: 0.4567f is stored as 0.45669999…,
     * and half-up rounding at scale 3 gives 0.457.
     */
    private double roundPosition(float p) {
        return new BigDecimal(p).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * A null bridge registers nothing. Every handler is registered under the "classroom" module
     * and returns true.
     */
    public void registerBridgeHandlers(WebBridge webBridge) {
        if (webBridge == null) {
            return;
        }

        // The lambdas read the fields through self and the anonymous handlers read them directly;
        // either way the current value is seen when the call arrives, so callbacks set or cleared
        // later take effect.
        final UserViewRegister self = this;
        // The four show handlers share one pattern: read "uid" and "show", forward them to the
        // matching show method, and reply with success.
        webBridge.registerHandler("classroom", "setShowPosterView", (params, callback) -> {
            if (self.userViewCallback != null) {
                long uid = params.getLong("uid");
                boolean show = params.getBoolean("show");
                self.userViewCallback.showPosterView(uid, show);
                callback.onSuccess(null);
            } else {
                callback.onFailure(new WebBridge.Error("classroom", "callback invalid", -1));
            }

            return true;
        });

        webBridge.registerHandler("classroom", "setShowVideoView", (params, callback) -> {
            if (self.userViewCallback != null) {
                long uid = params.getLong("uid");
                boolean show = params.getBoolean("show");
                self.userViewCallback.showVideoView(uid, show);
                callback.onSuccess(null);
            } else {
                callback.onFailure(new WebBridge.Error("classroom", "callback invalid", -1));
            }

            return true;
        });

        webBridge.registerHandler("classroom", "setShowInfoView", (params, callback) -> {
            if (self.userViewCallback != null) {
                long uid = params.getLong("uid");
                boolean show = params.getBoolean("show");
                self.userViewCallback.showInfoView(uid, show);
                callback.onSuccess(null);
            } else {
                callback.onFailure(new WebBridge.Error("classroom", "callback invalid", -1));
            }

            return true;
        });

        webBridge.registerHandler("classroom", "setShowUserView", (params, callback) -> {
            if (self.userViewCallback != null) {
                long uid = params.getLong("uid");
                boolean show = params.getBoolean("show");
                self.userViewCallback.showUserView(uid, show);
                callback.onSuccess(null);
            } else {
                callback.onFailure(new WebBridge.Error("classroom", "callback invalid", -1));
            }

            return true;
        });

        webBridge.registerHandler("classroom", "setUserViewPosition", (params, callback) -> {
            if (self.userViewCallback != null) {
                long uid = params.getLong("uid");
                // The nested "position" object is read from the JSON form of the params; without
                // it the view is sent to (0, 0).
                JSONObject content = params.toJSONObject();
                JSONObject postion = content.optJSONObject("position");
                double x = 0;
                double y = 0;
                if (postion != null) {
                    x = postion.optDouble("x");
                    y = postion.optDouble("y");
                }

                self.userViewCallback.setUserViewPosition(uid, x, y);
                callback.onSuccess(null);
            } else {
                callback.onFailure(new WebBridge.Error("classroom", "callback invalid", -1));
            }

            return true;
        });

        // Only stores the page callback for later events and sends no reply; a repeated call
        // replaces the stored callback.
        webBridge.registerHandler("classroom", "onUserViewEvent", new WebBridge.Handler() {
            @Override
            public boolean handle(Param params, WebBridge.Callback callback) {
                userViewEventCallback = callback;
                return true;
            }
        });

        webBridge.registerHandler("classroom",
                "setEnableDragUserView",
                new WebBridge.Handler() {
                    @Override
                    public boolean handle(Param params, WebBridge.Callback callback) {
                        if (userViewCallback != null) {
                            long uid = params.getLong("uid");
                            boolean can = params.getBoolean("enable");
                            userViewCallback.setDragUserViewEnabled(uid, can);
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new WebBridge.Error(
                                    "classroom",
                                    "callback invalid",
                                    -1
                            ));
                        }

                        return true;
                    }
                });

        webBridge.registerHandler("classroom",
                "enableUserViewDrag",
                new WebBridge.Handler() {
                    @Override
                    public boolean handle(Param params, WebBridge.Callback callback) {
                        if (userViewCallback != null) {
                            long uid = params.getLong("uid");
                            boolean can = params.getBoolean("enable");
                            userViewCallback.enableUserViewDrag(uid, can);
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new WebBridge.Error(
                                    "classroom",
                                    "callback invalid",
                                    -1
                            ));
                        }

                        return true;
                    }
                });

        // Applies a style only when the page sends at least one style field, and replies with
        // success either way.
        webBridge.registerHandler("classroom",
                "setUserViewStyle",
                new WebBridge.Handler() {
                    @Override
                    public boolean handle(Param params, WebBridge.Callback callback) {
                        if (userViewCallback != null) {
                            long uid = params.getLong("uid");

                            // A call with none of the three keys is a no-op for the view, so the
                            // defaults below are never applied on their own.
                            boolean hasAny = (params.get("borderColor") != null ||
                                    params.get("borderWidth") != null ||
                                    params.get("cornerRadius") != null);

                            if (hasAny) {
                                // A missing colour defaults to 0x2c9fec, and OR-ing with
                                // 0xff000000 forces full alpha: 0x2c9fec becomes 0xff2c9fec, and a
                                // colour sent with partial alpha also ends up opaque.
                                int borderColor = params.optInt("borderColor",
                                        0x2c9fec) | 0xff000000;
                                // Missing width and radius default to 2 dp and 9 dp, converted to
                                // pixels with the app context.
                                int borderWidth = params.optInt("borderWidth", AndroidPlatformUtil.dpToPx(
                                        2.0f,
                                        ContextUtil.getContext()));
                                int cornerRadius = params.optInt("cornerRadius", AndroidPlatformUtil.dpToPx(
                                        9.0f,
                                        ContextUtil.getContext()));

                                userViewCallback.setUserViewStyle(uid,
                                        new UserViewStyle(borderColor, borderWidth, cornerRadius));
                            }

                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new WebBridge.Error(
                                    "classroom",
                                    "callback invalid",
                                    -1
                            ));
                        }
                        return true;
                    }
                });

        webBridge.registerHandler("classroom", "setDragUserViewType",
                new WebBridge.Handler() {
                    @Override
                    public boolean handle(Param params, WebBridge.Callback callback) {
                        if (userViewCallback != null) {
                            // Uses the opt readers, so missing fields give uid -1 and isSquare
                            // false instead of being required.
                            long uid = params.optLong("uid", -1L);
                            boolean isSquare = params.optBoolean("isSquare", false);
                            userViewCallback.setDragUserViewType(uid, isSquare);
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new WebBridge.Error("classroom",
                                    "callback invalid",
                                    -1));
                        }

                        return true;
                    }
                });

        webBridge.registerHandler("classroom", "setCartoon",
                new WebBridge.Handler() {
                    @Override
                    public boolean handle(Param params, WebBridge.Callback callback) {
                        if (userViewCallback != null) {
                            long uid = params.optLong("uid", -1L);
                            String cartoonUrl = params.getString("url");
                            // "scale" is read from the JSON form of the params, with 0.3 when it
                            // is absent.
                            double scale = params.toJSONObject().optDouble("scale", 0.3);
                            userViewCallback.setCartoon(uid, cartoonUrl, scale);
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new WebBridge.Error("classroom",
                                    "callback invalid",
                                    -1));
                        }

                        return true;
                    }
                });

        webBridge.registerHandler("classroom", "setSlider",
                new WebBridge.Handler() {
                    @Override
                    public boolean handle(Param params, WebBridge.Callback callback) {
                        if (sliderCallback != null) {
                            long sliderId = params.getLong("id");
                            String url = params.getString("url");
                            // A slider is visible unless the page sends "visible": false.
                            boolean visible = params.optBoolean("visible", true);
                            SliderInfo info = new SliderInfo(sliderId);
                            JSONObject location = params.toJSONObject().optJSONObject("location");
                            // Without "location", the four bounds keep whatever the SliderInfo
                            // constructor set; with it, any missing key reads as 0 through optInt.
                            if (location != null) {
                                info.width = location.optInt("width");
                                info.height = location.optInt("height");

                                info.left = location.optInt("left");
                                info.top = location.optInt("top");
                            }

                            info.visible = visible;
                            info.url = url;

                            sliderCallback.setSlider(sliderId, info);

                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new WebBridge.Error("classroom",
                                    "callback invalid",
                                    -1));
                        }

                        return true;
                    }
                });

        webBridge.registerHandler("classroom", "setSliderVisible",
                new WebBridge.Handler() {
                    @Override
                    public boolean handle(Param params, WebBridge.Callback callback) {
                        if (sliderCallback != null) {
                            long sliderId = params.getLong("id");
                            boolean visible = params.getBoolean("visible");
                            sliderCallback.setSliderVisible(sliderId, visible);
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new WebBridge.Error("classroom",
                                    "callback invalid",
                                    -1));
                        }

                        return true;
                    }
                });

        // Stores the page callback that notifySliderClick later uses; no reply is sent.
        webBridge.registerHandler("classroom", "onSliderClick", new WebBridge.Handler() {
            @Override
            public boolean handle(Param params, WebBridge.Callback callback) {
                sliderClickCallback = callback;
                return true;
            }
        });

        webBridge.registerHandler("classroom", "setUserViewFrame",
                new WebBridge.Handler() {
                    @Override
                    public boolean handle(Param params, WebBridge.Callback callback) {
                        if (userViewCallback != null) {
                            // The whole params object, including "uid", is passed to the native
                            // side as the frame.
                            JSONObject object = params.toJSONObject();
                            long uid = params.getLong("uid");
                            userViewCallback.setUserViewFrame(uid, object);
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new WebBridge.Error("classroom",
                                    "callback invalid",
                                    -1));
                        }

                        return true;
                    }
                });

        webBridge.registerHandler("classroom", "destroyUserView",
                new WebBridge.Handler() {
                    @Override
                    public boolean handle(Param params, WebBridge.Callback callback) {
                        // Unlike the other handlers, a null params also gets the failure reply
                        // here.
                        if (userViewCallback != null && params != null) {
                            params.toJSONObject();
                            long uid = params.getLong("uid");
                            userViewCallback.destroyUserView(uid);
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new WebBridge.Error("classroom",
                                    "callback invalid",
                                    -1));
                        }

                        return true;
                    }
                });

    }

    /**
     * May be called before or after registerBridgeHandlers; passing null makes the slider commands
     * reply with failure.
     */
    public void setSliderCallback(SliderCallback sliderCallback) {
        this.sliderCallback = sliderCallback;
    }

    /**
     * May be called before or after registerBridgeHandlers; passing null makes the user-view
     * commands reply with failure.
     */
    public void setUserViewCallback(UserViewCallback userViewCallback) {
        this.userViewCallback = userViewCallback;
    }

    /**
     * Drops both native receivers and both stored page callbacks. The handlers stay registered, so
     * afterwards commands reply with failure and notify calls do nothing until new callbacks
     * arrive.
     */
    public void clear() {
        this.userViewCallback = null;
        userViewEventCallback = null;
        sliderCallback = null;
        sliderClickCallback = null;
    }
}
