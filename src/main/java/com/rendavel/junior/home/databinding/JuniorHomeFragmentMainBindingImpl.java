/*
 * Implements the home screen main binding. It maps the layout's views into a 46-slot array and
 * keeps a bit mask recording which inputs changed. Setters and LiveData change callbacks OR bits
 * into mDirtyFlags under the instance lock. executeBindings takes and clears the mask in one
 * locked step, reads each changed LiveData's current value, derives visibility, a margin and data,
 * and writes them through KotlinExtKt helpers. Bit 0x8 from invalidateAll forces all three inputs
 * through, which is how the first pass after construction fills every bound view.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.junior.home.BR;
import com.rendavel.junior.home.R;
import com.obvalia.talk.baseui.ext.KotlinExtKt;

public class JuniorHomeFragmentMainBindingImpl extends JuniorHomeFragmentMainBinding  {

    /**
     * The layout has no included sub-layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout view ids to slots in the bindings array. Slots 8 to 45 are filled this way.
     * Slots 0 to 7 are absent because those views carry binding tags and are found by tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_nav_bar, 8);
        sViewsWithIds.put(R.id.refreshLayout, 9);
        sViewsWithIds.put(R.id.nestedScrollView, 10);
        sViewsWithIds.put(R.id.llTopCardsContainer, 11);
        sViewsWithIds.put(R.id.clRefund, 12);
        sViewsWithIds.put(R.id.bv_banner, 13);
        sViewsWithIds.put(R.id.clMakeupAmount, 14);
        sViewsWithIds.put(R.id.ivMakeupAmount, 15);
        sViewsWithIds.put(R.id.topCard, 16);
        sViewsWithIds.put(R.id.imgFreeTrialGuide, 17);
        sViewsWithIds.put(R.id.appointmentAndCourseCard, 18);
        sViewsWithIds.put(R.id.homepageTrialCard, 19);
        sViewsWithIds.put(R.id.linearAdvertise, 20);
        sViewsWithIds.put(R.id.constrainLeftAdvertise, 21);
        sViewsWithIds.put(R.id.ivLeftAdvertise, 22);
        sViewsWithIds.put(R.id.tvLeftAdvertise, 23);
        sViewsWithIds.put(R.id.constrainRightAdvertise, 24);
        sViewsWithIds.put(R.id.ivRightAdvertise, 25);
        sViewsWithIds.put(R.id.tvRightAdvertise, 26);
        sViewsWithIds.put(R.id.llPayfishIntroduce, 27);
        sViewsWithIds.put(R.id.flRendaVelIntroduce, 28);
        sViewsWithIds.put(R.id.tvRendaVelIntroduce, 29);
        sViewsWithIds.put(R.id.guideLine, 30);
        sViewsWithIds.put(R.id.flLessonIntroduce, 31);
        sViewsWithIds.put(R.id.tvLessonIntroduce, 32);
        sViewsWithIds.put(R.id.recyclerViewTabBanner, 33);
        sViewsWithIds.put(R.id.imgInteractivePicBook, 34);
        sViewsWithIds.put(R.id.homepageRecTeacher, 35);
        sViewsWithIds.put(R.id.llLocked, 36);
        sViewsWithIds.put(R.id.tvLockTitle, 37);
        sViewsWithIds.put(R.id.gvLocked, 38);
        sViewsWithIds.put(R.id.tvGovBackup, 39);
        sViewsWithIds.put(R.id.goBackupDivider, 40);
        sViewsWithIds.put(R.id.tvGovBackup2, 41);
        sViewsWithIds.put(R.id.tvIcp, 42);
        sViewsWithIds.put(R.id.imvConnectService, 43);
        sViewsWithIds.put(R.id.flLazyLoading, 44);
        sViewsWithIds.put(R.id.avHomeLoading, 45);
    }

    /**
     * 46 is the slot count, one more than the highest slot index, 45.
     */
    public JuniorHomeFragmentMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    /**
     * The 3 passed on is the number of observed LiveData slots: 0 for the first group, 1 for the
     * second group and 2 for appointment-course. Each cast picks the slot for the matching
     * abstract constructor parameter, so this index list must keep the parameter order.
     */
    private JuniorHomeFragmentMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (com.rendavel.junior.view.AppointmentCardBigView) bindings[18]
            , (com.obvalia.talk.baseui.widgets.AnimationView) bindings[45]
            , (com.belrano.baselogic.banner.ShadowedBannerView) bindings[13]
            , (com.rendavel.junior.view.HomepageThirdGroupView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (com.rendavel.junior.view.NavigationBarHomepage) bindings[8]
            , (com.rendavel.junior.view.RefundView) bindings[12]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.FrameLayout) bindings[44]
            , (android.widget.FrameLayout) bindings[31]
            , (android.widget.FrameLayout) bindings[28]
            , (android.view.View) bindings[40]
            , (android.view.View) bindings[30]
            , (cn.cydevex.ui.widget.list.GridViewInScrollView) bindings[38]
            , (com.rendavel.junior.view.HomepageCourseView) bindings[2]
            , (com.rendavel.junior.view.HomepagerRecTeacherView) bindings[35]
            , (com.rendavel.junior.view.HomepageTrialCard) bindings[19]
            , (android.view.View) bindings[17]
            , (com.rendavel.junior.view.InteractivePictureBookCardView) bindings[34]
            , (com.obvalia.talk.baseui.widgets.CommonAdFloatingButton) bindings[43]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[1]
            , (com.obvalia.talk.baseui.widgets.ObservableScrollView) bindings[10]
            , (com.rendavel.junior.view.HomepageThirdGroupView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[33]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[3]
            , (com.rendavel.junior.view.HomepageTopCard) bindings[16]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[26]
            );
        // Clears the binding tags that mapBindings used to locate slots 0 to 7. These eight are
        // exactly the views that executeBindings writes to.
        this.thirdGroupFirst.setTag(null);
        this.courseView.setTag(null);
        this.topCardsLayout.setTag(null);
        this.groupLayout.setTag(null);
        this.bottomSectionLayout.setTag(null);
        this.secondThirdGroupView.setTag(null);
        this.rootLayout.setTag(null);
        this.lessonIntroFrame.setTag(null);
        // Associates the root view with this binding so the binding can be looked up from the view
        // later.
        setRootTag(root);
        // Runs last so that the first rebind sees every view field already assigned.
        invalidateAll();
    }

    /**
     * Replaces the mask rather than ORing into it. 0x8 alone passes each of the 0x9, 0xa and 0xc
     * tests in executeBindings, so all three inputs are re-read.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Any set bit means a rebind is due. The field starts as all ones, and invalidateAll then
     * leaves 0x8, so this stays true until the first executeBindings clears the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable set by BR id to its typed setter, and returns false for ids this layout
     * does not declare. A value that is not a LiveData fails the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.firstGroupData == variableId) {
            setFirstGroupData((androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>>) variable);
        }
        else if (BR.secondGroupData == variableId) {
            setSecondGroupData((androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>>) variable);
        }
        else if (BR.appointmentCourseData == variableId) {
            setAppointmentCourseData((androidx.lifecycle.LiveData<com.rendavel.junior.model.AppointmentAndCourseData>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Order matters here. updateLiveDataRegistration first moves observer slot 0 from the old
     * LiveData to the new one, or drops it for null. The field is then stored and bit 0x1 raised,
     * so the next executeBindings reads the new source.
     */
    @Override
    public void setFirstGroupData(@Nullable androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>> FirstGroupData) {
        updateLiveDataRegistration(0, (androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>>) FirstGroupData);
        this.mFirstGroupData = FirstGroupData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged informs listeners on this binding's own property. requestRebind
        // then schedules executeBindings.
        notifyPropertyChanged(BR.firstGroupData);
        super.requestRebind();
    }
    /**
     * Same sequence as setFirstGroupData, using observer slot 1 and bit 0x2.
     */
    @Override
    public void setSecondGroupData(@Nullable androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>> SecondGroupData) {
        updateLiveDataRegistration(1, (androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>>) SecondGroupData);
        this.mSecondGroupData = SecondGroupData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.secondGroupData);
        super.requestRebind();
    }
    /**
     * Same sequence as setFirstGroupData, using observer slot 2 and bit 0x4.
     */
    @Override
    public void setAppointmentCourseData(@Nullable androidx.lifecycle.LiveData<com.rendavel.junior.model.AppointmentAndCourseData> AppointmentCourseData) {
        updateLiveDataRegistration(2, (androidx.lifecycle.LiveData<com.rendavel.junior.model.AppointmentAndCourseData>) AppointmentCourseData);
        this.mAppointmentCourseData = AppointmentCourseData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.appointmentCourseData);
        super.requestRebind();
    }

    /**
     * Called by the base binding when an observed LiveData in slot 0, 1 or 2 emits, and the slot
     * picks the handler. Any other slot returns false, so no rebind follows.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFirstGroupData((androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>>) object, fieldId);
            case 1 :
                return onChangeSecondGroupData((androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>>) object, fieldId);
            case 2 :
                return onChangeAppointmentCourseData((androidx.lifecycle.LiveData<com.rendavel.junior.model.AppointmentAndCourseData>) object, fieldId);
        }
        return false;
    }
    /**
     * LiveData changes arrive as BR._all, so only that id marks bit 0x1. Returning true is what
     * makes the base binding schedule a rebind.
     */
    private boolean onChangeFirstGroupData(androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>> FirstGroupData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same as the first-group handler, using bit 0x2.
     */
    private boolean onChangeSecondGroupData(androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>> SecondGroupData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same as the first-group handler, using bit 0x4.
     */
    private boolean onChangeAppointmentCourseData(androidx.lifecycle.LiveData<com.rendavel.junior.model.AppointmentAndCourseData> AppointmentCourseData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * The mask is copied and cleared under the lock. A change flagged while the views are being
     * written therefore sets fresh bits and triggers another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied once, so one pass works on a consistent set of LiveData
        // references.
        androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>> firstGroupData = mFirstGroupData;
        androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>> secondGroupData = mSecondGroupData;
        androidx.lifecycle.LiveData<com.rendavel.junior.model.AppointmentAndCourseData> appointmentCourseData = mAppointmentCourseData;
        com.rendavel.junior.model.AppointmentAndCourseData appointmentCourseDataGetValue = null;
        java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData> firstGroupDataGetValue = null;
        java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData> secondGroupDataGetValue = null;
        java.lang.Object appointment = null;
        boolean firstGroupDataNotNull = false;
        boolean secondGroupDataNotNull = false;
        boolean appointmentNotNull = false;
        boolean firstGroupHasThree = false;
        boolean secondGroupHasThree = false;
        boolean hasCourse = false;
        boolean showCourseSection = false;
        int lessonIntroMarginTop = 0;

        // 0x9 is 0x1 | 0x8, so this runs when the first group changed or everything was
        // invalidated. A null LiveData and a LiveData holding null both give false. The outcome is
        // recorded in the local mask as 0x80 for a value or 0x40 for none.
        if ((dirtyFlags & 0x9L) != 0) {
            if (firstGroupData != null) {
                firstGroupDataGetValue = firstGroupData.getValue();
            }
            firstGroupDataNotNull = firstGroupDataGetValue != null;
            if (firstGroupDataNotNull) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }
        // Runs under 0xa (second group or invalidate all) and records 0x20 for a value or 0x10 for
        // none.
        if ((dirtyFlags & 0xaL) != 0) {
            if (secondGroupData != null) {
                secondGroupDataGetValue = secondGroupData.getValue();
            }
            secondGroupDataNotNull = secondGroupDataGetValue != null;
            if (secondGroupDataNotNull) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
        // Runs under 0xc. A missing LiveData, a null value or a null getAppointment() all give
        // appointmentNotNull false and bit 0x400; otherwise bit 0x800 is set.
        if ((dirtyFlags & 0xcL) != 0) {
            if (appointmentCourseData != null) {
                appointmentCourseDataGetValue = appointmentCourseData.getValue();
            }
            if (appointmentCourseDataGetValue != null) {
                appointment = appointmentCourseDataGetValue.getAppointment();
            }
            appointmentNotNull = appointment != null;
            if (appointmentNotNull) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
        }

        // Example: a second list of 3 items gives 3 >= 3, which is true; a list of 2 gives false.
        if ((dirtyFlags & 0x20L) != 0) {
            secondGroupHasThree = (secondGroupDataGetValue != null ? secondGroupDataGetValue.size() : 0) >= 3;
        }
        // the course flag is only read when there is no appointment
        if ((dirtyFlags & 0x400L) != 0 && appointmentCourseDataGetValue != null) {
            hasCourse = appointmentCourseDataGetValue.hasCourse();
        }
        // Same size rule for the first list: at least three items makes the flag true.
        if ((dirtyFlags & 0x80L) != 0) {
            firstGroupHasThree = (firstGroupDataGetValue != null ? firstGroupDataGetValue.size() : 0) >= 3;
        }
        // Whenever the second list was not re-read or is null, its flag ends false, so a null list
        // always hides topCardsLayout.
        if ((dirtyFlags & 0xaL) == 0 || !secondGroupDataNotNull) {
            secondGroupHasThree = false;
        }
        // Likewise, a first list that was not re-read or is null leaves groupLayout hidden.
        if ((dirtyFlags & 0x9L) == 0 || !firstGroupDataNotNull) {
            firstGroupHasThree = false;
        }

        // Example: appointment null and hasCourse() true gives showCourseSection true and a margin
        // of 0. Appointment null and hasCourse() false gives false and a margin of 20. A non-null
        // appointment gives true whatever hasCourse would return.
        if ((dirtyFlags & 0xcL) != 0) {
            showCourseSection = appointmentNotNull || hasCourse;
            if (showCourseSection) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
            lessonIntroMarginTop = showCourseSection ? 0 : 20;
        }

        // Views are written only for inputs that changed. The second group's list, possibly null,
        // goes to thirdGroupFirst and decides topCardsLayout's visibility.
        if ((dirtyFlags & 0xaL) != 0) {
            KotlinExtKt.setData(this.thirdGroupFirst, secondGroupDataGetValue);
            KotlinExtKt.setVisible(this.topCardsLayout, secondGroupHasThree);
        }
        // courseView receives the whole value, possibly null. The same flag drives
        // bottomSectionLayout's visibility and lessonIntroFrame's margin.
        if ((dirtyFlags & 0xcL) != 0) {
            KotlinExtKt.setData(this.courseView, appointmentCourseDataGetValue);
            KotlinExtKt.setVisible(this.bottomSectionLayout, showCourseSection);
            KotlinExtKt.setMarginTop(this.lessonIntroFrame, lessonIntroMarginTop);
        }
        // The first group's list, possibly null, goes to secondThirdGroupView and decides
        // groupLayout's visibility.
        if ((dirtyFlags & 0x9L) != 0) {
            KotlinExtKt.setVisible(this.groupLayout, firstGroupHasThree);
            KotlinExtKt.setData(this.secondThirdGroupView, firstGroupDataGetValue);
        }
    }
    // dirty flag: 0x1 firstGroupData, 0x2 secondGroupData, 0x4 appointmentCourseData, 0x8 invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
