/*
 * Opens a homework page in the landscape classroom, with the page address built from intent
 * extras. A "test_url" extra is used as the address unchanged. Otherwise a positive homework id
 * and a non-empty project path are required, and the address carries the homework id, lesson id,
 * source and any extra query text.
 */
package com.jalroria.classroom.newroom;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;
import java.util.Locale;

/**
 * 作业
 */
@Route(path = "/onlineclass/classroom/homework")
public class ClassRoomHomeworkActivity extends ClassRoomLandscapeActivity {

    private int source;

    @Override
    public int getRoomType() {
        return 3;
    }


    private boolean buildHomeworkUrl() {
        if (getIntent().hasExtra("test_url")) {
            roomId = getIntent().getStringExtra("test_url");
            return true;
        }
        // A missing "homeworkId" extra reads as 0 in initData, so without test_url it ends here
        // with false.
        if (idManager.getHomeworkId() <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(traceId)) {
            return false;
        }
        String rootPath = traceId;
        // Local paths are turned into a file URI in the same way as in the AI classroom.
        if (!traceId.startsWith("http") && !traceId.startsWith("file")) {
            rootPath = Uri.fromFile(new File(traceId)).toString();
        }
        String format;
        if (!TextUtils.isEmpty(roomTag)) {
            // roomTag is passed as an argument, so a "%" inside it is kept as plain text.
            format = "%s?homeworkid=%d&lessonid=%d&src=%d&%s";
        } else {
            format = "%s?homeworkid=%d&lessonid=%d&src=%d";
        }
        roomId = String.format(Locale.getDefault(), format, rootPath, idManager.getHomeworkId(), classId,
                source, roomTag);
        return true;
    }

    @Override
    public boolean initData() {
        idManager.setHomeworkId(getIntent().getLongExtra("homeworkId", 0));
        classId = getIntent().getLongExtra("lessonId", 0);
        source = getIntent().getIntExtra("src", 0);
        pageTag = getIntent().getStringExtra("project_name");
        traceId = getIntent().getStringExtra("project_path");
        roomTag = getIntent().getStringExtra("extra");
        // The ids must be set before buildHomeworkUrl runs, because it reads them from idManager
        // and classId.
        return buildHomeworkUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean shouldUseRendaVelEngine(int engineType) {
        return false;
    }

}
