/*
 * Reports each project's download progress, and the success or failure of its download and unzip
 * steps, with a path or an error code.
 */
package cn.cydevex.offlinepackage;

/**
 * App要实现这个listener
 * listener来接收进度和消息类型
 */
public interface OPListener {
    void onProgress(String projId, int progress, int total);
    void onDownloadSuccess(String projId, String zipPath);
    void onDownloadFailed(String projId, int errCode);
    void onUnzipSuccess(String projId, String localPath);
    void onUnzipFailed(String projId, int errCode);
}
