/*
 * Keeps group records in memory keyed by dialog id, fills them from a disk file at construction
 * and from server responses, and writes them back to the per-account file. Each change, whether
 * from a setter, upsertGroup or a request callback, goes through scheduleSave, which runs the
 * write on one background thread and then notifies the update listeners on the main thread. The
 * member and profile requests allow only one request in flight per dialog id through their pending
 * sets, and a member request failing with error code 2 leads to a profile request. addGroupAdmins
 * refreshes the member list once the server accepts the change.
 */
package cn.weldalor.im.chat.group;

import android.os.Handler;
import android.os.Looper;

import cn.weldalor.im.base.ClassRankInfo;
import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.utils.MemberInfoManager;
import cn.weldalor.im.util.ImServerHelper;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly built manager.
     */
    private static volatile GroupManager instance;

    public interface GroupInfoUpdateListener {
        void onGroupInfoUpdated();
    }

    public interface GetGroupMemberListener {
        void onMembersLoaded();
    }

    public interface GetRankInfoListener {
        void onRankInfo(ClassRankInfo rankInfo);
    }

    private final ConcurrentHashMap<Long, Group> groups = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<GroupInfoUpdateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds dialog ids whose profile request is in flight; each id is removed when its response
     * arrives, whether it succeeded or failed, so a later call can ask again.
     */
    private final HashSet<Long> pendingProfileIds = new HashSet<>();
    private final HashSet<Long> pendingMemberIds = new HashSet<>();
    /**
     * Posting through this handler makes onSaved, and so every listener callback, run on the main
     * looper thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so file writes run one at a time and in the order they were
     * scheduled.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * savePending stays true from scheduleSave until onSaved runs on the main thread;
     * saveRequested records any change made in that window.
     */
    private boolean savePending;
    private boolean saveRequested;

    private String getUserDataPath() {
        // The account id number is joined straight onto the cache root and file name with no
        // separator added here.
        return AppStoragePaths.getCacheRootDir() + AccountImpl.getImpl().getAccountIdNumber() + "GroupManager.dat";
    }

    private String getGlobalDataPath() {
        return AppStoragePaths.getCacheRootDir() + "GroupManager.dat";
    }

    /**
     * The file is read on whichever thread first calls getInstance.
     */
    private GroupManager() {
        loadFromFile();
    }

    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    public void removeListener(final GroupInfoUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the executor thread: the write finishes before the main-thread notification is
     * posted, so listeners see state that is already on disk.
     */
    private void saveAndNotify() {
        writeToFile();
        mainHandler.post(this::onSaved);
    }

    private void onSaved() {
        notifyListeners();
        // Cleared only after notification; changes made while a save was in flight are written by
        // one further save.
        savePending = false;
        if (saveRequested) {
            saveRequested = false;
            scheduleSave();
        }
    }

    // Prefers the per-account file and falls back to the shared one
    private void loadFromFile() {
        if (new File(getUserDataPath()).exists()) {
            loadFromPath(getUserDataPath());
        } else {
            loadFromPath(getGlobalDataPath());
        }
    }

    /**
     * A missing or unreadable file leaves the map empty; entries whose dialog id is not positive
     * are skipped, and a later entry with the same id replaces an earlier one.
     */
    private void loadFromPath(String path) {
        JSONObject object = FileEx.readJsonObject(new File(path), "GBK");
        if (null == object) {
            return;
        }

        JSONArray array = object.optJSONArray("groups");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject groupObject = array.optJSONObject(i);
                if (groupObject != null) {
                    Group group = new Group().parseDetail(groupObject);
                    if (group.getDialogId() > 0) {
                        groups.put(group.getDialogId(), group);
                    }
                }
            }
        }
    }

    private void notifyListeners() {
        for (GroupInfoUpdateListener listener : listeners) {
            listener.onGroupInfoUpdated();
        }
    }

    // Coalesces saves: only one write is queued until listeners have been notified
    private void scheduleSave() {
        // Example: three setter calls before the first save's onSaved runs produce two writes, one
        // queued at once and one queued from onSaved.
        if (savePending) {
            saveRequested = true;
            return;
        }
        savePending = true;
        executor.execute(this::saveAndNotify);
    }

    private void writeToFile() {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // Iterates over a copy of the values so that the loop works on a fixed list while
            // callbacks keep changing the map.
            ArrayList<Group> groupList = new ArrayList<>(groups.values());
            for (Group group : groupList) {
                array.put(group.toDetailJson());
                group.saveMembers();
            }

            object.put("groups", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Always writes the per-account path, so after the first save loadFromFile prefers this
        // file over the shared one.
        JsonFiles.writeJsonObject(object, new File(getUserDataPath()), "GBK");
    }

    public void setGroupMuted(long dialogId, boolean mute) {
        // An unknown dialog id is ignored and no save is scheduled; the same rule holds for the
        // other setters below.
        if (groups.containsKey(dialogId)) {
            groups.get(dialogId).setQuiet(mute);
            scheduleSave();
        }
    }

    public void upsertGroup(JSONObject groupInfo) {
        // A fresh Group is parsed only to learn the dialog id; an existing record is re-parsed in
        // place so code holding that object sees the new data.
        Group group = new Group().parseInfo(groupInfo);
        if (!groups.containsKey(group.getDialogId())) {
            groups.put(group.getDialogId(), group);
        } else {
            groups.get(group.getDialogId()).parseInfo(groupInfo);
        }

        scheduleSave();
    }

    public Group getGroup(long dialogId) {
        Group group = groups.get(dialogId);
        if (group != null) {
            return group;
        }
        // Never returns null: an unknown id yields a new empty Group that is not stored, so
        // changes made to it are not kept.
        return new Group();
    }

    public void requestGroupMembers(long dialogId) {
        requestGroupMembersWithCallback(dialogId, null);
    }

    public void requestGroupMembersWithCallback(final long dialogId, final GetGroupMemberListener listener) {
        // On this early return, for id 0 or a request already pending, the callback listener is
        // never called.
        if (0 == dialogId || pendingMemberIds.contains(dialogId)) {
            return;
        }

        pendingMemberIds.add(dialogId);
        JSONObject request = new JSONObject();
        try {
            request.put("dialogid", dialogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImServerHelper.getInstance().post("/im/group/member", request, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                pendingMemberIds.remove(dialogId);
                HttpEngine.Result result = task.result;
                if (result.success) {
                    // The record is keyed by the dialog id in the response, while
                    // setGroupDisplayed below uses the requested id.
                    Group group = new Group().parseDetail(task.result.data);
                    if (!groups.containsKey(group.getDialogId())) {
                        groups.put(group.getDialogId(), group);
                    } else {
                        groups.get(group.getDialogId()).parseDetail(task.result.data);
                    }

                    // When no save is pending, setGroupDisplayed queues one and the scheduleSave
                    // below only sets saveRequested, so a second write follows the first.
                    setGroupDisplayed(dialogId, true);
                    scheduleSave();
                } else {
                    // Error code 2: fall back to asking for the group profile
                    if (2 == result.errorCode) {
                        requestGroupProfile(dialogId, true);
                    } else {
                        ToastUtil.showShort(result.getErrorMessage());
                    }
                }

                // Called after success and after failure alike, including the error-code-2 case,
                // where it runs before the profile request has answered.
                if (listener != null) {
                    listener.onMembersLoaded();
                }
            }
        });
    }

    /**
     * Unlike the member request, dialog id 0 is not filtered here; showError only decides whether
     * a failure shows a toast.
     */
    public void requestGroupProfile(final long dialogId, final boolean showError) {
        if (pendingProfileIds.contains(dialogId)) {
            return;
        }

        pendingProfileIds.add(dialogId);
        JSONObject request = new JSONObject();
        try {
            request.put("dialogid", dialogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImServerHelper.getInstance().post("/im/group/profileask", request, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                pendingProfileIds.remove(dialogId);
                HttpEngine.Result result = task.result;
                if (result.success) {
                    Group group = new Group().parseDetail(task.result.data);
                    if (groups.containsKey(group.getDialogId())) {
                        groups.get(group.getDialogId()).parseDetail(task.result.data);
                    } else {
                        groups.put(group.getDialogId(), group);
                    }
                    if (task.result.data.has("admininfo")) {
                        MemberInfo memberInfo = new MemberInfo().fromJson(task.result.data.optJSONObject("admininfo"));
                        // Passing true marks the admin's info for saving in MemberInfoManager's
                        // file.
                        MemberInfoManager.getInstance().putMemberInfo(memberInfo, true);
                    }
                    scheduleSave();
                } else {
                    if (showError) {
                        ToastUtil.showShort(result.getErrorMessage());
                    }
                }
            }
        });
    }

    public void addListener(GroupInfoUpdateListener listener) {
        listeners.add(listener);
    }

    public void setGroupTop(long dialogId, boolean isTop) {
        if (groups.containsKey(dialogId)) {
            groups.get(dialogId).setFast(isTop);
            scheduleSave();
        }
    }

    public void setGroupAlias(long dialogId, String alias) {
        if (groups.containsKey(dialogId)) {
            groups.get(dialogId).setName(alias);
            scheduleSave();
        }
    }

    public void setGroupNotice(long dialogId, String notice) {
        if (groups.containsKey(dialogId)) {
            groups.get(dialogId).setSign(notice);
            scheduleSave();
        }
    }

    public void setGroupDisplayed(long dialogId, boolean isMember) {
        Group group = groups.get(dialogId);
        if (group != null) {
            group.setMember(isMember);
            scheduleSave();
        }
    }

    public void addGroupAdmins(final long dialogId, final ArrayList<Long> uids, final GetGroupMemberListener listener) {
        // The uids list is sent in its own order as the "uids" array; on failure only a toast is
        // shown and the listener is not called.
        JSONObject request = new JSONObject();
        try {
            request.put("dialogid", dialogId);
            JSONArray array = new JSONArray();
            for (Long uid : uids) {
                array.put(uid);
            }
            request.put("uids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImServerHelper.getInstance().post("/im/group/admin/add", request, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.result;
                if (result.success) {
                    // The listener is passed on to the member refresh, so it is called only if
                    // that request actually starts, not when one is already pending for this
                    // dialog.
                    requestGroupMembersWithCallback(dialogId, listener);
                } else {
                    ToastUtil.showShort(result.getErrorMessage());
                }
            }
        });
    }
}
