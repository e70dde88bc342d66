/*
 * Keeps the local record of installed web asset packages, keyed by install directory, in web.dat
 * under the asset base directory. The constructor loads the file into memory. sendSaveMessage and
 * sendWriteMessage post to a main-looper handler, so saves and writes run on the main thread in
 * posting order. getConfig reads the map directly.
 */
package cn.cydevex.web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvalia.utils.FileEx;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebLocalConfig {
    public class LocalWorkHandler extends Handler {
        public LocalWorkHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 stores one config and rewrites the whole file; what 2 writes a prepared JSON
            // object as it is.
            if (msg.what == 1) {
                WebAssetConfig config = (WebAssetConfig) msg.obj;
                save(config);
            } else if (msg.what == 2) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                writeToFile(jsonObject);
            }
        }
    }

    /**
     * Keyed by installDir, so a later config for the same directory replaces the earlier one.
     */
    private HashMap<String, WebAssetConfig> configMap = new HashMap<>();
    private Handler workHandler = new LocalWorkHandler();
    private static String charset = "UTF-8";
    public static String fileName = "web.dat";

    /**
     * Loads eagerly, so WebAssetsInitManager.baseDir must already be set.
     */
    private WebLocalConfig() {
        load();
    }

    private String getConfigFilePath() {
        return WebAssetsInitManager.getBaseDir() + File.separator + fileName;
    }

    public static WebLocalConfig create() {
        return new WebLocalConfig();
    }

    private void load() {
        String filename = getConfigFilePath();
        JSONObject jsonObject = FileEx.readJson(new File(filename), charset);
        parseConfigs(jsonObject);
    }

    /**
     * Skips a missing file, a missing items array and entries that aren't objects.
     */
    private void parseConfigs(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONArray jsonArray = jsonObject.optJSONArray(WebAssetsInitManager.itemsKey);
        if (jsonArray == null) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (object == null) {
                continue;
            }
            WebAssetConfig config = WebAssetConfig.fromJson(object);
            if (config.getUrl() != null) {
                configMap.put(config.getInstallDir(), config);
            }
        }
    }

    private void writeToFile(JSONObject jsonObject) {
        File dataFile = new File(getConfigFilePath());
        FileEx.writeJson(jsonObject, dataFile, charset);
    }

    /**
     * Rebuilds the whole items array from the map on each save, so the file mirrors the map. Entry
     * order follows HashMap iteration.
     */
    private void save(WebAssetConfig config) {
        configMap.put(config.getInstallDir(), config);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Collection<WebAssetConfig> configs = configMap.values();
        Iterator<WebAssetConfig> iterator = configs.iterator();
        while (iterator.hasNext()) {
            jsonArray.put(iterator.next().toJson());
        }

        try {
            jsonObject.put(WebAssetsInitManager.itemsKey, jsonArray);
            writeToFile(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public WebAssetConfig getConfig(String installdir) {
        return configMap.get(installdir);
    }

    /**
     * The object is written later on the main thread, so it should not be changed after posting.
     */
    public void sendWriteMessage(JSONObject jsonObject) {
        Message message = Message.obtain();
        message.what = 2;
        message.obj = jsonObject;
        workHandler.sendMessage(message);
    }

    public void sendSaveMessage(WebAssetConfig config) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = config;
        workHandler.sendMessage(message);
    }
}
