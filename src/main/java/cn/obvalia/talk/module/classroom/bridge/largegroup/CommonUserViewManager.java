/*
 * Keeps the classroom's per-user views, keyed by uid, in overlay layers around a web view, and
 * applies the commands the page sends through the registers wired up in attachBridge.
 * attachToWebView must run first: it records the web view's parent as rootContainer and builds
 * normalLayer below the web view, topLayer above it and a background image inside normalLayer,
 * which several methods then use without null checks. Callers fill the map with putUserView, and
 * most bridge callbacks look a view up by uid and do nothing when it is absent. Drag ends and
 * slider clicks go back to the page through userViewRegister. releaseAll releases the views,
 * clears the map and detaches the bridge.
 */
package cn.obvalia.talk.module.classroom.bridge.largegroup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import cn.cydevex.ui.ViewUtil;
import com.rendavel.web.RendavelWebView;
import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.obvalia.glide.ImageLoaderImpl;
import com.rendavel.classroom.base.bridge.AiClassRoomRegister;
import com.rendavel.classroom.base.bridge.UserViewRegister;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.bridge.callback.InitClassLessonInfoCallback;
import com.rendavel.classroom.base.bridge.callback.InitDragVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserViewCallback;
import com.rendavel.classroom.base.bridge.callback.MoveVideoViewCallback;
import com.rendavel.classroom.base.bridge.callback.SliderCallback;
import com.rendavel.classroom.base.bridge.callback.UserViewCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.InitWebViewCallback;
import com.rendavel.classroom.base.model.DragArea;
import com.rendavel.classroom.base.model.SliderInfo;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.classroom.base.utils.ViewUtils;
import com.rendavel.classroom.base.widgets.ClassRoomCommonView;
import com.rendavel.classroom.base.widgets.ClassRoomSliderView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

abstract public class CommonUserViewManager<E extends ClassRoomCommonView>
        implements InitClassLessonInfoCallback, InitUserVideoCallback, InitUserViewCallback, InitDragVideoCallback,
        InitWebViewCallback,
        UserViewInterface<E>,
        UserViewCallback,
        SliderCallback,
        ClassRoomCommonView.DragPositionCallback,
        MoveVideoViewCallback {

    /**
     * Created on first use by getUserViewMap; read directly (and null-checked) where a missing map
     * should not create one.
     */
    protected HashMap<Long, E> userViews;

    public ViewGroup rootContainer;

    /**
     * Set by putUserView from the self view's own user info, not from the key it was stored under;
     * it stays 0 until such a view is added.
     */
    protected long selfUid;

    /**
     * Last value reported by onVideoDragged for each positive uid.
     */
    private Map<Long, Float> volumes = new HashMap<>();

    /**
     * Slider views keyed by slider id, filled on the UI thread by updateSlider and reused on later
     * updates for the same id.
     */
    protected Map<Long, ClassRoomSliderView> sliderViews = new HashMap<>();

    public ViewGroup normalLayer;

    public ViewGroup topLayer;

    private ImageView backgroundImage;

    protected UserViewRegister userViewRegister = UserViewRegister.newInstance();

    /**
     * May return null, and attachBridge then skips the lesson, video, view and drag callbacks.
     */
    abstract WebBridgeRegister getWebBridgeRegister();

    /**
     * May return null, in which case no AI register is wired or cleared.
     */
    abstract AiClassRoomRegister getAiRegister();

    @Override
    public int getUserVideoState(JSONObject panel) {
        return 0;
    }

    @Override
    public int getUserViewType(JSONObject tool) {
        return  0;
    }

    @Override
    public void setUserViewHighlighted(long uid, boolean enable) {

    }

    @Override
    public int computeDragOffset(JSONObject jsonObject) {
        if (jsonObject == null) {
            return -1;
        }
        // The parsed area is not used; a non-null object always gives 0 and a null one gives -1.
        DragArea.parse(jsonObject);
        return 0;
    }

    @Override
    public void onUserVideoUpdated(JSONObject layer) {

    }

    @Override
    public void onLessonInfo(JSONObject layer) {

    }

    public E getSelfView() {
        return getUserViewMap().get(selfUid);
    }

    @Override
    public void setUserViewPosition(long uid, double x, double y) {
        E userView = getUserViewMap().get(uid);
        if (userView != null) {
            // (0, 0) restores the view's default layout
            if (0.0 == x && 0.0 == y) {
                userView.restorePosition();
                return;
            }

            // The cast needs the view's params to be FrameLayout params, which holds while the
            // view sits in one of the FrameLayout layers; coordinates are truncated, so x = 12.7
            // gives a left margin of 12.
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) userView.getLayoutParams();
            layoutParams.leftMargin = (int) x;
            layoutParams.topMargin = (int) y;
            userView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setUserViewSpeaking(long userId, boolean show) {

    }

    public E getUserView(long uid) {
        return getUserViewMap().get(uid);
    }

    public HashMap<Long, E> getUserViewMap() {
        if (userViews == null) {
            userViews = new HashMap<>();
        }
        return userViews;
    }

    @Override
    public void setVideoViewMovable(boolean front) {
        if (userViews == null) {
            return;
        }

        // front = true hides every user view and false shows them all again; an absent map means
        // there is nothing to change.
        Iterator<Map.Entry<Long, E>> iterator = userViews.entrySet().iterator();
        while (iterator.hasNext()) {
            E item = iterator.next().getValue();
            ViewUtil.setVisible(!front, item);
        }
    }

    @Override
    public void setUserViewStyle(long uid, UserViewStyle style) {
        E userView = getUserViewMap().get(uid);
        if (userView != null) {
            userView.setUserViewStyle(style);
        }
    }

    public void putUserView(long uid, E userView) {
        // The self uid comes from the view's user info, so getSelfView finds it only if that id
        // matches the key passed here.
        if (userView != null && userView.isSelf()) {
            selfUid = userView.getUserInfo().getId();
        }
        getUserViewMap().put(uid, userView);
    }

    /**
     * Subclasses that override this must call it so the three registers get this manager as their
     * callback and the bridge gets registered.
     */
    @CallSuper
    public void attachBridge(IWebBridge bridge) {
        WebBridgeRegister webBridgeManager = getWebBridgeRegister();
        if (webBridgeManager != null) {
            webBridgeManager.setInitClassLessonInfoCallback(this);
            webBridgeManager.setInitUserVideoCallback(this);
            webBridgeManager.setInitUserViewCallback(this);
            webBridgeManager.setInitDragVideoCallback(this);
        }

        if (userViewRegister != null) {
            userViewRegister.setUserViewCallback(this);
            userViewRegister.setSliderCallback(this);
            userViewRegister.registerBridge(bridge);
        }

        AiClassRoomRegister aiClassRoomRegister = getAiRegister();
        if (aiClassRoomRegister != null) {
            aiClassRoomRegister.setMoveVideoViewCallback(this);
            aiClassRoomRegister.registerBridge(bridge);
        }
    }

    @Override
    public void removeUserView(long uid) {
        E userView = getUserViewMap().get(uid);
        if (userView != null) {
            // The view is released only once attachToWebView has set rootContainer, and failures
            // are swallowed; the map entry is removed either way.
            if (rootContainer != null) {
                try {
                    ViewUtils.releaseView(userView);
                } catch (Exception ignored) {

                }
            }
        }
        getUserViewMap().remove(uid);
    }

    /**
     * Nulling the register makes later slider clicks and drag-end reports do nothing, and a later
     * attachBridge skips the user-view register block.
     */
    @CallSuper
    public void detachBridge() {
        if (userViewRegister != null) {
            userViewRegister.reset();
            userViewRegister = null;
        }

        if (getAiRegister() != null) {
            getAiRegister().clearCallbacks();
        }
    }

    @Override
    public void setUserViewMuted(long uid, boolean show) {
        // show drives the whole view's visibility.
        if (userViews != null) {
            E item = userViews.get(uid);
            ViewUtil.setVisible(show, item);
        }
    }

    @Override
    public void setUserViewVisible(long uid, boolean show) {
        E userView = getUserViewMap().get(uid);
        if (userView != null) {
            userView.setShowInfoView(show);
        }
    }

    @Override
    public void setUserViewEnabled(long uid, boolean show) {
        E userView = getUserViewMap().get(uid);
        if (userView != null) {
            userView.setVideoViewVisible(show);
        }
    }

    @Override
    public void onVideoDragged(long uid, float volume) {
        // uid values of 0 or below are ignored.
        if (uid > 0) {
            volumes.put(uid, volume);
        }
    }

    /**
     * Prefers the window's android.R.id.content group, so sliders cover the whole activity content
     * rather than only the web view's parent; it falls back to rootContainer when that group is
     * not found.
     */
    private ViewGroup getContentGroup() {
        ViewGroup ret = rootContainer;
        if (rootContainer.getRootView() != null) {
            ViewGroup contentGroup =
                    rootContainer.getRootView().findViewById(android.R.id.content);
            if (contentGroup != null) {
                ret = contentGroup;
            }
        }
        return ret;
    }

    @Override
    public void updateSlider(final long sliderId, final SliderInfo sliderInfo) {
        // Without a root container there is no view to post to and no group to attach sliders to.
        if (rootContainer == null || sliderViews == null) {
            return;
        }

        // The work is posted to the root container's queue, so it runs later on the UI thread;
        // sliderId and sliderInfo are captured as final for that.
        rootContainer.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup group = getContentGroup();

                ClassRoomSliderView sliderView = sliderViews.get(sliderId);
                // A known id reattaches its existing view with the new info, so repeated updates
                // do not add duplicates.
                if (sliderView != null) {
                    sliderView.attachToGroup(group, sliderInfo);
                } else {
                    ImageView imageView = ClassRoomSliderView.create(group, sliderInfo);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The register is checked at click time, because detachBridge may have
                            // nulled it after the slider was created.
                            if (userViewRegister != null) {
                                userViewRegister.notifySliderClick(sliderId);
                            }
                        }
                    });
                    ((Map) sliderViews).put(sliderId, imageView);
                }
            }
        });
    }

    @Override
    public void setSliderEnabled(long id, boolean visible) {
        // Ids never passed to updateSlider give a null view here.
        ClassRoomSliderView sliderView = sliderViews.get(id);
        ViewUtil.setVisible(visible, sliderView);
    }

    @Override
    public void setUserViewFront(long uid, boolean show) {
        E userView = getUserViewMap().get(uid);
        if (userView != null) {
            userView.setShowAvatarView(show);
        }
    }

    @Override
    public void loadWebPage(String url, int bgColor) {
        // Does nothing before attachToWebView has created the image; the color shows behind the
        // image and while it loads.
        if (backgroundImage != null) {
            backgroundImage.setBackgroundColor(bgColor);
            ImageLoaderImpl.Companion.getInstance().displayImage(url, backgroundImage);
        }
    }

    @Override
    public void setUserViewText(long uid, String imageUrl, double scale) {
        E userView = getUserViewMap().get(uid);
        if (userView != null) {
            userView.setScaledImage(imageUrl, scale);
        }
    }

    @Override
    public void updateUserViewExtra(long uid, JSONObject jsonObject) {
        E userView = getUserViewMap().get(uid);
        // A missing location leaves the view unchanged and unlocked.
        if (userView == null || jsonObject == null) {
            return;
        }

        JSONObject location = jsonObject.optJSONObject("location");
        if (location == null) {
            return;
        }

        JSONObject animation = jsonObject.optJSONObject("animation");

        // Missing keys read as 0; for example width 200, height 150, left 10 and top 20 gives a
        // 200x150 view placed 10 px from the left and 20 px from the top.
        int width = location.optInt("width");
        int height = location.optInt("height");
        int left = location.optInt("left");
        int top = location.optInt("top");
        // Touch is locked before either path so the user cannot drag the view while the page
        // positions it.
        userView.setTouchLocked(true);
        if (animation != null) {
            userView.animateLayout(location, animation);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.leftMargin = left;
            params.topMargin = top;
            userView.setLayoutParams(params);
        }
    }

    /**
     * Only draggable views get this manager as a callback, so onDragEnd fires for them alone.
     */
    @Override
    public void setUserViewVideo(long uid, boolean enable) {
        E userView = getUserViewMap().get(uid);
        if (userView != null) {
            if (enable) {
                userView.setDragPosCallback(this);
            } else {
                userView.setDragPosCallback(null);
            }
            userView.setUserViewDraggable(enable);
        }
    }

    @Override
    public void onUserViewChanged(long uid, String userName) {
        E userView = getUserViewMap().get(uid);
        if (userView != null) {
            userView.setUserAvatar(userName);
        }
    }

    @Override
    public void setWebViewVisible(long uid, boolean visible) {
        E userView = getUserView(uid);
        if (userView != null) {
            // A view can have only one parent, so it is detached before being added to the other
            // layer; both layers exist only after attachToWebView.
            ViewUtils.releaseView(userView);
            if (visible) {
                topLayer.addView(userView);
            } else {
                normalLayer.addView(userView);
            }
        }
    }

    @Override
    public void onDragEnd(long uid, int x, int y) {
        // Forwards the dropped position to the page; reported only for views made draggable
        // through setUserViewVideo.
        if (userViewRegister != null) {
            userViewRegister.notifyUserViewPosition(uid, x, y);
        }
    }

    /**
     * The layer goes at the web view's current index, read after the overlays were detached, so it
     * sits just below the web view whether it is new or reused.
     */
    private void ensureNormalLayer(int position) {
        if (normalLayer == null) {
            normalLayer = new FrameLayout(rootContainer.getContext());
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            normalLayer.setLayoutParams(params);
        }
        rootContainer.addView(normalLayer, position);
    }

    private void ensureBackgroundImage() {
        if (backgroundImage == null) {
            backgroundImage = new ImageView(rootContainer.getContext());
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundImage.setLayoutParams(params);
        }
        // Index 0 puts the background behind every user view in the normal layer; normalLayer must
        // already exist, so this runs after ensureNormalLayer.
        normalLayer.addView(backgroundImage, 0);
    }

    private void ensureTopLayer(int position) {
        if (topLayer == null) {
            topLayer = new FrameLayout(rootContainer.getContext());
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            topLayer.setLayoutParams(params);
        }
        // Called after the normal layer was inserted, so the web view has moved up by one: with
        // the web view at index 2, the normal layer goes to 2, the web view moves to 3, and this
        // adds the top layer at 4, just above it.
        rootContainer.addView(topLayer, position + 1);
    }

    public void attachToWebView(RendavelWebView webView) {
        // The overlays are inserted as siblings of the web view, so it must already be in a
        // ViewGroup.
        if (!(webView.getParent() instanceof ViewGroup)) {
            throw new RuntimeException("webview not attached to parent");
        }
        rootContainer = (ViewGroup) webView.getParent();
        // Detaching all three first lets a second call reuse them without adding a view that
        // already has a parent.
        ViewUtils.releaseView(backgroundImage);
        ViewUtils.releaseView(topLayer);
        ViewUtils.releaseView(normalLayer);
        ensureNormalLayer(rootContainer.indexOfChild(webView));
        ensureTopLayer(rootContainer.indexOfChild(webView));
        ensureBackgroundImage();
    }

    @CallSuper
    public void releaseAll() {
        // Each view is detached from its layer before the map is emptied, and detachBridge then
        // runs even when there were no views.
        if (userViews != null && userViews.size() > 0) {
            for (Map.Entry<Long, E> item : userViews.entrySet()) {
                ViewUtils.releaseView(item.getValue());
            }
            userViews.clear();
        }
        detachBridge();
    }
}
