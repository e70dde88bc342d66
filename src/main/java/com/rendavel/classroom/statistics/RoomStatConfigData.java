/*
 * Holds the list of statistics configs and keeps it in sync with a downloadable "roomstat"
 * resource. On construction it prefers the downloaded file and falls back to the bundled
 * stat_config.json asset. It then subscribes to OnlineResourceManager so a later kRoomStat
 * download reloads the file and notifies registered listeners.
 */
package com.rendavel.classroom.statistics;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineResourceManager;
import com.obvalia.log.statistics.StatisticsConfig;
import com.obvalia.utils.file.JsonFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

public class RoomStatConfigData implements OnlineResourceManager.OnlineResourceDownloadListener {
    /**
     * Cleared and refilled in place on every successful load, so holders of the list from
     * getConfigs see the new contents.
     */
    private final ArrayList<StatisticsConfig> configs = new ArrayList<>();
    /**
     * A set, so adding the same listener twice notifies it once; copy-on-write iteration tolerates
     * listeners being added during a notify.
     */
    private final CopyOnWriteArraySet<OnStatisticsConfigUpdateListener> listeners = new CopyOnWriteArraySet<>();

    RoomStatConfigData() {
        // The asset fallback runs only when the local file is absent or unreadable; if the asset
        // is also unreadable, the list stays empty.
        if (!this.loadLocalConfig()) {
            JSONArray configArray = JsonFiles.readJsonArrayFromAsset(BaseApp.getApplication().getAssets(), "stat_config.json", "UTF-8");
            if (configArray != null) {
                configs.clear();
                configs.addAll(StatisticsConfig.parseAll(configArray));
            }
        }
        // Listeners can only be added after the constructor returns, so the initial load notifies
        // nobody.
        OnlineResourceManager.getInstance().addListener(this);
    }

    /**
     * Returns true only when the file exists and parses as a JSON array. An unreadable file is
     * deleted so it is not read again, and on any false return the current configs are left
     * unchanged.
     */
    private boolean loadLocalConfig() {
        File configFile = OnlineResourceManager.getInstance().getResourceFile("roomstat");
        if (configFile == null) {
            return false;
        }


        JSONArray configArray = JsonFiles.readJsonArray(configFile, "UTF-8");
        if (configArray == null) {
            configFile.delete();
            return false;
        }

        configs.clear();
        configs.addAll(StatisticsConfig.parseAll(configArray));

        // Listeners run synchronously on the caller's thread, after the list has been replaced.
        Iterator<OnStatisticsConfigUpdateListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onConfigUpdated();
        }
        return true;
    }

    ArrayList<StatisticsConfig> getConfigs() {
        return configs;
    }

    void addListener(OnStatisticsConfigUpdateListener listener) {
        listeners.add(listener);
    }

    public interface OnStatisticsConfigUpdateListener {
        void onConfigUpdated();
    }

    @Override
    public void onResourceDownloaded(OnlineResourceManager.DownloadType type) {
        // Other resource types are ignored; the boolean result is not used, so a failed reload
        // keeps the previous configs.
        if (type == OnlineResourceManager.DownloadType.kRoomStat) {
            this.loadLocalConfig();
        }
    }
}
