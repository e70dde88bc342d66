/*
 * Runs the page's "classroom.downloadBigFile" bridge request through ResourceManager and reports
 * the result back to the page. Each accepted request's callback is kept in a shared list until the
 * download ends. The list lets onProgress send progress to every pending request, and it is
 * emptied by release. When a download finishes, the local file is checked to exist and be
 * non-empty. Every outcome is logged through TKLog with a log code derived from the request's
 * "type".
 */
package cn.obvalia.talk.module.classroom.bridge;

import android.text.TextUtils;

import com.obvalia.web.ResourceManager;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadResourceRegister {
    /**
     * Callbacks of downloads that are still pending. The copy-on-write list lets onProgress
     * iterate while download callbacks remove entries. It becomes null after release, which is why
     * every later access checks for null.
     */
    private CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * 下载大文件
     */
    private boolean downloadFile(final Param inputParam, final Callback callback) {
        // A request needs both its Param and its callback; otherwise it falls through to the tail
        // of this method.
        if (inputParam != null && callback != null) {
            // After release the list is null, so the request is refused with false and its
            // callback is never completed.
            if (callbacks == null) {
                return false;
            }
            // The callback is added before the url is validated, and each exit path below removes
            // it again before completing it.
            callbacks.add(callback);
            String url = inputParam.getString("url");
            int urlType = inputParam.getInt("type");
            // Chosen once so that the failure log and the success log use the same code.
            final int errorCode = toErrorCode(urlType);
            // A null or empty url fails at once with code -1, and no download is started.
            if (url == null || url.length() == 0) {
                callbacks.remove(callback);
                callback.fail(new Error("classroom", "empty url", -1));
                Param logParams = new Param();
                logParams.put("status", -1);
                logParams.put("error", "url is empty");
                logParams.put("url", url);
                TKLog.logToOtherLogger(errorCode, NewClassRoomHelper.addCommonParams(logParams));
            } else {
                // Captured here so that both outcomes can log "elapsed" milliseconds, measured
                // from just before the download request.
                final long startTime = System.currentTimeMillis();
                ResourceManager.instance().downloadResource(url, new ResourceManager.OnDownloadResourceCallback() {
                    @Override
                    public void onFail(String url, int code, String error) {
                        Error err = new Error("classroom", error, code);
                        // release may have run while the download was in flight, so removal is
                        // guarded; the page callback is still completed.
                        if (callbacks != null) callbacks.remove(callback);
                        callback.fail(err);
                        
                        Param logParams = new Param();
                        logParams.put("elapsed", System.currentTimeMillis() - startTime);
                        logParams.put("status", code);
                        logParams.put("error", error);
                        logParams.put("url", url);
                        TKLog.logToOtherLogger(errorCode, NewClassRoomHelper.addCommonParams(logParams));
                    }

                    @Override
                    public void onSuccess(boolean fromCache, String url, String localUrl) {
                        // An empty local path counts as a failure and is routed through onFail
                        // with status 200.
                        if (TextUtils.isEmpty(localUrl)) {
                            onFail(url, 200, "local url is empty");
                        } else {
                            File file = new File(localUrl.startsWith("file://") ? localUrl.substring(7) : localUrl);
                            // A missing file or a zero-byte file is treated as a failed download
                            // even though the manager reported success.
                            if (file.exists() && file.length() > 0) {
                                Param outputParam = new Param();
                                outputParam.put("url", url);
                                outputParam.put("localUrl", localUrl);
                                outputParam.put("fromCache", fromCache);
                                outputParam.put("responseSize", file.length());
                                if (callbacks != null) callbacks.remove(callback);
                                callback.succeed(outputParam);

                                Param logParams = new Param();
                                logParams.put("elapsed", System.currentTimeMillis() - startTime);
                                logParams.put("status", 200);
                                logParams.put("url", url);
                                logParams.put("fromCache", fromCache);
                                logParams.put("responseSize", file.length());
                                TKLog.logToOtherLogger(errorCode, NewClassRoomHelper.addCommonParams(logParams));
                            } else {
                                // The failure message records both checks, for example "file exist
                                // : true, file size: 0".
                                onFail(url, 200, "file exist : " + file.exists() + ", file size: " + file.length());
                            }
                        }
                    }
                });
            }
            return true;
        }

        // Reached when inputParam is null but a callback exists; the callback is failed with -1.
        if (callback != null) {
            callback.fail(new Error("classroom", "callback invalid", -1));
            return true;
        }

        // With both arguments null, nothing is completed and the method still returns true.
        return true;
    }

    /**
     * Sends one progress Param through succeed to each pending callback, whichever url that
     * callback requested. The Param carries the url so the page can match it to its own request.
     */
    public void onProgress(String url, int total, int current) {
        if (callbacks != null) {
            for (Callback cb : callbacks) {
                if (cb != null) {
                    Param progressParam = new Param();
                    progressParam.put("url", url);
                    progressParam.put("total", total);
                    progressParam.put("downloaded", current);
                    cb.succeed(progressParam);
                }
            }
        }
    }

    public void registerBridge(IWebBridge webBridge) {
        if (webBridge == null) {
            return;
        }

        webBridge.registerHandler("classroom", "downloadBigFile",
                (input, callback) -> downloadFile(input, callback));
    }

    /**
     * Drops all pending callbacks without completing them. Nulling the field makes later
     * downloadFile calls return false.
     */
    public void release() {
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
    }

    /**
     * Maps the request type to a log code: 0, 1, 2 and 10 give 9002, 9003, 9004 and 9008. Any
     * other value is returned unchanged, so type 5 logs under 5.
     */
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
