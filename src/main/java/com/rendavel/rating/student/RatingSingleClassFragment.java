/*
 * Shows a post-class rating screen for a teacher: three star bars, tappable label chips for each
 * rating type, a comment box and a follow checkbox, submitted through RatingOperation. onCreate
 * injects the routed option and then starts two asynchronous loads: any stored score with its
 * chosen labels, and the label configuration grouped by type and star score. Both loads end in
 * refreshLabelViews, because either may finish first. The selectedLabels map, keyed by tag id, is
 * shared by chip toggling, star changes, submit validation and the submit request. The canRate
 * flag decides whether toggling and submitting do anything; a stored score or a successful commit
 * turns it off.
 */
package com.rendavel.rating.student;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.input.WordLengthInputFilter;
import cn.cydevex.ui.widget.FlowLayout;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.rating.R;
import com.rendavel.rating.databinding.FragmentRatingSingleClassBinding;
import com.rendavel.rating.student.model.RatingStarLabel;
import com.rendavel.rating.student.model.RatingStarLabelCountGroup;
import com.rendavel.rating.student.model.RatingStarLabelTypeGroup;
import com.rendavel.rating.student.operation.RatingOperation;
import com.rendavel.rating.student.operation.RatingSingleClassOption;
import com.rendavel.rating.student.operation.RatingStarLabelOperation;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.OrderEventType;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.fragment.FragmentTransactorOwner;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.utils.ScheduleTimeUtils;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.course.KidDefinition;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.Event;
import com.obvalia.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

/**
 * The generated injector fills option from the fragment argument named "option" when onCreate
 * calls ARouter's inject.
 */
@Route(path = "/rating/student/single_class/outer")
public class RatingSingleClassFragment extends BaseFragment<FragmentRatingSingleClassBinding>
        implements View.OnClickListener, FollowManager.OnFollowChangedListener {

    /**
     * Public so the generated injector can assign it directly. It stays null until onCreate
     * injects it, and every later method reads ids from it.
     */
    @Autowired(name = "option")
    public RatingSingleClassOption option;

    /**
     * Chosen in initData. A star count n shows entry n-1, and counts greater than the array length
     * are ignored by the star handlers.
     */
    private String[] starDescriptions;
    /**
     * Outer key is the rating type (1, 2 or 3). The value holds an inner map keyed by star count
     * times 100. It starts empty and is replaced whole when the configuration arrives.
     */
    private SparseArray labelTypeGroups = new SparseArray();
    /**
     * Holds the chosen labels of all three types together, keyed by tag id. A tag can therefore
     * appear only once, and reloading the same tag overwrites it.
     */
    private final LongSparseArray selectedLabels = new LongSparseArray();
    /**
     * Set to true by initData and by the load-failure path. It becomes false when a stored score
     * exists or after a successful submit, and then chips and submit stop responding.
     */
    private boolean canRate;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rating_single_class;
    }

    /**
     * Returns false when any of the four ids is 0. For example, an option with teacher id 0 is
     * rejected even if the others are set.
     */
    @Override
    protected boolean initData() {
        if (this.option.getOrderId() == 0
                || this.option.getStudentId() == 0
                || this.option.getRoomId() == 0
                || this.option.getTeacherId() == 0) {
            return false;
        } else {
            // Orders whose kid category is 3 use a separate set of star captions. All other orders
            // use the default set.
            this.starDescriptions = this.getResources().getStringArray(
                    KidDefinition.INSTANCE.getKidCategory(this.option.getOrderId()) == 3
                            ? R.array.rating_star_texts_category3
                            : R.array.rating_star_texts);
            this.canRate = true;
            return true;
        }
    }

    @Override
    protected void initViews() {
        this.dataBindingView.navBar.setTitle(this.getString(R.string.rating_title));
        // Limits the comment through WordLengthInputFilter, configured with 200.
        this.dataBindingView.commentInput.setFilters(new InputFilter[]{new WordLengthInputFilter(200)});
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(
                this.option.getTeacherName(), this.dataBindingView.avatarImage, R.drawable.default_avatar);
        if (KidDefinition.INSTANCE.getKidCategory(this.option.getOrderId()) == 3) {
            this.dataBindingView.classTipView.setVisibility(View.VISIBLE);
            this.dataBindingView.commentInput.setHint(R.string.rating_comment_hint);// 改变评价输入框提示
            // For category 3, class time and finish date are fetched asynchronously. Success
            // rewrites the title with them, and failure leaves the plain title.
            RatingOperation.INSTANCE.getLessonInfo(
                    this,
                    this.option.getTeacherId(),
                    (timeStamp, finishDate) -> this.showTimeInfo(timeStamp, finishDate),
                    () -> this.showTitleOnly());
        } else {
            this.dataBindingView.titleText.setText(this.option.getTitle());
        }
        // Runs for both branches, so a category-3 screen shows the plain title until the
        // lesson-info callback replaces it.
        this.dataBindingView.titleText.setText(this.option.getTitle());
        // 设置国家图标
        if (!TextUtils.isEmpty(this.option.getCourseName())) {
            Country country = CountryDataManager.getInstance().getCountry(this.option.getCourseName());
            if (!TextUtils.isEmpty(country.countryFlagUrl())) {
                ImageLoadUtil.instance.getImageLoader().displayImage(country.countryFlagUrl(),
                        this.dataBindingView.flagImage);
            }
        }
        // Sets the checkbox from the current follow state before bindListeners registers for later
        // changes.
        this.refreshFollowState();
        this.bindListeners();
    }

    /**
     * Only the submit button is handled here. Chips and avatar have their own listeners.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == this.dataBindingView.submitButton.getId()) {
            // First records which rating types have at least one chosen label, because the checks
            // below need this per type.
            boolean oneSelected = false;
            boolean twoSelected = false;
            boolean threeSelected = false;
            for (int i = 0; i < this.selectedLabels.size(); ++i) {
                RatingStarLabel label = (RatingStarLabel) this.selectedLabels.valueAt(i);
                if (label.getRatingType() == 1) {
                    oneSelected = true;
                } else if (label.getRatingType() == 2) {
                    twoSelected = true;
                } else if (label.getRatingType() == 3) {
                    threeSelected = true;
                }
            }
            // Checks run in order, and only the first failure shows a toast. Each bar needs at
            // least one star. Types 1 and 2 also need a label below 5 stars, and type 3 below 4
            // stars. For example, bar 1 at 5 stars and bar 2 at 4 stars with only type-1 labels
            // chosen asks for a type-2 label.
            if (this.dataBindingView.ratingBar1.getCurrentCount() == 0.0) {
                RendavelToastUtils.instance.showShortToast(this.getString(R.string.rating_star_required, new Object[]{this.getString(R.string.rating_type1_name)}));
            } else if (this.dataBindingView.ratingBar1.getCurrentCount() < 5.0 && !oneSelected) {
                RendavelToastUtils.instance.showShortToast(this.getString(R.string.rating_label_required, new Object[]{this.getString(R.string.rating_type1_name)}));
            } else if (this.dataBindingView.ratingBar2.getCurrentCount() == 0.0) {
                RendavelToastUtils.instance.showShortToast(this.getString(R.string.rating_star_required, new Object[]{this.getString(R.string.rating_type2_name)}));
            } else if (this.dataBindingView.ratingBar2.getCurrentCount() < 5.0 && !twoSelected) {
                RendavelToastUtils.instance.showShortToast(this.getString(R.string.rating_label_required, new Object[]{this.getString(R.string.rating_type2_name)}));
            } else if (this.dataBindingView.ratingBar3.getCurrentCount() == 0.0) {
                RendavelToastUtils.instance.showShortToast(this.getString(R.string.rating_star_required, new Object[]{this.getString(R.string.rating_type3_name)}));
            } else if (this.dataBindingView.ratingBar3.getCurrentCount() < 4.0 && !threeSelected) {
                RendavelToastUtils.instance.showShortToast(this.getString(R.string.rating_label_required, new Object[]{this.getString(R.string.rating_type3_name)}));
            } else {
                // The follow is requested right away and does not wait for the commit result.
                this.commitRating();
                this.followIfChecked();
            }
        }
    }

    /**
     * Injection must come first because both loads below read ids from option.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        // The first callback gives stored scores, the second the labels chosen earlier, and the
        // third a failure reason.
        RatingOperation.INSTANCE.getScoreAndLabels(
                this,
                this.option.getTeacherId(),
                (score1, score2, score3, content) -> this.onRatingLoaded(score1, score2, score3, content),
                (labels) -> this.onSelectedLabelsLoaded(labels),
                (reason) -> this.onRatingDisabled(reason));
        RatingStarLabelOperation.INSTANCE.getTagConfig(this,
                this.option.getTeacherId(),
                (groups) -> this.onLabelTypeGroupsLoaded((SparseArray) groups));
    }

    /**
     * Unregisters the listener added in bindListeners so FollowManager stops calling this
     * fragment.
     */
    @Override
    public void onDestroy() {
        FollowManager.getInstance().removeFollowChangedListener(this);
        super.onDestroy();
    }

    /**
     * Only changes for the room id shown on this screen refresh the checkbox.
     */
    @Override
    public void onFollowChanged(long memberId, boolean follow) {
        if (memberId == this.option.getRoomId()) {
            this.refreshFollowState();
        }
    }

    private void bindListeners() {
        FollowManager.getInstance().addFollowChangedListener(this);
        this.dataBindingView.submitButton.setOnClickListener(this);
        this.dataBindingView.ratingBar1.setOnSetStar((view, starCount) -> this.onStarSetType1(view, starCount));
        this.dataBindingView.ratingBar2.setOnSetStar((view, starCount) -> this.onStarSetType2(view, starCount));
        this.dataBindingView.ratingBar3.setOnSetStar((view, starCount) -> this.onStarSetType3(view, starCount));
        this.dataBindingView.avatarImage.setOnClickListener((view) -> this.openTeacherProfile(view));

    }


    /**
     * For example, 3 stars shows caption index 2 and loads the type-1 labels configured for score
     * 300. Chosen type-1 labels are dropped only when that score has labels to show. A count of 0
     * or above the caption count changes nothing.
     */
    private void onStarSetType1(View view, int starCount) {
        if (starCount > 0 && starCount <= this.starDescriptions.length) {
            this.dataBindingView.starText1.setText(this.starDescriptions[starCount - 1]);
            ArrayList<RatingStarLabel> labels = this.takeLabelsAndClearSelection(1, starCount * 100);
            if (labels.isEmpty()) {
                this.dataBindingView.labelLayout1.removeAllViews();
                this.dataBindingView.labelLayout1.setVisibility(View.GONE);
            } else {
                this.showLabels(this.dataBindingView.labelLayout1, labels);
            }
        }

    }

    /**
     * Same as the type-1 handler, applied to type 2 and its own caption and label layout.
     */
    private void onStarSetType2(View view, int starCount) {
        if (starCount > 0 && starCount <= this.starDescriptions.length) {
            this.dataBindingView.starText2.setText(this.starDescriptions[starCount - 1]);
            ArrayList<RatingStarLabel> labels = this.takeLabelsAndClearSelection(2, starCount * 100);
            if (labels.isEmpty()) {
                this.dataBindingView.labelLayout2.removeAllViews();
                this.dataBindingView.labelLayout2.setVisibility(View.GONE);
            } else {
                this.showLabels(this.dataBindingView.labelLayout2, labels);
            }
        }

    }

    /**
     * Same as the type-1 handler, applied to type 3 and its own caption and label layout.
     */
    private void onStarSetType3(View view, int starCount) {
        if (starCount > 0 && starCount <= this.starDescriptions.length) {
            this.dataBindingView.starText3.setText(this.starDescriptions[starCount - 1]);
            ArrayList<RatingStarLabel> labels = this.takeLabelsAndClearSelection(3, starCount * 100);
            if (labels.isEmpty()) {
                this.dataBindingView.labelLayout3.removeAllViews();
                this.dataBindingView.labelLayout3.setVisibility(View.GONE);
            } else {
                this.showLabels(this.dataBindingView.labelLayout3, labels);
            }
        }

    }

    /**
     * Rating stays allowed only when all three stored scores are 0 or less. For example, (0, 0, 0)
     * keeps canRate true, while (400, 0, 0) sets it false and locks the bars. The display is then
     * posted to the UI thread for either value. Returns null as the callback's Unit result.
     */
    private Unit onRatingLoaded(Integer rating1, Integer rating2, Integer rating3, String content) {
        if (!this.isDestroy()) {
            this.canRate = rating1 <= 0 && rating2 <= 0 && rating3 <= 0;
            if (!this.canRate) {
                this.dataBindingView.ratingBar1.disableInteraction();
                this.dataBindingView.ratingBar2.disableInteraction();
                this.dataBindingView.ratingBar3.disableInteraction();
            }
            this.getActivity().runOnUiThread(() -> this.showExistingRating(rating1, rating2, rating3, content));
        }
        return null;
    }

    /**
     * Merges the stored labels into selectedLabels by tag id, then tries a redraw. The redraw does
     * nothing until the label configuration has also arrived.
     */
    private Unit onSelectedLabelsLoaded(List<RatingStarLabel> labels) {
        Iterator iterator = labels.iterator();

        while (iterator.hasNext()) {
            RatingStarLabel label = (RatingStarLabel) iterator.next();
            this.selectedLabels.put(label.getTagId(), label);
        }

        this.refreshLabelViews();
        return null;
    }

    /**
     * When the score load fails, the screen stays editable with all three bars at zero stars.
     */
    private Unit onRatingDisabled(String reason) {
        this.canRate = true;
        this.dataBindingView.ratingBar1.setInitStar(0.0);
        this.dataBindingView.ratingBar3.setInitStar(0.0);
        this.dataBindingView.ratingBar2.setInitStar(0.0);
        return null;
    }

    /**
     * Replaces the whole configuration, then tries a redraw that needs chosen labels to be present
     * as well.
     */
    private Unit onLabelTypeGroupsLoaded(SparseArray<RatingStarLabelTypeGroup> groups) {
        this.labelTypeGroups = groups;
        this.refreshLabelViews();
        return null;
    }

    private Unit showTitleOnly() {
        this.dataBindingView.titleText.setText(this.option.getTitle());
        return null;
    }

    /**
     * The timestamp is in seconds and is multiplied as a long into milliseconds, so 60 becomes
     * 60000 with no int overflow. Title, class time and finish date each get their own line.
     */
    private Unit showTimeInfo(Long timeStamp, String finishDate) {
        this.dataBindingView.titleText.setText(
                String.format(
                        Locale.getDefault(),
                        "%s\n%s\n%s",
                        this.option.getTitle(),
                        this.getString(R.string.rating_class_time) + this.formatTime(timeStamp * 1000),
                        this.getString(R.string.rating_finish_date) + finishDate));
        return null;
    }

    /**
     * Does nothing once rating is closed. Tag ids of all three types go out in one list. Star
     * counts are truncated to int, so 4.0 becomes 4. Comment text is trimmed, and null becomes "".
     * The progress HUD shown here is dismissed by either result callback.
     */
    private void commitRating() {
        if (this.canRate) {
            ArrayList<Long> labelIds = new ArrayList<>();
            for (int i = 0; i < this.selectedLabels.size(); ++i) {
                RatingStarLabel label = (RatingStarLabel) this.selectedLabels.valueAt(i);
                labelIds.add(label.getTagId());
            }
            CharSequence rawContent = this.dataBindingView.commentInput.getText();
            String content = rawContent != null ? rawContent.toString().trim() : "";
            XCProgressHUD.show(this.getActivity());
            RatingOperation.INSTANCE.setScore(
                    this,
                    this.option.getTeacherId(),
                    this.option.getRoomId(),
                    (int) this.dataBindingView.ratingBar1.getCurrentCount(),
                    (int) this.dataBindingView.ratingBar2.getCurrentCount(),
                    (int) this.dataBindingView.ratingBar3.getCurrentCount(),
                    content,
                    labelIds,
                    () -> this.onCommitSuccess(),
                    (reason) -> this.onCommitFailed(reason));
        }
    }

    /**
     * Locks the bars and closes rating before posting the commit event. It then goes back through
     * the activity's fragment transactor when one exists, and otherwise finishes the activity.
     */
    private Unit onCommitSuccess() {
        XCProgressHUD.dismiss(this.getActivity());
        this.dataBindingView.ratingBar1.disableInteraction();
        this.dataBindingView.ratingBar2.disableInteraction();
        this.dataBindingView.ratingBar3.disableInteraction();
        this.canRate = false;
        EventBus.getDefault().post(new Event(OrderEventType.kCommit));
        RendavelToastUtils.instance.showShortRes(R.string.rating_commit_success);
        if (this.getActivity() instanceof FragmentTransactorOwner
                && ((FragmentTransactorOwner) this.getActivity()).getFragmentTransactor() != null) {
            ((FragmentTransactorOwner) this.getActivity())
                    .getFragmentTransactor()
                    .transactBack(-1, new Param());
        } else {
            this.getActivity().finish();
        }

        return null;
    }

    /**
     * Leaves canRate unchanged, so the user can fix the input and submit again.
     */
    private Unit onCommitFailed(String reason) {
        XCProgressHUD.dismiss(this.getActivity());
        RendavelToastUtils.instance.showShortToast(reason);
        return null;
    }

    /**
     * The pattern comes from ScheduleTimeUtils.timeFormat. It is filled with one string made of
     * the day description, a space and the time as HH:mm.
     */
    private String formatTime(long timestamp) {
        return String.format(
                Locale.getDefault(),
                ScheduleTimeUtils.timeFormat(timestamp),
                String.format(
                        Locale.getDefault(),
                        "%s %s",
                        ScheduleTimeUtils.dayDescription(this.getContext(), timestamp),
                        TimeUtil.formatTime(timestamp, "HH:mm")));
    }

    /**
     * Returns the labels configured for this type and score. It returns an empty list when the
     * type, the score or its labels are missing, and in those cases the current selection is kept.
     * Otherwise every chosen label of this type is removed, because the chips for the new score
     * replace the old ones.
     */
    private ArrayList<RatingStarLabel> takeLabelsAndClearSelection(int tagType, int tagScore) {
        RatingStarLabelTypeGroup groups = (RatingStarLabelTypeGroup) this.labelTypeGroups.get(tagType);
        if (groups == null) {
            return new ArrayList<>();
        } else {
            RatingStarLabelCountGroup group = (RatingStarLabelCountGroup) groups
                    .getLabelCountGroups()
                    .get(tagScore);
            if (group == null) {
                return new ArrayList<>();
            } else {
                ArrayList<RatingStarLabel> result = group.getLabels();
                if (result.isEmpty()) {
                    return new ArrayList<>();
                } else {
                    // Ids are gathered first and removed afterwards. Removing during the index
                    // loop would shift later entries down and skip some of them.
                    ArrayList<Long> rating1SelectedTags = new ArrayList<>();
                    for (int i = 0; i < this.selectedLabels.size(); ++i) {
                        RatingStarLabel label = (RatingStarLabel) this.selectedLabels.valueAt(i);
                        if (label.getRatingType() == tagType) {
                            rating1SelectedTags.add(label.getTagId());
                        }
                    }
                    Iterator iterator = rating1SelectedTags.iterator();
                    while (iterator.hasNext()) {
                        Long tag = (Long) iterator.next();
                        this.selectedLabels.remove(tag);
                    }
                    return result;
                }
            }
        }
    }

    /**
     * Clears the layout, makes it visible and adds one chip per label in list order.
     */
    private void showLabels(FlowLayout flowLayout, ArrayList<RatingStarLabel> labels) {
        flowLayout.removeAllViews();
        flowLayout.setVisibility(View.VISIBLE);
        Iterator iterator = labels.iterator();
        while (iterator.hasNext()) {
            RatingStarLabel label = (RatingStarLabel) iterator.next();
            flowLayout.addView(this.createLabelView(label));
        }
    }

    /**
     * Each chip is styled from whether its tag id is currently chosen, so rebuilt chips keep their
     * selection look. Margins are set on the top and right only.
     */
    private TextView createLabelView(RatingStarLabel label) {
        TextView labelView = new TextView(this.getContext());
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) ResourcesUtils.getDimension(this.getContext(), R.dimen.rating_label_height));
        int margin = (int) ResourcesUtils.getDimension(this.getContext(), R.dimen.rating_label_margin);
        layoutParams.setMargins(0, margin, margin, 0);
        labelView.setLayoutParams(layoutParams);
        labelView.getPaint().setTextSize(ResourcesUtils.getDimension(BaseApp.getApplication(), R.dimen.rating_label_text_size));
        if (this.selectedLabels.get(label.getTagId()) != null) {
            labelView.setTextColor(this.getResources().getColor(R.color.rating_label_selected));
            labelView.setBackgroundResource(R.drawable.bg_rating_label_selected);
        } else {
            labelView.setTextColor(this.getResources().getColor(R.color.rating_label_normal));
            labelView.setBackgroundResource(R.drawable.bg_rating_label_normal);
        }
        int paddingHor = (int) ResourcesUtils.getDimension(this.getContext(), R.dimen.rating_label_padding);
        labelView.setPadding(paddingHor, 0, paddingHor, 0);
        labelView.setGravity(Gravity.CENTER);
        labelView.setText(label.getTagName());
        // The click handler receives both the chip and the label, so toggling can restyle this
        // exact view without rebuilding the layout.
        labelView.setOnClickListener((clicked) -> this.toggleLabel(label, labelView, clicked));
        return labelView;
    }

    /**
     * Redraws only in read-only mode, when both the configuration and chosen labels are non-empty
     * and rating is closed. Each layout then lists only the chosen labels of its type and is
     * hidden when it has none. While rating is open, chips appear only through star changes.
     */
    private void refreshLabelViews() {
        if (this.labelTypeGroups.size() != 0 && this.selectedLabels.size() != 0) {
            if (!this.canRate) {
                ArrayList<RatingStarLabel> type1Labels = new ArrayList<>();
                ArrayList<RatingStarLabel> type2Labels = new ArrayList<>();
                ArrayList<RatingStarLabel> type3Labels = new ArrayList<>();
                for (int i = 0; i < this.selectedLabels.size(); ++i) {
                    RatingStarLabel label = (RatingStarLabel) this.selectedLabels.valueAt(i);
                    if (label.getRatingType() == 1) {
                        type1Labels.add(label);
                    } else if (label.getRatingType() == 2) {
                        type2Labels.add(label);
                    } else if (label.getRatingType() == 3) {
                        type3Labels.add(label);
                    }
                }
                if (type1Labels.isEmpty()) {
                    this.dataBindingView.labelLayout1.removeAllViews();
                    this.dataBindingView.labelLayout1.setVisibility(View.GONE);
                } else {
                    this.showLabels(this.dataBindingView.labelLayout1, type1Labels);
                }
                if (type2Labels.isEmpty()) {
                    this.dataBindingView.labelLayout2.removeAllViews();
                    this.dataBindingView.labelLayout2.setVisibility(View.GONE);
                } else {
                    this.showLabels(this.dataBindingView.labelLayout2, type2Labels);
                }
                if (type3Labels.isEmpty()) {
                    this.dataBindingView.labelLayout3.removeAllViews();
                    this.dataBindingView.labelLayout3.setVisibility(View.GONE);
                } else {
                    this.showLabels(this.dataBindingView.labelLayout3, type3Labels);
                }
            }
        }
    }

    /**
     * Clicks are ignored once rating is closed. Otherwise the tag's membership in selectedLabels
     * flips and the same view is restyled in place.
     */
    private void toggleLabel(RatingStarLabel label, TextView view, View v) {
        if (this.canRate) {
            RatingStarLabel lable = (RatingStarLabel) this.selectedLabels.get(label.getTagId());
            if (lable != null) {
                this.selectedLabels.remove(label.getTagId());
                view.setTextColor(this.getResources().getColor(R.color.rating_label_unselected));
                view.setBackgroundResource(R.drawable.bg_rating_label_normal);
            } else {
                this.selectedLabels.put(label.getTagId(), label);
                view.setTextColor(this.getResources().getColor(R.color.rating_label_selected));
                view.setBackgroundResource(R.drawable.bg_rating_label_selected);
            }

        }
    }

    /**
     * When the room id is already followed, the box is hidden and unchecked, so followIfChecked
     * skips it. When not followed, the box is shown and pre-checked.
     */
    private void refreshFollowState() {
        if (FollowManager.getInstance().isFollowed(this.option.getRoomId())) {
            this.dataBindingView.followCheckBox.setChecked(false);
            this.dataBindingView.followCheckBox.setVisibility(View.GONE);
        } else {
            this.dataBindingView.followCheckBox.setChecked(true);
            this.dataBindingView.followCheckBox.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stored scores are divided by 100, so 300 shows 3.0 stars. An empty comment hides the input,
     * and a non-empty one is shown disabled. Submit is hidden and the follow box can no longer be
     * clicked.
     */
    private void showExistingRating(Integer rating1, Integer rating2, Integer rating3, String content) {
        this.dataBindingView.ratingBar1.setInitStar((double) rating1 / 100.0);
        this.dataBindingView.ratingBar2.setInitStar((double) rating2 / 100.0);
        this.dataBindingView.ratingBar3.setInitStar((double) rating3 / 100.0);
        this.dataBindingView.commentInput.setText(content);
        if (TextUtils.isEmpty(content)) {
            this.dataBindingView.commentInput.setVisibility(View.GONE);
        } else {
            this.dataBindingView.commentInput.setEnabled(false);
        }

        this.dataBindingView.submitButton.setVisibility(View.GONE);
        this.dataBindingView.followCheckBox.setClickable(false);
    }

    /**
     * The box is visible and checkable only while the room id is not followed, so toggling here
     * starts a follow. The null argument is passed straight to toggleFollow.
     */
    private void followIfChecked() {
        if (this.dataBindingView.followCheckBox.isChecked()) {
            FollowManager.getInstance()
                    .toggleFollow(this.getContext(), this.option.getRoomId(), null);
        }

    }

    /**
     * The profile service is resolved by route path at click time. If it cannot be resolved, the
     * click does nothing.
     */
    private void openTeacherProfile(View view) {
        ProfileService serve =
                (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        if (serve != null) {
            serve.openMemberProfile(
                    this.getContext(), new MemberInfo(this.option.getRoomId(), 2));
        }
    }
}
