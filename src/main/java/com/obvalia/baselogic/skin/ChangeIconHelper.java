/*
 * Fetches a theme config from the server, downloads and unpacks each theme archive into a resource
 * folder, and then styles bottom-navigation tabs and other views from the chosen theme's payload.
 * enableThemeFeature must be called before registerLifecycle. registerLifecycle records the
 * application and two component names, registers the lifecycle callbacks and sends the config
 * request. parseThemeResponse then picks faceResource and starts downloads, and every icon and
 * colour method reads faceResource's payload. Progress is posted on EventBus as ChangeIconState
 * events. When the last started activity stops, one component is enabled and the other disabled,
 * depending on whether the chosen theme's time window is open.
 */
package com.obvalia.baselogic.skin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.R;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvalia.baselogic.constants.BaseSPConstants;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.file.ArchiveFiles;
import com.obvalia.utils.file.FileIo;
import com.obvalia.utils.storage.AppStoragePaths;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeIconHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * volatile, so that a thread passing the unlocked check in getInstance sees a fully built
     * object.
     */
    private static volatile ChangeIconHelper instance = null;

    /**
     * The theme chosen by parseThemeResponse. It stays null until an item matches and its icon
     * folder exists. While it is null, getIconUri and getThemeColor return null, so the tab,
     * colour and icon methods change nothing.
     */
    private ChangeFaceResource faceResource;
    /**
     * Priority of the chosen theme. It starts at 0, so an item with a negative priority is never
     * picked. It is kept across responses, so a later response can only pick an item of equal or
     * higher priority.
     */
    private int lastPriority;
    /**
     * Gates registerLifecycle, unregisterLifecycle and fetchThemeConfig; set only by
     * enableThemeFeature.
     */
    private boolean featureEnabled = false;

    private Application application;

    private ComponentName defaultComponent;

    private ComponentName festivalComponent;
    /**
     * Started minus stopped activities; zero means no activity is visible.
     */
    private int activeActivityCount;

    private ChangeIconHelper() {
    }

    public static ChangeIconHelper getInstance() {
        if (instance == null) {
            synchronized (ChangeIconHelper.class) {
                if (instance == null) {
                    instance = new ChangeIconHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A suffix match, so iconName "home" matches both "home.png" and "myhome.png".
     */
    private boolean hasPngNamed(@NonNull File file, @NonNull String iconName) {
        return !TextUtils.isEmpty(file.getName()) && file.getName().endsWith(iconName + ".png");
    }

    /**
     * Scans every item in the server's theme list. An item becomes faceResource only when its
     * priority is at least that of the theme chosen so far, the current time in seconds lies
     * strictly between st and et, and its icon folder already exists on disk. A later matching item
     * replaces an earlier one.
     */
    private void parseThemeResponse(@NonNull HttpTask httpTask) {
        // A failed request is ignored and leaves any earlier choice in place.
        if (httpTask.result.success) {
            try {
                JSONObject ent = httpTask.result.data.optJSONObject("ent");
                JSONArray items = ent.optJSONArray("items");
                if (items == null) {
                    return;
                }
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String themeName = item.optString("theme_name");
                    String version = item.optString("ver");
                    // getInt throws when theme_priority is missing or not a number, and the catch
                    // below then ends the whole scan.
                    int priority = item.getInt("theme_priority");
                    long startTime = item.optLong("st");
                    long endTime = item.optLong("et");
                    String downloadLink = item.optString("download_link");
                    String dirName = null;
                    if (!TextUtils.isEmpty(downloadLink)) {
                        // The folder name is the last path segment without its extension, so
                        // "a/b/summer.zip" gives "summer".
                        dirName = downloadLink.substring(downloadLink.lastIndexOf("/") + 1, downloadLink.lastIndexOf("."));
                        // A download starts only when the folder does not exist yet and the item's
                        // time window is open; kNeedDownload is posted first.
                        if (shouldDownloadTheme(dirName, startTime, endTime)) {
                            EventBus.getDefault().post(new Event(ChangeIconState.kNeedDownload));
                            downloadTheme(downloadLink);
                        }
                    }

                    String payload = item.optString("payload");
                    // An empty or malformed payload throws JSONException here, which also ends the
                    // scan.
                    JSONObject payloadObject = new JSONObject(payload);

                    // Times are compared in seconds, and both bounds are exclusive.
                    if (priority >= lastPriority && System.currentTimeMillis() / 1000 > startTime &&
                            System.currentTimeMillis() / 1000 < endTime) {
                        // The chosen dir is the folder holding the png named by
                        // home_tab_icon_choose, which may be the theme folder itself or one level
                        // below it.
                        String dir = findThemeIconDir(payloadObject.optString("home_tab_icon_choose"), dirName);
                        if (!TextUtils.isEmpty(dir)) {
                            faceResource = new ChangeFaceResource(item.optLong("id"), startTime, endTime,
                                    themeName, version,
                                    downloadLink, dir, priority, payloadObject);
                            lastPriority = priority;
                            EventBus.getDefault().post(new Event(ChangeIconState.kGetResourceSuccess));
                        }
                    }
                }


                // The archive is fetched again when a stored key exists and differs from name_ver,
                // so a stored "spring_1" and a chosen "spring_2" trigger a new download. With no
                // stored key, no download is triggered here.
                if (faceResource != null
                        && !TextUtils.isEmpty(BaseSPConstants.INSTANCE.getResourseThemeVer())
                        && !TextUtils.equals(BaseSPConstants.INSTANCE.getResourseThemeVer(),
                        faceResource.getTheme_name() + "_" + faceResource.getVer())) {
                    downloadTheme(faceResource.getDownload_link());
                }
                if (faceResource != null) {
                    BaseSPConstants.INSTANCE.setResourseThemeVer(faceResource.getTheme_name() + "_" + faceResource.getVer());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogEx.error(e.getMessage());
            }
        }
    }

    private void downloadTheme(String downloadLink) {
        if (TextUtils.isEmpty(downloadLink)) {
            return;
        }
        // getResourceDir creates the folder if it is missing.
        String dir = new File(getResourceDir()).getAbsolutePath();
        String dirName = downloadLink.substring(downloadLink.lastIndexOf("/") + 1, downloadLink.lastIndexOf("."));
        // Rejects "." and "..", so the zip and the unpacked folder land inside the resource
        // folder.
        if (".".equals(dirName) || "..".equals(dirName)) {
            return;
        }
        // Any old zip at this path is removed first; the download writes to this file.
        File file = new File(dir, dirName + ".zip");
        if (file.exists()) {
            if (!file.delete()) {
                FileIo.deleteRecursively(file.getAbsolutePath());
            }
        }
        DownloadTask task = new DownloadTask(
                downloadLink,
                HttpEngine.getInstanceOrThrow(),
                file.getAbsolutePath(), httpTask -> {
            if (httpTask.result.success) {
                try {
                    File unzip = new File(dir, dirName);
                    // Extraction is abandoned if any entry would resolve outside the target
                    // folder.
                    if (!entriesStayInside(file, unzip)) {
                        return;
                    }
                    // Old contents are removed so files from an earlier version do not remain.
                    if (unzip.exists()) {
                        FileIo.deleteRecursively(unzip.getAbsolutePath());
                    }
                    // Extraction runs only if the folder could be created, and
                    // kDownloadResourceSuccess is posted only after it.
                    if (unzip.mkdirs()) {
                        ArchiveFiles.extractArchive(file.getAbsolutePath(), unzip.getAbsolutePath());
                        EventBus.getDefault().post(new Event(ChangeIconState.kDownloadResourceSuccess));
                    }
                } catch (Exception e) {
                    // Any failure during checking or extracting is only printed, and no event is
                    // posted.
                    e.printStackTrace();
                }
            }
        });
        task.start();
    }

    /**
     * Each entry name is resolved against targetDir and compared by canonical path. The trailing
     * separator on base keeps a sibling such as "summer2" from passing as inside "summer". An
     * entry "../x.png" resolves to the parent folder and fails.
     */
    private static boolean entriesStayInside(@NonNull File archive, @NonNull File targetDir) throws IOException {
        String base = targetDir.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(archive)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                File out = new File(targetDir, entries.nextElement().getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Looks in resource/themeName at its direct files and one level of subfolders, and returns the
     * parent of the first matching png. Which match comes first depends on the order listFiles
     * gives; deeper levels are not searched.
     */
    @Nullable
    private String findThemeIconDir(@NonNull String iconName, @Nullable String themeName) {
        File themeDir = new File(getResourceDir(), File.separator + themeName);
        if (!themeDir.exists() || !themeDir.isDirectory()) {
            return null;
        }

        File[] subFile = themeDir.listFiles();
        if (subFile == null) {
            return null;
        }
        for (File file : subFile) {
            if (!file.exists()) {
                continue;
            }
            if (file.isFile() && hasPngNamed(file, iconName)) {
                return file.getParent();
            }
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.exists() && f.isFile() && hasPngNamed(f, iconName)) {
                            return f.getParent();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The path is getAudioDir() with "resource" appended directly. A failed mkdirs is only logged,
     * and the path is returned anyway.
     */
    private String getResourceDir() {
        String dirPath = AppStoragePaths.getAudioDir() + "resource";
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            TKLog.monitorMessage("ChangeIconHelper", dir.getAbsolutePath());
        }
        File f = new File(dirPath);
        return f.getAbsolutePath();
    }

    /**
     * True when the theme folder is not on disk yet and the current time in seconds lies strictly
     * inside (start, end).
     */
    private boolean shouldDownloadTheme(@NonNull String dirName, long start, long end) {
        return !new File(getResourceDir(), File.separator + dirName).exists() &&
                System.currentTimeMillis() / 1000 > start &&
                System.currentTimeMillis() / 1000 < end;
    }

    private String getIconUri(@NonNull String jsonKey) {
        if (faceResource == null
                || faceResource.getPayloadObject() == null
                || faceResource.getDirPath() == null) {
            return null;
        }
        String fileName = faceResource.getPayloadObject().optString(jsonKey);
        File currentFile = new File(faceResource.getDirPath());
        if (currentFile.exists()) {
            return "file://" + faceResource.getDirPath() + File.separator + fileName + ".png";
        }
        return null;
    }

    /**
     * getString throws if either color key is missing; the tab icons are applied all the same.
     * Colors may omit the leading '#', so "FF6600" becomes "#FF6600".
     */
    public void applyTabTextColors(BottomNavigationView tabWidget) {
        if (faceResource != null && faceResource.getPayloadObject() != null) {
            try {
                String disabled = faceResource.getPayloadObject().getString("home_tab_text_color_unchoose");
                String checked = faceResource.getPayloadObject().getString("home_tab_text_colort_choose");
                if (!TextUtils.isEmpty(disabled) && !TextUtils.isEmpty(checked)) {
                    if (!disabled.startsWith("#")) {
                        disabled = "#" + disabled;
                    }
                    if (!checked.startsWith("#")) {
                        checked = "#" + checked;
                    }
                    // Selected and pressed tabs use the chosen colour; every other state uses the
                    // unchosen one.
                    ColorStateList colorStateList = buildTabTextColors(checked, checked, disabled);
                    tabWidget.setItemTextColor(colorStateList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // The four tab icons use the unchoose keys for positions 0 to 3. They run even when
            // the colour step threw.
            applyTabIcon(0, "home_tab_icon_unchoose", tabWidget);
            applyTabIcon(1, "class_log_tab_icon_unchoose", tabWidget);
            applyTabIcon(2, "star_shop_tab_icon_unchoose", tabWidget);
            applyTabIcon(3, "my_tab_icon_unchoose", tabWidget);
        }
    }

    /**
     * ColorStateList uses the first spec that matches, so the empty spec must come last as the
     * default. parseColor throws IllegalArgumentException on a bad colour, and the caller catches
     * it.
     */
    private ColorStateList buildTabTextColors(@NonNull String select, @NonNull String focused, @NonNull String normal) {
        int[] colors = new int[]{
                Color.parseColor(select),
                Color.parseColor(focused),
                Color.parseColor(normal)
        };
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_pressed};
        states[2] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * Expects the first child of the view to be the menu view and position to be a valid item
     * index.
     */
    public void applyTabIcon(int position, @NonNull String jsonKey, BottomNavigationView bottomNavigationView) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(position);
        ImageView imageView = itemView.findViewById(R.id.k);
        loadIcon(imageView, jsonKey);
    }

    /**
     * Returns true and makes the view visible when a URI could be built; otherwise the view is
     * left untouched and false is returned.
     */
    public boolean loadIcon(ImageView view, @NonNull String jsonKey) {
        String iconUri = getIconUri(jsonKey);
        if (!TextUtils.isEmpty(iconUri)) {
            ImageLoadUtil.instance.getImageLoader().displayImage(iconUri, view);
            view.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * The theme's colour under jsonKey ("#" optional, as for the tab colours), or null when no theme
     * is loaded or the key is missing or no colour.
     */
    @Nullable
    private Integer getThemeColor(@NonNull String jsonKey) {
        if (faceResource == null || faceResource.getPayloadObject() == null) {
            return null;
        }
        String value = faceResource.getPayloadObject().optString(jsonKey);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Gives view the theme's background colour under jsonKey; without one the view keeps its own. */
    public void setBackground(View view, @NonNull String jsonKey) {
        Integer color = getThemeColor(jsonKey);
        if (view != null && color != null) {
            view.setBackgroundColor(color);
        }
    }

    /** The same for the status-bar strip at the top of a screen. */
    public void setTopBackground(View view, @NonNull String jsonKey) {
        setBackground(view, jsonKey);
    }

    /**
     * Sets the theme's text colour under jsonKey; without one the view keeps its own.
     */
    public void setTextColor(TextView view, @NonNull String jsonKey) {
        Integer color = getThemeColor(jsonKey);
        if (view != null && color != null) {
            view.setTextColor(color);
        }
    }

    /** Fills drawable with the theme's colour under jsonKey and makes it the view's background. */
    public void setGradientColor(View view, GradientDrawable drawable, @NonNull String jsonKey) {
        Integer color = getThemeColor(jsonKey);
        if (view != null && drawable != null && color != null) {
            drawable.setColor(color);
            view.setBackground(drawable);
        }
    }

    /**
     * The "my" tab's header in the loaded theme (the older module's applyMyTabTop, with its keys):
     * the header picture, the name, id and star-count texts, the star count's background and the
     * status-bar strip. Without a theme nothing changes.
     */
    public void applyMySkin(ImageView headerBg, TextView nameText, TextView idText, TextView starCountText,
                            View starView, GradientDrawable starBackground, View statusBar) {
        loadIcon(headerBg, "my_tab_top_bar_background");
        setTextColor(nameText, "my_tab_top_name_text_color");
        setTextColor(idText, "my_tab_top_name_text_color");
        setTextColor(starCountText, "my_tab_top_name_text_color");
        setGradientColor(starView, starBackground, "my_tab_top_news_star_color");
        setTopBackground(statusBar, "my_tab_top_bar_backgroundtop");
    }

    /**
     * Must precede registerLifecycle, which otherwise returns without doing anything.
     */
    public void enableThemeFeature() {
        featureEnabled = true;
    }

    public void registerLifecycle(Application application) {
        if (application == null || !featureEnabled) {
            return;
        }
        this.application = application;

        // Both component names are built from the application context and the class names exactly
        // as given.
        defaultComponent = new ComponentName(application.getApplicationContext(),
                "junior.DefaultStatus");

        festivalComponent = new ComponentName(application.getApplicationContext(),
                "junior.FestivalOne");

        application.registerActivityLifecycleCallbacks(this);

        // The config request is sent only after the callbacks are registered and application is
        // set.
        fetchThemeConfig();
    }

    public void unregisterLifecycle(Application application) {
        if (application == null || !featureEnabled) {
            return;
        }
        application.unregisterActivityLifecycleCallbacks(this);
    }

    private void fetchThemeConfig() {
        if (!featureEnabled) {
            return;
        }
        // Sends an empty JSON parameter object; parseThemeResponse handles the response.
        new HttpTaskBuilder("/kidapi/kidstudentother/app/theme/get")
                .putParams(new JSONObject())
                .setListener(this::parseThemeResponse)
                .build();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Paired with the decrement in onActivityStopped.
        ++activeActivityCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Started and stopped calls move the counter up and down. The components are switched only
        // when it returns to zero, that is when the last activity stops.
        --activeActivityCount;
        if (activeActivityCount != 0) {
            return;
        }
        // application is set in registerLifecycle, the only place these callbacks are registered.
        PackageManager packageManager = application.getApplicationContext().getPackageManager();
        // The time window is checked when the last activity stops. Inside it the festival
        // component is enabled and the default disabled; otherwise it is the reverse. In both
        // cases the disable comes before the enable.
        if (faceResource != null && System.currentTimeMillis() / 1000 > faceResource.getSt() &&
                System.currentTimeMillis() / 1000 < faceResource.getEt()) {
            disableComponent(packageManager, defaultComponent);
            enableComponent(packageManager, festivalComponent);
        } else {
            disableComponent(packageManager, festivalComponent);

            enableComponent(packageManager, defaultComponent);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Skips the call when already disabled. DONT_KILL_APP keeps the process running across the
     * change.
     */
    private static void disableComponent(@NonNull PackageManager pm, @NonNull ComponentName componentName) {
        if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED == pm.getComponentEnabledSetting(componentName)) {
            return;
        }
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Skips the call when already enabled; otherwise it enables the component without killing the
     * app.
     */
    private static void enableComponent(@NonNull PackageManager pm, @NonNull ComponentName componentName) {
        if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED == pm.getComponentEnabledSetting(componentName)) {
            return;
        }

        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Posted on EventBus: kNeedDownload before a download, kDownloadResourceSuccess after
     * extraction, kGetResourceSuccess when a theme is chosen.
     */
    public enum ChangeIconState {
        kGetResourceSuccess,
        kDownloadResourceSuccess,
        kNeedDownload;
    }
}
