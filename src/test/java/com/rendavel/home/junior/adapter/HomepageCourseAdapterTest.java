/*
 * Checks the text that the all-courses adapter binds into a course item's lesson line. Each case
 * parses a course from JSON and binds it as the only item of a new adapter, then reads back the
 * price text view. lessonLine builds every case the same way and also checks that the subtitle
 * shows the course title, so all the assertions run through one binding path. The tests vary only
 * the course type and the counts in the JSON.
 */
package com.rendavel.home.junior.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ObservableArrayList;

import com.obvalia.talk.baseui.databinding.BindingViewHolder;
import com.obvalia.utils.ContextUtil;
import com.rendavel.home.R;
import com.rendavel.home.databinding.ItemJuniorHomepageCourseBinding;
import com.rendavel.home.databinding.ItemJuniorHomepageCourseBindingImpl;
import com.rendavel.home.junior.model.CurriculumInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

/**
 * The lesson line of a course card on the all-courses page: a main course tells the lessons left
 * (one or many) and the bonus sections; an anti-forgetting course tells the lessons left to review
 * when it has review records, else the lessons it can still use.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepageCourseAdapterTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The application is registered per test, so code that reaches ContextUtil during binding
        // finds this test's context.
        ContextUtil.setAppContext(app);
    }

    private String lessonLine(String type, String json) throws Exception {
        ObservableArrayList<CurriculumInfo> list = new ObservableArrayList<>();
        list.add(CurriculumInfo.Companion.parse(type, new JSONObject(json)));
        // The click callback returns Unit.INSTANCE because it is a Kotlin function type seen from
        // Java; these tests never click.
        HomepageCourseAdapter adapter = new HomepageCourseAdapter(app, list, position -> Unit.INSTANCE);
        View item = LayoutInflater.from(app).inflate(R.layout.item_junior_homepage_course, null, false);
        // The binding is built directly over a freshly inflated item view, with no binding
        // component, and is wrapped in a holder so that onPostBind can be called for position 0 as
        // a list would call it.
        ItemJuniorHomepageCourseBinding binding = new ItemJuniorHomepageCourseBindingImpl(null, item);
        adapter.onPostBind(new BindingViewHolder<>(binding), 0, 0);
        assertEquals(list.get(0).getCurriculumtitle(), binding.subtitleText.getText().toString());
        return binding.priceText.getText().toString();
    }

    @Test
    public void mainCourseTellsLessonsLeftAndBonusSections() throws Exception {
        assertEquals("5 lessons left, 2 bonus sections",
                lessonLine("major", "{\"curriculumtitle\":\"Level 3\",\"leftlessonnum\":5,\"leftworthlesssections\":2}"));
        assertEquals("1 lesson left, 1 bonus section",
                lessonLine("major", "{\"curriculumtitle\":\"Level 3\",\"leftlessonnum\":1,\"leftworthlesssections\":1}"));
        // Zero lessons takes the singular form, and with leftworthlesssections absent the bonus
        // part is left out entirely.
        assertEquals("0 lesson left",
                lessonLine("major", "{\"curriculumtitle\":\"Level 3\",\"leftlessonnum\":0}"));
    }

    @Test
    public void antiForgettingCourseTellsReviewsOrUsableLessons() throws Exception {
        // With a records array present, the minor course's line counts lessons to review, here 3,
        // which matches both leftlessonnum and the record's remain_count, even though
        // canuselessonnum is 2. The second case drops records, and the line falls back to
        // canuselessonnum.
        assertEquals("剩余3节课待复习",
                lessonLine("minor", "{\"curriculumtitle\":\"Review\",\"leftlessonnum\":3,\"canuselessonnum\":2,"
                        + "\"records\":[{\"teaid\":501,\"kid\":31,\"remain_count\":3}]}"));
        assertEquals("2 lessons to use",
                lessonLine("minor", "{\"curriculumtitle\":\"Review\",\"leftlessonnum\":3,\"canuselessonnum\":2}"));
    }
}
