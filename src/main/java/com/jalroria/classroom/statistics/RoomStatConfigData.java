/*
 * Keeps the statistics configs for a room. The constructor loads a downloaded "roomstat" resource
 * file or, failing that, the bundled stat_config.json asset, then listens to
 * OnlineResourceManager. When a room-stat download finishes, the file is reloaded, the list
 * replaced and every listener told; RendaVelStatistics re-initializes through that listener.
 */
package com.jalroria.classroom.statistics;

import android.content.res.AssetManager;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineResourceManager;
import com.obvalia.log.statistics.StatisticsConfig;
import com.obvalia.utils.FileEx;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

public class RoomStatConfigData implements OnlineResourceManager.OnlineResourceDownloadListener {
    private final ArrayList<StatisticsConfig> configs = new ArrayList<>();
    /**
     * A copy-on-write set lets listeners be added while loadLocalConfig iterates, and adding the
     * same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<OnStatisticsConfigUpdateListener> listeners =
            new CopyOnWriteArraySet<>();
    /**
     * No listener is registered yet during construction, so a config loaded here notifies nobody.
     * If the asset can't be read either, configs stay empty.
     */
    RoomStatConfigData() {
        // fall back to the bundled asset when no downloaded config is available
        if (!loadLocalConfig()) {
            AssetManager manager = BaseApp.getApp().getAssets();
            JSONArray array = FileEx.readAssetJsonArray(manager, "stat_config.json", "UTF-8");
            if (array != null) {
                configs.clear();
                configs.addAll(StatisticsConfig.parse(array));
            }
        }
        OnlineResourceManager.instance().addListener(this);
    }

    /**
     * An unparsable file is deleted and false returned, so the next load falls back. On success
     * configs are replaced in place, so a list already taken from getConfigs sees the change.
     */
    private boolean loadLocalConfig() {
        final File file = OnlineResourceManager.instance().getResourceFile("roomstat");
        if (file == null) {
            return false;
        }

        JSONArray configArray = FileEx.readJsonArray(file, "UTF-8");
        if (configArray == null) {
            file.delete();
            return false;
        }
        configs.clear();
        configs.addAll(StatisticsConfig.parse(configArray));

        for (OnStatisticsConfigUpdateListener updateListener : listeners) {
            updateListener.onConfigUpdated();
        }

        return true;
    }

    ArrayList<StatisticsConfig> getConfigs() {
        return configs;
    }

    void addUpdateListener(OnStatisticsConfigUpdateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onResourceDownloaded(OnlineResourceManager.DownloadType downloadType) {
        if (downloadType == OnlineResourceManager.DownloadType.kRoomStat) {
            loadLocalConfig();
        }
    }

    public interface OnStatisticsConfigUpdateListener {
        void onConfigUpdated();
    }
}
