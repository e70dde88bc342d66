/*
 * Classroom screen for homework practice. It reads the homework id, lesson id, source and project
 * path from the launching intent and builds the web view URL from them. initData fills the
 * inherited fields and returns whether buildUrl succeeded, so the base class finishes the activity
 * when no URL can be made. RTC video is always off here.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 练习界面Activity
 */
@Route(path = "/onlineclass/classroom/homework")
public class ClassRoomHomeworkActivity extends ClassRoomNewActivity {
    private int source;

    private boolean buildUrl() {
        // A test_url extra takes priority over every other input.
        if (getIntent().hasExtra("test_url")) {
            url = getIntent().getStringExtra("test_url");
            return true;
        }

        // Both ids must be positive; either one missing defaults to 0 and makes this return false.
        if (trialLessonId > 0 && lessonId > 0) {
            String path = projectPath;
            if (TextUtils.isEmpty(projectPath)) {
                return false;
            } else if (projectPath.startsWith("http")
                    || projectPath.startsWith("file")) {
                //可以不处理
            } else {
                path = Uri.fromFile(new File(projectPath)).toString();
            }

            // With homeworkId 12, lessonId 34 and src 2, the URL becomes the path followed by
            // ?homeworkid=12&lessonid=34&src=2.
            String format = "%s?homeworkid=%d&lessonid=%d&src=%d";

            url = String.format(
                    Locale.getDefault(),
                    format,
                    path, trialLessonId, lessonId, source);
            // 附加参数不作为格式串解析
            if (!TextUtils.isEmpty(extraParams)) {
                url = url + "&" + extraParams;
            }
            return true;
        }

        return false;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public boolean initData() {
        trialLessonId = getIntent().getLongExtra("homeworkId", 0);
        lessonId = getIntent().getLongExtra("lessonId", 0);
        source = getIntent().getIntExtra("src", 0);
        projectName = getIntent().getStringExtra("project_name");
        projectPath = getIntent().getStringExtra("project_path");

        return buildUrl();
    }

    @Override
    protected boolean isRtcVideoEnabled(int status) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the web view receives the results of activities it started.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        // Delegates to superOnConfigurationChanged instead of the parent's onConfigurationChanged
        // override.
        super.superOnConfigurationChanged(newConfig);
    }
}
