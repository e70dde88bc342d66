/*
 * Caches member profiles by user id in memory and keeps part of that cache in a GBK-encoded JSON
 * file. The constructor loads the file. Lookups for unknown ids start a server fetch, and fetch
 * results are merged into the cache. Every change goes through scheduleSave, which batches work
 * onto the main looper: it writes only the ids in persistedIds and then notifies the registered
 * listeners.
 */
package cn.weldalor.im.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.weldalor.im.util.ImServerHelper;

import com.obvalia.account.AccountImpl;
import com.obvalia.image.MemberInfo;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoManager {
    public interface MemberInfoUpdateListener {
        /**
         * 更新
         */
        void onMemberInfoUpdated();
    }

    /**
     * Keyed by user id. Merged updates change the stored object in place, so references that
     * callers already hold see the new values.
     */
    private final HashMap<Long, MemberInfo> members = new HashMap<>();
    /**
     * Ids with a request in flight. The add check in fetchMemberInfo uses this set so each id has
     * at most one concurrent fetch.
     */
    private final HashSet<Long> fetchingIds = new HashSet<>();
    /**
     * Only ids in this set are written to the file. Entries added through addMemberIfAbsent,
     * getSelfInfo or updateMemberInfo stay memory-only unless their id is already here.
     */
    private final HashSet<Long> persistedIds = new HashSet<>();
    /**
     * A copy-on-write list, so listeners can be added while notifyListeners iterates over it.
     */
    private final CopyOnWriteArrayList<MemberInfoUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from posting a save until that save has run. Further changes in between fold into the
     * same save and notification.
     */
    private boolean saving;

    private static volatile MemberInfoManager instance;

    private String getFilePath() {
        return PathManager.getInstance().getDataDir() + "MemberInfoManager.dat";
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

    public MemberInfoManager() {
        loadFromFile();
    }

    private boolean isTeacherAccount() {
        return AccountImpl.getInstance().getAccountType() == 2;
    }

    /**
     * A missing file, unreadable JSON or a missing members array leaves the cache empty.
     * Non-object array entries are skipped. Each loaded id is marked as persisted, so the next
     * save writes it again.
     */
    private void loadFromFile() {
        JSONObject root = FileEx.readJson(new File(getFilePath()), "GBK");
        if (root == null) {
            return;
        }

        JSONArray membersJson = root.optJSONArray("members");
        if (membersJson == null) {
            return;
        }
        for (int i = 0; i < membersJson.length(); ++i) {
            JSONObject memberJson = membersJson.optJSONObject(i);
            if (memberJson == null) {
                continue;
            }
            MemberInfo memberInfo = new MemberInfo().parseFromJson(memberJson);
            members.put(memberInfo.getId(), memberInfo);
            persistedIds.add(memberInfo.getId());
        }

    }

    private void notifyListeners() {
        for (MemberInfoUpdateListener listener : listeners) {
            listener.onMemberInfoUpdated();
        }
    }

    /**
     * Listeners are notified on the main thread, after the file is written. Both happen once per
     * batch of changes.
     */
    private void scheduleSave() {
        if (saving) {
            return;
        }

        saving = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                saveToFile();
                notifyListeners();
                saving = false;
            }
        });
    }

    private void saveToFile() {
        JSONObject allJson = new JSONObject();
        JSONArray membersJson = new JSONArray();
        try {
            for (MemberInfo memberInfo : members.values()) {
                if (persistedIds.contains(memberInfo.getId())) {
                    membersJson.put(memberInfo.toJson());
                }
            }
            allJson.put("members", membersJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileEx.writeJson(allJson, new File(getFilePath()), "GBK");
    }

    /**
     * Id 0 is ignored. The id leaves fetchingIds when the task finishes, whether it succeeded or
     * failed, so a later lookup can try again. A successful result is merged with persist set to
     * true.
     */
    private void fetchMemberInfo(final long userId) {
        if (0 == userId) {
            return;
        }

        if (!fetchingIds.add(userId)) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImServerHelper.getInstance().post("/profile/stu/other", object, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                fetchingIds.remove(userId);
                if (task.result.success) {
                    JSONObject memberInfoJson = task.result.data.optJSONObject("user_info");
                    if (memberInfoJson != null) {
                        MemberInfo memberInfo = new MemberInfo().parseFromJson(memberInfoJson);
                        mergeMemberInfo(memberInfo, true);
                    }
                }
            }
        });
    }

    public void addMemberIfAbsent(MemberInfo memberInfo) {
        if (!members.containsKey(memberInfo.getId())) {
            members.put(memberInfo.getId(), memberInfo);
            scheduleSave();
        }
    }

    /**
     * An uncached id returns a new placeholder that is not stored in the map, so the fetched
     * profile replaces it in the cache instead of updating it. Callers should look the id up again
     * after onMemberInfoUpdated.
     */
    public MemberInfo getMemberInfo(long memberId) {
        MemberInfo mi = members.get(memberId);
        if (null == mi) {
            mi = new MemberInfo(memberId);
            fetchMemberInfo(mi.getId());
        }
        return mi;
    }

    /**
     * The own profile lives under a fixed id: 2 for a teacher account (account type 2) and 1
     * otherwise. A missing entry is stored as an empty placeholder, and a fetch is requested as
     * long as the avatar stays empty.
     */
    public MemberInfo getSelfInfo() {
        MemberInfo selfInfo = members.get(isTeacherAccount() ? 2L : 1L);
        if (selfInfo == null) {
            selfInfo = new MemberInfo(isTeacherAccount() ? 2L : 1L, "", "", "", 1);
            members.put(selfInfo.getId(), selfInfo);
        }

        if (TextUtils.isEmpty(selfInfo.getAvatar())) {
            fetchMemberInfo(selfInfo.getId());
        }

        return selfInfo;
    }

    public void addUpdateListener(MemberInfoUpdateListener listener) {
        listeners.add(listener);
    }

    /**
     * The id is marked as persisted even when nothing changes. In that case no save is scheduled,
     * so the file picks the id up only at the next change.
     */
    public void mergeMemberInfo(MemberInfo newMemberInfo, boolean persist) {
        if (null == newMemberInfo) {
            return;
        }

        if (persist) {
            persistedIds.add(newMemberInfo.getId());
        }

        MemberInfo oldMemberInfo = members.get(newMemberInfo.getId());
        if (oldMemberInfo != null) {
            if (!oldMemberInfo.isSameAs(newMemberInfo)) {
                oldMemberInfo.copyFrom(newMemberInfo);
                scheduleSave();
            }
        } else {
            members.put(newMemberInfo.getId(), newMemberInfo);
            scheduleSave();
        }
    }

    /**
     * Passes persist as false. An id that is already persisted still stays in the file.
     */
    public void updateMemberInfo(MemberInfo memberInfo) {
        mergeMemberInfo(memberInfo, false);
    }
}
