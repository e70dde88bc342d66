/*
 * Keeps the locally installed web asset packages in line with a server-provided asset list, doing
 * file work on ThreadPool workers. shrink writes the latest list as JSON through webLocalConfig,
 * deletes base-dir entries the list no longer names, then posts kFinishShrinkTask. download runs a
 * chain: BeforeDownladTask clears old files, downloadAsset fetches the zip, and UnzipTask unzips
 * it into the temp dir and installs it over the old directory with a .bak rollback. Every outcome
 * of that chain ends by posting kFinishDownloadTask on the EventBus. All paths come from
 * WebAssetsInitManager, and webLocalConfig records what has been written and installed.
 */
package cn.cydevex.web;

import android.content.Context;

import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.ThreadPool;
import com.obvalia.utils.Event;
import com.obvalia.utils.IOUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackWorker {

    private WebLocalConfig webLocalConfig;
    private Context context;

    public BackWorker(WebLocalConfig webLocalConfig, Context context) {
        this.webLocalConfig = webLocalConfig;
        this.context = context;
    }

    public static BackWorker create(WebLocalConfig config, Context context) {
        return new BackWorker(config, context);
    }

    /**
     * Runs saveAssetList on a ThreadPool worker; the list is taken as the complete set of assets
     * to keep, so any base-dir entry not named by one of their install dirs is deleted.
     */
    public void shrink(List<WebAssetConfig> webAssetConfigs) {
        new ShrinkTask(webAssetConfigs).execute();
    }

    /**
     * 删除资源
     * @param assetConfigs 当前最新的资源配置map，这是下载必需的资源配置
     */
    private void removeUnusedAssets(HashMap<String, WebAssetConfig> assetConfigs) {

        // Keys of assetConfigs are install dirs and are compared with the separator plus each
        // base-dir entry name, so an entry named game survives only if the map holds the key
        // /game; an empty map deletes everything except the two protected names.
        File dir = new File(WebAssetsInitManager.getBaseDir());
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        // list() returns null on an I/O error, and that case returns below without deleting
        // anything.
        String[] subFiles = dir.list();

        if (subFiles == null) {
            return;
        }

        for (String subFile : subFiles) {
            //保护temp文件夹
            if (subFile.equals(WebLocalConfig.fileName) ||
                    subFile.equals(WebAssetsInitManager.tempDirName)) {
                continue;
            }

            if (assetConfigs.containsKey(File.separator + subFile)) {
                continue;
            }
            //删除无用资源
            IOUtil.delete(WebAssetsInitManager.getAssetFilePath(File.separator + subFile));
        }
    }

    /**
     * Background wrapper for saveAssetList; its main-thread hook is empty because saveAssetList
     * posts the finish event itself.
     */
    private class ShrinkTask extends ThreadPool {

        private List<WebAssetConfig> assetList;

        public ShrinkTask(List<WebAssetConfig> assetList) {
            this.assetList = assetList;
        }

        @Override
        protected void runInBackground() {
            saveAssetList(assetList);
        }

        @Override
        protected void onCompleteOnMain() {

        }
    }

    /**
     * Both the failed-download branch and the finally block of unzipAsset end here, so listeners
     * hear about every download whether it worked or not.
     */
    private void postDownloadFinishedEvent() {
        Event event = new Event(WebAssetsInitManager.WebEvent.kFinishDownloadTask);
        EventBus.b().i(event);
    }

    /**
     * Called from the finally block of saveAssetList, so it fires even when building the JSON
     * throws.
     */
    private void postShrinkFinishedEvent() {
        Event event = new Event(WebAssetsInitManager.WebEvent.kFinishShrinkTask);
        EventBus.b().i(event);
    }

    /**
     * Runs on an UnzipTask worker; any exception from unzip or install is printed and swallowed,
     * and the finally block deletes the downloaded zip and posts the finish event in every case.
     */
    private void unzipAsset(WebAssetConfig asset) {
        String zipPath = WebAssetsInitManager.getZipPath(asset);
        String tempDir = WebAssetsInitManager.getTempDirWithSeparator();

        try {
            //解压文件到临时目录
            IOUtil.unzip(zipPath, tempDir);
            // installAsset then moves the directory at getUnzipPath(asset) into its install
            // location.
            installAsset(asset);//安装资源至目标目录
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            File tempZip = new File(zipPath);
            tempZip.delete();
            postDownloadFinishedEvent();
        }

    }

    /**
     * Swaps in the new directory with a rollback: for install dir /game the old copy becomes
     * /game.bak, the unzipped dir is renamed to /game, and the backup is dropped on success or
     * renamed back on failure.
     */
    private void installAsset(WebAssetConfig asset) {
        String installDir  = WebAssetsInitManager.getAssetFilePath(asset.getInstallDir());
        String unzipDir = WebAssetsInitManager.getUnzipPath(asset);
        File installFile = new File(installDir);
        File unzipFile = new File(unzipDir);

        //用于替换旧的，先移至备份位置
        File backupFile = new File(installDir + ".bak");
        // A backup left by an earlier interrupted install is removed first, so the rename below
        // has a free target.
        if (backupFile.exists()) {
            IOUtil.delete(backupFile.getAbsolutePath());
        }
        if (installFile.exists()) {
            installFile.renameTo(backupFile);
        }

        //生成安装目录
        installFile.getParentFile().mkdirs();

        //移动文件
        if (unzipFile.renameTo(installFile)) {
            // The asset is recorded through webLocalConfig only after the move has succeeded.
            webLocalConfig.sendSaveMessage(asset);
            if (backupFile.exists()) {
                IOUtil.delete(backupFile.getAbsolutePath());
            }
        } else if (backupFile.exists()) {
            // Rollback: restoring the previous install keeps the old version usable when the move
            // fails.
            backupFile.renameTo(installFile);
        }
    }

    /**
     * Prepares the temp dir, serialises every config into a JSON array under itemsKey for
     * webLocalConfig to write, and indexes configs by install dir for removeUnusedAssets; a later
     * config with the same install dir replaces the earlier one in the map while both stay in the
     * array.
     */
    private void saveAssetList(List<WebAssetConfig> assetList) {
        try {
            IOUtil.prepareDir(WebAssetsInitManager.getTempDirWithSeparator());
            HashMap<String,WebAssetConfig> assetConfigMap = new HashMap<>();
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            for(int i=0; i<assetList.size(); i++) {
                WebAssetConfig config = assetList.get(i);
                array.put(config.toJson());
                assetConfigMap.put(config.getInstallDir(), config);
            }

            object.put(WebAssetsInitManager.itemsKey, array);
            webLocalConfig.sendWriteMessage(object);
            // Deletion runs only after the write has been requested, and is skipped when a
            // JSONException is thrown above.
            removeUnusedAssets(assetConfigMap);

        } catch (JSONException e) {
        } finally {
            postShrinkFinishedEvent();
        }
    }

    /**
     * Entry point of the download chain; each stage starts the next, so callers learn the end only
     * through the kFinishDownloadTask event.
     */
    public void download(WebAssetConfig asset) {
        new BeforeDownladTask(asset).execute();
    }

    private class BeforeDownladTask extends ThreadPool {

        private WebAssetConfig asset;

        public BeforeDownladTask(WebAssetConfig asset) {
            this.asset = asset;
        }

        /**
         * Clears what an earlier attempt for this asset left behind, so the download writes a
         * fresh zip and unzipping does not mix old and new files.
         */
        @Override
        protected void runInBackground() {
            //去除之前的zip文件
            String zipPath = WebAssetsInitManager.getZipPath(asset);
            File file = new File(zipPath);
            if (file.exists()) {
                file.delete();
            }

            //去除之前解压目录
            String unzipPath = WebAssetsInitManager.getUnzipPath(asset);
            File unzipFile = new File(unzipPath);
            if (unzipFile.exists()) {
                IOUtil.delete(unzipPath);
            }
        }

        @Override
        protected void onCompleteOnMain() {
            // The download starts from the main-thread hook, only after the cleanup above has
            // finished.
            downloadAsset(asset);
        }
    }

    /**
     * Downloads asset.getUrl() to the zip path through HttpEngine; the listener unzips when
     * task.result.success is true and otherwise only posts the finish event.
     */
    private void downloadAsset(final WebAssetConfig asset) {
        final String zipPath = WebAssetsInitManager.getZipPath(asset);
        HttpTask task = new DownloadTask(asset.getUrl(),
                HttpEngine.getInstance(context), zipPath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.result.success) {
                    new UnzipTask(asset).execute();
                } else {
                    postDownloadFinishedEvent();
                }
            }
        });

        task.start();
    }

    /**
     * Moves unzip and install off the main thread; the completion hook stays empty because
     * unzipAsset posts its own event.
     */
    private class UnzipTask extends ThreadPool {

        private WebAssetConfig asset;

        public UnzipTask(WebAssetConfig asset) {
            this.asset = asset;
        }

        @Override
        protected void runInBackground() {
            unzipAsset(asset);
        }

        @Override
        protected void onCompleteOnMain() {

        }
    }


}
