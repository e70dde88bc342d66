/*
 * Lets the user build and edit a list of class titles, passed in and returned as a JSON array
 * string under the "course_class_titles" extra, where each element is an object with a "title"
 * field. The caller opens it with start and gets the edited array through setResult when the nav
 * bar's right view is clicked. The adapter holds the list: the add button asks it for a new class,
 * the edit dialog replaces one entry, and its onDataChanged callback toggles the empty prompt. A
 * title still equal to the default title string blocks submission until it is renamed.
 */
package cn.obvalia.talk.module.course.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.AlertDialogUtils;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseClassInputActivity extends BaseActivity {

    private TextView promptView;
    private Button addClassButton;
    private ListView classListView;
    private CourseClassInputAdapter adapter;

    /**
     * The array is turned into a string extra. A null array sends no extra, so initViews starts
     * with an empty list. The result arrives in the caller's onActivityResult under requestCode.
     */
    public static void start(final Activity activity, final JSONArray classTitlesJson, final int requestCode){
        Intent intent = new Intent(activity, CourseClassInputActivity.class);
        if(classTitlesJson != null){
            intent.putExtra("course_class_titles", classTitlesJson.toString());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_course_class_input;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void getViews() {
        promptView = (TextView) findViewById(AppResources.Id.tvPrompt);
        addClassButton = (Button)findViewById(AppResources.Id.btnAddClass);
        classListView = (ListView)findViewById(AppResources.Id.lvCourseClass);
    }

    @Override
    protected void initViews() {
        // The adapter reports row edits and list changes here. Both callbacks read the adapter
        // field, which is assigned by the time either can run.
        adapter = new CourseClassInputAdapter(this, new CourseClassInputAdapter.OnItemActionListener() {
            @Override
            public void onEditItem(final int position, final String title) {
                SDInputAlertDlg dlg = SDInputAlertDlg.show(getString(AppResources.StringRes.course_create_class_schedule_input_title),
                        title, CourseClassInputActivity.this, new SDInputAlertDlg.InputCallback() {
                            @Override
                            public void onInputResult(boolean success, String input) {
                                // A cancelled dialog or empty text leaves the row unchanged, so a
                                // title can't be edited to blank.
                                if(success && !TextUtils.isEmpty(input)){
                                    adapter.updateTitle(input, position);
                                }
                            }
                        });
                dlg.setSingleLine(true);
            }

            @Override
            public void onDataChanged() {
                // The prompt is visible only while the list has no rows.
                if(adapter.getCount() > 0){
                    promptView.setVisibility(View.GONE);
                }
                else{
                    promptView.setVisibility(View.VISIBLE);
                }
            }
        });

        String classTitles = getIntent().getStringExtra("course_class_titles");
        if(!TextUtils.isEmpty(classTitles)){
            ArrayList<String> items = new ArrayList<>();
            try{
                // A malformed string is caught below and leaves the adapter empty, because
                // setTitles is only reached after the whole array parses. An element without a
                // "title" field becomes an empty string through optString.
                JSONArray classTitleJson = new JSONArray(classTitles);
                for (int i = 0; i < classTitleJson.length(); ++i){
                    JSONObject itemJson = classTitleJson.optJSONObject(i);
                    items.add(itemJson.optString("title"));
                }
                adapter.setTitles(items);
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }

        classListView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {
        addClassButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.recordClick(v);
                adapter.addClass();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With no titles there is nothing to lose, so back closes at once without a result.
        // Otherwise a confirm dialog finishes the screen only on yes.
        ArrayList<String> classTitles = adapter.getTitles();
        if(classTitles == null || classTitles.isEmpty()){
            super.onBackPressed();
        }
        else{
            AlertDialogUtils.show(getString(AppResources.StringRes.course_create_class_schedule_input_title_exit_tip),
                    this, new AlertDialogUtils.AlertDialogListener() {
                        @Override
                        public void onAlertDlgClicked(boolean clickYes) {
                            if(clickYes){
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Returns false as soon as any title equals the localized default title. An empty list counts
     * as valid.
     */
    private boolean areTitlesValid(ArrayList<String> titles){
        for (String title : titles){
            if(getString(AppResources.StringRes.course_create_class_schedule_default_title).equals(title)){
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onNavBarRightViewClick() {
        ArrayList<String> classTitles = adapter.getTitles();
        // An empty list finishes with no result set, so the caller gets RESULT_CANCELED and its
        // RESULT_OK branch does not run.
        if(classTitles == null || classTitles.isEmpty()){
            finish();
        }
        else{
            if(areTitlesValid(classTitles)){
                // Rebuilds the same shape that start accepts. For example, titles A and B become
                // [{"title":"A"},{"title":"B"}].
                JSONArray classTitlesJson = new JSONArray();
                for (String itemTitle : classTitles){
                    JSONObject itemJson = new JSONObject();
                    try{
                        itemJson.put("title", itemTitle);
                        classTitlesJson.put(itemJson);
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("course_class_titles", classTitlesJson.toString());
                setResult(RESULT_OK, intent);
                finish();
            }
            else{
                ToastUtil.showRes(AppResources.StringRes.course_create_class_schedule_complete_tip);
            }
        }
    }
}
