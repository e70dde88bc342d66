/*
 * Mutable holder for a download's count, URL, error code and message. The constructor sets count
 * to 1, and toString labels the fields with m-prefixed names.
 */
package cn.cydevex.webview;

public class BridgeFlieDownLoadInfo {
    public int count = 0;
    public String loadUrl = "";
    public int errorCode = 0;
    public String message;

    public BridgeFlieDownLoadInfo() {
        count = 1;
        loadUrl = "";
    }

    @Override
    public String toString() {
        return "BridgeFlieDownLoadInfo{" +
                "mCount=" + count +
                ", mLoadUrl='" + loadUrl + '\'' +
                ", mErrorCode=" + errorCode +
                ", mMsg='" + message + '\'' +
                '}';
    }

}
