/*
 * Lets the user build an ordered list of class titles, shown through CourseClassInputAdapter, and
 * returns it to the caller in the "course_class_titles" extra as a JSON array of objects with a
 * "title" key. start() sends any existing array in that same format, and initViews() parses it
 * into the adapter. The submit button appends placeholder rows, which the user taps to rename, and
 * the nav bar right action returns the list. Backing out with a non-empty list asks for
 * confirmation before finishing without a result.
 */
package com.obvalia.course.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.SDInputAlertDlg;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.course.R;
import com.obvalia.course.databinding.ActivityCourseClassInputBinding;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseClassInputActivity extends BaseBindingActivity<RendaVelViewModel,
        ActivityCourseClassInputBinding> {

    private CourseClassInputAdapter adapter;

    /**
     * The array travels as its JSON text; a null array simply opens the screen with an empty list.
     */
    public static void start(Activity activity, JSONArray array, int requestCode) {
        Intent intent = new Intent(activity, CourseClassInputActivity.class);
        if (null != array) {
            intent.putExtra("course_class_titles", array.toString());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.g;
    }

    @Override
    protected void initViews() {
        // The listener keeps the empty-state hint in step with the rows and opens the rename
        // dialog. It reads the adapter field, which is assigned before addTitles can trigger any
        // callback.
        adapter = new CourseClassInputAdapter(this, new CourseClassInputAdapter.OnTitleItemClick() {

            @Override
            public void onTitlesChanged() {
                // The hint is visible only while the list is empty. For example, it hides when the
                // first placeholder is added and returns when the last row is deleted.
                if (adapter.getCount() > 0) {
                    mBindingView.titleText.setVisibility(View.GONE);
                } else {
                    mBindingView.titleText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTitleEditRequested(int index, String title) {
                SDInputAlertDlg.show(getString(R.string.H0), title,
                        CourseClassInputActivity.this, (confirmed, inputText) -> {
                            // Cancelling, or confirming an empty text, leaves the row as it was,
                            // so a placeholder stays a placeholder until real text is entered.
                            if (confirmed && !TextUtils.isEmpty(inputText)) {
                                adapter.replaceTitle(inputText, index);
                            }
                        }).setSingleLine(true);
            }
        });

        // Each element is read as an object's "title" field, and a missing key becomes an empty
        // string through optString. If the text does not parse, the list stays empty and the error
        // is only logged.
        String titles = getIntent().getStringExtra("course_class_titles");
        if (!TextUtils.isEmpty(titles)) {
            ArrayList<String> titleList = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(titles);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    String title = jsonObject.optString("title");
                    titleList.add(title);
                }
                // All parsed titles are added in one call, so the hint is updated once.
                adapter.addTitles(titleList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mBindingView.classList.setAdapter(adapter);
    }


    @Override
    protected boolean onBackNavigationRequested() {
        // A back press first closes an open dialog instead of leaving the screen.
        if (SDAlertDlg.dismissCurrent(this)) {
            return true;
        }
        ArrayList<String> titles = adapter.getTitles();
        // With no rows there is nothing to lose, so no confirmation is shown.
        if (null == titles || titles.isEmpty()) {
            return false;
        }
        // Otherwise the screen stays open until the user confirms discarding the list.
        SDAlertDlg.showMessageDialog(getString(R.string.I0), this, this::finishIfConfirmed);
        return true;
    }

    private void finishIfConfirmed(boolean confirmed) {
        if (confirmed) {
            finish();
        }
    }

    @Override
    protected void registerListeners() {
        mBindingView.submitButton.setOnClickListener(this::onAddTitleClick);
    }


    // A list still holding the placeholder title is not accepted
    private boolean isTitleListValid(ArrayList<String> list) {
        for (String title : list) {
            // The comparison uses the same resource text that addPlaceholder inserts, so a title
            // typed identical to it is also rejected.
            if (getString(R.string.G0).equals(title)) {
                return false;
            }
        }
        return true;
    }


    @Override
    protected void onNavBarRightViewClick() {
        // An empty list finishes without setting a result, so no titles are returned.
        ArrayList<String> titles = adapter.getTitles();
        if (null == titles || titles.isEmpty()) {
            finish();
        } else {
            if (isTitleListValid(titles)) {
                // Builds the same [{"title": ...}] shape that initViews parses, so the caller can
                // pass it straight back on the next start.
                JSONArray jsonArray = new JSONArray();
                for (String title : titles) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("title", title);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("course_class_titles", jsonArray.toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // A leftover placeholder blocks the result and shows an error toast instead.
                RendavelToastUtils.INSTANCE.showLongRes(R.string.E0);
            }
        }
    }

    private void onAddTitleClick(View view) {
        // Adds an unnamed row, which the user then renames by tapping its title.
        adapter.addPlaceholder();
    }
}
