/*
 * Keeps the process-wide province and city data. It loads a downloaded location resource when that
 * reads as a JSON array, and otherwise the city.json asset. parseLocationData rebuilds two shared
 * lists in place: every province in array order, and the same provinces minus three excluded
 * codes. Listeners are told after each rebuild, and a later location download reloads both lists
 * through the download listener registered at the end of construction.
 */
package com.obvalia.wallet.salary.model;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineResourceManager;
import com.obvalia.utils.file.JsonFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

/**
 * 城市信息
 */
public class ProvinceCityDataManager implements OnlineResourceManager.OnlineResourceDownloadListener {

    private final static String UTF8 = "UTF-8";
    private final ArrayList<Province> mProvinceList = new ArrayList<>();
    /**
     * Subset of mProvinceList in the same order, holding the same Province objects rather than
     * copies.
     */
    private final ArrayList<Province> mMainlandProvinceList = new ArrayList<>();
    private final CopyOnWriteArraySet<OnProvinceCityDataUpdateListener> mListeners = new CopyOnWriteArraySet<>();
    private static ProvinceCityDataManager sInstance;

    private ProvinceCityDataManager() {
        if (!loadOnlineResource()) {
            JSONArray ja = JsonFiles.readJsonArrayFromAsset(
                    BaseApp.getApplication().getAssets(),
                    "city.json", UTF8);
            if (ja != null) {
                parseLocationData(ja);
            }
        }
        OnlineResourceManager.getInstance().addListener(this);
    }

    /**
     * Returns the shared instance, which parses the data and registers its download listener
     * once, on first use.
     */
    public static synchronized ProvinceCityDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProvinceCityDataManager();
        }
        return sInstance;
    }

    private boolean loadOnlineResource() {
        File f = OnlineResourceManager.getInstance().getResourceFile("location");
        if (f == null) {
            return false;
        }

        JSONArray ja = JsonFiles.readJsonArray(f, UTF8);
        if (ja == null) {
            // An unreadable file is deleted and reported as unusable, leaving the current lists as
            // they were.
            f.delete();
            return false;
        }

        parseLocationData(ja);
        return true;
    }

    //解析 location 数据转换为对应对象
    private void parseLocationData(JSONArray ja) {
        mProvinceList.clear();
        // Both lists are cleared together, so the mainland list never keeps provinces from an
        // earlier load.
        mMainlandProvinceList.clear();

        for (int i = 0; i < ja.length(); i++) {
            Province province = new Province().parse(ja.optJSONObject(i));
            mProvinceList.add(province);
        }

        // Filtering runs after the full list is built. A province with code 710000 lands only in
        // mProvinceList, while one with any non-excluded code lands in both.
        for (Province province : mProvinceList) {
            //台湾710000　香港810000　澳门820000
            if (province.getCode() != 710000 && province.getCode() != 810000 && province.getCode() != 820000) {
                mMainlandProvinceList.add(province);
            }
        }

        for (OnProvinceCityDataUpdateListener listener : mListeners) {
            listener.onProvinceCityDataUpdate();
        }
    }

    public ArrayList<Province> getMainlandProvinceList() {
        // Both getters return the live lists, which a reload empties and refills.
        return mMainlandProvinceList;
    }

    public ArrayList<Province> getProvinceList() {
        return mProvinceList;
    }

    //监听下载内容更新
    @Override
    public void onResourceDownloaded(OnlineResourceManager.DownloadType type) {
        if (type == OnlineResourceManager.DownloadType.kLocation) {
            loadOnlineResource();
        }
    }

    public void registerOnProvinceCityDataUpdateListener(OnProvinceCityDataUpdateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterOnProvinceCityDataUpdateListener(OnProvinceCityDataUpdateListener listener) {
        mListeners.remove(listener);
    }


    public interface OnProvinceCityDataUpdateListener {
        void onProvinceCityDataUpdate();
    }
}
