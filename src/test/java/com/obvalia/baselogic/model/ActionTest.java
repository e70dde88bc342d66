/*
 * Plain JUnit checks, with no Android runner, of how Action reads the server's JSON and writes it
 * back. parse fills the action, type(), title() and url() read it, and toJsonShare writes the data
 * block again for sharing.
 */
package com.obvalia.baselogic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;

/** A commercial action read from the server's JSON and written back for sharing. */
public class ActionTest {

    @Test
    public void courseActionReadsSkidBeforeCourseIdAndWritesItBackForSharing() throws Exception {
        // Both skid and course_id are given so the test can see which one wins. The expected
        // course_id of 31 is the hex string "0x1F", not 5.
        JSONObject json = new JSONObject()
                .put("type", 6)
                .put("title", "course")
                .put("data", new JSONObject()
                        .put("skid", "0x1F")
                        .put("course_id", 5)
                        .put("course_type", 2)
                        .put("refer", 77));

        Action action = new Action().parse(json);

        assertEquals(Action.ActionType.ShareCourse, action.type());
        JSONObject data = action.toJsonShare().getJSONObject("data");
        assertEquals(31L, data.getLong("course_id"));
        assertEquals(2, data.getInt("course_type"));
        assertEquals(77L, data.getLong("refer"));
    }

    @Test
    public void unknownTypeAndMissingDataKeepOnlyTypeAndTitle() throws Exception {
        // Type 99 matches no ActionType and there is no data object, so only type and title are
        // kept. parse(null) gives null rather than an action.
        Action action = new Action().parse(new JSONObject().put("type", 99).put("title", "t"));

        assertEquals(Action.ActionType.Unknown, action.type());
        assertEquals("t", action.title());
        assertNull(action.url());
        assertNull(new Action().parse(null));
    }

    /**
     * There is no assertion: the test passes if handleUriFromWeb returns without throwing, even
     * though the ContextWrapper wraps no context.
     */
    @Test
    public void courseLinkWithoutCourseTypeFromAWebPageIsLeftAlone() {
        // a web page's app link to a course (type 6) that names no course_type: nothing opens
        Action.Companion.handleUriFromWeb(new ContextWrapper(null),
                Uri.parse("weldalor://weldalor.com/applinks?type=6&id=5&refer=77"));
    }
}
