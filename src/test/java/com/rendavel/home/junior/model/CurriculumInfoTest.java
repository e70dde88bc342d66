/*
 * Parses courses straight from JSON objects with CurriculumInfo's companion parse and checks the
 * result. The minor case holds a records array with one full record and one plain string; only the
 * object becomes a record, with its teaid, original_kid, original_lessonid, total_count,
 * remain_count and expire_time landing in the record's fields. The major case has no records key,
 * so it keeps a null record list while still reading leftlessonnum.
 */
package com.rendavel.home.junior.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A course of the course list as the server sends it: an anti-forgetting course carries its review
 * records, each read into the record's own fields; a course without records has none.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumInfoTest {

    @Test
    public void reviewRecordsAreReadIntoTheRecordFields() throws Exception {
        JSONObject data = new JSONObject("{\"kid\":31,\"curriculumtitle\":\"Review\",\"canuselessonnum\":2,"
                + "\"records\":[{\"teaid\":501,\"original_kid\":30,\"kid\":31,\"stamp\":1700000000,"
                + "\"original_lessonid\":9001,\"total_count\":6,\"remain_count\":4,\"expire_time\":1800000000},"
                + "\"not a record\"]}");

        CurriculumInfo info = CurriculumInfo.Companion.parse(CurriculumInfo.TYPE_MINOR, data);

        // A size of 1 shows that the string element is skipped; it neither becomes an empty record
        // nor fails the parse.
        assertEquals(1, info.getAntiForgotRecords().size());
        AntiForgotRecord record = info.getAntiForgotRecords().get(0);
        assertEquals(501L, record.getTeacherId());
        assertEquals(30L, record.getOriginalKid());
        assertEquals(9001L, record.getLessonId());
        assertEquals(6, record.getTotal());
        assertEquals(4, record.getLeft());
        assertEquals(1800000000L, record.getExpire());
    }

    @Test
    public void aCourseWithoutRecordsHasNoRecordList() throws Exception {
        CurriculumInfo info = CurriculumInfo.Companion.parse(CurriculumInfo.TYPE_MAJOR,
                new JSONObject("{\"kid\":12,\"leftlessonnum\":5}"));

        assertNull(info.getAntiForgotRecords());
        assertEquals(Integer.valueOf(5), info.getLeftlessonnum());
    }
}
