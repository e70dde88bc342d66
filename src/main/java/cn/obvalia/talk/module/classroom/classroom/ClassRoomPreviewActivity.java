/*
 * A classroom screen, reachable by router path, that loads a lesson preview page into the web
 * view. The lesson id, preview id, project name, project path and an optional test URL all come
 * from the intent. A non-empty test URL is loaded as is and leaves PreviewConfig untouched;
 * otherwise a preview URL is built from the project path. Call join and leave callbacks do
 * nothing, and isPreview reports true.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;
import java.util.Locale;

import cn.cydevex.call.session.CallSession;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.classroom.classroom.model.config.PreviewConfig;

import com.obvalia.log.Logger;

@Route(path = "/talk/classroom/preview")
public class ClassRoomPreviewActivity extends ClassRoomBaseActivity {
    private long previewId;

    private String projectPath;
    private String testUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean initData() {
        // Missing id extras default to 0.
        mLessonId = getIntent().getLongExtra("lessonId", 0L);
        previewId = getIntent().getLongExtra("previewId", 0L);

        mProjectName = getIntent().getStringExtra("project_name");
        projectPath = getIntent().getStringExtra("project_path");
        testUrl = getIntent().getStringExtra("test_url");

        // The static preview ids are recorded only when no test URL overrides the page.
        if (TextUtils.isEmpty(testUrl)) {
            PreviewConfig.previewId = previewId;
            PreviewConfig.lessonId = mLessonId;
        }
        return true;
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        mWebView.disableLongClick();
        // The built URL is an empty string when there is no project path.
        mWebView.loadUrl(TextUtils.isEmpty(testUrl) ? buildPreviewUrl() : testUrl);
        mWebView.setBackgroundColor(getResources().getColor(AppResources.Color2.c_35A8F4));
    }

    private String buildPreviewUrl() {
        if (TextUtils.isEmpty(projectPath)) {
            return "";
        }
        // local project paths are turned into file:// URIs
        String fixPath = (projectPath.startsWith("http") || projectPath.startsWith("file")) ?
                projectPath : Uri.fromFile(new File(projectPath)).toString();
        // The mode is set only when a URL is actually built.
        PreviewConfig.classRoomMode = 5L;
        // Example: lesson 12 and preview 34 give "<path>?type=prepare&lessonid=12&prepareid=34".
        // Locale.US keeps the digits ASCII. The result is also kept in mUrl.
        mUrl = String.format(Locale.US, "%s?type=prepare&lessonid=%d&prepareid=%d",
                fixPath, mLessonId, previewId);
        return mUrl;
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_class_course_room_record;
    }

    /**
     * Leaving a call has no effect on the preview screen.
     */
    @Override
    public void onLeave(long reason, int respResult, int respCode, String respMsg, boolean isClosed,
                        CallSession session) {
    }

    @Override
    public void onClassEnd() {
        super.onClassEnd();
        // Pending log output is flushed after the base class has handled the end of class.
        Logger.flush();
    }

    /**
     * Joining a call has no effect on the preview screen.
     */
    @Override
    public void onJoin(CallSession session) {

    }

    @Override
    protected boolean isPreview() {
        return true;
    }
}
