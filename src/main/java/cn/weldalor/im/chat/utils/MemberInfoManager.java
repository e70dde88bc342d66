/*
 * Caches member info by user id in a map whose lock also guards the persistence set and the save
 * flag. Entries saved earlier are loaded at construction; an unknown id returns a placeholder and
 * starts one server fetch. Fetched infos, loaded ones and those put with sync set are marked for
 * saving. Each put schedules a coalesced background write of only those marked entries, after
 * which listeners are notified on the main thread.
 */
package cn.weldalor.im.chat.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.weldalor.im.chat.callbacks.MemberInfoUpdateListener;
import cn.weldalor.im.util.ImServerHelper;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoManager {
    private static volatile MemberInfoManager instance;
    private final HashMap<Long, MemberInfo> members = new HashMap<>();
    /**
     * add returns false for a uid already present, which keeps the fetch to one per uid; the set
     * is synchronized because callbacks remove ids from it.
     */
    private final Set<Long> pendingUids = Collections.synchronizedSet(new HashSet<Long>());
    /**
     * Ids from the file, from server fetches or from puts with sync set; writeToFile saves only
     * these.
     */
    private final HashSet<Long> persistentIds = new HashSet<>();
    private final CopyOnWriteArrayList<MemberInfoUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean savePending;

    private String getDataPath() {
        return AppStoragePaths.getCacheRootDir() + "MemberInfoManager.dat";
    }

    /**
     * Each instance built here reads the file on the calling thread and keeps its own cache, apart
     * from the one getInstance shares.
     */
    public MemberInfoManager() {
        loadFromFile();
    }

    public static MemberInfoManager getInstance() {
        if (instance == null) {
            synchronized (MemberInfoManager.class) {
                if (instance == null) {
                    instance = new MemberInfoManager();
                }
            }
        }
        return instance;
    }

    private boolean isStudent() {
        // Category 2 selects self id 2 in getSelfMemberInfo; any other category selects 1.
        return AccountImpl.getImpl().getCategory() == 2;
    }

    public void updateMemberInfo(MemberInfo info) {
        putMemberInfo(info, false);
    }

    public MemberInfo getMemberInfo(long id) {
        synchronized (members) {
            MemberInfo info = members.get(id);
            // The placeholder is not stored, so each call before the fetch returns a new object;
            // the fetched info is stored as a different object, so callers should ask again after
            // being notified.
            if (info == null) {
                info = new MemberInfo(id);
                requestUserInfo(info.getId());
            }

            return info;
        }
    }

    public MemberInfo getSelfMemberInfo() {
        synchronized (members) {
            MemberInfo info = members.get(isStudent() ? 2L : 1L);
            // Unlike getMemberInfo, the self placeholder is stored, and every call made while its
            // avatar is empty asks the server again, at most once at a time.
            if (info == null) {
                info = new MemberInfo(isStudent() ? 2L : 1L, "", "", "",
                        1);
                members.put(info.getId(), info);
            }

            if (TextUtils.isEmpty(info.getAvatar())) {
                requestUserInfo(info.getId());
            }

            return info;
        }
    }

    public void addListener(MemberInfoUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MemberInfoUpdateListener listener) {
        listeners.remove(listener);
    }

    public void cacheMemberInfo(MemberInfo memberInfo) {
        putMemberInfo(memberInfo, false);
    }

    public void putMemberInfo(MemberInfo memberInfo, boolean sync) {
        if (memberInfo == null) {
            return;
        }

        synchronized (members) {
            // Only members marked here are written to disk
            if (sync) {
                persistentIds.add(memberInfo.getId());
            }

            MemberInfo info = members.get(memberInfo.getId());
            if (info != null) {
                // An existing entry is updated in place so that holders of that object see the
                // change; a save is scheduled even when nothing differed.
                if (!info.isSameAs(memberInfo)) {
                    info.copyFrom(memberInfo);
                }
            } else {
                members.put(memberInfo.getId(), memberInfo);
            }

            scheduleSave();
        }
    }

    private void requestUserInfo(long uid) {
        // Uid 0 is never requested.
        if (0L == uid || !pendingUids.add(uid)) {
            return;
        }

        JSONObject request = new JSONObject();
        try {
            request.put("user_id", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImServerHelper.getInstance().post("/profile/stu/other", request,
                task -> onUserInfoLoaded(uid, task));
    }

    private void onUserInfoLoaded(long uid, HttpTask task) {
        // Removed first, whatever the outcome, so a failed fetch, which is otherwise silent, is
        // retried on the next lookup of that id.
        pendingUids.remove(uid);
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject info = result.data.optJSONObject("user_info");
            if (info != null) {
                MemberInfo memberInfo = new MemberInfo().fromJson(info);
                putMemberInfo(memberInfo, true);
            }
        }
    }

    private void loadFromFile() {
        // A missing file leaves the cache empty; every loaded entry is marked for saving, and a
        // later duplicate id replaces the earlier one.
        JSONObject object = FileEx.readJsonObject(new File(getDataPath()), "GBK");
        if (null == object) {
            return;
        }

        JSONArray array = object.optJSONArray("members");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    MemberInfo memberInfo = new MemberInfo().fromJson(item);
                    members.put(memberInfo.getId(), memberInfo);
                    persistentIds.add(memberInfo.getId());
                }
            }
        }
    }

    private void notifyListeners() {
        for (MemberInfoUpdateListener listener : listeners) {
            listener.onMemberInfoUpdated();
        }
    }

    // Coalesces saves: only one write is queued until that write starts
    private void scheduleSave() {
        // The flag is guarded by the members lock, which putMemberInfo holds when calling this.
        if (savePending) {
            return;
        }
        savePending = true;
        executor.execute(this::saveAndNotify);
    }

    private void saveAndNotify() {
        synchronized (members) {
            // Cleared before the write so that a put arriving during it queues another write,
            // which the single worker thread runs after this one.
            savePending = false;
        }
        writeToFile();
        mainHandler.post(this::onSaved);
    }

    private void onSaved() {
        notifyListeners();
    }

    private void writeToFile() {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // The JSON snapshot is built under the lock so that the map is not changed during
            // iteration; the slower file write happens after the lock is released.
            synchronized (members) {
                for (MemberInfo memberInfo : members.values()) {
                    if (persistentIds.contains(memberInfo.getId())) {
                        array.put(memberInfo.toJson());
                    }
                }
            }
            object.put("members", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonFiles.writeJsonObject(object, new File(getDataPath()), "GBK");
    }
}
