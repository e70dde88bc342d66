/*
 * Keeps one app-wide theme that reskins the bottom navigation and the "my" tab header and switches
 * the launcher icon alias. init must run first: it stores the application, builds the two launcher
 * component names, creates the resource directory under the app files dir and registers for
 * activity lifecycle callbacks. requestThemes fetches the theme list, and onThemeResponse
 * downloads and unzips theme archives into that directory. onThemeResponse then picks the active
 * theme into changeFaceResource and signals progress through EventBus events. The apply and load
 * methods read colors and icon names from the chosen theme's extras. When the last started
 * activity stops, the launcher alias is switched by comparing the current time with the chosen
 * theme's stored values.
 */
package com.belrano.baselogic.skin;

import android.Manifest;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.cydevex.webimage.ImageLoaderImpl;

import com.google.android.material.R;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belrano.baselogic.constants.BaseSPConstants;
import com.obvalia.log.TKLog;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.Event;
import com.obvalia.utils.IOUtil;
import com.obvalia.utils.LogEx;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeIconHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ChangeIconHelper instance = null;

    /**
     * The chosen theme. It is null until onThemeResponse accepts an item, is replaced by later
     * qualifying items, and is read by the apply and load methods and by onActivityStopped.
     */
    private ChangeFaceResource changeFaceResource;

    /**
     * Started minus stopped activities. A value of zero in onActivityStopped means no activity of
     * the app is started.
     */
    private int activityStartCount = 0;
    /**
     * Set in init. Every path built from it needs init to have run first.
     */
    private String resourceDirPath;
    private Application application;
    private ComponentName defaultStatusComponent;
    private ComponentName festivalComponent;

    /**
     * Updated when a theme is chosen, so each item is compared with the priority of the chosen
     * theme.
     */
    private int lastThemePriority;

    /**
     * Payloads of the EventBus events. kNeedDownload comes before a download,
     * kDownloadResourceSuccess after an unzip, and kGetResourceSuccess when a theme is chosen.
     */
    public enum ChangeIconState {
        kGetResourceSuccess,
        kDownloadResourceSuccess,
        kNeedDownload,
    }

    private ChangeIconHelper() {

    }

    public void unregisterCallbacks(Application application) {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Reads the current setting first so nothing is written when the component is already
     * disabled. DONT_KILL_APP keeps the process alive while the alias changes.
     */
    private static void disableComponent(PackageManager packageManager, ComponentName componentName) {
        if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED == packageManager.getComponentEnabledSetting(componentName)) {
            return;
        }
        packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Same as disableComponent, but for the enabled state. In onActivityStopped the other alias is
     * disabled before this one is enabled.
     */
    private static void enableComponent(PackageManager packageManager, ComponentName componentName) {
        if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED == packageManager.getComponentEnabledSetting(componentName)) {
            return;
        }
        packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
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
     * Text colors are applied only when both extras are non-empty, and the pressed color reuses
     * the selected one. A missing key makes getString throw JSONException, which skips the colors
     * but still runs the four icon calls.
     */
    public void applyBottomNavigation(BottomNavigationView bottomNavigationView) {
        if (changeFaceResource == null) {
            return;
        }
        try {
            String unSelectedText = changeFaceResource.getExtra().getString("home_tab_text_color_unchoose");
            String selectedText = changeFaceResource.getExtra().getString("home_tab_text_colort_choose");
            String pressedText = selectedText;

            if (!TextUtils.isEmpty(unSelectedText) && !TextUtils.isEmpty(selectedText)) {

                // Values without a leading # get one so Color.parseColor accepts them, for example
                // ff8800 becomes #ff8800. A malformed value throws IllegalArgumentException, which
                // is caught below.
                if (!unSelectedText.startsWith("#")) {
                    unSelectedText = "#" + unSelectedText;
                }
                if (!selectedText.startsWith("#")) {
                    selectedText = "#" + selectedText;
                }
                if (!pressedText.startsWith("#")) {
                    pressedText = "#" + pressedText;
                }
                ColorStateList csl = createTabColorStateList(selectedText, pressedText, unSelectedText);
                bottomNavigationView.setItemTextColor(csl);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Indexes 0 to 3 select the item views in menu order, and each loads the unselected icon
        // key for that tab.
        applyTabIcon(0, "home_tab_icon_unchoose", bottomNavigationView);
        applyTabIcon(1, "class_log_tab_icon_unchoose", bottomNavigationView);
        applyTabIcon(2, "star_shop_tab_icon_unchoose", bottomNavigationView);
        applyTabIcon(3, "my_tab_icon_unchoose", bottomNavigationView);
    }

    /**
     * A null app is ignored. The two aliases are resolved by class name against the app context,
     * and a failed mkdirs only logs the directory path.
     */
    public void init(Application app) {
        if (app == null) {
            return;
        }
        application = app;
        defaultStatusComponent = new ComponentName(application.getApplicationContext(), "junior.DefaultStatus");
        festivalComponent = new ComponentName(application.getApplicationContext(), "junior.FestivalOne");
        application.registerActivityLifecycleCallbacks(this);
        resourceDirPath = application.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "resource";
        File resourceFile = new File(resourceDirPath);
        if (!resourceFile.exists()) {
            if (!resourceFile.mkdirs()) {
                TKLog.log("ChangeIconHelper", resourceFile.getAbsolutePath());
            }
        }
    }

    /**
     * Skips the request entirely if either storage permission is denied. Otherwise it sends an
     * empty JSON body, and onThemeResponse handles the reply.
     */
    public void requestThemes() {
        String manifestPermission[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : manifestPermission) {
            if (lacksPermission(permission)) {
                return;
            }
        }
        HttpTaskBuilder httpTaskBuilder = new HttpTaskBuilder(
                "/kidapi/kidstudentother/app/theme/get");
        httpTaskBuilder.setParams(new JSONObject()).setListener(task -> onThemeResponse(task)).execute();
    }

    /**
     * Items are processed in list order. An item whose open window (st, et) contains now and whose
     * icon file is found on disk becomes the theme if its priority is at least lastThemePriority.
     * For example, priorities 2 then 2 pick the second item, while 3 then 1 keep the first.
     * lastThemePriority persists across responses. A JSONException stops all remaining items.
     */
    private void onThemeResponse(HttpTask httpTask) {
        if (httpTask.result.success) {
            try {
                JSONObject dataJSONObject = httpTask.result.data.optJSONObject("ent");
                JSONArray dataArray = dataJSONObject.getJSONArray("items");
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject elmObj = dataArray.getJSONObject(i);
                        String themeName = elmObj.optString("theme_name");
                        String versionName = elmObj.optString("ver");
                        // theme_priority is read with getInt, so an item without it throws and
                        // ends the loop. The other fields fall back to opt defaults.
                        int themePriority = elmObj.getInt("theme_priority");
                        // st and et are compared with currentTimeMillis() / 1000, so they are in
                        // seconds.
                        long st = elmObj.optLong("st");
                        long et = elmObj.optLong("et");

                        String downloadLink = elmObj.optString("download_link");

                        String folderNameWithoutSuffix = null;
                        if (!TextUtils.isEmpty(downloadLink)) {
                            // The folder name is the last path segment with its extension cut off,
                            // for example .../themes/spring_v2.zip gives spring_v2.
                            // downloadResource derives the same name, so the unzipped folder and
                            // this lookup agree.
                            folderNameWithoutSuffix = downloadLink.substring(downloadLink.lastIndexOf("/") + 1, downloadLink.lastIndexOf("."));
                            if (isDownloadNeeded(folderNameWithoutSuffix, st, et)) {
                                // The kNeedDownload event is posted before downloadResource is
                                // called.
                                EventBus.getDefault().i(new Event(ChangeIconState.kNeedDownload));
                                downloadResource(downloadLink);
                            }
                        }

                        String payload = elmObj.optString("payload");
                        // A missing or invalid payload throws JSONException here, which ends
                        // processing of all remaining items.
                        JSONObject payloadObj = new JSONObject(payload);
                        // The window is exclusive at both ends. A later item with priority at
                        // least equal to the chosen theme's replaces the chosen theme.
                        if (themePriority >= lastThemePriority && System.currentTimeMillis() / 1000 > st && System.currentTimeMillis() / 1000 < et) {
                            // The item is accepted only once its unzipped folder holds a file
                            // ending in the home_tab_icon_choose value plus .png. The directory
                            // containing that file becomes the theme's path.
                            String filePathWithBuildSuffix = findResourceDir(payloadObj.optString("home_tab_icon_choose"), folderNameWithoutSuffix);
                            if (!TextUtils.isEmpty(filePathWithBuildSuffix)) {
                                changeFaceResource = new ChangeFaceResource(
                                        elmObj.optLong("id"),
                                        st,
                                        et,
                                        themeName,
                                        versionName,
                                        downloadLink,
                                        filePathWithBuildSuffix,
                                        themePriority,
                                        payloadObj);

                                lastThemePriority = themePriority;
                                EventBus.getDefault().i(new Event(ChangeIconState.kGetResourceSuccess));
                            }
                        }
                    }

                    // If a stored theme version exists and differs from the chosen theme's
                    // name_version, the archive is downloaded again, and the stored value is then
                    // overwritten. For example, stored spring_1 with chosen spring_2 triggers a
                    // download, while an empty stored value only records spring_2.
                    if (changeFaceResource != null) {
                        if (!TextUtils.isEmpty(BaseSPConstants.INSTANCE.getThemeVersion())
                                && !TextUtils.equals(BaseSPConstants.INSTANCE.getThemeVersion(), changeFaceResource.getThemeName() + "_" + changeFaceResource.getVersion())) {
                            downloadResource(changeFaceResource.getUrl());
                        }
                        BaseSPConstants.INSTANCE.setThemeVersion(changeFaceResource.getThemeName() + "_" + changeFaceResource.getVersion());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogEx.error(e.getMessage());
            }
        }
    }

    /**
     * True only inside the open window (st, et) when no folder of that name exists yet. An
     * existing folder is not refreshed here; onThemeResponse's version check does that.
     */
    private boolean isDownloadNeeded(String folderNameWithoutSuffix, long st, long et) {
        return (System.currentTimeMillis() / 1000 > st
                && System.currentTimeMillis() / 1000 < et
                && !new File(getResourceDirPath(), File.separator + folderNameWithoutSuffix).exists());
    }

    /**
     * Refuses folder names that resolve outside the resource directory. An old zip of the same
     * name is removed first, falling back to IOUtil.deleteFile when delete() fails. The archive is
     * written to name.zip, and unzipResource runs in the download callback.
     */
    private void downloadResource(String downloadLink) {
        if (TextUtils.isEmpty(downloadLink)) {
            return;
        }
        String path = new File(getResourceDirPath()).getAbsolutePath();
        String folderNameWithoutSuffix = downloadLink.substring(downloadLink.lastIndexOf("/") + 1, downloadLink.lastIndexOf("."));
        if (!isInResourceDir(folderNameWithoutSuffix)) {
            return;
        }
        File file = new File(path, folderNameWithoutSuffix + ".zip");
        if (file.exists() && !file.delete()) {
            IOUtil.deleteFile(file.getAbsolutePath());
        }

        DownloadTask downloadTask = new DownloadTask(downloadLink, HttpEngine.getInstance(), file.getAbsolutePath(), task ->
                unzipResource(path, folderNameWithoutSuffix, file, task));
        downloadTask.execute();
    }

    /**
     * On success, deletes any existing folder of that name, recreates it, fills it from the zip
     * and then posts kDownloadResourceSuccess. A failed download does nothing. An exception during
     * unzip is printed and no event is sent.
     */
    private static void unzipResource(String path, String folderNameWithoutSuffix, File file, HttpTask task) {
        if (task.result.success) {
            try {
                File fileDir = new File(path, folderNameWithoutSuffix);
                if (fileDir.exists()) {
                    IOUtil.deleteFile(fileDir.getAbsolutePath());
                }
                fileDir.mkdirs();
                IOUtil.unzip(file.getAbsolutePath(), fileDir.getAbsolutePath());
                EventBus.getDefault().i(new Event(ChangeIconState.kDownloadResourceSuccess));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches the theme folder and one level of subfolders for a file ending in the icon name
     * plus .png, and returns the first match's parent directory. Listing order decides which match
     * wins. Returns null for a null name, a name outside the resource directory, or no match.
     */
    @Nullable
    private String findResourceDir(String iconNamePngWithBuildSuffix, String folderNameWithoutSuffix) {
        if (folderNameWithoutSuffix == null || !isInResourceDir(folderNameWithoutSuffix)) {
            return null;
        }
        File file = new File(getResourceDirPath(), File.separator + folderNameWithoutSuffix);
        if (file.exists() && file.isDirectory()) {
            for (File subFile : file.listFiles()) {
                if (subFile.exists()) {
                    if (subFile.isFile() && isFileWithSuffix(subFile, iconNamePngWithBuildSuffix)) {
                        return subFile.getParent();
                    } else if (subFile.isDirectory()) {
                        for (File f : subFile.listFiles()) {
                            if (f.exists() && f.isFile() && isFileWithSuffix(f, iconNamePngWithBuildSuffix)) {
                                return f.getParent();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the application set in init, so it must not run before init.
     */
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(application.getApplicationContext(), permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    private String getResourceDirPath() {
        return new File(resourceDirPath).getAbsolutePath();
    }

    /**
     * Both paths are made canonical, so only a folder whose canonical parent is the resource
     * directory passes. For example, spring passes, while ../spring or a/b fail. An IOException
     * counts as outside.
     */
    private boolean isInResourceDir(String folderName) {
        try {
            File base = new File(getResourceDirPath()).getCanonicalFile();
            File dir = new File(base, folderName).getCanonicalFile();
            return base.equals(dir.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * ColorStateList uses the first state set that matches, so selected wins over pressed. The
     * empty set in last place is the color for every other state.
     */
    private ColorStateList createTabColorStateList(String selected, String pressed, String normal) {
        final int[] colors = new int[]{Color.parseColor(selected), Color.parseColor(pressed), Color.parseColor(normal)};
        final int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_pressed};
        states[2] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * Matches names ending in suffix followed by .png. For example, suffix home_icon matches both
     * home_icon.png and xhome_icon.png.
     */
    private boolean isFileWithSuffix(File file, String suffix) {
        return !TextUtils.isEmpty(file.getName()) && file.getName().endsWith(suffix + ".png");
    }

    @Nullable
    private String getIconUri(String iconKey) {
        if (changeFaceResource == null || changeFaceResource.getExtra() == null) {
            return null;
        }
        String filePath = changeFaceResource.getExtra().optString(iconKey);
        File file = new File(changeFaceResource.getMd5());
        if (file.exists()) {
            return "file://" + changeFaceResource.getMd5() + File.separator + filePath + ".png";
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++activityStartCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * Strictly between the chosen theme's getResourceId() and getTimestamp(), compared in seconds,
     * the festival alias is enabled. Otherwise, including when no theme is chosen, the default
     * alias is enabled.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        --activityStartCount;
        // The launcher alias switches only when the counter returns to zero.
        if (activityStartCount == 0) {
            // Switch the launcher entry between the default and the festival icon
            PackageManager packageManager = application.getApplicationContext().getPackageManager();
            if (changeFaceResource != null && System.currentTimeMillis() / 1000 > changeFaceResource.getResourceId() && System.currentTimeMillis() / 1000 < changeFaceResource.getTimestamp()) {
                disableComponent(packageManager, defaultStatusComponent);
                enableComponent(packageManager, festivalComponent);
            } else {
                disableComponent(packageManager, festivalComponent);
                enableComponent(packageManager, defaultStatusComponent);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Returns early without a theme. Any exception, such as a missing key or a bad color, is
     * printed and leaves the background unchanged.
     */
    public void applyBackgroundColor(View view, String key) {
        if (ChangeIconHelper.getInstance().changeFaceResource == null) {
            return;
        }
        try {
            String iconColor = changeFaceResource.getExtra().getString(key);
            if (!TextUtils.isEmpty(iconColor)) {
                if (!iconColor.startsWith("#")) {
                    iconColor = "#" + iconColor;
                }
                view.setBackgroundColor(Color.parseColor(iconColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes the navigation view's first child is its menu view and that index is within its item
     * count. The icon is found by the Material library's icon id.
     */
    public void applyTabIcon(int index, String key, BottomNavigationView button) {
        BottomNavigationMenuView button_group_denu = (BottomNavigationMenuView) button.getChildAt(0);//第一层布局
        View button_childAt = button_group_denu.getChildAt(index);
        BottomNavigationItemView button_item_menu_view = (BottomNavigationItemView) button_childAt;
        ImageView icon = (ImageView) button_item_menu_view.findViewById(R.id.icon);//获取使用该属性的基础按钮中的图标资源
        loadIcon(icon, key);
    }

    /**
     * Colors the given drawable and sets it as the view background. An empty color or a null
     * drawable leaves the view unchanged, and only JSONException and IllegalArgumentException are
     * caught here.
     */
    public void applyShapeColor(ViewGroup view, GradientDrawable shapeDrawable, String key) {
        try {
            String iconColor = changeFaceResource.getExtra().getString(key);
            if (!TextUtils.isEmpty(iconColor) && shapeDrawable != null) {
                if (!iconColor.startsWith("#")) {
                    iconColor = "#" + iconColor;
                }
                shapeDrawable.setColor(Color.parseColor(iconColor));
                view.setBackground(shapeDrawable);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes the view visible only when a URI was built. Otherwise its image and visibility stay as
     * they were.
     */
    public void loadIcon(ImageView icon, String key) {
        String iconUri = getIconUri(key);
        if (!TextUtils.isEmpty(iconUri)) {
            ImageLoaderImpl.getInstance().displayImage(iconUri, icon);
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the theme only while its extras exist and its getMd5() directory is on disk, the
     * same test getIconUri applies.
     */
    @Nullable
    public ChangeFaceResource getChangeFaceResource() {
        if (changeFaceResource == null || changeFaceResource.getExtra() == null) {
            return null;
        }
        File file = new File(changeFaceResource.getMd5());
        if (file.exists()) {
            return changeFaceResource;
        }
        return null;
    }

    /**
     * Hides selectedIcon with INVISIBLE, so it keeps its layout space. If no URI is built, neither
     * view changes.
     */
    public void loadSelectedIcon(ImageView icon, ImageView selectedIcon, String key) {
        String iconUri = getIconUri(key);
        if (!TextUtils.isEmpty(iconUri)) {
            ImageLoaderImpl.getInstance().displayImage(iconUri, icon);
            icon.setVisibility(View.VISIBLE);
            selectedIcon.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The early return also covers applyShapeColor, which has no theme check of its own. The three
     * text views share one color key.
     */
    public void applyMyTabTop(ImageView navigationBarBg, TextView nameText, TextView timeStr, TextView dedication, ConstraintLayout studentId, GradientDrawable shapeDrawable, View bgView) {
        if (changeFaceResource == null) {
            return;
        }
        loadIcon(navigationBarBg, "my_tab_top_bar_background");
        applyTextColor(nameText, "my_tab_top_name_text_color");
        applyTextColor(timeStr, "my_tab_top_name_text_color");
        applyTextColor(dedication, "my_tab_top_name_text_color");
        applyShapeColor(studentId, shapeDrawable, "my_tab_top_news_star_color");
        applyBackgroundColor(bgView, "my_tab_top_bar_backgroundtop");
    }

    /**
     * A missing key or a bad color is printed, and the current text color is kept.
     */
    public void applyTextColor(TextView textView, String key) {
        if (ChangeIconHelper.getInstance().changeFaceResource == null) {
            return;
        }
        try {
            String textColor = changeFaceResource.getExtra().getString(key);
            if (!TextUtils.isEmpty(textColor)) {
                if (!textColor.startsWith("#")) {
                    textColor = "#" + textColor;
                }
                textView.setTextColor(Color.parseColor(textColor));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
