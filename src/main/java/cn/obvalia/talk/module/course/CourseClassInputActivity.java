/*
 * Edits a list of class titles for a course and returns them to the caller as a JSON string. start
 * serializes the caller's JSONArray into an extra. initViews parses each element's "title" into
 * ClassTitleAdapter, and the adapter's listener opens an input dialog for edits and hides the
 * empty prompt once titles exist. The nav-bar confirm rejects the list while any title still
 * equals the default title text. Otherwise it writes the titles back as [{"title": ...}], the same
 * shape start accepts. Backing out of a non-empty list asks for confirmation and drops the edits.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程班次标题输入
 */
public class CourseClassInputActivity extends BaseActivity {

    private TextView promptView;
    private Button addButton;
    private ListView classList;
    private ClassTitleAdapter classAdapter;

    public static void start(Activity caller, JSONArray classes, int requestCode) {
        Intent intent = new Intent(caller, CourseClassInputActivity.class);
        // With no classes, no extra is set, and the screen opens with an empty list.
        if (classes != null) {
            intent.putExtra("course_class_titles", classes.toString());
        }

        caller.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_class_input;
    }

    @Override
    protected void getViews() {
        promptView = (TextView) findViewById(R.id.tvPrompt);
        addButton = (Button) findViewById(R.id.btnAddClass);
        classList = (ListView) findViewById(R.id.lvCourseClass);
    }

    @Override
    protected void initViews() {
        classAdapter = new ClassTitleAdapter(this, new ClassTitleAdapter.ClassTitleListener() {
            @Override
            public void onEditTitle(final int position, String title) {
                SDInputAlertDlg input =SDInputAlertDlg.showDlg(getString(R.string.course_create_class_schedule_input_title),
                        title, CourseClassInputActivity.this, new SDInputAlertDlg.OnInputFinishListener() {
                    @Override
                    public void onInputFinish(boolean isOK, String inputContent) {
                        // Cancelling, or confirming an empty string, leaves the existing title
                        // unchanged.
                        if (isOK && !TextUtils.isEmpty(inputContent)) {
                            classAdapter.updateTitle(inputContent, position);
                        }
                    }
                });
                input.setSingleLine(true);
            }

            @Override
            public void onDataChanged() {
                // The prompt is visible only while the adapter has no rows.
                if (classAdapter.getCount() > 0) {
                    promptView.setVisibility(View.GONE);
                }else {
                    promptView.setVisibility(View.VISIBLE);
                }
            }
        });

        String classesString = getIntent().getStringExtra("course_class_titles");
        if (!TextUtils.isEmpty(classesString)) {
            ArrayList<String> titles = new ArrayList<>();
            try {
                JSONArray classes = new JSONArray(classesString);
                for (int i = 0; i < classes.length(); i++) {
                    JSONObject classItem = classes.optJSONObject(i);
                    // optString returns an empty string when an element has no "title" key, so
                    // that row shows no text rather than being skipped.
                    titles.add(classItem.optString("title"));
                }
                classAdapter.setTitles(titles);
            } catch (JSONException e) {
                // On malformed JSON no titles are set, and the adapter is still attached below
                // with no parsed rows.
                e.printStackTrace();
            }

        }
        classList.setAdapter(classAdapter);

    }

    @Override
    protected void registerListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击添加按钮
                classAdapter.addItem();
            }
        });
    }

    @Override
    public void onBackPressed() {
        ArrayList<String> titles = classAdapter.getTitles();
        // With nothing entered there is nothing to lose, so back exits at once without a dialog.
        if (titles == null || titles.isEmpty()) {
            super.onBackPressed();
            return;
        }

        SDAlertDlg.showDlg(getString(R.string.course_create_class_schedule_input_title_exit_tip), this, new SDAlertDlg.OnAlertDlgClickListener() {
            @Override
            public void onAlertDlgClick(boolean isOK) {
                if (isOK) {
                    // Finishes without setting a result, so the caller receives a cancelled result
                    // and the edits are discarded.
                    CourseClassInputActivity.this.finish();
                }
            }
        });
    }

    /**
     * Returns false as soon as any title equals the default title string, and returns true for an
     * empty list. For example, ["Morning", <default>] gives false.
     */
    private boolean hasNoDefaultTitle(ArrayList<String> titles) {
        for (String title : titles) {
            if (getString(R.string.course_create_class_schedule_default_title).equals(title)) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onNavBarRightViewClick() {
        ArrayList<String> titles = classAdapter.getTitles();
        // An empty list closes without setting a result, so an empty array is never sent back.
        if (titles == null || titles.isEmpty()) {
            finish();
            return;
        }

        // While any title still equals the default text, a toast asks the user to finish the
        // titles and the screen stays open.
        if (!hasNoDefaultTitle(titles)) {
            ToastHelper.show(R.string.course_create_class_schedule_complete_tip);
            return;
        }

        // Builds the same [{"title": ...}] shape that start serializes, so the result can be
        // passed back into start unchanged.
        JSONArray classes = new JSONArray();
        for (String title : titles) {
            JSONObject classItem = new JSONObject();
            try {
                classItem.put("title", title);
                classes.put(classItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        Intent result = new Intent();
        result.putExtra("course_class_titles", classes.toString());
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
