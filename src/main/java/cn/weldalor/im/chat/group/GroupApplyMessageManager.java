/*
 * Keeps the current user's pending group join requests in a map keyed by request id. The map is
 * loaded from a cache file when the manager is created and replaced wholesale by each successful
 * server fetch. Changes go through scheduleSave, which posts one main-thread task that writes the
 * whole map to the user's file and then tells the listeners.
 */
package cn.weldalor.im.chat.group;

import android.os.Handler;
import android.os.Looper;

import cn.weldalor.im.util.ImServerHelper;

import com.obvalia.account.AccountImpl;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupApplyMessageManager {
    private static GroupApplyMessageManager instance;

    public interface OnGroupApplyMessageUpdateListener {
        void onUpdate(long updateTime);
    }

    /**
     * Keyed by askId, so a request seen twice keeps only its latest copy.
     */
    private final HashMap<Long, GroupApplyMessage> messages = new HashMap<>();
    private static final Object lock = new Object();
    /**
     * Copy-on-write, so a listener may add or remove listeners while notifyListeners is iterating.
     */
    private final CopyOnWriteArrayList<OnGroupApplyMessageUpdateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set while an ask-list request is in flight, so overlapping fetches are dropped.
     */
    private boolean requesting = false;


    /**
     * Per-account cache file; the account id in the name keeps different users' requests apart.
     */
    private String getUserFilePath() {
        return AppStoragePaths.getCacheRootDir() + "GroupApplyMessageManager" + AccountImpl.getImpl().getAccountIdNumber() + ".dat";
    }

    private String getDefaultFilePath() {
        return AppStoragePaths.getCacheRootDir() + "GroupApplyMessageManager.dat";
    }

    public static GroupApplyMessageManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new GroupApplyMessageManager();
            }
        }
        return instance;
    }

    /**
     * Reads the cache synchronously, so the first getInstance call pays for the file I/O.
     */
    private GroupApplyMessageManager() {
        loadMessages();
    }

    private void loadMessages() {
        boolean loadUserFile = false;
        File file = new File(getUserFilePath());
        if (file.exists()) {
            loadUserFile = true;
            loadFromFile(getUserFilePath());
        }

        if (!loadUserFile) {
            loadFromFile(getDefaultFilePath());
        }
    }

    /**
     * A missing or unparsable file, or one without a messages array, leaves the map unchanged, and
     * null entries are skipped. Reads GBK to match saveToFile.
     */
    private void loadFromFile(String file) {
        JSONObject json = FileEx.readJsonObject(new File(file), "GBK");
        if (json == null) {
            return;
        }
        JSONArray messages = json.optJSONArray("messages");
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject jsonObject = messages.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            GroupApplyMessage message = new GroupApplyMessage().fromJson(jsonObject);
            this.messages.put(message.getAskId(), message);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True from posting a save until it runs, which merges a burst of changes into one save.
     */
    private boolean syncing;

    private void notifyListeners() {
        long updateTime = System.currentTimeMillis();
        for (OnGroupApplyMessageUpdateListener listener : listeners) {
            listener.onUpdate(updateTime);
        }
    }

    /**
     * A fetch that adds five requests calls this six times, yet only the first call posts a task.
     * The later calls see syncing and return, and the single task saves all five.
     */
    private void scheduleSave() {
        if (syncing) {
            return;
        }

        syncing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                saveToFile();
                notifyListeners();
                syncing = false;
            }
        });
    }

    private void saveToFile() {
        JSONObject json = new JSONObject();
        JSONArray messages = new JSONArray();
        try {
            for (GroupApplyMessage message : this.messages.values()) {
                messages.put(message.toJson());
            }
            json.put("messages", messages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonFiles.writeJsonObject(json, new File(getUserFilePath()), "GBK");
    }


    public void addMessage(GroupApplyMessage message) {
        this.messages.put(message.getAskId(), message);
        scheduleSave();
    }

    /**
     * Drops the request locally for an immediate update, then refetches; a successful fetch
     * replaces the whole map with the server's list.
     */
    public void removeMessage(GroupApplyMessage message) {
        this.messages.remove(message.getAskId());
        fetchFromServer();
        scheduleSave();
    }

    public ArrayList<GroupApplyMessage> getSortedMessages() {
        ArrayList<GroupApplyMessage> ret = new ArrayList<>();
        for (GroupApplyMessage message : this.messages.values()) {
            ret.add(message);
        }

        // Newest first by descending askId: ids 7, 3, 9 come out as 9, 7, 3.
        Collections.sort(ret, new Comparator<GroupApplyMessage>() {
            @Override
            public int compare(GroupApplyMessage o1, GroupApplyMessage o2) {
                if (o1.getAskId() > o2.getAskId()) {
                    return -1;
                } else if (o1.getAskId() < o2.getAskId()) {
                    return 1;
                }
                return 0;
            }
        });

        return ret;
    }

    public void addListener(OnGroupApplyMessageUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnGroupApplyMessageUpdateListener listener) {
        listeners.remove(listener);
    }

    public void fetchFromServer() {
        if (requesting) {
            return;
        }

        requesting = true;

        ImServerHelper.getInstance().post("/im/group/asklist", new JSONObject(), new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // Cleared before the result is checked, so a failed request does not block later
                // fetches.
                requesting = false;
                if (task.result.success) {
                    // The server list replaces local state entirely, so requests handled elsewhere
                    // disappear; an empty or missing asks array leaves the map empty.
                    messages.clear();

                    JSONArray asks = task.result.data.optJSONArray("asks");
                    if (asks != null) {
                        for (int i = 0; i < asks.length(); i++) {
                            addMessage(new GroupApplyMessage().fromJson(asks.optJSONObject(i)));
                        }
                    }
                    scheduleSave();
                } else {
                    ToastUtil.showShort(task.result.getErrorMessage());
                }
            }
        });
    }
}
