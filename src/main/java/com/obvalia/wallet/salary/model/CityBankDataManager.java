/*
 * Keeps the process-wide list of banks. It loads a downloaded resource file when one reads as a
 * JSON array, and otherwise the bank.json asset. Both sources go through parseBankData, which
 * rebuilds the shared list in place and then notifies registered listeners. After the first load
 * the manager subscribes to resource downloads, so a later bank download reloads the list and
 * fires the listeners again.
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
 * 城市银行信息
 */
public class CityBankDataManager implements OnlineResourceManager.OnlineResourceDownloadListener {

    private final static String UTF8 = "UTF-8";
    private final ArrayList<Bank> mBankList = new ArrayList<>();
    /**
     * Copy-on-write set: adding the same listener twice keeps one entry, and listeners may
     * register or unregister while being notified.
     */
    private final CopyOnWriteArraySet<OnBankDataUpdateListener> mListeners = new CopyOnWriteArraySet<>();
    private static CityBankDataManager sInstance;

    private CityBankDataManager() {
        if (!loadOnlineResource()) {
            JSONArray ja = JsonFiles.readJsonArrayFromAsset(
                    BaseApp.getApplication().getAssets(),
                    "bank.json", UTF8);
            if (ja != null) {
                // The instance is not yet published, so no listener can be registered and this
                // first parse notifies nobody.
                parseBankData(ja);
            }
        }
        OnlineResourceManager.getInstance().addListener(this);
    }

    /**
     * The first call builds the shared manager, which reads the data and adds one download listener.
     */
    public static synchronized CityBankDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new CityBankDataManager();
        }
        return sInstance;
    }

    private boolean loadOnlineResource() {
        File f = OnlineResourceManager.getInstance().getResourceFile("bank");
        if (f == null) {
            return false;
        }

        JSONArray ja = JsonFiles.readJsonArray(f, UTF8);
        if (ja == null) {
            // A file that cannot be read as a JSON array is deleted and reported as unusable; the
            // current bank list is left untouched.
            f.delete();
            return false;
        }

        parseBankData(ja);
        return true;
    }

    //解析 bank 数据转换为对应对象
    private void parseBankData(JSONArray ja) {
        mBankList.clear();

        for (int i = 0; i < ja.length(); i++) {
            // optJSONObject returns null for a non-object element, and Bank.parse then leaves that
            // bank's name null. The list therefore still gets one entry per array element.
            Bank bank = new Bank().parse(ja.optJSONObject(i));
            mBankList.add(bank);
        }

        for (OnBankDataUpdateListener listener : mListeners) {
            listener.onBankDataUpdate();
        }
    }

    public ArrayList<Bank> getBankList() {
        // Returns the live list, which each reload clears and refills in place.
        return mBankList;
    }

    //监听下载内容更新
    @Override
    public void onResourceDownloaded(OnlineResourceManager.DownloadType type) {
        if (type == OnlineResourceManager.DownloadType.kBank) {
            loadOnlineResource();
        }
    }

    public void registerOnBankDataUpdateListener(OnBankDataUpdateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterOnBankDataUpdateListener(OnBankDataUpdateListener listener) {
        mListeners.remove(listener);
    }


    public interface OnBankDataUpdateListener {
        void onBankDataUpdate();
    }
}
