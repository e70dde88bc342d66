/*
 * Resolves an offline web package for a classroom render type through OfflinePkgManager and
 * reports a usable local path or URL to an OfflinePkgCallback. Render type 0 maps to the class RTC
 * page and 5 to the prepare page; any other type fails at once. A lane name is passed only when
 * the stored environment makes the lane valid. The listener reloads the project after an update
 * finishes, so the callback hears the outcome of that reload. The other static getters return
 * fixed package URIs for other pages.
 */
package cn.obvalia.talk.module.classroom.helper;

import android.text.TextUtils;

import cn.cydevex.offlinepackage.OfflinePkgManager;

import com.obvalia.log.TKLog;
import com.obvalia.utils.ContextUtil;

import java.io.File;

public class OfflinePackageHelper {
    public static void loadOfflinePackage(int renderType, OfflinePkgCallback offlinePkgCallback) {
        String projectPath = getProjectPath(renderType);
        // Also reached for any render type other than 0 or 5, because getProjectPath returns null
        // for those.
        if (TextUtils.isEmpty(projectPath)) {
            offlinePkgCallback.onFail("projectPath is empty");
            return;
        }

        String lane = "";
        if (NewClassRoomLargeHelper.isCurrentLaneValid(ContextUtil.getContext())) {
            lane = NewClassRoomLargeHelper.getCurrentLaneName(ContextUtil.getContext());
        }

        // A copy of lane is kept so the anonymous listener can capture an effectively final value
        // when it reloads.
        String finalLane = lane;
        OfflinePkgManager.loadProject(projectPath, lane != null ? lane : "", new OfflinePkgManager.OPListener() {
            @Override
            public void onUpdating(String project, int progress, int max) {
                // Updating is only logged; onUpdateFinish reloads and the callback hears the result.
                TKLog.log("OfflinePackage", "call onUpdating() method, project: "+ project);
            }

            @Override
            public void onAvailable(String project, String localPath) {
                TKLog.log("OfflinePackage", "call onAvailable() method, project: "+ project + ", localPath: " + localPath);
                // The manager's reported path is checked on disk before success is reported.
                boolean pathExist = new File(localPath).exists();
                if (pathExist) {
                    offlinePkgCallback.onSuccess(localPath, project);
                } else {
                    offlinePkgCallback.onFail("project path not exist");
                }
            }

            @Override
            public void onUpdateFinish(String project, int result) {
                TKLog.log("OfflinePackage", "call onUpdateFinish() method, project: "+ project);
                // 更新结束，重新获取资源
                OfflinePkgManager.loadProject(projectPath, finalLane == null ? "" : finalLane, this);
            }

            @Override
            public void onDowngrade(String project, String localPath) {
                if (TextUtils.isEmpty(localPath)) {
                    offlinePkgCallback.onFail("downgradeUrl invalid : " + localPath);
                    return;
                }

                // A value starting with "http" is treated as a remote URL and passed through
                // without a file check. Anything else must exist on disk.
                if (localPath.startsWith("http")) {
                    offlinePkgCallback.onSuccess(localPath, project);
                } else {
                    boolean pathExist = new File(localPath).exists();
                    if (pathExist) {
                        offlinePkgCallback.onSuccess(localPath, project);
                    } else {
                        offlinePkgCallback.onFail("downgradeUrl  invalid : " + localPath);
                    }
                }
            }

            @Override
            public void onProjectNotExist(String project, int code) {
                offlinePkgCallback.onFail("Project not exit");
            }
        });
    }

    public static String getClassroomReviewPath() {
        return "palfishoffline://classroom_review/index.html";
    }

    /**
     * Only type 1 selects the AI page; every other value gives the class page.
     */
    public static String getRtcProjectPath(int renderType) {
        return isAiType(renderType) ?
                "palfishoffline://ai/rtc/ai/index.html"
                : "palfishoffline://class/rtc/class/index.html";
    }

    private static String getProjectPath(int renderType) {
        switch (renderType){
            case 0:
                return getRtcProjectPath(0);
            case 5:
                return "palfishoffline://classroom_prepare/index.html";
            default:
                return null;
        }
    }

    public static String getInteractivePath() {
        return "palfishoffline://interactive/rtc/interactive/index.html";
    }

    public static String getRecordingPath() {
        return "palfishoffline://recording/rtc/recording/index.html";
    }

    public static boolean isAiType(int type) {
        return type == 1;
    }

    public interface OfflinePkgCallback {
        void onSuccess(String localPath, String projectName);

        void onFail(String msg);
    }
}
