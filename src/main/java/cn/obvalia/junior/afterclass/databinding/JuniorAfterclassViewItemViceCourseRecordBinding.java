/*
 * Declares the typed views of a course-record list item: a cover image, four text views and a
 * divider. It also declares two bindable variables, the record and an item click presenter. The
 * setters are abstract, so a subclass decides how a new value reaches the views. The getters only
 * return the protected fields, which stay null until a setter writes them.
 */
package cn.obvalia.junior.afterclass.databinding;

import android.view.View;
import android.widget.TextView;
import cn.obvalia.junior.afterclass.model.ViceCourseRecord;
import com.obvalia.talk.baseui.databinding.ItemClickPresenter;
import com.obvalia.utils.dialog.widget.BYCornerImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of junior_afterclass_view_item_vice_course_record (written: the data-binding compiler makes it),
 * with the views and the two variables its Impl hands in and binds.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class JuniorAfterclassViewItemViceCourseRecordBinding extends ViewDataBinding {
    @NonNull
    public final BYCornerImageView ivCourseCover;
    @NonNull
    public final TextView tvCourseDesc;
    @NonNull
    public final TextView tvRecordInfo;
    @NonNull
    public final TextView tvRecordExtra;
    @NonNull
    public final TextView tvCourseTitle;
    @NonNull
    public final View viewDivider;

    // @Bindable lets the data-binding library assign these properties ids in the module's BR
    // class. They are protected so that a subclass setter can write them.
    @Bindable
    protected ViceCourseRecord mViceCourseRecord;
    @Bindable
    protected ItemClickPresenter mItemClickPresenter;

    protected JuniorAfterclassViewItemViceCourseRecordBinding(Object _bindingComponent, View _root, int _localFieldCount, BYCornerImageView ivCourseCover, TextView tvCourseDesc, TextView tvRecordInfo, TextView tvRecordExtra, TextView tvCourseTitle, View viewDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivCourseCover = ivCourseCover;
        this.tvCourseDesc = tvCourseDesc;
        this.tvRecordInfo = tvRecordInfo;
        this.tvRecordExtra = tvRecordExtra;
        this.tvCourseTitle = tvCourseTitle;
        this.viewDivider = viewDivider;
    }

    // Declared @Nullable, so the subclass must accept null, for instance when a recycled item is
    // cleared.
    public abstract void setViceCourseRecord(@Nullable ViceCourseRecord viceCourseRecord);

    // Returns whatever a setter last stored, or null if none has run.
    @Nullable
    public ViceCourseRecord getViceCourseRecord() {
        return mViceCourseRecord;
    }

    public abstract void setItemClickPresenter(@Nullable ItemClickPresenter itemClickPresenter);

    // Like getViceCourseRecord, this returns the stored field directly and does no lookup.
    @Nullable
    public ItemClickPresenter getItemClickPresenter() {
        return mItemClickPresenter;
    }
}
