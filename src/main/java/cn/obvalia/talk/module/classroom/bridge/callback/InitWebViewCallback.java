package cn.obvalia.talk.module.classroom.bridge.callback;

/**
 * Loads pages into web views identified by a page id.
 */
public interface InitWebViewCallback {

    /**
     * pageId is an int here but a long in setWebViewVisible.
     */
    void loadWebPage(String url, int pageId);

    /**
     * 将Webview暂时移到屏幕可视区域之外，或者移动到屏幕可视区域显示
     * @param pageId webView ID
     * @param show 是否显示
     */
    void setWebViewVisible(long pageId, boolean show);

}
