/*
 * Landscape classroom that opens a homework web page. initData reads the homework id, lesson id,
 * source type, label, path and extra query from the intent. It then builds the page URL into
 * sessionId and returns false when the URL cannot be built.
 */
package com.rendavel.classroom.newroom;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;
import java.util.Locale;

@Route(path = "/onlineclass/classroom/homework")
public class ClassRoomHomeworkActivity extends ClassRoomLandscapeActivity {

    /**
     * Value of the "src" extra, which defaults to 0 and is passed into the page URL.
     */
    private int sourceType;

    @Override
    protected boolean isSupportedCamera(int camera) {
        return false;
    }

    @Override
    public int getRoomMode() {
        return 3;
    }

    @Override
    public boolean initData() {
        idManager.setHomeworkId(getIntent().getLongExtra("homeworkId", 0));
        roomId = getIntent().getLongExtra("lessonId", 0);
        sourceType = getIntent().getIntExtra("src", 0);
        roomLabel = getIntent().getStringExtra("project_name");
        sourceName = getIntent().getStringExtra("project_path");
        title = getIntent().getStringExtra("extra");
        return buildWebUrl();
    }

    private boolean buildWebUrl() {
        // A "test_url" extra is used as the URL as it stands, with none of the checks below.
        if (getIntent().hasExtra("test_url")) {
            sessionId = getIntent().getStringExtra("test_url");
        } else {
            // The homework id defaults to 0 when missing, so a positive id is required.
            if (idManager.getHomeworkId() <= 0) {
                return false;
            }
            if (TextUtils.isEmpty(sourceName)) {
                return false;
            }
            String realPath = sourceName;
            if (!sourceName.startsWith("http") && !sourceName.startsWith("file")) {
                realPath = Uri.fromFile(new File(sourceName)).toString();
            }
            String temp = "%s?homeworkid=%d&lessonid=%d&src=%d";
            sessionId = String.format(Locale.US, temp, realPath,
                    idManager.getHomeworkId(),
                    roomId,
                    sourceType);
            // The extra query is appended verbatim so that '%' in it is not read as a format specifier
            if (!TextUtils.isEmpty(title)) {
                sessionId += "&" + title;
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the web view as well.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
