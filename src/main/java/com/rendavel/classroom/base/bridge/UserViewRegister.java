/*
 * Lets a web page control native user views and sliders through "classroom" bridge calls, and
 * reports user-view clicks, drags and slider clicks back to it. registerBridge binds each method
 * name to a handler that reads ids and flags from the payload, calls one method on the
 * UserViewCallback or SliderCallback supplied by the host, and answers success, or fails with code
 * -1 when that callback is unset. Two handlers only store the page's listener callbacks, which the
 * notify methods later invoke. reset clears all four references, so the host must set its
 * callbacks again before commands work.
 */
package com.rendavel.classroom.base.bridge;

import com.rendavel.classroom.base.bridge.callback.SliderCallback;
import com.rendavel.classroom.base.bridge.callback.UserViewCallback;
import com.rendavel.classroom.base.model.SliderInfo;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.obvalia.log.Param;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.ContextUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

public class UserViewRegister {


    /**
     * Sends {id} to the onSliderClick listener; dropped if the page has not registered one.
     */
    public void notifySliderClick(long id) {
        if (sliderClickCallback != null) {
            Param param = new Param();
            param.put("id", id);
            sliderClickCallback.succeed(param);
        }
    }

    /**
     * Click events share the onUserViewEvent listener with position events; clicks carry click
     * true, while position events carry a userViewPosition object instead.
     */
    public void notifyUserViewClick(long uid) {
        if (userViewEventCallback != null) {
            Param param = new Param();
            param.put("uid", uid);
            param.put("click", Boolean.TRUE);
            userViewEventCallback.succeed(param);
        }
    }

    /**
     * Clamps both coordinates into 0..1 before rounding them to three decimals, for example x =
     * 1.2 becomes 1.0 and y = -0.05 becomes 0.0, then sends {uid, userViewPosition: {x, y}}. Any
     * Throwable raised while building or sending is printed and swallowed, so the caller never
     * sees it.
     */
    public void notifyUserViewPosition(long uid, float x, float y) {
        if (userViewEventCallback != null) {
            Param param = new Param();
            try {
                param.put("uid", uid);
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
                Param position = new Param();
                position.put("x", toThreeDecimals(x));
                position.put("y", toThreeDecimals(y));

                param.put("userViewPosition", position);
                userViewEventCallback.succeed(param);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers every "classroom" method; the first five go to private methods below, the rest are
     * inline handlers. A null bridge leaves nothing registered.
     */
    public void registerBridge(IWebBridge bridge) {
        if (null == bridge){
            return;
        }

        final UserViewRegister context = this;

        bridge.registerHandler("classroom", "setShowPosterView", (payload, callback) -> context.setPosterVisible(payload, callback));
        bridge.registerHandler("classroom", "setShowVideoView", (payload, callback) -> context.setVideoVisible(payload, callback));
        bridge.registerHandler("classroom", "setShowInfoView", (payload, callback) -> context.setInfoVisible(payload, callback));
        bridge.registerHandler("classroom", "setShowUserView", (payload, callback) -> context.setUserVisible(payload, callback));
        bridge.registerHandler("classroom", "setUserViewPosition", (payload, callback) -> context.setUserViewPosition(payload, callback));
        bridge.registerHandler("classroom", "onUserViewEvent", new Handler() {
            @Override
            public boolean handle(Param payload, Callback callback) {
                // Only the latest onUserViewEvent callback is kept; it is not answered here but
                // reused by notifyUserViewClick and notifyUserViewPosition.
                userViewEventCallback = callback;
                return true;
            }
        });
        bridge.registerHandler("classroom", "setEnableDragUserView", new Handler() {
            @Override
            public boolean handle(Param payload, Callback callback) {
                // The enable flag of setEnableDragUserView is passed to setUserViewHighlighted for
                // that uid.
                if (userViewCallback != null) {
                    long uid = payload.getLong("uid");
                    boolean start = payload.getBoolean("enable");
                    userViewCallback.setUserViewHighlighted(uid, start);

                    callback.succeed(null);
                } else {
                    callback.fail(new Error("classroom", "callback invalid", -1));
                }
                return true;
            }
        });
        bridge.registerHandler("classroom", "enableUserViewDrag", new Handler() {
            @Override
            public boolean handle(Param payload, Callback callback) {
                // enableUserViewDrag forwards the same uid and enable fields to setUserViewVideo
                // instead.
                if (userViewCallback != null) {
                    long uid = payload.getLong("uid");
                    boolean enable = payload.getBoolean("enable");
                    userViewCallback.setUserViewVideo(uid, enable);

                    callback.succeed(null);
                } else {
                    callback.fail(new Error("classroom", "callback invalid", -1));
                }
                return true;
            }
        });
        bridge.registerHandler("classroom", "setUserViewStyle", new Handler() {
            @Override
            public boolean handle(Param payload, Callback callback) {
                if (userViewCallback != null) {
                    long uid = payload.getLong("uid");
                    Object colorObject = payload.get("borderColor");
                    Object borderWidthObject = payload.get("borderWidth");
                    Object cornerWidthObject = payload.get("cornerRadius");
                    // If none of the three style keys is present the call succeeds without
                    // touching the view; if any one is present, a full style is built and the
                    // missing parts take defaults.
                    if (colorObject == null && borderWidthObject == null && cornerWidthObject == null) {
                        callback.succeed(null);
                    } else {
                        // OR-ing 0xff000000 forces full alpha, so the default 0x2C9EEC becomes
                        // 0xFF2C9EEC and any alpha bits sent by the page end up opaque. The width
                        // and radius defaults are 2 dp and 9 dp converted to pixels for the app
                        // context.
                        UserViewStyle style = new UserViewStyle(0xff000000 | payload.getInt("borderColor", 0x2C9EEC),
                                payload.getInt("borderWidth", AndroidPlatformUtil.dpToPx(2.0F, ContextUtil.getAppContext())),
                                payload.getInt("cornerRadius", AndroidPlatformUtil.dpToPx(9.0F,
                                        ContextUtil.getAppContext())));
                        userViewCallback.setUserViewStyle(uid, style);
                        callback.succeed(null);
                    }
                } else {
                    callback.fail(new Error("classroom", "callback invalid", -1));
                }
                return true;
            }
        });
        bridge.registerHandler("classroom", "setDragUserViewType", new Handler() {
            @Override
            public boolean handle(Param payload, Callback callback) {
                if (userViewCallback != null) {
                    // A missing uid becomes -1 and a missing isSquare false; both go to
                    // setUserViewSpeaking.
                    long uid = payload.getLong("uid", -1);
                    boolean isSquare = payload.getBoolean("isSquare", false);
                    userViewCallback.setUserViewSpeaking(uid, isSquare);
                    callback.succeed(null);
                } else {
                    callback.fail(new Error("classroom", "callback invalid", -1));
                }
                return true;
            }
        });
        bridge.registerHandler("classroom", "setCartoon", new Handler() {
            @Override
            public boolean handle(Param payload, Callback callback) {
                if (userViewCallback != null) {
                    long uid = payload.getLong("uid", -1);
                    String url = payload.getString("url");
                    // scale falls back to 0.3 when absent or not numeric; uid, url and scale go to
                    // setUserViewText.
                    double scale = payload.toJson().optDouble("scale", 0.3);
                    userViewCallback.setUserViewText(uid, url, scale);
                    callback.succeed(null);
                } else {
                    callback.fail(new Error("classroom", "callback invalid", -1));
                }
                return true;
            }
        });
        bridge.registerHandler("classroom", "setSlider", new Handler() {
            @Override
            public boolean handle(Param payload, Callback callback) {
                if (sliderCallback != null) {
                    long id = payload.getLong("id");
                    String url = payload.getString("url");
                    // visible defaults to true, so a slider set without that key is shown.
                    boolean visible = payload.getBoolean("visible", true);

                    SliderInfo sliderInfo = new SliderInfo(id);
                    // location is optional: without it the frame fields keep whatever SliderInfo
                    // sets itself; with it, each missing key reads as 0 through optInt.
                    JSONObject location = payload.toJson().optJSONObject("location");
                    if (null != location) {
                        sliderInfo.width = location.optInt("width");
                        sliderInfo.height = location.optInt("height");
                        sliderInfo.left = location.optInt("left");
                        sliderInfo.top = location.optInt("top");
                    }
                    sliderInfo.visible = visible;
                    sliderInfo.url = url;

                    sliderCallback.updateSlider(id, sliderInfo);
                    callback.succeed(null);
                } else {
                    callback.fail(new Error("classroom", "callback invalid", -1));
                }
                return true;
            }
        });
        bridge.registerHandler("classroom", "setSliderVisible", new Handler() {
            @Override
            public boolean handle(Param payload, Callback callback) {
                if (sliderCallback != null) {
                    long id = payload.getLong("id");
                    boolean visible = payload.getBoolean("visible");

                    // Passes only id and visible to setSliderEnabled, without building a
                    // SliderInfo.
                    sliderCallback.setSliderEnabled(id, visible);
                    callback.succeed(null);
                } else {
                    callback.fail(new Error("classroom", "callback invalid", -1));
                }
                return true;
            }
        });
        bridge.registerHandler("classroom", "onSliderClick", new Handler() {
            @Override
            public boolean handle(Param payload, Callback callback) {
                // Stores the listener used by notifySliderClick, replacing any earlier one.
                sliderClickCallback = callback;
                return true;
            }
        });
        bridge.registerHandler("classroom", "setUserViewFrame", new Handler() {
            @Override
            public boolean handle(Param payload, Callback callback) {
                if (userViewCallback != null) {
                    // The whole payload JSON, the uid key included, is handed over as the extra
                    // data alongside the parsed uid.
                    JSONObject uid = payload.toJson();
                    long userid = payload.getLong("uid");
                    userViewCallback.updateUserViewExtra(userid, uid);
                    callback.succeed(null);
                } else {
                    callback.fail(new Error("classroom", "callback invalid", -1));
                }
                return true;
            }
        });
        bridge.registerHandler("classroom", "destroyUserView", new Handler() {
            @Override
            public boolean handle(Param payload, Callback callback) {
                // The only handler in this file that also checks the payload for null before
                // reading it.
                if (userViewCallback == null || payload == null) {
                    callback.fail(new Error("classroom", "callback invalid", -1));
                } else {
                    JSONObject params = payload.toJson();
                    long uid = payload.getLong("uid");

                    userViewCallback.removeUserView(uid);
                    callback.succeed(null);
                }
                return true;
            }
        });
    }

    /**
     * setShowPosterView maps the show flag to setUserViewFront for that uid.
     */
    private boolean setPosterVisible( Param payload, Callback callback) {
        if (userViewCallback != null) {
            long uid = payload.getLong("uid");
            boolean visible = payload.getBoolean("show");
            userViewCallback.setUserViewFront(uid, visible);
            callback.succeed(null);
        } else {
            callback.fail(new Error("classroom", "callback invalid", -1));
        }
        return true;
    }

    /**
     * setShowVideoView maps the show flag to setUserViewEnabled.
     */
    private boolean setVideoVisible(Param payload, Callback callback) {
        if (userViewCallback != null) {
            long uid = payload.getLong("uid");
            boolean visible = payload.getBoolean("show");

            userViewCallback.setUserViewEnabled(uid, visible);
            callback.succeed(null);
        } else {
            callback.fail(new Error("classroom", "callback invalid", -1));
        }
        return true;
    }

    /**
     * setShowInfoView maps the show flag to setUserViewVisible.
     */
    private boolean setInfoVisible(Param payload, Callback callback) {
        if (userViewCallback != null) {
            long uid = payload.getLong("uid");
            boolean visible = payload.getBoolean("show");

            userViewCallback.setUserViewVisible(uid, visible);
            callback.succeed(null);
        } else {
            callback.fail(new Error("classroom", "callback invalid", -1));
        }
        return true;
    }

    /**
     * setShowUserView passes the show flag unchanged to setUserViewMuted.
     */
    private boolean setUserVisible(Param payload, Callback callback) {
        if (userViewCallback != null) {
            long uid = payload.getLong("uid");
            boolean show = payload.getBoolean("show");

            userViewCallback.setUserViewMuted(uid, show);
            callback.succeed(null);
        } else {
            callback.fail(new Error("classroom", "callback invalid", -1));
        }
        return true;
    }

    /**
     * A missing position object leaves x and y at 0; if the object is there but lacks a key,
     * optDouble without a fallback yields NaN for that coordinate, which is passed on as is.
     */
    private boolean setUserViewPosition(Param payload, Callback callback) {
        if (userViewCallback != null) {
            long uid = payload.getLong("uid");
            JSONObject position = payload.toJson().optJSONObject("position");
            double x = 0;
            double y = 0;
            if (null != position) {
                x = position.optDouble("x");

                y = position.optDouble("y");
            }

            userViewCallback.setUserViewPosition(uid, x, y);
            callback.succeed(null);
        } else {
            callback.fail(new Error("classroom", "callback invalid", -1));
        }
        return true;
    }

    public static UserViewRegister newInstance() {
        return new UserViewRegister();
    }

    /**
     * The BigDecimal is built from the float's exact binary value and rounded to three places with
     * mode 4, half up; 0.0625f, which is exact in binary, becomes 0.063.
     */
    private double toThreeDecimals(float num) {
        BigDecimal bigDecimal = new BigDecimal(num);
        return bigDecimal.setScale(3, 4).doubleValue();
    }

    /**
     * Host view controller behind the user-view commands; while null they fail with -1.
     */
    public void setUserViewCallback(UserViewCallback userViewCallback) {
        this.userViewCallback = userViewCallback;
    }

    public void setSliderCallback(SliderCallback sliderCallback) {
        this.sliderCallback = sliderCallback;
    }

    /**
     * Clears host callbacks and page listeners; later notify calls are dropped and commands fail
     * until the setters are called again.
     */
    public void reset() {
        this.userViewCallback = null;
        this.userViewEventCallback = null;
        this.sliderCallback = null;
        this.sliderClickCallback = null;
    }

    private UserViewCallback userViewCallback;


    private Callback sliderClickCallback;


    private SliderCallback sliderCallback;

    /**
     * Shared by click and position notifications; holds the latest onUserViewEvent registration.
     */
    private Callback userViewEventCallback;
}
