/*
 * Keeps one in-memory country list and reloads it when the online resource manager reports a new
 * country download. It prefers a downloaded "country" resource file and falls back to the bundled
 * country.json asset. Each successful parse clears and refills the same list object that
 * getCountries hands out, then notifies registered listeners. The first load runs inside the
 * private constructor before any listener can be added, so only later reloads reach listeners.
 */
package com.belrano.baselogic.country.model;

import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.serverconfig.OnlineResourceManager;
import com.obvalia.utils.FileEx;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryDataManager implements OnlineResourceManager.OnlineResourceDownloadListener {

    public static CountryDataManager getInstance() {
        if (null == instance) {
            synchronized (CountryDataManager.class) {
                if (null == instance) {
                    instance = new CountryDataManager();
                }
            }
        }
        return instance;
    }

    private CountryDataManager() {
        // 尝试从文件加载
        // 首先尝试从下载的文件加载国家信息，如果标准 JSON 文件且加载失败的话，删除下载的文件
        boolean loadSuccess = loadFromDownloadedFile();
        // If the downloaded file is missing or unreadable the asset is used instead; if the asset
        // read also returns null, the list stays empty.
        if (!loadSuccess) {
            // 下载的文件不存在或者是损坏的，从包中加载
            JSONArray countryJson = FileEx.readAssetJsonArray(BaseApp.getInstance().getAssets(), "country.json", "UTF-8");
            if (null != countryJson) {
                parseCountries(countryJson);
            }
        }

        OnlineResourceManager.getInstance().addDownloadListener(this);
    }

    /**
     * 尝试从下载的文件加载
     */
    private boolean loadFromDownloadedFile() {
        File file = OnlineResourceManager.getInstance().getResourceFile("country");
        if (null == file) {
            return false;
        }

        JSONArray countryJson = FileEx.readJsonArray(file, "UTF-8");
        // A file that cannot be read as a JSON array is deleted, so the next start falls back to
        // the asset. The current list is left untouched because parseCountries is never reached.
        if (countryJson == null) {
            // 下载的文件是损坏的，删除
            file.delete();
            return false;
        }

        parseCountries(countryJson);

        return true;
    }

    private void parseCountries(JSONArray countryJson) {
        // The list is cleared and refilled in place, so a reference already obtained from
        // getCountries sees the new content without being fetched again.
        countries.clear();
        for (int i = 0; i < countryJson.length(); i++) {
            JSONObject item = countryJson.optJSONObject(i);
            Country country = new Country();
            country.fromJson(item);
            countries.add(country);
        }

        // The copy-on-write set iterates over a snapshot, so a listener may remove itself inside
        // onCountryDataUpdated. Adding the same listener twice has no effect.
        for (CountryDataManager.OnCountryDataUpdateListener listener : listeners) {
            listener.onCountryDataUpdated();
        }
    }

    @Override
    public void onResourceDownloaded(OnlineResourceManager.DownloadType type) {
        // Other download types are ignored. The result of loadFromDownloadedFile is dropped, so a
        // failed reload keeps the previous countries.
        if (type == OnlineResourceManager.DownloadType.kCountry) {
            loadFromDownloadedFile();
        }
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public interface OnCountryDataUpdateListener {
        void onCountryDataUpdated();
    }

    public void addCountryDataUpdateListener(OnCountryDataUpdateListener l) {
        listeners.add(l);
    }

    public void removeCountryDataUpdateListener(OnCountryDataUpdateListener l) {
        listeners.remove(l);
    }

    private final ArrayList<Country> countries = new ArrayList<>();
    private static CountryDataManager instance;
    private final CopyOnWriteArraySet<OnCountryDataUpdateListener> listeners = new CopyOnWriteArraySet<>();
}
