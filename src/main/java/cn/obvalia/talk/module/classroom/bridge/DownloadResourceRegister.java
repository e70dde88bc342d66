package cn.obvalia.talk.module.classroom.bridge;

import android.text.TextUtils;

import cn.cydevex.web.WebBridge;
import cn.cydevex.webview.ResourceManager;
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadResourceRegister implements ResourceManager.OnDownloadProgressCallback {
    private CopyOnWriteArrayList<WebBridge.Callback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * 下载大文件
     */
    private boolean downloadFile(final Param inputParam, final WebBridge.Callback callback) {
        if (inputParam != null && callback != null) {
            if (callbacks == null) {
                return false;
            }
            callbacks.add(callback);
            String url = inputParam.getString("url");
            int urlType = inputParam.getInt("type");
            final int errorCode = toErrorCode(urlType);
            if (url == null || url.length() == 0) {
                callback.onFailure(new WebBridge.Error("classroom", "empty url", -1));
                Param logParams = new Param();
                logParams.put("status", -1);
                logParams.put("error", "url is empty");
                logParams.put("url", url);
                TKLog.reportEvent(errorCode, NewClassRoomHelper.addClassroomInfo(logParams));
            } else {
                final long startTime = System.currentTimeMillis();
                ResourceManager.getInstance().downloadResource(url, new ResourceManager.OnDownloadResourceCallback() {
                    @Override
                    public void onFailed(String url, int code, String error) {
                        WebBridge.Error err = new WebBridge.Error("classroom", error, code);
                        callback.onFailure(err);
                        
                        Param logParams = new Param();
                        logParams.put("elapsed", System.currentTimeMillis() - startTime);
                        logParams.put("status", code);
                        logParams.put("error", error);
                        logParams.put("url", url);
                        TKLog.reportEvent(errorCode, NewClassRoomHelper.addClassroomInfo(logParams));
                    }

                    @Override
                    public void onSuccess(boolean fromCache, String url, String localUrl) {
                        if (TextUtils.isEmpty(localUrl)) {
                            onFailed(url, 200, "local url is empty");
                        } else {
                            File file = new File(localUrl.startsWith("file://") ? localUrl.substring(7) : localUrl);
                            if (file.exists() && file.length() > 0) {
                                Param outputParam = new Param();
                                outputParam.put("url", url);
                                outputParam.put("localUrl", localUrl);
                                outputParam.put("fromCache", fromCache);
                                outputParam.put("responseSize", file.length());
                                callback.onSuccess(outputParam);

                                Param logParams = new Param();
                                logParams.put("elapsed", System.currentTimeMillis() - startTime);
                                logParams.put("status", 200);
                                logParams.put("url", url);
                                logParams.put("fromCache", fromCache);
                                logParams.put("responseSize", file.length());
                                TKLog.reportEvent(errorCode, NewClassRoomHelper.addClassroomInfo(logParams));
                            } else {
                                onFailed(url, 200, "file exist : " + file.exists() + ", file size: " + file.length());
                            }
                        }
                    }
                }, this);
            }
            return true;
        }

        if (callback != null) {
            callback.onFailure(new WebBridge.Error("classroom", "callback invalid", -1));
            return true;
        }

        return true;
    }

    @Override
    public void onProgress(String url, int total, int current) {
        if (callbacks != null) {
            for (WebBridge.Callback cb : callbacks) {
                if (cb != null) {
                    Param progressParam = new Param();
                    progressParam.put("url", url);
                    progressParam.put("total", total);
                    progressParam.put("downloaded", current);
                    cb.onSuccess(progressParam);
                }
            }
        }
    }

    public void registerBridge(WebBridge webBridge) {
        if (webBridge == null) {
            return;
        }

        webBridge.registerHandler("classroom", "downloadBigFile",
                (input, callback) -> downloadFile(input, callback));
    }

    public void release() {
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
    }

    private int toErrorCode(int type) {
        if (0 == type) {
            return 9002;
        } else if (1 == type) {
            return 9003;
        } else if (2 == type) {
            return 9004;
        } else if (10 == type) {
            return 9008;
        } else {
            return type;
        }
    }
}
