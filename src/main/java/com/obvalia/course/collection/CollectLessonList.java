/*
 * Course list that queries the collected-courses endpoint and lets the adapter drop one entry by
 * index, then notify its listeners.
 */
package com.obvalia.course.collection;

import com.obvalia.course.list.CourseList;

public class CollectLessonList extends CourseList {

    public CollectLessonList(long memberId) {
        super(memberId);
    }

    @Override
    public String getQueryUrlSuffix() {
        return "/ugc/curriculum/collectlist";
    }

    public void removeItem(int index) {
        mItems.remove(index);
        notifyListUpdate();
    }
}
