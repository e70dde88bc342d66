/*
 * Holds the statistics configs used for room tracking. The constructor loads them from the
 * downloaded "roomstat" resource file and falls back to the bundled stat_config.json asset. It
 * then listens for resource downloads, so a later kRoomStat download reloads the same list in
 * place and notifies the registered listeners. getConfigs returns that live list, so holders see
 * each reload.
 */
package cn.obvalia.talk.utils.statistics;

import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.serverconfig.OnlineResourceManager;
import com.obvalia.network.statistics.StatisticsConfig;
import com.obvalia.utils.FileEx;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

public class RoomStatConfigData implements  OnlineResourceManager.OnlineResourceDownloadListener {

    private final ArrayList<StatisticsConfig> configs = new ArrayList<>();
    /**
     * The copy-on-write set lets listeners be added while a reload iterates over it, and it
     * ignores duplicates.
     */
    private final CopyOnWriteArraySet<OnStatisticsConfigUpdateListener> listeners = new CopyOnWriteArraySet<>();

    RoomStatConfigData() {
        // If neither the file nor the asset yields a JSON array, configs stays empty.
        if (!loadLocalConfig()) {
            JSONArray jsonArray = FileEx.readAssetJsonArray(BaseApp.getInstance().getAssets(),
                "stat_config.json", "UTF-8");
            if (jsonArray != null) {
                configs.clear();
                configs.addAll(StatisticsConfig.parseList(jsonArray));
            }
        }
        // The download listener is registered only after the initial load.
        OnlineResourceManager.getInstance().addDownloadListener(this);
    }

    private boolean loadLocalConfig() {
        File configFile = OnlineResourceManager.getInstance().getResourceFile("roomstat");
        if (configFile == null) {
            return false;
        }

        JSONArray jsonArray =  FileEx.readJsonArray(configFile, "UTF-8");
        if (jsonArray == null) {
            // A file that does not parse as a JSON array is deleted and false is returned, which
            // makes the constructor use the asset.
            configFile.delete();
            return false;
        }
        configs.clear();
        configs.addAll(StatisticsConfig.parseList(jsonArray));
        // During the constructor no listeners are registered yet, so only reloads triggered by
        // downloads reach them.
        for (OnStatisticsConfigUpdateListener listener : listeners) {
            listener.onConfigUpdated();
        }
        return true;
    }

    @Override
    public void onResourceDownloaded(OnlineResourceManager.DownloadType downloadType) {
        if (downloadType == OnlineResourceManager.DownloadType.kRoomStat) {
            loadLocalConfig();
        }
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
}
