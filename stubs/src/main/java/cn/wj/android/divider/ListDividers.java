// Stand-in for the cn.wj.android list divider helper (cn.wj.android.divider), not served by Maven Central: only the members this app calls.
package cn.wj.android.divider;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.widget.ListView;

/** Dividers of a ListView drawn from a colour, a height and left/right insets. */
public class ListDividers {

    /** Sets the list's background colour and its divider in one go (apply). */
    public static class BackgroundBuilder {
        private final ListView listView;
        private int backgroundColor;
        private int dividerHeight;
        private int dividerColor;
        private int marginLeft;
        private int marginRight;
        private int offset;

        public BackgroundBuilder(ListView listView) {
            this.listView = listView;
        }

        public BackgroundBuilder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public BackgroundBuilder setDividerHeight(int height) {
            dividerHeight = height;
            return this;
        }

        public BackgroundBuilder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public BackgroundBuilder setDividerMarginLeft(int margin) {
            marginLeft = margin;
            return this;
        }

        public BackgroundBuilder setDividerMarginRight(int margin) {
            marginRight = margin;
            return this;
        }

        /** Moves the divider down by this many pixels inside its slot. */
        public BackgroundBuilder setDividerOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public void apply() {
            listView.setBackgroundColor(backgroundColor);
            listView.setDivider(new InsetDrawable(new ColorDrawable(dividerColor),
                    marginLeft, offset, marginRight, 0));
            listView.setDividerHeight(dividerHeight);
        }
    }
}
