/*
 * Keeps one process-wide country list. It is loaded first from a downloaded "country" resource
 * file, or from the bundled country.json asset when that file is missing or unreadable. Because
 * the manager listens for online resource downloads, a kCountry download reloads the list in
 * place. Each reload replaces the list and the lookup cache, then notifies registered listeners.
 * Listeners can only register through getInstance(), which has not returned during construction,
 * so the first load notifies nobody.
 */
package com.obvalia.baselogic.country.model;

import android.text.TextUtils;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineResourceManager;
import com.obvalia.utils.file.JsonFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryDataManager implements OnlineResourceManager.OnlineResourceDownloadListener {
    private final ArrayList<Country> mCountryList = new ArrayList<>();
    /**
     * A copy-on-write set lets listeners unregister inside onCountryDataUpdate without breaking
     * the loop, and ignores duplicate registrations.
     */
    private final CopyOnWriteArraySet<OnCountryDataUpdateListener> mListeners = new CopyOnWriteArraySet<>();
    /**
     * Lookup cache keyed by string code, filled lazily by getCountry; parseCountryData clears it
     * on each load.
     */
    private final HashMap<String, Country> mCountryMap = new HashMap<>();
    private static final String UTF8 = "UTF-8";
    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly built manager.
     */
    private static volatile CountryDataManager countryDataManager;

    /**
     * 私有构造函数
     */
    private CountryDataManager() {
        if (!loadOnlineResource()) {
            JSONArray jsonArray = JsonFiles.readJsonArrayFromAsset(
                    BaseApp.getApplication().getAssets(),
                    "country.json", UTF8);

            if (jsonArray != null) {
                parseCountryData(jsonArray);
            }
        }

        OnlineResourceManager.getInstance().addListener(this);
    }

    public static CountryDataManager getInstance() {
        if (countryDataManager == null) {
            synchronized (CountryDataManager.class) {
                if (countryDataManager == null) {
                    countryDataManager = new CountryDataManager();
                }
            }
        }

        return countryDataManager;
    }

    /**
     * Returns true only when the downloaded file parsed as a JSON array. An unreadable file is
     * deleted so later starts fall back to the asset. When called from onResourceDownloaded, a
     * false result leaves the current list untouched.
     */
    private boolean loadOnlineResource() {
        File resourceFile = OnlineResourceManager.getInstance().getResourceFile("country");

        if (resourceFile == null) {
            return false;
        }

        JSONArray jsonArray = JsonFiles.readJsonArray(resourceFile, UTF8);
        if (jsonArray == null) {
            resourceFile.delete();
            return false;
        }

        parseCountryData(jsonArray);
        return true;
    }

    /**
     * Both collections are cleared first so cached entries from the old list cannot outlive a
     * reload. mCountryList is cleared and refilled rather than replaced, so callers holding the
     * list from getCountryList see the new data.
     */
    private void parseCountryData(JSONArray jsonArray) {
        mCountryList.clear();
        mCountryMap.clear();

        int i = 0;
        while (i < jsonArray.length()) {
            JSONObject object = jsonArray.optJSONObject(i);

            Country country = new Country();
            country.parse(object);

            mCountryList.add(country);

            i++;
        }

        for (OnCountryDataUpdateListener l : mListeners) {
            l.onCountryDataUpdate();
        }
    }

    /**
     * Null or empty codes return null. The first entry in list order whose string code matches
     * wins, so duplicates after it are never returned. Only hits are cached, so an unknown code
     * rescans the whole list on every call.
     */
    public Country getCountry(String stringCode) {
        if (TextUtils.isEmpty(stringCode)) {
            return null;
        }

        Country country = mCountryMap.get(stringCode);
        if (country != null) {
            return country;
        }

        for (Country c : mCountryList) {
            if (TextUtils.equals(c.countryStringCode(), stringCode)) {
                mCountryMap.put(stringCode, c);
                return c;
            }
        }

        return null;
    }

    /**
     * Returns the live list itself, not a copy, so caller changes affect every other user.
     */
    public ArrayList<Country> getCountryList() {
        return mCountryList;
    }

    @Override
    public void onResourceDownloaded(OnlineResourceManager.DownloadType type) {
        if (type == OnlineResourceManager.DownloadType.kCountry) {
            loadOnlineResource();
        }
    }

    public interface OnCountryDataUpdateListener {
        void onCountryDataUpdate();
    }

    public void registerOnCountryDataUpdateListener(OnCountryDataUpdateListener l) {
        mListeners.add(l);
    }

    public void unregisterOnCountryDataUpdateListener(OnCountryDataUpdateListener l) {
        mListeners.remove(l);
    }
}
