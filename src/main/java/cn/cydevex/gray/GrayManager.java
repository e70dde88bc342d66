/*
 * Keeps the in-memory list of feature switches, first loading it from a cache file if one exists.
 * It then fetches the list from the server and fetches again one hour after each fetch. init must
 * run first, because every fetch uses the stored context. Parsed entries are added to a
 * copy-on-write list, and waiting callback requests are resolved on the main thread after each
 * parse. Cache reads and writes go through one single-thread executor, so they run in the order
 * submitted, and listeners are told after a server response has been handled.
 */
package cn.cydevex.gray;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.obvalia.network.HttpEngine;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrayManager {
    /**
     * 执行缓存文件IO操作的线程
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 功能开关变量
     */
    private final List<GrayBean> grayBeans = new CopyOnWriteArrayList<>();

    /**
     * 定时器
     */
    private Timer timer = new Timer();

    /**
     * 配置是否有更新的监听
     */
    private final ArrayList<WeakReference<GrayConfigUpdateListener>> listeners = new ArrayList<>();

    /**
     * Set by init and needed by fetchConfig for the HTTP engine and the package name, so it must
     * be set before any fetch.
     */
    private Context context;
    /**
     * Volatile, so the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile GrayManager sInstance;

    // Singleton
    private GrayManager() {
    }

    public static GrayManager getInstance() {
        if (sInstance == null) {
            synchronized (GrayManager.class) {
                if (sInstance == null) {
                    sInstance = new GrayManager();
                }
            }
        }
        return sInstance;
    }

    // if a feature config file existed, parse it in new Thread, then fetch from server
    // otherwise, directly fetch from server
    public void init(Context context) {
        this.context = context;
        // Both branches reach fetchConfig. With a cache file, the parse runs on the IO executor
        // and fetchConfig is called from there, so cached values are in the list before the
        // network request starts.
        if (!getConfigFile().exists()) {
            // no config file, direct fetch from server
            fetchConfig();
        } else {
            // old config file existed
            executor.execute(() -> loadCachedConfig());
        }
    }

    public void addUpdateListener(GrayConfigUpdateListener listener) {
        // Listeners are held weakly, so one that nothing else references may be collected and then
        // skipped; cleared references stay in the list.
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * 从cache里面获取feature配置，解析，刷新一下GrayBeans，然后更新一下之前的Gray的请求
     */
    private void loadCachedConfig() {
        try {
            String cachedConfig = readCachedConfig(); // IO operation
            // A read failure gives null and skips the parse, and a malformed file is caught below;
            // in both cases the network fetch still runs afterwards.
            if (cachedConfig != null) {
                JSONObject jsonResult = new JSONObject(cachedConfig);
                parseFeatureList(jsonResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fetchConfig();
    }

    /**
     * 遍历pending的request，到grayBeans里取值，一旦当前有固定的值了，就通知它
     */
    private void checkPendingGrays() {
        GrayObserver.getInstance().resolvePending(grayBeans);
    }

    /**
     * 轮询获取Gray配置文件
     */
    private void fetchConfig() {
        // The POST body names the product as the package name plus "_android", for example
        // com.example.app_android; the response is handled in onConfigFetched.
        HttpEngine engine = HttpEngine.getInstance(context);
        try {
            JSONObject param = new JSONObject();
            param.put("product", context.getPackageName() + "_android");
            engine.postAsync("/appconfig/feature_check/list", param, result -> onConfigFetched(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 间隔一小时
        scheduleRefresh(1000 * 60 * 60);
    }

    private void scheduleRefresh(long delay) {
        // Cancelling and replacing the timer leaves at most one refresh pending. A cancelled Timer
        // cannot schedule again, so a new one is created each time.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshConfig(GrayManager.this);
            }
        }, delay);
    }

    private void onConfigFetched(HttpEngine.Result result) {
        File configFile = getConfigFile();
        try {
            // If creating the file throws, the result is not parsed and listeners are not notified
            // for this response.
            if (!configFile.exists()) {
                configFile.createNewFile();
            }
            handleResult(result);
            /**
             * 刷新完之后要通知用户
             */
            notifyConfigUpdate();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把返回的响应解析一下
     *
     * @param result
     */
    private void handleResult(HttpEngine.Result result) {
        // A response without a feature list keeps the current switches and cache; otherwise the
        // old entries are removed only after the new ones are added.
        try {
            JSONObject jsonResult = result.data;
            JSONObject ent = jsonResult.optJSONObject("ent");
            if (ent == null || ent.optJSONArray("featurelist") == null) {
                return;
            }
            // Worked example: with 3 old entries and 5 new ones, the list grows to 8, and clearing
            // indices 0 to 2 leaves the 5 new ones. During the swap a lookup still finds a value,
            // and it finds the old one first.
            int oldSize = grayBeans.size();
            parseFeatureList(jsonResult);
            grayBeans.subList(0, oldSize).clear();

            // The raw response becomes the new cache on the IO executor, which keeps disk work off
            // the response callback.
            executor.execute(() -> saveConfigInBackground(jsonResult));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveConfigInBackground(JSONObject jsonResult) {
        writeConfigFile(jsonResult); // IO operation
    }

    /**
     * 通知有配置变动
     */
    private void notifyConfigUpdate() {
        LogEx.error("notifyConfigUpdate");
        // Listeners whose referent has been collected are skipped; the rest are called in the
        // order they registered.
        Iterator<WeakReference<GrayConfigUpdateListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<GrayConfigUpdateListener> next = iterator.next();
            if (next.get() != null) {
                next.get().onConfigUpdated();
            }
        }
    }

    /**
     * Only appends, one entry per feature, without removing older ones; handleResult clears the
     * old range afterwards. A missing "ent" object throws inside the try and is only logged.
     */
    private void parseFeatureList(JSONObject jsonResult) {
        try {
            /**
             * 通过json的解析获取到了featureList
             */
            JSONObject ent = jsonResult.optJSONObject("ent");
            JSONArray features = ent.optJSONArray("featurelist");
            if (features != null) {
                /**
                 * 遍历这个featureList
                 */
                for (int i = 0; i < features.length(); i++) {
                    // An array element that is not an object throws and stops the rest of the
                    // list. Entries already added stay, and no pending check is posted.
                    JSONObject feature = (JSONObject) features.get(i);
                    String featureName = feature.optString("featurename");
                    int status = feature.optInt("status");
                    // Any non-zero status means on, so status 2 gives true; a missing status reads
                    // as 0, which means off.
                    boolean value = status != 0;
                    grayBeans.add(new GrayBean(featureName, value));
                }
                /**
                 * 始终在主线程更新
                 */
                new Handler(Looper.getMainLooper()).post(() -> checkPendingGrays());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return String    读取到的配置信息或null
     */
    private synchronized String readCachedConfig() {
        // Synchronized with writeConfigFile, so a read never overlaps a write on this instance.
        // Lines are joined with no separator, and any failure returns null.
        BufferedReader br = null;
        try {
            FileReader fileReader = new FileReader(getConfigFile());
            br = new BufferedReader(fileReader);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * @param json
     */
    private synchronized void writeConfigFile(JSONObject json) {
        BufferedWriter bw = null;
        try {
            String content = json.toString();
            // Opening with append set to false replaces the previous content, so the file holds
            // only the latest response written.
            FileWriter fileWriter = new FileWriter(getConfigFile(), false);
            bw = new BufferedWriter(fileWriter);
            bw.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 轮询调接口，强制刷新feature配置文件
     *
     * @param m
     */
    private static void refreshConfig(GrayManager m) {
        // Runs on the timer thread; each call starts a new fetch, which schedules the next one an
        // hour later.
        m.fetchConfig();
    }

    /**
     * A linear scan that returns the first entry with the name as the pair (true, value), or null
     * if it is absent; a null name matches nothing.
     */
    public Pair findGrayPair(String name) {
        for (GrayBean bean : grayBeans) {
            if (bean.getName().equals(name)) {
                return new Pair(true, bean.getValue());
            }
        }
        return null;
    }

    /**
     * The cache is a file named "gray" in the app data directory given by AppStoragePaths.
     */
    private File getConfigFile() {
        return new File(AppStoragePaths.getDataDir(), "gray");
    }
}
