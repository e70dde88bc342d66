/*
 * Installs classroom user views into a frame layout next to an anchor view, either for one member
 * described by a JSON object or for a list of members in a JSON array. Params bundles the views
 * and lookup maps (ViewState), the room facts (RoomState) and the caller's callbacks (Actions).
 * Both entry points wrap Params in a short-lived Installer. Each member is first checked by a
 * guard or by parsing, then gets its views from the single or batch install controller, then is
 * bound to the media player. Its views are then recorded in the shared drag-view and user-view
 * maps, keyed by id. The entry points return 0 when they proceed and -1 when they refuse the
 * input.
 */
package com.rendavel.classroom.newroom.controller;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.classroom.newroom.interfaces.IClassroomMediaPlayer;
import com.rendavel.classroom.newroom.model.ClassroomIdManager;
import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.classroom.widgets.ClassRoomDragView;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.utils.LogEx;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewRoomUserViewFlowController {

    /**
     * Immutable bundle passed to every install; its members are shared references, not copies.
     */
    public static final class Params {
        public final ViewState viewState;
        public final RoomState roomState;
        public final Actions actions;

        public Params(@NonNull ViewState viewState, @NonNull RoomState roomState, @NonNull Actions actions) {
            this.viewState = viewState;
            this.roomState = roomState;
            this.actions = actions;
        }
    }

    /**
     * The two maps belong to the caller and are written here. They also act as the record of which
     * ids already have a view.
     */
    public static final class ViewState {
        public final Context context;
        public final FrameLayout container;
        public final View anchorView;
        public final Map<Long, ClassRoomDragView> dragViews;
        public final Map<Long, ClassRoomUserView> userViews;

        public ViewState(@NonNull Context context,
                         @NonNull FrameLayout container,
                         @NonNull View anchorView,
                         @NonNull Map<Long, ClassRoomDragView> dragViews,
                         @NonNull Map<Long, ClassRoomUserView> userViews) {
            this.context = context;
            this.container = container;
            this.anchorView = anchorView;
            this.dragViews = dragViews;
            this.userViews = userViews;
        }
    }

    /**
     * uid is the room's own user id. It is passed to the single-user prepare step, and in batch
     * installs it serves as the assistant-teacher id for every member.
     */
    public static final class RoomState {
        public final long uid;
        public final boolean isPlayback;
        public final boolean isOffline;
        public final boolean isTeacherRoom;
        public final ClassroomIdManager idManager;
        public final IClassroomMediaPlayer mediaPlayer;

        public RoomState(long uid,
                         boolean isPlayback,
                         boolean isOffline,
                         boolean isTeacherRoom,
                         @NonNull ClassroomIdManager idManager,
                         @NonNull IClassroomMediaPlayer mediaPlayer) {
            this.uid = uid;
            this.isPlayback = isPlayback;
            this.isOffline = isOffline;
            this.isTeacherRoom = isTeacherRoom;
            this.idManager = idManager;
            this.mediaPlayer = mediaPlayer;
        }
    }

    public interface StreamState {
        void setStreamId(@Nullable String streamId);
    }

    public interface CountryState {
        void applyCountry(@NonNull String countryEnglish);
    }

    public interface InstallMediaAction {
        void installMedia(long userId, long uniqueId, boolean hasVideo);
    }

    public interface UserViewClickAction {
        void onUserViewClick(long uniqueId);
    }

    /**
     * Callbacks supplied by the owner, through which created views and parsed values are handed
     * back.
     */
    public static final class Actions {
        public final ClassRoomDragView.Callback dragCallback;
        public final ClassRoomUserView.OnChangeLevelClick changeLevelClick;
        public final StreamState streamState;
        public final InstallMediaAction mediaAction;
        public final UserViewClickAction userViewClick;
        public final CountryState countryState;

        public Actions(@NonNull ClassRoomDragView.Callback dragCallback,
                       @NonNull ClassRoomUserView.OnChangeLevelClick changeLevelClick,
                       @NonNull StreamState streamState,
                       @NonNull InstallMediaAction mediaAction,
                       @NonNull UserViewClickAction userViewClick,
                       @NonNull CountryState countryState) {
            this.dragCallback = dragCallback;
            this.changeLevelClick = changeLevelClick;
            this.streamState = streamState;
            this.mediaAction = mediaAction;
            this.userViewClick = userViewClick;
            this.countryState = countryState;
        }
    }

    private static final class Installer {
        private final Params params;

        private Installer(@NonNull Params params) {
            this.params = params;
        }

        /**
         * A key that is present but mapped to null counts as having no view.
         */
        private boolean hasUserView(long uid) {
            return params.viewState.userViews.get(uid) != null;
        }

        /**
         * Reads "streamID" from the object, giving an empty string when it is absent, and forwards
         * it.
         */
        private void sendStreamId(@NonNull JSONObject object) {
            params.actions.streamState.setStreamId(object.optString("streamID"));
        }

        private void setDragCallback(@NonNull ClassRoomDragView dragView) {
            dragView.setCallback(params.actions.dragCallback);
        }

        /**
         * Returns -1 when the guard refuses the object; otherwise installs the member and returns
         * 0. The guard receives hasUserView, so it can check the user-view map for the uid.
         */
        private int installSingleUser(@NonNull JSONObject object) {
            NewRoomSingleUserInstallGuardController.GuardResult guardResult = NewRoomSingleUserInstallGuardController.checkInstallGuard(
                    object,
                    this::hasUserView
            );
            if (!guardResult.allowed) {
                return -1;
            }
            long uid = guardResult.uid;

            // The prepare step gets the room uid and a callback that forwards the object's
            // "streamID" to the stream state when run. It yields the view mode used for the
            // member.
            NewRoomSingleUserPrepareController.PrepareResult prepareResult = NewRoomSingleUserPrepareController.prepareSingleUser(
                    uid,
                    params.roomState.uid,
                    () -> sendStreamId(object));
            MemberInfo memberInfo = new MemberInfo(uid, prepareResult.viewMode);

            // The anchor's current child index; the new views are inserted there, ahead of the
            // anchor.
            int insertIndex = params.viewState.container.indexOfChild(params.viewState.anchorView);
            NewRoomSingleUserViewInstallController.InstallResult installResult = NewRoomSingleUserViewInstallController.install(
                    params.viewState.context,
                    params.viewState.container,
                    memberInfo,
                    insertIndex,
                    params.roomState.isPlayback,
                    object,
                    this::setDragCallback,
                    params.actions.userViewClick::onUserViewClick
            );
            // The maps are updated only after the views are built. The drag view is keyed by the
            // member id and the user view by the guard's uid, and the video is bound to the user
            // view last.
            params.viewState.dragViews.put(memberInfo.getId(), installResult.dragView);
            params.viewState.userViews.put(uid, installResult.userView);
            params.roomState.mediaPlayer.bindVideoView(uid, installResult.userView);
            return 0;
        }

        /**
         * Returns -1 for a null or empty array, and 0 otherwise, even when every item is skipped.
         */
        private int installBatchUsers(@Nullable JSONArray jsonArray, boolean hasVideo) {
            if (jsonArray == null || jsonArray.length() < 1) {
                LogEx.warn("json array is null or empty");
                return -1;
            }

            // Computed once before the loop, so every item is installed at the same index.
            int insertIndex = params.viewState.container.indexOfChild(params.viewState.anchorView);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                // Null entries, and items missing a "user" or "location" object, parse to null and
                // are skipped without stopping the loop.
                NewRoomUserViewItemParseController.ItemData itemData = NewRoomUserViewItemParseController.parseItem(object);
                if (itemData != null) {
                    installBatchItem(hasVideo, insertIndex, object, itemData);
                }
            }
            return 0;
        }

        private void installBatchItem(boolean hasVideo,
                                      int insertIndex,
                                      @NonNull JSONObject object,
                                      @NonNull NewRoomUserViewItemParseController.ItemData itemData) {
            installUserView(params, hasVideo, insertIndex, object, itemData);
        }

        static int runSingle(@NonNull Installer installer, @NonNull JSONObject object) {
            return installer.installSingleUser(object);
        }

        static int runBatch(@NonNull Installer installer, @Nullable JSONArray jsonArray, boolean hasVideo) {
            return installer.installBatchUsers(jsonArray, hasVideo);
        }
    }

    /**
     * Both entry points create a new Installer per call, so no state carries between installs
     * beyond the maps in Params.
     */
    public static int installSingle(@NonNull JSONObject object, @NonNull Params params) {
        return Installer.runSingle(new Installer(params), object);
    }

    public static int installBatch(@Nullable JSONArray jsonArray, boolean hasVideo, @NonNull Params params) {
        return Installer.runBatch(new Installer(params), jsonArray, hasVideo);
    }

    /**
     * Installs one parsed batch item, and the order matters. Stream and teacher ids are applied
     * first. Then the views are built and the drag view recorded. Then the user is bound to
     * country, player and media, and only after that is the user view put in the map.
     */
    private static void installItemView(@NonNull Params params,
                                        boolean hasVideo,
                                        int insertIndex,
                                        @NonNull JSONObject object,
                                        @NonNull NewRoomUserViewItemParseController.ItemData itemData) {
        MemberInfo memberInfo = itemData.memberInfo;
        // Role is 2 when the member is in category 2 and 0 otherwise; role 2 lets
        // applyStreamAndTeacher record the teacher uid on any device.
        int role = memberInfo.isCate(2) ? 2 : 0;
        // The room uid is passed as the assistant-teacher id, so the stream id is set only for the
        // item whose member id equals the room uid.
        NewRoomUserViewDecisionController.applyStreamAndTeacher(
                memberInfo.getId(),
                params.roomState.uid,
                object,
                role,
                params.actions.streamState::setStreamId,
                uid -> params.roomState.idManager.setTeacherUid(uid));
        // The sixth install argument is true only in a non-teacher room that is not offline. The
        // two lambdas attach the drag callback and the change-level click to the new views.
        NewRoomBatchUserViewInstallController.InstallResult installResult = NewRoomBatchUserViewInstallController.install(
                new NewRoomBatchUserViewInstallController.InstallParams(
                        params.viewState.context,
                        params.viewState.container,
                        insertIndex,
                        memberInfo,
                        params.roomState.isPlayback,
                        !params.roomState.isTeacherRoom && !params.roomState.isOffline,
                        dragView -> dragView.setCallback(params.actions.dragCallback),
                        userView -> userView.setChangeLevelClick(params.actions.changeLevelClick)
                ),
                new NewRoomBatchUserViewInstallController.ItemRenderData(
                        itemData.objectFit,
                        itemData.backgroundColor,
                        itemData.showName,
                        itemData.nickName,
                        itemData.locationObject
                )
        );
        params.viewState.dragViews.put(memberInfo.getId(), installResult.dragView);
        ClassRoomUserView userView = installResult.userView;
        // uniqueId is the item's playerId; its default of -1 skips player binding. The country
        // lambda runs only for other users; it applies the country and returns it, so it can be
        // passed with the nickname to showNameFrom. Media is installed with video when the caller
        // asked for video or the room is a teacher room.
        NewRoomUserViewPostBindController.bindUser(
                memberInfo.getId(),
                itemData.playerId,
                itemData.nickName,
                userView,
                NewRoomUserViewDecisionController.isOtherUser(memberInfo.getId()),
                () -> {
                    String countryEnglish = NewRoomUserViewDecisionController.getCountryEnglish(itemData.userObject);
                    params.actions.countryState.applyCountry(countryEnglish);
                    return countryEnglish;
                },
                userView::showNameFrom,
                (playerId, target) -> params.roomState.mediaPlayer.bindVideoView(playerId, target),
                (userId, uniqueId) -> params.actions.mediaAction.installMedia(userId, uniqueId, hasVideo || params.roomState.isTeacherRoom)
        );
        params.viewState.userViews.put(memberInfo.getId(), userView);
    }

    /**
     * Package-level route that Installer uses to reach installItemView.
     */
    static void installUserView(@NonNull Params params,
                                boolean hasVideo,
                                int insertIndex,
                                @NonNull JSONObject object,
                                @NonNull NewRoomUserViewItemParseController.ItemData itemData) {
        installItemView(params, hasVideo, insertIndex, object, itemData);
    }
}
