package cn.cydevex.offlinepackage;

import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import cn.cydevex.util.UrlUtils;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.TKLog;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.log.model.IndexParam;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.NetworkMonitor;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.network.util.NetworkUtil;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.file.ArchiveFiles;
import com.obvalia.utils.file.FileIo;
import com.obvalia.utils.file.JsonFiles;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so this is one process-wide manager whose state is shared by all callers
 * and threads; the version and info maps below are keyed by project name followed by the lane
 * string, for example "quiz" + "t1" gives "quizt1", or just "quiz" when the lane is empty.
 */
public class OfflinePkgManager {

    // ==================== 静态状态 ====================

    private static String packageRootDir;
    /**
     * Set true only at the end of init's executor work and never reset; until then
     * sendPendingRequest and fetchPackageList return at once, so getProject calls made earlier
     * wait in pendingRequests until onReady replays them.
     */
    private static volatile boolean ready;

    /** 当前 App 的 latest 版本信息 */
    private static Map latestPackageInfos = new ConcurrentHashMap();
    /** 当前 App 的项目信息 */
    private static Map localProjectInfos = new ConcurrentHashMap();
    /** 本次 oplist 返回的版本信息 */
    private static Map latestPackageInfosFromList = new ConcurrentHashMap();
    /** 本次 oplist 返回的项目信息 */
    private static Map projectInfosFromList = new ConcurrentHashMap();

    /**
     * Filled at startup with the newest version folder found for each project and updated when a
     * download is applied; it is the version reported to the server and the folder number used in
     * result paths.
     */
    private static final Map localVersions = new ConcurrentHashMap();   // projectName+lane -> versionCode
    /**
     * applyDownloadedVersion and cleanupOldVersion compare against it, so a version folder already
     * handed to a listener is not deleted when a newer one is installed.
     */
    private static final Map appliedVersions = new ConcurrentHashMap(); // projectName+lane -> 已回调给监听方的版本
    /**
     * One worker thread, so the startup asset copy, scan and validation and every unzip and file
     * check run one after another, never in parallel.
     */
    private static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    /** 等待版本决策的 requestKey -> request */
    private static final Map pendingRequests = new ConcurrentHashMap();
    /**
     * Maps an update key (name + lane + "#" + version, see buildProjectKey) to the statuses
     * waiting for that download; progress, failure and success notifications look listeners up by
     * the same key.
     */
    private static final Map pendingCallbacks = new ConcurrentHashMap();
    /**
     * Update keys whose download or unzip is in progress; a key already present makes
     * downloadUpdates skip the duplicate, and when the set drains markUpdateDone posts the
     * update-done event.
     */
    private static final Set downloadingKeys = ConcurrentHashMap.newKeySet();

    /**
     * Time of the last package-list attempt, used to limit non-forced refreshes to one per 300000
     * ms (five minutes); its initial zero lets the first refresh through.
     */
    private static long lastRequestTime;

    // ==================== Lane 相关 ====================
    private static final Map assetLanes = new ConcurrentHashMap();
    /**
     * Current lane; empty means packages live directly under ops, otherwise under ops/<lane>.
     * getProject and refreshLane change it for the whole process.
     */
    private static String lane = "";

    /**
     * Per-app switches from a bundled asset, keyed by the app's package name and then by package
     * name with a boolean value; startUpdates clears it after its first complete pass.
     */
    private static JSONObject packageSwitchConfig;
    /**
     * Global switch; when false, decideVersion treats every package as not listed and startUpdates
     * downloads nothing.
     */
    private static volatile boolean enabled = true;
    /**
     * Single listener told the package name when an applied download has upgrade type 3; setting a
     * new one replaces the old one.
     */
    private static OPEmergencyListener emergencyListener;

    // ==================== 初始化 ====================

    public static void init(boolean copyPackages, String currentLane) {
        // The lane is stored before ensureLaneDir so packageRootDir points at this lane's folder,
        // which copyAssetPackages writes into and loadLocalPackageList reads from.
        lane = currentLane;
        ensureLaneDir();

        // An empty or unparsable bundled config leaves packageSwitchConfig unchanged, so no
        // per-app switches filter packages.
        String bundledConfig = readBundledConfig();
        if (!TextUtils.isEmpty(bundledConfig)) {
            try { packageSwitchConfig = new JSONObject(bundledConfig); } catch (Exception ignored) {}
        }

        // Order matters: assets are copied before the scan so bundled versions get registered, the
        // scan fills localVersions before cleanupInvalidVersions checks them, and ready is set
        // only after the cached list is loaded, so no list request runs before the local maps are
        // built.
        ioExecutor.execute(() -> {
            if (copyPackages) copyAssetPackages();
            // The scan starts at the ops root rather than the lane folder, so versions of every
            // lane are registered at startup.
            scanLocalVersions(new File(ContextUtil.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "ops"));
            cleanupInvalidVersions();
            loadLocalPackageList();
            ready = true;
            // onReady is posted to the main thread, where it replays queued requests and registers
            // the lifecycle and network listeners.
            new Handler(Looper.getMainLooper()).post(() -> onReady());
        });
    }

    /**
     * Runs once after init's disk work: starts the first list refresh, sends requests queued
     * before ready, and installs the background and network hooks that trigger later refreshes.
     */
    private static void onReady() {
        // Not forced, but lastRequestTime is still zero on this first call, so the request goes
        // out; queued getProject calls below send their own forced requests.
        refreshLane(false, lane, "");

        // 消费队列中已有请求
        for (PendingProjectRequest request : (Collection<PendingProjectRequest>) pendingRequests.values()) {
            // The dispatched flag inside sendPendingRequest keeps a request that somehow already
            // went out from being sent a second time.
            sendPendingRequest(request);
        }

        // 监听前后台
        AppLifeMgr.getInstance().addListener(new AppLifeMgr.FrontBackgroundListener() {
            @Override public void onForeground() {}
            // Going to the background triggers a refresh of the current lane, still subject to the
            // five-minute limit because it is not forced.
            @Override public void onBackground() {
                refreshLane(false, getLane(), "");
            }
        });

        // 当前无网络时监听网络恢复
        if (!NetworkUtil.isNetworkAvailable(ContextUtil.getAppContext())) {
            // Registered only when there is no network at ready time; each later reconnect forces
            // a refresh of the lane current at that moment.
            NetworkMonitor.addListener((connected, type, subtype) -> {
                if (connected) {
                    refreshLane(true, lane, "");
                }
            });
        }
    }

    // ==================== 核心请求：getProject ====================

    public static void getProject(String url, String requestLane, OPListener listener) {
        // Reported before the listener check, so even a call with no listener is logged.
        reportBehaviour("offline_package", " getProject " + url);

        // With no listener there is nowhere to deliver a result, so nothing else happens.
        if (listener == null) {
            return;
        }

        // Parse errors go to onUnzipFailed with the message, not a project name, as first
        // argument: -6 for a missing or wrong scheme, -12 when the body has no slash.
        if (TextUtils.isEmpty(url) || !url.startsWith("palfishoffline://")) {
            listener.onUnzipFailed(" url wrong ! " + url, -6);
            reportBehaviour(url, "PKG_NO_URL");
            return;
        }

        String urlBody = url.replace("palfishoffline://", "");
        int slashPos = urlBody.indexOf("/");
        if (slashPos < 0) {
            listener.onUnzipFailed(" url wrong ! " + urlBody, -12);
            reportBehaviour(urlBody, "PKG_LOCAL_PATH_ERROR");
            return;
        }

        // Query parameters are read before the query part is cut off a few lines below.
        String classId = UrlUtils.getQueryParam(urlBody, "classId");
        String teaId = UrlUtils.getQueryParam(urlBody, "teaId");

        // A '?' at index 0 is left in place because the test requires qPos > 0.
        int qPos = urlBody.indexOf("?");
        if (qPos > 0) urlBody = urlBody.substring(0, qPos);

        // Continuing the example: projectId "quiz" and projectPath "/index.html"; the path keeps
        // its leading slash so buildVersionPath can append it directly to the version folder.
        String projectId = urlBody.substring(0, slashPos);
        String projectPath = urlBody.substring(slashPos);

        // The request's lane becomes the global lane, which also moves packageRootDir to that
        // lane's folder.
        switchLane(requestLane);

        ClassIdLisStatus listenerStatus = new ClassIdLisStatus(projectId, listener, projectPath, requestLane);

        reportBehaviour("offline_package", " version check start project " + projectId + " lane " + requestLane);

        // Reports stage 2 at 0 percent right away, the same stage number notifyProgress uses for
        // download progress.
        listener.onProgress(projectId, 2, 0);

        // classId wins when both are present; the chosen id is part of the request key and is sent
        // to the server as classid.
        String classIdOrTeaId = TextUtils.isEmpty(classId) ? teaId : classId;
        enqueueVersionCheck(listenerStatus, classIdOrTeaId);
    }

    // ==================== 版本检查队列 ====================

    private static void enqueueVersionCheck(ClassIdLisStatus status, String classIdOrTeaId) {
        // Example: project "quiz", lane "t1" and classId "7" give base key "quizt1" and request
        // key "quizt1#7"; calls that differ only in class id get separate requests.
        String baseKey = status.getProjectName() + status.getLane(); // projectName + lane
        String requestKey = baseKey + "#" + classIdOrTeaId;

        boolean needSend = false;
        PendingProjectRequest request;
        // Lookup and insert share one lock, so two simultaneous calls with the same key cannot
        // both create a request; only the caller that created it sends it.
        synchronized (pendingRequests) {
            request = (PendingProjectRequest) pendingRequests.get(requestKey);
            if (request == null) {
                request = new PendingProjectRequest(requestKey, baseKey, status.getLane(), classIdOrTeaId);
                pendingRequests.put(requestKey, request);
                needSend = true;
            }
            // A status joining an existing request is answered by that request's single decision,
            // without a second server call.
            request.statuses.add(status);
        }

        // Sending happens outside the lock; before ready the request simply stays queued and
        // onReady sends it later.
        if (needSend) {
            sendPendingRequest(request);
        }
    }

    /**
     * Sends one package-list request for a queued version check and routes the answer either to
     * the failure fallback or to decideVersion.
     */
    private static void sendPendingRequest(PendingProjectRequest request) {
        // Before ready the request stays in pendingRequests without being marked, so onReady can
        // still dispatch it.
        if (!ready) {
            return;
        }

        // Checking and setting dispatched under the request's own lock means that if
        // enqueueVersionCheck and onReady both reach this point, only one of them sends.
        synchronized (request) {
            if (request.dispatched) {
                return;
            }
            request.dispatched = true;
        }

        // Forced, so the five-minute limit never delays a version check; the request's lane and
        // class id travel with it.
        fetchPackageList(true, "", request.lane, request.classId, new PackageListRequestCallback() {
            @Override
            public void onResult(HttpEngine.Result result) {
                // The two-argument remove deletes the entry only while it still maps to this
                // request object, so a newer request stored under the same key is not dropped.
                getPendingRequests().remove(request.key, request);
                onPackageListRequestFailed(request, result);
            }

            @Override
            public Set findChanged(Map latestPackageInfos, Map projectInfos) {
                // Removed before deciding, so a getProject call arriving now starts a new request
                // instead of joining a list whose answers are already being chosen.
                getPendingRequests().remove(request.key, request);
                decideVersionFromList(request, latestPackageInfos, projectInfos);
                // The returned key tells onPackageListResponse to leave this project out of
                // startUpdates, since decideVersion has already started any download it needs.
                return java.util.Collections.singleton(request.projectKey);
            }
        });
    }

    // ==================== 版本决策 ====================

    static void decideVersionFromList(PendingProjectRequest request, Map latestPackageInfos, Map projectInfos) {
        // Package-visible entry point for the list callback; it only forwards to decideVersion.
        decideVersion(request, latestPackageInfos, projectInfos);
    }

    /**
     * Combines the server's latest package, the project configuration and the local version into
     * one policy decision, then answers every status in the request accordingly.
     */
    private static void decideVersion(PendingProjectRequest request, Map packageInfos, Map projectInfos) {
        PackageInfo packageInfo = (PackageInfo) packageInfos.get(request.projectKey);
        // A package switched off globally or by the bundled config is treated as not listed and is
        // also dropped from the stored network snapshot.
        if (packageInfo != null && !isPackageEnabled(packageInfo.getPackageName())) {
            latestPackageInfosFromList.remove(request.projectKey);
            packageInfo = null;
        }
        ProjectInfo projectInfo = (ProjectInfo) projectInfos.get(request.projectKey);
        Integer localVersion = (Integer) localVersions.get(request.projectKey);

        // Missing values become -1 for the version and 0 for the upgrade type; the upgrade type
        // lives in PackageInfo's size field, as parsePackageList stores it.
        int latestVersion = packageInfo == null ? -1 : packageInfo.getVersionCode();
        int upgradeType = packageInfo == null ? 0 : packageInfo.getSize();
        // Arguments in order: whether the server listed the package, the local version or -1, the
        // latest version, the upgrade type, whether a local version exists, and whether project
        // info exists.
        OfflinePackageUpdatePolicy.Decision decision = OfflinePackageUpdatePolicy.decide(
                packageInfo != null,
                localVersion == null ? -1 : localVersion,
                latestVersion,
                upgradeType,
                localVersion != null,
                projectInfo != null);
        TKLog.logMessage("offline_package", "version decision project=" + request.projectKey
                + ", localVersion=" + localVersion
                + ", latestVersion=" + latestVersion
                + ", upgradeType=" + upgradeType
                + ", downloadPolicy=" + (projectInfo == null ? -1 : projectInfo.getVersion())
                + ", decision=" + decision);
        // Each case settles the listeners and may start a background download; in the two
        // AND_UPDATE cases these statuses are not parked in pendingCallbacks, so the download's
        // outcome does not reach them.
        switch (decision) {
            case USE_LOCAL:
                // Listeners get a path inside the local version folder, and that version is
                // recorded in appliedVersions.
                notifyVersionReady(request.statuses, localVersion);
                return;
            case USE_LOCAL_AND_UPDATE:
                notifyVersionReady(request.statuses, localVersion);
                downloadUpdates(java.util.Collections.singletonList(packageInfo), getOpsDir(request.lane), request.lane);
                return;
            case USE_DOWNGRADE_AND_UPDATE:
                // Listeners get a URL built from the project's downgrade base path instead of a
                // local folder.
                notifyDowngrade(request.statuses, projectInfo);
                downloadUpdates(java.util.Collections.singletonList(packageInfo), getOpsDir(request.lane), request.lane);
                return;
            // Listeners are parked under the update key and answered by applyDownloadedVersion or
            // notifyFailed when the download ends; meanwhile they receive progress for stages 2, 3
            // and 4.
            case WAIT_FOR_UPDATE:
                String updateKey = buildProjectKey(packageInfo, request.lane);
                addPendingCallbacks(updateKey, request.statuses);
                downloadUpdates(java.util.Collections.singletonList(packageInfo), getOpsDir(request.lane), request.lane);
                return;
            case USE_DOWNGRADE:
                notifyDowngrade(request.statuses, projectInfo);
                return;
            // Any other decision fails every status with code -3.
            default:
                notifyError(request.statuses, -3);
                return;
        }
    }

    // ==================== oplist 请求结果处理 ====================

    static void onPackageListRequestFailed(PendingProjectRequest request, HttpEngine.Result result) {
        // Package-visible entry point for the list callback's failure path.
        onPackageListFailed(request, result);
    }

    /**
     * Falls back in order: the local version on disk, then a downgrade URL from the cached project
     * info, and only then an error.
     */
    private static void onPackageListFailed(PendingProjectRequest request, HttpEngine.Result result) {
        Integer localVersion = (Integer) localVersions.get(request.projectKey);
        TKLog.monitorMessage("offline_package", "version check failed project=" + request.projectKey
                + ", localVersion=" + localVersion
                + ", errorCode=" + (result == null ? 0 : result.errorCode));

        // Any local version is served, since the server could not be asked whether it is current.
        if (localVersion != null) {
            notifyVersionReady(request.statuses, localVersion);
            return;
        }

        // localProjectInfos comes from an oplist.json cached by an earlier response or from
        // project info copied in by applyDownloadedVersion.
        ProjectInfo localProjectInfo = (ProjectInfo) localProjectInfos.get(request.projectKey);
        if (localProjectInfo != null) {
            notifyDowngrade(request.statuses, localProjectInfo);
            return;
        }

        // -3 is the same code decideVersion uses when no decision fits.
        notifyError(request.statuses, -3);
    }

    /**
     * Lets the list callbacks reach the queue to remove their own request.
     */
    static Map getPendingRequests() {
        return pendingRequests;
    }

    /**
     * Handles the list response on whatever thread HttpEngine calls back on: failures go to the
     * callback, successes are parsed, the callback's project is decided, the remaining projects
     * are updated, and the raw response is cached to oplist.json.
     */
    private static void onPackageListResponse(HttpEngine.Result result, String requestLane, PackageListRequestCallback callback) {
        // Records whether the callback has already been told, so the catch block never calls it a
        // second time.
        boolean callbackDispatched = false;
        try {
            // A null result counts as failure and reaches the callback, where onPackageListFailed
            // logs its error code as 0.
            if (result == null || !result.success) {
                // 错误码 0 和 1001 不上报
                if (result != null && result.errorCode != 0 && result.errorCode != 1001) {
                    TKLog.monitorMessage("offline_package", " offline package list fail " + result.body
                            + " errorCode " + result.errorCode + " errMsg " + result.getErrorMessage());
                }
                if (callback != null) {
                    callbackDispatched = true;
                    callback.onResult(result);
                }
                return;
            }

            JSONObject jsonResponse = result.data;
            reportBehaviour("offline_package", " offline package list success " + jsonResponse);

            // 解析服务端返回的版本列表
            PackageListSnapshot snapshot = parsePackageList(jsonResponse, true, requestLane);
            // Parsing has already replaced the network maps, so decideVersion, running inside
            // findChanged, and later applyDownloadedVersion see this response's data; without a
            // callback no project is skipped.
            java.util.Set changedProjects = callback != null ? callback.findChanged(snapshot.packages, snapshot.projects) : java.util.Collections.emptySet();
            callbackDispatched = callback != null;

            // Runs after the callback so the requesting project is settled first; other projects
            // download only under startUpdates' rules.
            startUpdates(snapshot.packages, requestLane, changedProjects != null ? changedProjects : java.util.Collections.emptySet());

            // 写入本地 oplist.json 缓存
            File listFile = new File(getOpsDir(requestLane) + File.separator + "oplist.json");
            // The cache is written into the request lane's folder after updates start; at startup
            // loadLocalPackageList reads it back only for the lane current then.
            if (listFile.exists()) listFile.delete();
            JsonFiles.writeJsonObject(jsonResponse, listFile, "utf-8");

        } catch (Exception e) {
            // A parse or write error still answers a callback that has not been called yet, with
            // the original result, which for a queued request leads to the local fallback.
            TKLog.monitorMessage("offline_package", " parseResult error " + e);
            if (callback != null && !callbackDispatched) callback.onResult(result);
        }
    }

    /**
     * Turns a package-list JSON into two maps keyed by name + lane and stores them either as the
     * network snapshot or as the local cache, depending on fromNetwork.
     */
    private static PackageListSnapshot parsePackageList(JSONObject jsonResponse, boolean fromNetwork, String requestLane) {
        Map latestPackages = new ConcurrentHashMap();
        Map projectLists = new ConcurrentHashMap();

        // A null response yields empty maps and leaves the stored maps untouched.
        if (jsonResponse == null) {
            return new PackageListSnapshot(latestPackages, projectLists);
        }

        // 解析 ent.items（最新版本信息）
        JSONObject entObj = jsonResponse.optJSONObject("ent");
        // A missing "ent" or "items" leaves the package map empty; array entries that are not
        // objects are skipped.
        if (entObj != null) {
            JSONArray items = entObj.optJSONArray("items");
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item == null) continue;

                    // optString and optInt give empty strings and 0 for absent fields, so a
                    // partial item still produces a PackageInfo.
                    PackageInfo info = new PackageInfo();
                    String projectid = item.optString("projectid");
                    String name = item.optString("name");
                    int latestversion = item.optInt("latestversion");
                    int upgradetype = item.optInt("upgradetype");
                    String fullurl = item.optString("fullurl");
                    String fullmd5 = item.optString("fullmd5");
                    String incrementalurl = item.optString("incrementalurl");
                    String incrementalmd5 = item.optString("incrementalmd5");

                    info.setPackageId(projectid);
                    info.setPackageName(name);
                    info.setVersionCode(latestversion);
                    // Fields are stored crosswise and the rest of the class reads them this way:
                    // size holds upgradetype, checksum holds fullurl, url holds fullmd5, localPath
                    // holds incrementalurl and zipPath holds incrementalmd5.
                    info.setSize(upgradetype);
                    info.setChecksum(fullurl);
                    info.setUrl(fullmd5);
                    info.setLocalPath(incrementalurl);
                    info.setZipPath(incrementalmd5);
                    // Keys use the name, not the project id; a later item with the same name
                    // replaces an earlier one.
                    latestPackages.put(name + requestLane, info);
                }
            }
        }

        // 解析 ext.projectinfos（项目配置）
        JSONObject extObj = jsonResponse.optJSONObject("ext");
        if (extObj != null) {
            JSONArray projects = extObj.optJSONArray("projectinfos");
            if (projects != null && projects.length() > 0) {
                for (int i = 0; i < projects.length(); i++) {
                    JSONObject projObj = projects.optJSONObject(i);
                    if (projObj != null) {
                        // Project fields are stored crosswise too: projectDesc holds root, version
                        // holds downloadpolicy (read by startUpdates) and projectPath holds
                        // downgradepolicy, which buildProjectUrl uses as the base of fallback
                        // URLs.
                        ProjectInfo proj = new ProjectInfo();
                        String projectid = projObj.optString("projectid");
                        String name = projObj.optString("name");
                        String root = projObj.optString("root");
                        int downloadpolicy = projObj.optInt("downloadpolicy");
                        String downgradepolicy = projObj.optString("downgradepolicy");

                        proj.setProjectId(projectid);
                        proj.setProjectName(name);
                        proj.setProjectDesc(root);
                        proj.setVersion(downloadpolicy);
                        proj.setProjectPath(downgradepolicy);
                        projectLists.put(name + requestLane, proj);
                    }
                }
            }
        }

        // The stored map is replaced, not merged, so projects absent from this response disappear
        // from that snapshot.
        if (fromNetwork) {
            projectInfosFromList = projectLists;
            latestPackageInfosFromList = latestPackages;
        } else {
            localProjectInfos = projectLists;
            latestPackageInfos = latestPackages;
        }

        return new PackageListSnapshot(latestPackages, projectLists);
    }

    // ==================== 版本列表请求 ====================

    public static void refreshPackages(boolean force) {
        // Uses the current lane, no class id and no callback, so the result only feeds
        // startUpdates.
        fetchPackageList(force, "", lane, "", null);
    }

    /**
     * Switches to the target lane's folder when the lane changes, then fetches; the class id goes
     * to the server with the request.
     */
    public static void refreshLane(boolean force, String targetLane, String classid) {
        // When lane is null the condition is false and the lane is left as it is.
        if (lane != null && !lane.equals(targetLane)) {
            lane = targetLane;
            ensureLaneDir();
        }
        fetchPackageList(force, "", lane, classid, null);
    }

    /**
     * Builds the package-list request body and posts it; the response goes to
     * onPackageListResponse filed under the requestLane given here, even if the global lane
     * changes before it arrives.
     */
    private static void fetchPackageList(boolean force, String pushProjectId, String requestLane, String classId, PackageListRequestCallback callback) {
        // Example: with the last attempt at time t, a non-forced call before t + 300000 ms returns
        // without contacting the server and without calling the callback.
        if (!force && System.currentTimeMillis() - lastRequestTime < 300000) return;
        // Also returns silently before ready without calling the callback; sendPendingRequest
        // checks ready itself so its requests are not lost here.
        if (!ready) return;

        HttpEngine httpEngine = HttpEngine.getInstance(ContextUtil.getAppContext());

        try {
            JSONObject request = new JSONObject();
            // The product id is the app's package name plus "_android".
            request.put("product", ContextUtil.getAppContext().getPackageName() + "_android");

            // 发送本地已有的项目版本信息
            JSONArray projectList = new JSONArray();
            // Reports each installed project as {projectid, version}; projects whose id is unknown
            // are left out by buildLocalVersionList.
            List localVersionList = buildLocalVersionList();
            for (int i = 0; i < localVersionList.size(); i++) {
                Pair localVersion = (Pair) localVersionList.get(i);
                JSONObject project = new JSONObject();
                project.put("projectid", localVersion.first);
                project.put("version", localVersion.second);
                projectList.put(project);
            }

            // 推送项目
            if (!TextUtils.isEmpty(pushProjectId)) {
                // For a push, the version sent is the one handed to listeners if known, else the
                // newest on disk, else 0; the key is the name plus the request lane, which is
                // empty for calls from onPushMessage.
                int pushVersion = 0;
                String pushName = findProjectName(pushProjectId);
                if (!TextUtils.isEmpty(pushName)) {
                    String pushKey = pushName + requestLane;
                    if (appliedVersions.containsKey(pushKey)) {
                        Integer v = (Integer) appliedVersions.get(pushKey);
                        pushVersion = v == null ? 0 : v;
                    } else if (localVersions.containsKey(pushKey)) {
                        Integer v = (Integer) localVersions.get(pushKey);
                        pushVersion = v == null ? 0 : v;
                    }
                }
                request.put("pushprojectid", pushProjectId);
                request.put("pushversion", pushVersion);
            }

            // An empty lane or class id is omitted from the body rather than sent as an empty
            // field.
            if (!TextUtils.isEmpty(requestLane)) {
                request.put("lane", requestLane);
            }
            if (!TextUtils.isEmpty(classId)) {
                request.put("classid", classId);
            }
            request.put("projects", projectList);

            String finalLane = requestLane;
            reportBehaviour("requestPackagesList", "start request");
            // A null return from postAsync is treated as a request that never started, and the
            // callback receives a null result at once.
            if (httpEngine.postAsync("/base/app/h5/package/list", request,
                    result -> onPackageListResponse(result, finalLane, callback)) == null && callback != null) {
                callback.onResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors while building the body also answer the callback with null, which reaches the
            // local fallback.
            if (callback != null) {
                callback.onResult(null);
            }
        }
        // Set after every attempt that passes the throttle and ready checks, successful or not, so
        // a failed request also starts a new five-minute window.
        lastRequestTime = System.currentTimeMillis();
    }

    // ==================== 下载和解压 ====================

    private static void downloadUpdates(List updateList, String rootDir, String requestLane) {
        // With an empty list, the no-update event is withheld while any key remains in
        // downloadingKeys, because markUpdateDone posts the done event when those finish.
        if (updateList == null || updateList.isEmpty()) {
            // 仅在没有进行中的更新时才发送 kEventOfflineNoUpdate
            if (downloadingKeys.isEmpty()) {
                postEvent(OfflinePkgEventType.kEventOfflineNoUpdate);
            }
            return;
        }

        // Each package gets its own temp folder and DownloadTask; a failure in one does not stop
        // the loop.
        for (int i = 0; i < updateList.size(); i++) {
            final PackageInfo info = (PackageInfo) updateList.get(i);
            // The incremental URL (stored in localPath) is tried first, then the full URL (stored
            // in checksum); with neither, the package fails with status -6.
            String url = info.getLocalPath();
            if (TextUtils.isEmpty(url)) {
                url = info.getChecksum();
                if (TextUtils.isEmpty(url)) {
                    info.setStatus(-6);
                    notifyFailed(info, rootDir, requestLane);
                    continue;
                }
            }
            final String downloadingUrl = url;
            final String projectname = info.getPackageName();
            // The update key ties this download to any statuses decideVersion parked for the same
            // name, lane and version.
            final String updateKey = buildProjectKey(info, requestLane);
            // Canonical path check on the package name: a name such as "../x" resolves outside
            // rootDir and fails with status -6 before any folder is created.
            if (!isInsideDir(new File(rootDir), new File(rootDir + File.separator + projectname))) {
                TKLog.monitorMessage("offline_package", " downloadOP invalid project name " + projectname);
                info.setStatus(-6);
                notifyFailed(info, rootDir, requestLane);
                continue;
            }
            // add returns false when the same name, lane and version is already downloading, so
            // this request is dropped and parked listeners wait on the running one.
            if (!downloadingKeys.add(updateKey)) {
                continue;
            }

            // 下载到版本号子目录下，避免多版本混合
            final File unZipDir = new File(rootDir + File.separator + projectname + File.separator + info.getVersionCode() + "_temp");
            // The temp folder is "<version>_temp" inside the project folder; leftovers from an
            // earlier attempt are wiped so the new archive starts from empty.
            if (unZipDir.exists()){
                deleteRecursively(unZipDir);
            }
            unZipDir.mkdirs();

            reportBehaviour("downloadOP"," projectDir mkdirs ? " + " "+  unZipDir.exists() + " projectDir " + unZipDir.getAbsolutePath());
            reportBehaviour("downloadOP", " downloadOP  start  " + info.getPackageName());
            // Example: project "quiz", version 12 gives <rootDir>/quiz/12_temp/quiz_12.zip.
            final File tempZip = new File(unZipDir,projectname+ "_" + info.getVersionCode() + ".zip");
            HttpEngine httpEngine = HttpEngine.getInstance(ContextUtil.getAppContext());
            final String tempRootDir = rootDir;
            DownloadTask task = new DownloadTask(downloadingUrl, httpEngine, tempZip.getAbsolutePath(),
                    (HttpTask finishedTask) -> {
                        // Every branch of this handler ends in markUpdateDone, directly or through
                        // unzipPackage, so a started key always leaves downloadingKeys.
                        if (finishedTask.result.success) {
                            reportBehaviour("offline_package"," downloadOP success  " + info.getPackageName()+ " tempZip exist ? " + tempZip.exists() + " temZip" + " path  " + tempZip.getAbsolutePath());
                            File zipFile = new File(tempZip.getAbsolutePath());
                            String checksum = zipFile.exists() ? NetworkUtil.md5OfFile(zipFile) : "";
                            // The archive's MD5 must equal either the full MD5 (stored in url) or
                            // the incremental MD5 (stored in zipPath); a null MD5 result counts as
                            // a mismatch.
                            if (checksum == null || !(checksum.equals(info.getUrl()) || checksum.equals(info.getZipPath()))) {
                                deleteRecursively(unZipDir);
                                TKLog.monitorMessage("offline_package", " checkValid 校验失败  zipPath " + tempZip.getAbsolutePath());
                                notifyFailed(info, tempRootDir, requestLane);
                                reportBehaviour(info.getPackageName()," checkValid 校验失败  zipPath " + tempZip.getAbsolutePath());
                                // The temp folder is deleted before the key is released, so a
                                // retry of the same version finds no partial files.
                                markUpdateDone(updateKey);
                                return;
                            }
                            // Unzipping moves to the I/O thread, which also takes over releasing
                            // the key.
                            unzipPackage(tempZip.getAbsolutePath(), unZipDir.getAbsolutePath(), info, tempRootDir, requestLane, updateKey);
                        } else {
                            TKLog.monitorMessage("offline_package", " downloadOP error " + finishedTask.result.getErrorMessage() + " url " + downloadingUrl);
                            reportBehaviour(downloadingUrl, " downloadOP error " + finishedTask.result.getErrorMessage());
                            // Status -11 marks a failed transfer; listeners parked under the key
                            // receive it through notifyFailed.
                            info.setStatus(-11);
                            notifyFailed(info, tempRootDir, requestLane);
                            deleteRecursively(unZipDir);
                            markUpdateDone(updateKey);
                        }
                    });

            task.setProgressListener((total, current) -> {
                // Example: 512 of 2048 bytes gives 25; a total of 0 is a double division, not an
                // exception, so the catch only covers notifyProgress itself.
                int progress = (int) (current * 1.0 / total * 100);
                try {
                    notifyProgress(info, progress, 2, requestLane);
                } catch (Exception e) {
                    TKLog.monitorMessage("offline_package", " downloadOP error on calculating download process url " + downloadingUrl);
                    reportBehaviour(downloadingUrl, " downloadOP error on calculating download process ");
                }
            });

            // The download runs asynchronously, so the loop moves on to the next package at once.
            task.start();
        }
    }

    /**
     * Extracts a verified archive into its temp folder on the I/O thread, checks the files against
     * appinfo.json and passes a valid result to applyDownloadedVersion; every exit path releases
     * the update key.
     */
    private static void unzipPackage(String filePath, String unZipDir, PackageInfo info, String rootDir, String requestLane, String updateKey) {
        ioExecutor.execute(() -> {
            try {
                // 解压目录不存在
                File checkOpsDir = new File(unZipDir);
                // If the temp folder or the archive is gone, the key is released without notifying
                // listeners.
                if (!checkOpsDir.exists()) {
                    markUpdateDone(updateKey);
                    return;
                }
                // 源 zip 不存在
                File srcZip = new File(filePath);
                if (!srcZip.exists()) {
                    markUpdateDone(updateKey);
                    return;
                }
                // 目标版本目录已存在 → 清理 temp 目录
                String targetDir = unZipDir.replace("_temp", "");
                // Example: ".../quiz/12_temp" becomes ".../quiz/12"; if that version folder
                // already exists, the temp copy is discarded and listeners are not notified.
                File checkDestDir = new File(targetDir);
                if (checkDestDir.exists()) {
                    deleteRecursively(checkOpsDir);
                    markUpdateDone(updateKey);
                    return;
                }
                reportBehaviour("offline_package", "  unzip start " + "filePath " + filePath + "  unZipDir " + unZipDir);
                // Unzip progress is reported as stage 3; if extraction throws, the catch below
                // sets status -14.
                ArchiveFiles.extractArchiveWithProgress(filePath, unZipDir, (current, total) -> {
                    int progress = (int) (current * 1.0 / total * 100);
                    try {
                        notifyProgress(info, progress, 3, requestLane);
                    } catch (Exception e) {
                        TKLog.monitorMessage("offline_package"," downloadOP error on calculating unzip process" + info.getChecksum());
                        e.printStackTrace();
                    }
                });

                // 删除源 ZIP
                if (srcZip.exists()) srcZip.delete();

                // 校验
                boolean valid = checkValidPackage(unZipDir, info.getPackageName(), info, rootDir, requestLane);
                // On failure checkValidPackage may have set status -2, -10 or -8; other rejections
                // keep whatever status the package already had.
                if (valid) {
                    reportBehaviour("offline_package", "  checkValid true ");
                    // applyDownloadedVersion 内部负责 markUpdateDone
                    applyDownloadedVersion(unZipDir, targetDir, info, rootDir, requestLane, updateKey);
                    // Returning here skips the markUpdateDone at the end, which would otherwise
                    // release the key while the main-thread apply step is still pending.
                    return;
                } else {
                    deleteRecursively(new File(unZipDir));
                    TKLog.monitorMessage("offline_package", " checkValid 校验失败  filePath " + filePath + "  unZipDir  " + unZipDir);
                    notifyFailed(info, rootDir, requestLane);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Status -14 marks an exception during unzip or checking; the free space on the
                // data partition is added to the log entry.
                info.setStatus(-14);
                deleteRecursively(new File(unZipDir));
                notifyFailed(info, rootDir, requestLane);
                TKLog.monitorMessage("offline_package", " unZip error " + e + "  unZipDir " + unZipDir + "  filePath " + filePath + " RomAvailableSize  " + getAvailableStorage());
            }
            // Reached after an invalid package or an exception, releasing the key.
            markUpdateDone(updateKey);
        });
    }

    /**
     * Installs a checked version on the main thread: moves it to its final folder, updates the
     * local maps, removes a superseded folder and answers the listeners parked under the update
     * key.
     */
    private static void applyDownloadedVersion(String unzipDir, String finalDir, PackageInfo info, String rootDir, String requestLane, String updateKey) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                String packageName = info.getPackageName();
                String key = packageName + requestLane;
                Integer currentLocalVersion = (Integer) localVersions.get(key);
                Integer appliedVersion = (Integer) appliedVersions.get(key);

                // Example: local 14, downloaded 12; the download is discarded and waiting
                // listeners receive version 14 instead.
                if (currentLocalVersion != null && currentLocalVersion > info.getVersionCode()) {
                    deleteRecursively(new File(unzipDir));
                    List pendingCallbacks = (List) OfflinePkgManager.pendingCallbacks.remove(updateKey);
                    if (pendingCallbacks != null) {
                        notifyVersionReady(pendingCallbacks, currentLocalVersion);
                    }
                    return;
                }

                File unzipDir2 = new File(unzipDir);
                File finalDir2 = new File(finalDir);
                // The temp folder is renamed rather than copied, so the final version folder
                // appears in one step.
                unzipDir2.renameTo(finalDir2);
                reportBehaviour("offline_package", "  desc exist ?  " + new File(finalDir).exists());
                reportBehaviour( "offline_package", "  projects update project  " + info.getPackageName() + "  version " + info.getVersionCode());

                // From here on, decideVersion and list requests see the new version.
                localVersions.put(key, info.getVersionCode());
                latestPackageInfos.put(key, info);

                // Project info from the latest response is copied into the local cache, so
                // onPackageListFailed can build downgrade URLs for this project later.
                ProjectInfo localProjectInfo = (ProjectInfo) projectInfosFromList.get(key);
                if (localProjectInfo != null) {
                    localProjectInfos.put(key, localProjectInfo);
                }

                // Example: local 10, applied 10, new 12 keeps folder 10 because a listener
                // received it, and cleanupOldVersion removes it later; with applied 8 instead,
                // folder 10 is deleted here.
                if (currentLocalVersion != null && currentLocalVersion != info.getVersionCode() && !currentLocalVersion.equals(appliedVersion)) {
                    deleteVersionDir(info.getPackageName(), requestLane, currentLocalVersion);
                }

                // Upgrade type 3 (stored in size) calls the emergency listener with the package
                // name, whether or not anyone is waiting.
                if (info.getSize() == 3 && emergencyListener != null) {
                    emergencyListener.onEmergency(info.getPackageName());
                }

                List pendingCallbacks = (List) OfflinePkgManager.pendingCallbacks.remove(updateKey);
                // Listeners are answered only if the root folder contains the lane string, which
                // holds for an empty lane; the version is recorded as applied before they are
                // called.
                if (pendingCallbacks != null && rootDir.contains(requestLane)) {
                    appliedVersions.put(key, info.getVersionCode());
                    for (ClassIdLisStatus cb : (List<ClassIdLisStatus>) pendingCallbacks) {
                        String offlineDir = buildVersionPath(info.getPackageName(), cb.getPath(), requestLane, info.getVersionCode());
                        cb.getListener().onDownloadSuccess(info.getPackageName(), offlineDir);
                    }
                }
            } finally {
                // Released in finally, so even an exception from a listener does not leave the key
                // in downloadingKeys.
                markUpdateDone(updateKey);
            }
        });
    }

    // ==================== 校验 ====================

    private static boolean checkValidPackage(String unZipDir, String projectName, PackageInfo info, String rootDir, String lane) {
        // Checks an unpacked package against its appinfo.json: each listed resource must lie
        // inside the folder and match its MD5, and resources absent from the archive are copied
        // from the current local version, which is how incremental packages become complete.
        String orgIndex = "appinfo.json";
        String appInfoPath = unZipDir + File.separator + orgIndex;
        File appInfoFile = new File(appInfoPath);
        // Without appinfo.json the package is rejected.
        if (!appInfoFile.exists()) {
            TKLog.monitorMessage("offline_package", " checkValid 校验失败  appInfo不存在 ");
            return false;
        }

        try {
            JSONObject appInfoJson = JsonFiles.readJsonObject(appInfoFile, "utf-8");
            // No resources array means nothing to check, and the package counts as valid.
            JSONArray filesArr = appInfoJson != null ? appInfoJson.optJSONArray("resources") : null;
            if (filesArr != null) {
                for (int filesCount = 0; filesCount < filesArr.length(); ++filesCount) {
                    JSONObject fileObj = filesArr.optJSONObject(filesCount);
                    String filename = fileObj.optString("name");
                    String md5 = fileObj.optString("md5");
                    String tempFileName = unZipDir + File.separator + filename;
                    File tempFile = new File(tempFileName);
                    // A resource name such as "../../x" resolves outside the folder and rejects
                    // the package.
                    if (!isInsideDir(new File(unZipDir), tempFile)) {
                        TKLog.monitorMessage("offline_package", " checkValid 校验失败  文件路径无效 " + filename);
                        return false;
                    }
                    if (tempFile.exists()) {
                        String localMd5 = NetworkUtil.md5OfFile(tempFile);
                        // A null MD5 result lets the file pass.
                        if (localMd5 != null && !localMd5.equals(md5)) {
                            TKLog.monitorMessage("offline_package", " checkValid 校验失败  md5不相同 " + tempFile.getAbsolutePath());
                            return false;
                        }
                    } else {
                        // 包内没有的文件，从当前本地版本目录补齐
                        String oldVersionDir = rootDir + File.separator + projectName + File.separator + localVersions.get(projectName + lane);
                        // The old folder is <rootDir>/<project>/<local version> for the same lane;
                        // the file must exist there (status -2 otherwise) and match the listed MD5
                        // (status -10 otherwise).
                        String oldFileName = oldVersionDir + File.separator + filename;
                        File oldFile = new File(oldFileName);
                        if (!isInsideDir(new File(oldVersionDir), oldFile)) {
                            TKLog.monitorMessage("offline_package", " checkValid 校验失败  文件路径无效 " + filename);
                            return false;
                        }
                        if (!oldFile.exists()) {
                            TKLog.monitorMessage("offline_package", " checkValid 校验失败  老版本文件不存在 " + oldFile.getAbsolutePath());
                            info.setStatus(-2);
                            return false;
                        }
                        String oldFileMD5 = NetworkUtil.md5OfFile(oldFile);
                        if (oldFileMD5 != null && !oldFileMD5.equals(md5)) {
                            TKLog.monitorMessage("offline_package", " checkValid 校验失败  老版本文件存在但是md5不相同 " + oldFile.getAbsolutePath());
                            info.setStatus(-10);
                            return false;
                        }
                        // 补到解压目录
                        File unZipDest = new File(unZipDir + File.separator + filename);
                        // Parent folders are created first so nested names such as "js/app.js" can
                        // be copied.
                        File parentDir = unZipDest.getParentFile();
                        if (parentDir != null && !parentDir.exists()) parentDir.mkdirs();
                        // A failed copy records status -8 and the check continues with the next
                        // resource.
                        if (!FileIo.copyFileTo(oldFile, new File(unZipDir + File.separator + filename))) {
                            info.setStatus(-8);
                        }
                    }
                    reportBehaviour("offline_package", "project Name: " + projectName + ", has check " + filesArr.length() + " files");
                    // Verification progress is stage 4. Example: 5 resources, index 2 gives 2 / 4
                    // × 100 = 50; with one resource the double division is 0/0, which casts to 0.
                    notifyProgress(info, (int) (1.0 * filesCount / (filesArr.length() - 1) * 100), 4, lane);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            TKLog.monitorMessage("offline_package", " checkValid error " + e);
            return false;
        }
    }

    // ==================== 辅助方法 ====================

    private static boolean isInsideDir(File baseDir, File file) {
        // Compares canonical paths, which resolve ".." and symbolic links; an IOException counts
        // as outside.
        try {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Example: base "/files/ops/t1" accepts "/files/ops/t1/quiz" but rejects
            // "/files/ops/t10", because the separator is appended before the prefix test.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Answers each status with the local folder of the given version, recording it in
     * appliedVersions first so later cleanup keeps that folder.
     */
    private static void notifyVersionReady(List projectStatuses, int appliedVersion) {
        for (ClassIdLisStatus cb : (List<ClassIdLisStatus>) projectStatuses) {
            String key = cb.getProjectName() + cb.getLane();
            appliedVersions.put(key, appliedVersion);
            // Example: project "quiz", lane "t1", version 12 and path "/index.html" give
            // <filesDir>/ops/t1/quiz/12/index.html.
            String offlineDir = buildVersionPath(cb.getProjectName(), cb.getPath(), cb.getLane(), appliedVersion);
            // Listener callbacks run on the main thread, directly if already there.
            runOnMainThread(() -> cb.getListener().onDownloadSuccess(cb.getProjectName(), offlineDir));
        }
    }

    private static void notifyDowngrade(List projectStatuses, ProjectInfo info) {
        for (ClassIdLisStatus cb : (List<ClassIdLisStatus>) projectStatuses) {
            // An empty URL is delivered when the project info or its downgrade base path is
            // missing.
            String url = buildProjectUrl(info, cb.getProjectName(), cb.getPath());
            runOnMainThread(() -> cb.getListener().onUnzipSuccess(cb.getProjectName(), url));
        }
    }

    /**
     * Each status receives onUnzipFailed with its project name and the given code.
     */
    private static void notifyError(List projectStatuses, int code) {
        for (ClassIdLisStatus cb : (List<ClassIdLisStatus>) projectStatuses) {
            runOnMainThread(() -> cb.getListener().onUnzipFailed(cb.getProjectName(), code));
        }
    }

    /**
     * Runs immediately on the main thread, otherwise posts; a caller on the main thread therefore
     * sees the callback before it returns.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Creates the list on first use; CopyOnWriteArrayList lets notifyProgress iterate while more
     * statuses are added.
     */
    private static void addPendingCallbacks(String updateKey, List pendingCallbackList) {
        ((List) pendingCallbacks.computeIfAbsent(updateKey, key -> new CopyOnWriteArrayList()))
                .addAll(pendingCallbackList);
    }

    /**
     * Releases a finished key; the update-done event fires whenever the set is empty after the
     * removal, so separate batches produce separate events.
     */
    private static void markUpdateDone(String updateKey) {
        downloadingKeys.remove(updateKey);
        if (downloadingKeys.isEmpty()) {
            postEvent(OfflinePkgEventType.kEventOfflineUpdateDone);
        }
    }

    /**
     * Layout is <ops folder for lane>/<project>/<version><path>; the path is expected to start
     * with a slash, as getProject's parsing produces.
     */
    private static String buildVersionPath(String projectName, String projectPath, String requestLane, int appliedVersion) {
        return getOpsDir(requestLane) + File.separator + projectName + File.separator + appliedVersion + projectPath;
    }

    /**
     * Example: "quiz", lane "t1", version 12 gives "quizt1#12"; different versions of one project
     * get different keys.
     */
    private static String buildProjectKey(PackageInfo info, String requestLane) {
        return info.getPackageName() + requestLane + "#" + info.getVersionCode();
    }

    /**
     * Example: base "h5/x" becomes "h5/x/" and then "h5/x/quiz/index.html".
     */
    private static String buildProjectUrl(ProjectInfo projectInfo, String projectName, String projectPath) {
        String basePath = projectInfo == null ? "" : projectInfo.getProjectPath();
        if (TextUtils.isEmpty(basePath)) {
            return "";
        }
        if (!basePath.endsWith("/")) {
            basePath = basePath + "/";
        }
        return basePath + projectName + projectPath;
    }

    /**
     * Pairs each local version with a project id for the request body; keys with no known id are
     * not reported.
     */
    private static List buildLocalVersionList() {
        List localVersionList = new ArrayList();
        for (String key : (java.util.Set<String>) localVersions.keySet()) {
            // The id comes from the cached project info when present, otherwise from the id
            // recorded when the package was copied from assets.
            if (localProjectInfos.containsKey(key)) {
                ProjectInfo info = (ProjectInfo) localProjectInfos.get(key);
                if (info == null) continue;
                // The version is looked up with the key itself, including its own lane.
                localVersionList.add(new Pair(info.getProjectId(), (Integer) localVersions.get(key)));
            } else if (assetLanes.containsKey(key)) {
                localVersionList.add(new Pair((String) assetLanes.get(key), (Integer) localVersions.get(key)));
            }
        }
        return localVersionList;
    }

    /**
     * Linear scan of cached projects by id; "" when none matches, which makes fetchPackageList
     * send push version 0.
     */
    private static String findProjectName(String projectId) {
        for (String key : (java.util.Set<String>) localProjectInfos.keySet()) {
            ProjectInfo info = (ProjectInfo) localProjectInfos.get(key);
            if (info != null && info.getProjectId().equals(projectId)) {
                return info.getProjectName();
            }
        }
        return "";
    }

    /**
     * Posts to the main thread and removes the parked statuses, so a later event for the same key
     * finds no listeners; each receives onDownloadFailed with the package's status, under the same
     * lane test as applyDownloadedVersion.
     */
    private static void notifyFailed(PackageInfo info, String rootDir, String requestLane) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List listeners = (List) pendingCallbacks.remove(buildProjectKey(info, requestLane));
            if (listeners != null && rootDir.contains(requestLane)) {
                for (ClassIdLisStatus cb : (List<ClassIdLisStatus>) listeners) {
                    cb.getListener().onDownloadFailed(info.getPackageName(), info.getStatus());
                }
            }
        });
    }

    /**
     * Progress reaches only statuses parked under the update key; background downloads with no
     * waiters report nothing.
     */
    private static void notifyProgress(PackageInfo info, int progress, int stage, String updateLane) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                List callbacks = (List) pendingCallbacks.get(buildProjectKey(info, updateLane));
                // No parked list means no one asked for this version, so the update is dropped.
                if (callbacks == null) return;
                for (ClassIdLisStatus cb : (List<ClassIdLisStatus>) callbacks) {
                    cb.getListener().onProgress(info.getPackageName(), stage, progress);
                }
            } catch (Exception e) {
                reportBehaviour("offline_package", "on notifyUpdating project " + info.getPackageName() + updateLane);
            }
        });
    }

    /**
     * Does nothing when the lane is unchanged; otherwise the global lane and packageRootDir
     * switch, affecting all later requests.
     */
    private static void switchLane(String targetLane) {
        if (TextUtils.equals(lane, targetLane)) {
            return;
        }
        lane = targetLane;
        ensureLaneDir();
    }

    /**
     * Unpacks packages bundled in assets, laid out as offlinepackage/<project>/<project
     * id>/<version>/<zip>; the first entry at each level is used.
     */
    private static void copyAssetPackages() {
        AssetManager assetManager = ContextUtil.getAppContext().getAssets();

        try {
            for (String projectName : assetManager.list("offlinepackage")) {
                String projectId = assetManager.list("offlinepackage/" + projectName)[0];
                String configVer = assetManager.list("offlinepackage/" + projectName + "/" + projectId)[0];
                String zipName = assetManager.list("offlinepackage/" + projectName + "/" + projectId + "/" + configVer)[0];

                String assetToZip = "offlinepackage/" + projectName + "/" + projectId + "/" + configVer + "/" + zipName;

                // A bundled version is unpacked only when newer than the newest version folder
                // already present for the current lane; -1 for none lets any bundled version
                // through.
                int localVer = readLatestVersion(new File(packageRootDir + File.separator + projectName));
                int version = Integer.parseInt(configVer);
                if (localVer < version) {
                    File unZipDir = new File(packageRootDir + File.separator + projectName + File.separator + configVer);
                    if (!unZipDir.exists()) unZipDir.mkdirs();

                    File tempZip = new File(unZipDir, projectName + "_" + configVer + ".zip");
                    FileIo.copyAssetToFile(assetManager, assetToZip, tempZip);

                    ArchiveFiles.extractArchive(tempZip.getAbsolutePath(), unZipDir.getAbsolutePath());

                    // The project id is recorded under name + lane, and buildLocalVersionList uses
                    // it when no cached project info exists for that key.
                    assetLanes.put(projectName + lane, projectId);

                    if (tempZip.exists()) tempZip.delete();
                }
            }
        } catch (Exception e) {
            // One try surrounds the whole loop, so an error in one project stops the remaining
            // ones.
            e.printStackTrace();
        }
    }

    /**
     * Deletes the packages and cached lists of every lane; the in-memory maps are not changed.
     */
    public static void clearAllOps() {
        String opsDirPath = ContextUtil.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "ops";
        deleteRecursively(new File(opsDirPath));
    }

    /**
     * Depth-first: files and subfolders go before the folder itself; a null or missing folder is
     * ignored.
     */
    private static void deleteRecursively(File dir) {
        if (dir == null || !dir.exists()) return;
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteRecursively(f);
                }
            }
        }
        dir.delete();
    }

    /**
     * Top-level entries named like a lane ("t" one or more times, then one digit, such as "t1" or
     * "tt3") are lane folders whose children are projects; every other entry is treated as a
     * project of the empty lane.
     */
    private static void scanLocalVersions(File opsDir) {
        if (!opsDir.exists()) return;
        File[] files = opsDir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().matches("^[t]+[0-9]$")) {
                File[] list = file.listFiles();
                if (list != null) {
                    // lane 子目录下的各项目
                    for (File f : list) {
                        registerLocalVersions(f, file.getName());
                    }
                }
            } else {
                // Plain files such as oplist.json pass through here too; listVersionDirsSorted
                // returns null for them and nothing is registered.
                registerLocalVersions(file, "");
            }
        }
    }

    /**
     * Keeps the newest numeric version folder of a project and deletes the older ones. Example:
     * folders 3, 12 and 7 sort to 12, 7, 3, so 12 is registered and 7 and 3 are deleted.
     */
    private static void registerLocalVersions(File f, String s) {
        try {
            List versionDirs = listVersionDirsSorted(f.getAbsolutePath());
            if (versionDirs != null) {
                for (int i = 0; i < versionDirs.size(); ++i) {
                    File file = (File) versionDirs.get(i);
                    if (i != 0) {
                        deleteRecursively(file);
                    } else {
                        // The key is the project folder name plus the lane folder name, such as
                        // "quiz" + "t1", matching the keys used elsewhere.
                        if (!TextUtils.isEmpty(s)) {
                            localVersions.put(f.getName() + s, Integer.parseInt(file.getName()));
                        } else {
                            localVersions.put(f.getName(), Integer.parseInt(file.getName()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes <ops folder for lane>/<project>/<version>.
     */
    private static void deleteVersionDir(String projectName, String requestLane, int version) {
        deleteRecursively(new File(getOpsDir(requestLane) + File.separator + projectName + File.separator + version));
    }

    /**
     * Newest version folder number, or -1 when the project folder or its versions are missing;
     * listing also deletes any "temp" entries.
     */
    private static int readLatestVersion(File projectDir) {
        if (!projectDir.exists()) return -1;
        List versionDirs = listVersionDirsSorted(projectDir.getAbsolutePath());
        if (versionDirs == null || versionDirs.isEmpty()) return -1;
        return Integer.parseInt(((File) versionDirs.get(0)).getName());
    }

    /**
     * 清理旧版本目录（保留最新版本）
     */
    public static void cleanupOldVersion(String projectName, String requestLane) {
        // Deletes the folder last handed to listeners once a different local version exists;
        // nothing is deleted when either version is unknown or both are equal.
        if (TextUtils.isEmpty(projectName)) {
            return;
        }

        String key = projectName + requestLane;
        // The applied record is removed even when nothing is deleted, so a second call for the
        // same key does nothing until a version is handed out again.
        Integer appliedVersion = (Integer) appliedVersions.remove(key);
        Integer localVersion = (Integer) localVersions.get(key);

        if (appliedVersion == null || localVersion == null || appliedVersion.equals(localVersion)) {
            return;
        }

        // 版本已变化，删除旧版本目录
        deleteVersionDir(projectName, requestLane, appliedVersion);
    }

    /**
     * Points packageRootDir at the current lane's folder and creates it if needed; failures are
     * logged and not rethrown.
     */
    private static void ensureLaneDir() {
        try {
            packageRootDir = getOpsDir(lane);
            File dir = new File(packageRootDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            TKLog.monitorMessage("offline_package", " initDir error " + e);
            reportBehaviour(packageRootDir, " initDir error " + e);
            e.printStackTrace();
        }
    }

    /**
     * Example: "" gives <filesDir>/ops and "t1" gives <filesDir>/ops/t1.
     */
    private static String getOpsDir(String currentLane) {
        return ContextUtil.getAppContext().getFilesDir().getAbsolutePath()
                + File.separator
                + "ops"
                + (TextUtils.isEmpty(currentLane) ? "" : File.separator + currentLane);
    }

    /**
     * Version folders newest first, or null when the project folder is missing, is not a folder or
     * has no numeric subfolders.
     */
    private static List listVersionDirsSorted(String projectDirPath) {
        File projectDir = new File(projectDirPath);
        if (!projectDir.exists() || !projectDir.isDirectory()) {
            return null;
        }
        List versionDirs = collectVersionDirs(projectDirPath, new ArrayList());
        if (versionDirs.isEmpty()) {
            return null;
        }
        // Descending comparator: a smaller number sorts after a larger one, so 12 comes before 7.
        Collections.sort(versionDirs, (File first, File second) -> {
            int firstVersion = Integer.parseInt(first.getName());
            int secondVersion = Integer.parseInt(second.getName());
            if (firstVersion < secondVersion) return 1;
            return firstVersion == secondVersion ? 0 : -1;
        });
        return versionDirs;
    }

    /**
     * The tag only has to be non-empty and is not stored; a null listener leaves the current one
     * in place.
     */
    public static void setEmergencyListener(String tag, OPEmergencyListener listener) {
        if (!TextUtils.isEmpty(tag) && listener != null) {
            emergencyListener = listener;
        }
    }

    /**
     * Package-visible read of the current lane, used by the background refresh.
     */
    static String getLane() {
        return lane;
    }

    /**
     * Loads the cached list of the current lane into latestPackageInfos and localProjectInfos, the
     * data used when a later list request fails.
     */
    private static void loadLocalPackageList() {
        File listFile = new File(packageRootDir + File.separator + "oplist.json");
        if (listFile.exists()) {
            parsePackageList(JsonFiles.readJsonObject(listFile, "utf-8"), false, lane);
        }
    }

    /**
     * Collects the numeric child folders of a project; any child whose name contains "temp" is
     * deleted along the way, so interrupted downloads are cleaned up whenever versions are listed.
     */
    private static List collectVersionDirs(String projectDirPath, List versionDirs) {
        File projectDir = new File(projectDirPath);
        if (projectDir.isDirectory()) {
            File[] files = projectDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Deletion happens during listing, so calls that only read versions, such as
                    // readLatestVersion, also remove temp folders.
                    if (file.getName().contains("temp")) {
                        deleteRecursively(file);
                    } else if (file.getName().matches("[0-9]+")) {
                        versionDirs.add(file);
                    }
                }
            }
        }
        return versionDirs;
    }

    // 启动时校验本地各版本的资源文件，不完整的版本目录被删除
    private static void cleanupInvalidVersions() {
        // Startup check on the I/O thread before ready: each registered version needs a readable
        // appinfo.json, and each listed resource must exist with the listed size; otherwise the
        // folder is deleted and the version forgotten.
        try {
            // 遍历 localVersions 与本地的文件
            for (String projectName : (java.util.Set<String>) localVersions.keySet()) {

                // This local lane shadows the static field; the key is split back into project
                // name and lane here.
                String lane = "";
                if (projectName.length() > 2) {
                    // Example: "quizt1" gives lane "t1" and name "quiz"; only the last two
                    // characters are tested.
                    lane = projectName.substring(projectName.length() - 2);
                    // 检查 lane 是否匹配 "ttx" 格式（以 t 开头，以一个数字结尾）
                    if (lane.matches("^t+[0-9]$")) {
                        projectName = projectName.substring(0, projectName.length() - 2);
                    } else {
                        // For a key with no lane suffix, null selects the ops root, and the
                        // assignment inside the path expression below turns it into "", so the
                        // removals further down use the key as registered.
                        lane = null;  // 如果不匹配，设置 lane 为 null
                    }
                }
                // Example: <filesDir>/ops/t1/quiz/12/appinfo.json.
                File appInfo = new File(ContextUtil.getAppContext().getFilesDir().getAbsolutePath()
                        + File.separator + "ops"
                        + (lane == null ? "" : File.separator + lane)
                        + File.separator + projectName + File.separator
                        + localVersions.get(projectName + (lane == null ? lane = "" : lane))
                        + File.separator+ "appinfo.json");
                JSONObject appInfoJson = JsonFiles.readJsonObject(appInfo, "utf-8");
                // An unreadable appinfo.json deletes the version folder; ConcurrentHashMap's
                // iterator allows removal while the loop runs.
                if (appInfoJson == null) {
                    // 删除该版本目录
                    deleteRecursively(appInfo.getParentFile());
                    // These removals use the name plus its lane, matching the keys of
                    // localVersions.
                    assetLanes.remove(projectName + lane);
                    localVersions.remove(projectName + lane);
                    continue;
                }

                JSONArray filesArr = appInfoJson != null ? appInfoJson.optJSONArray("resources") : null;
                // A missing or empty resources array keeps the version.
                if (filesArr != null && filesArr.length() > 0) {
                    List fileNames = new ArrayList();
                    for (int j = 0; j < filesArr.length(); j++) {
                        JSONObject fileObj = filesArr.optJSONObject(j);
                        if (fileObj != null) {
                            ResourceInfo fileInfo = new ResourceInfo();
                            String filename = fileObj.optString("name");
                            int size = fileObj.optInt("size");
                            String md5 = fileObj.optString("md5");
                            String key = fileObj.optString("key");
                            fileInfo.setName(filename);
                            fileInfo.setSize(size);
                            fileInfo.setMd5(md5);
                            fileInfo.setKey(key);
                            fileNames.add(fileInfo);
                        }
                    }
                    //检查文件是否存在且 size 是否一致
                    String rootDir = appInfo.getParent(); // 获取 rootDir
                    // Only existence and byte size are compared here; MD5s are checked only when a
                    // new download is unpacked.
                    if  (!checkResourceFiles(rootDir, fileNames)) {
                        // 开始移除 localVersions 内容
                        localVersions.remove(projectName + lane);

                        // 删除对应的版本文件夹
                        if (rootDir != null) {
                            deleteRecursively(new File(rootDir));
                        }
                        assetLanes.remove(projectName + lane);
                        TKLog.monitorMessage("offline_package", "启动后校验不通过 projectName " + projectName);
                        reportBehaviour(projectName,"启动后校验不通过");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: resource "index.html" with size 1024 passes only if <version folder>/index.html
     * exists and is exactly 1024 bytes long; an empty list passes.
     */
    private static boolean checkResourceFiles(String rootDir, List files) {
        if (files.isEmpty()) return true;
        for (Object obj : files) {
            ResourceInfo fileInfo = (ResourceInfo) obj;
            String filePath = rootDir + File.separator + fileInfo.getName();
            File file = new File(filePath);
            if (!file.exists() || file.length() != fileInfo.getSize()) {
                return false;
            }
        }
        return true;
    }


    // ==================== 刷新版本列表并触发更新 ====================

    /**
     * 检查更新：将 latestPackageInfos 中版本高于本地且 downloadpolicy 为 0 的项目加入更新队列并触发下载。
     * skippedProjects 中的项目不处理。
     */
    private static void startUpdates(Map latestPackageInfos, String requestLane, java.util.Set skippedProjects) {
        // Any error aborts the pass with a log entry and, since the clear at the end is skipped,
        // leaves packageSwitchConfig in place.
        try {
            List updateList = new ArrayList();

            for (String projectKey : (java.util.Set<String>) latestPackageInfos.keySet()) {
                // Projects already settled through a getProject callback are skipped so they are
                // not downloaded twice.
                if (skippedProjects.contains(projectKey)) continue;
                PackageInfo info = (PackageInfo) latestPackageInfos.get(projectKey);
                if (info == null) continue;
                // While disabled, each entry is dropped from the network snapshot and nothing is
                // queued.
                if (!enabled) {
                    latestPackageInfosFromList.remove(projectKey);
                    continue;
                }
                int latestVersion = info.getVersionCode();
                Integer currentVersion = (Integer) localVersions.get(info.getPackageName() + requestLane);
                int localVersion = currentVersion != null ? currentVersion : -1;

                // 检查内置配置中的开关
                if (packageSwitchConfig != null) {
                    // A package set to false under this app's package name is dropped; packages
                    // the config does not list stay on.
                    String appId = ContextUtil.getAppContext().getPackageName();
                    if (packageSwitchConfig.has(appId)) {
                        JSONObject appConfig = packageSwitchConfig.getJSONObject(appId);
                        if (appConfig.has(info.getPackageName()) && !appConfig.optBoolean(info.getPackageName())) {
                            latestPackageInfosFromList.remove(projectKey);
                            continue;
                        }
                    }
                }

                // Example: local 10, latest 12 and downloadpolicy 0 queue a download; any other
                // downloadpolicy, or missing project info, leaves the project for a later
                // getProject to decide.
                if (latestVersion > localVersion) {
                    ProjectInfo projectInfo = (ProjectInfo) projectInfosFromList.get(info.getPackageName() + requestLane);
                    if (projectInfo != null && projectInfo.getVersion() == 0) {
                        updateList.add(info);
                    }
                }
            }

            // Called even with an empty list, in which case the no-update event may be posted.
            downloadUpdates(updateList, getOpsDir(requestLane), requestLane);
            // Cleared after the first complete pass, so later passes and isPackageEnabled no
            // longer apply the bundled switches.
            packageSwitchConfig = null;
        } catch (Exception e) {
            e.printStackTrace();
            TKLog.monitorDetail("offline_package", " checkUpdates error " + e.getMessage(), null);
        }
    }

    /**
     * Later applies with upgrade type 3 then notify no one.
     */
    public static void clearEmergencyListener() {
        emergencyListener = null;
    }

    /**
     * Only data type 41001 with a non-empty projectid is handled; it forces a list request for the
     * empty lane that carries that project's id and known version.
     */
    public static void onPushMessage(int dataType, JSONObject data) {
        if (data == null) {
            return;
        }
        if(dataType == 41001) {
            String projectid = data.optString("projectid");
            if (!TextUtils.isEmpty(projectid)) {
                 fetchPackageList(true, projectid, "", "", null);
            }
        }
    }

    /**
     * Example: 4096-byte blocks × 262144 free blocks = 1073741824 bytes, returned as "1024 MB";
     * integer division drops fractions.
     */
    public static String getAvailableStorage() {
        // 获取存储信息的对象
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        // 每个数据块的字节数
        long blockSize = stat.getBlockSizeLong();

        // 可用的数据块数量
        long availableBlocks = stat.getAvailableBlocksLong();

        // 计算可用空间（以字节为单位）
        long availableSpace = blockSize * availableBlocks;

        // 返回可用空间的大小，单位为兆字节
        return availableSpace / 1024 / 1024 + " MB";
    }

    /**
     * Sends a behaviour record to analytics; any exception is swallowed so reporting never breaks
     * the calling path.
     */
    static void reportBehaviour(String module, String custom){
        try {
            IndexParam indexParam = new IndexParam();
            indexParam.setModule(module);
            indexParam.setCustom(custom);
            UMAnalyticsHelper.onEventWithIndex(ContextUtil.getAppContext(), "offline_sdk", "offline_package", indexParam);
        }catch (Exception e){
            LogEx.debug("reportOfflineBehavior error");
        }
    }

    private static void postEvent(OfflinePkgEventType eventType) {
        Event event = new Event(eventType);
        // Subscribers receive the event type with the simple class name "OfflinePkgManager" as
        // data.
        event.setData(OfflinePkgManager.class.getSimpleName());
        EventBus.getDefault().post(event);
    }

    /**
     * Reads the bundled switch config with the platform default charset; lines are joined with no
     * separator, which JSON parsing accepts.
     */
    public static String readBundledConfig() {
        StringBuilder sb = new StringBuilder();
        String line;

        try {
            AssetManager assetManager = ContextUtil.getAppContext().getAssets();
            if (assetManager == null) {
                return sb.toString();
            }
            // A missing asset raises IOException, and this returns an empty string, so no switch
            // config is applied. The reader is closed after reading.
            try (InputStream inputStream = assetManager.open("jalroria_offline_apk_classid_config.json");
                 BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /** Switches the offline packages on or off; while off, every package is handled as not listed. */
    public static void setEnabled(boolean enable) {
        // The flag is read when decisions and update passes run, so a change affects the next
        // decideVersion or startUpdates, not downloads already started.
        enabled = enable;
    }

    /**
     * A package counts as enabled unless the global switch is off or the bundled config sets it to
     * false for this app.
     */
    private static boolean isPackageEnabled(String packageName) {
        if (!enabled) {
            return false;
        }
        try {
            if (packageSwitchConfig != null) {
                String appId = ContextUtil.getAppContext().getPackageName();
                if (packageSwitchConfig.has(appId)) {
                    JSONObject appConfig = packageSwitchConfig.getJSONObject(appId);
                    if (appConfig.has(packageName) && !appConfig.optBoolean(packageName)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // A read error is logged and the package stays enabled.
            TKLog.monitorMessage("offline_package", "read package switch error " + e.getMessage());
        }
        return true;
    }

}
