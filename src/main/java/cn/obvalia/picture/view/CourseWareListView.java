/*
 * Frame layout that inflates the course ware list layout into itself and exposes the inner
 * ListView for callers to fill.
 */
package cn.obvalia.picture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.obvalia.picture.R;

public class CourseWareListView extends FrameLayout {
    private ListView listView;

    public CourseWareListView(Context context, AttributeSet attrs) {
        // Inflation from XML comes through this constructor, which passes default style 0.
        this(context, attrs, 0);
    }

    public ListView getListCourseWare() {
        return listView;
    }

    public CourseWareListView(Context context,
                              AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById call below can reach the list.
        LayoutInflater.from(context).inflate(R.layout.view_course_ware_list,
                this, true);

        listView = (ListView) findViewById(R.id.listCourseWare);

    }

}
