/*
 * Builds and fills the header view of an official course detail page: a looping image banner with
 * a page counter, the title, price choices, buyers, score, ratings and description photos. The
 * constructor inflates the layout, then looks up the views, then wires the listeners, then binds
 * the course; bindCourse can be called again later and reuses the adapters it created the first
 * time. The chosen price is kept in selectedPrice, changes through first-price selection, a list
 * pick or replaceExtendPrice, and each change updates the price text and tells the
 * OnExtendPriceChanged listener. Ratings come from a routed service whose callback copies rows
 * into a plain container.
 */
package com.obvalia.course.detail.multi.official;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.InfiniteLoopViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.course.CourseStudentActivity;
import com.obvalia.course.ImagePageAdapter;
import com.obvalia.course.R;
import com.obvalia.course.TalkedStudentAdapter;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.base.ExtendPrice;
import com.obvalia.course.buy.model.CoursePurchaseBuyOneList;
import com.obvalia.course.create.ExtendPriceVerticalShowAdapter;
import com.obvalia.course.detail.other.OfficialClassDescPhotoAdapter;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.RatingListService;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.Locale;

import kotlin.Unit;

/**
 * 官方课程详情页头部
 */
public class OfficialClassDetailHeaderHolder implements View.OnClickListener {

    private InfiniteLoopViewPager bannerPager;

    /**
     * Page counter text ("current / total") for the banner, and the score label shown only when
     * the course score is above zero.
     */
    private TextView pageIndicator, scoreView;
    private TextView titleView;
    private BaseListAdapter ratingAdapter = null;
    private Button actionButton;
    private LinearLayout ratingListContainer;
    private TextView purchaseCountView;
    private ExtendPriceVerticalShowAdapter extendPriceAdapter;
    private View extendPriceLayout, purchaseLayout, dividerView, descLayout, descDivider;
    private LinearLayout ratingLayout;
    private GridView buyerGridView;
    private TextView rateTitleView, rateScoreView;
    private ListView extendPriceListView, descPhotoListView;
    private TextView priceView;
    private TextView priceInfoView;
    private Course course;
    /**
     * Null until a price is chosen; binding with init false leaves it unset, and updatePriceText
     * and getDisplayPrice read it without a null check, so callers need a chosen price first.
     */
    private ExtendPrice selectedPrice;
    private final Context context;
    private OnExtendPriceChanged priceChangedListener;
    private final View rootView;
    private OfficialClassDescPhotoAdapter descPhotoAdapter;
    private CoursePurchaseBuyOneList buyerList;

    public OfficialClassDetailHeaderHolder(Context context, Course course) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.S, null);
        // The view carries this holder as its tag, so code holding only the view can get back to
        // the holder.
        this.rootView.setTag(this);
        bindViews();
        initListeners();
        // init is false here, so the first price is not chosen automatically at construction.
        bindCourse(course, false);
    }

    /**
     * Chooses the course's first extend price, but only when init is true and the list is not
     * empty; otherwise selectedPrice keeps its old value.
     */
    private void selectFirstPrice(boolean init) {
        if (!this.course.getExtendPrices().isEmpty() && init) {
            this.selectedPrice = this.course.getExtendPrices().get(0);
            updatePriceText();
            if (this.priceChangedListener != null) {
                this.priceChangedListener.onPriceChanged(this.selectedPrice);
            }
        }
    }

    /**
     * Gets the rating service by route path; if the course or the service is missing, nothing
     * loads and the rating views stay as they are.
     */
    private void loadRatingList() {
        RatingListService service = (RatingListService) ARouter.getInstance().build("/rating/service/list/get")
                .navigation();

        if (this.course == null || service == null) {
            return;
        }

        // The adapter calls updateRatingList back when its data changes; 3 and true are passed
        // through to the service as given.
        this.ratingAdapter = service.createRatingListAdapter(context, 0,
                this.course.getCourseId(), 3, true,
                this::updateRatingList);
    }

    private void bindViews() {
        bannerPager = rootView.findViewById(R.id.j4);
        bannerPager.setAutoPlay(true);
        bannerPager.setIntervalMillSeconds(8000);
        // Banner height is 3/5 of the screen width, e.g. 1080 px wide gives 648 px high.
        bannerPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.getScreenWidth(context) * 3 / 5));
        pageIndicator = this.rootView.findViewById(R.id.j2);
        titleView = this.rootView.findViewById(R.id.s1);
        purchaseCountView = this.rootView.findViewById(R.id.S2);
        purchaseLayout = this.rootView.findViewById(R.id.d4);
        extendPriceLayout = this.rootView.findViewById(R.id.Y3);
        dividerView = this.rootView.findViewById(R.id.z3);
        descLayout = this.rootView.findViewById(R.id.y3);
        descDivider = this.rootView.findViewById(R.id.w3);
        ratingListContainer = this.rootView.findViewById(R.id.h0);
        buyerGridView = this.rootView.findViewById(R.id.C);
        scoreView = this.rootView.findViewById(R.id.y2);
        rateTitleView = this.rootView.findViewById(R.id.f1);
        ratingLayout = this.rootView.findViewById(R.id.i3);
        rateScoreView = this.rootView.findViewById(R.id.z1);
        extendPriceListView = this.rootView.findViewById(R.id.q0);
        descPhotoListView = this.rootView.findViewById(R.id.p0);
        priceView = this.rootView.findViewById(R.id.l2);
        actionButton = this.rootView.findViewById(R.id.h);
        priceInfoView = this.rootView.findViewById(R.id.D2);

        // Tapping the price text opens the course validation page in the web view route.
        priceView.setOnClickListener(view -> ARouter.getInstance().build("/webview/web/webview")
                .withString("url", RendaVelAppUrlSuffix.kCourseValidate.buildUrl()).navigation());
    }

    /**
     * Shows the rating block only when the second flag is true, then rebuilds the container by
     * inflating every adapter row, because a LinearLayout does not recycle rows the way a list
     * view would.
     */
    private Unit updateRatingList(Boolean aBoolean, Boolean aBoolean2) {
        boolean unnormal = aBoolean2;
        if (unnormal) {
            this.ratingLayout.setVisibility(View.VISIBLE);
        } else {
            this.ratingLayout.setVisibility(View.GONE);
        }
        ratingListContainer.removeAllViews();
        for (int i = 0; i < this.ratingAdapter.getCount(); i++) {
            ratingListContainer.addView(ratingAdapter.getView(i, null, null));
        }

        return null;
    }

    /**
     * Ignores a repeat pick of the same object, so the listener fires only when the choice
     * actually changes.
     */
    private void setSelectedPrice(ExtendPrice price) {
        if (this.selectedPrice != null && this.selectedPrice == price) {
            return;
        }
        this.selectedPrice = price;
        updatePriceText();
        if (this.priceChangedListener != null) {
            this.priceChangedListener.onPriceChanged(this.selectedPrice);
        }
    }

    private void initListeners() {
        rateTitleView.setOnClickListener(this);
        rateScoreView.setOnClickListener(this);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Positions are zero-based, so the first page shows "1 / n", where n is the
                // current course's image count.
                pageIndicator.setText((i + 1) + " / " + course.getAvatars().size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * A period of 0 uses a fixed string; any other period is formatted into another string.
     */
    private void updatePriceText() {
        priceView.setText(this.selectedPrice.getPeriod() == 0 ?
                context.getString(R.string.y) :
                context.getString(R.string.r, this.selectedPrice.getPeriod()));
    }

    public ExtendPrice getSelectedPrice() {
        return selectedPrice;
    }

    public Button getActionButton() {
        return actionButton;
    }

    /**
     * Prices are held in cents and divided by 100. With replacePrice the base price is used;
     * otherwise a direct price above 0 wins. Example: directPrice 0 and price 1999 give 19.99.
     */
    public float getDisplayPrice(boolean replacePrice) {
        return (replacePrice ?
                selectedPrice.getPrice() :
                (selectedPrice.getDirectPrice() > 0 ?
                        selectedPrice.getDirectPrice() :
                        selectedPrice.getPrice())) / 100f;
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getPriceInfoView() {
        return priceInfoView;
    }

    @Override
    public void onClick(View view) {
        // Click listener for this view is attached in bindCourse; it opens the buyer list screen
        // and logs an event.
        if (R.id.T2 == view.getId()) {
            CourseStudentActivity.launch(context, this.course);
            UMAnalyticsHelper.onEvent(this.context, "Flow_Mini_Class", "更多购买人点击");
            return;
        }

        // The rating title and the rating score both open the lesson rating detail, passing the
        // course's ids, counts and scores.
        if (R.id.f1 == view.getId() ||
                R.id.z1 == view.getId()) {
            Param params = new Param();
            params.put("isofficial", this.course.getCourseType() == CourseType.kOfficial);
            params.put("ownerid", this.course.getTeacher().getId());
            params.put("courseid", this.course.getCourseId());
            params.put("commitcount", this.course.getScoreCn());
            params.put("coursescore", this.course.getScore());
            params.put("teacherscore", this.course.getSepScores()); // 老师单项得分
            params.put("title", this.context.getString(R.string.O2));

            RouterConstants.INSTANCE.openRoute(null,
                    "/rating/activity/detail/lesson", params);

            return;
        }
    }

    /**
     * A null course is ignored and the previous binding stays on screen.
     */
    public void bindCourse(Course course, boolean init) {
        if (course == null) {
            return;
        }

        this.course = course;
        selectFirstPrice(init);
        this.titleView.setText(this.course.getDisplayTitle());
        bannerPager.setAdapter(new ImagePageAdapter(this.context, this.course.getAvatars()));
        this.rootView.findViewById(R.id.T2).setOnClickListener(this);

        // Must run before the divider check at the end, because it sets the visibility of
        // extendPriceLayout, which that check reads.
        updateRatingSection(this.course.getScoreCn());

        // Created once, with the id of the first course bound; later binds reuse it. The limit and
        // column count are both 7, so one page of buyers fills one row.
        if (buyerList == null) {
            buyerList = new CoursePurchaseBuyOneList(this.course.getCourseId());
            buyerList.setLimit(7);
            buyerGridView.setNumColumns(7);
            BaseListAdapter<CoursePurchase> adapter = new TalkedStudentAdapter(this.context, buyerList);
            adapter.setQuery("Flow_Mini_Class", "购买的人点击");
            buyerGridView.setAdapter(adapter);
        }

        if (this.course.getSellCount() == 0) {
            purchaseLayout.setVisibility(View.GONE);
        } else {
            purchaseLayout.setVisibility(View.VISIBLE);
            purchaseCountView.setText(String.format(Locale.getDefault(), "%s(%d)",
                    context.getString(R.string.h2), this.course.getSellCount()));
            // Buyers are fetched only when the sell count is nonzero.
            buyerList.refresh();
        }

        if (this.course.getScore() > 0) {
            // A closing parenthesis is appended after the formatted score.
            scoreView.setText(context.getString(R.string.W2,
                    Float.toString(this.course.getScore())) + ")");
            scoreView.setVisibility(View.VISIBLE);
        } else {
            scoreView.setVisibility(View.GONE);
        }

        if (this.course.getExtendPrices().isEmpty()) {
            extendPriceListView.setVisibility(View.GONE);
        } else {
            extendPriceListView.setVisibility(View.VISIBLE);
            // The adapter is made once from the first course's price list; later binds only ask it
            // to redraw.
            if (extendPriceAdapter == null) {
                extendPriceAdapter = new ExtendPriceVerticalShowAdapter(context, this.course.getExtendPrices());
                extendPriceAdapter.setShowDetailedLabel(true);
                extendPriceAdapter.setShowDiscount(false);
                // List picks go through setSelectedPrice, so re-picking the same price is a no-op.
                extendPriceAdapter.setOnExtendPriceSelected(this::setSelectedPrice);

                extendPriceListView.setAdapter(extendPriceAdapter);
            } else {
                extendPriceAdapter.notifyDataSetChanged();
            }

        }
        if (this.course.getPicDescs().isEmpty()) {
            descLayout.setVisibility(View.GONE);
            descDivider.setVisibility(View.GONE);
        } else {
            descLayout.setVisibility(View.VISIBLE);
            descDivider.setVisibility(View.VISIBLE);
            // Made once from the first course's photos, but set on the list on every bind.
            if (this.descPhotoAdapter == null) {
                this.descPhotoAdapter = new OfficialClassDescPhotoAdapter(this.context,
                        this.course.getPicDescs());
            }

            descPhotoListView.setAdapter(this.descPhotoAdapter);
        }

        // The divider shows when at least one of the two sections above it is visible.
        if (extendPriceLayout.getVisibility() != View.VISIBLE &&
                purchaseLayout.getVisibility() != View.VISIBLE) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No effect until the price adapter exists, which happens only once a bound course has extend
     * prices.
     */
    public void setPriceSelectionEnabled(boolean enable) {
        if (this.extendPriceAdapter != null) {
            this.extendPriceAdapter.setSelectable(enable);
        }
    }

    public void setOnExtendPriceChangedListener(OnExtendPriceChanged changedListener) {
        this.priceChangedListener = changedListener;
    }

    /**
     * A count of 0 hides the section and skips loading ratings; any other value shows it, sets its
     * title and starts a rating load.
     */
    public void updateRatingSection(int unnormal) {
        if (unnormal == 0) {
            this.extendPriceLayout.setVisibility(View.GONE);
            return;
        }
        this.extendPriceLayout.setVisibility(View.VISIBLE);
        rateTitleView.setText(this.context.getString(R.string.U2));
        loadRatingList();
    }

    /**
     * 把课程的价格替换为指定的价格
     *
     * @param extendPrice 新的价格
     */
    public void replaceExtendPrice(ExtendPrice extendPrice) {
        // Nothing happens before the price adapter exists.
        if (this.extendPriceAdapter == null) {
            return;
        }

        // Edits the course's own price list in place, leaving the new price as its only entry,
        // then selects index 0.
        this.course.getExtendPrices().clear();
        this.course.getExtendPrices().add(extendPrice);

        this.extendPriceAdapter.setSelectedIndex(0);
        this.selectedPrice = extendPrice;
        updatePriceText();
        // Unlike setSelectedPrice, this notifies the listener even if the same price was already
        // chosen.
        if (this.priceChangedListener != null) {
            this.priceChangedListener.onPriceChanged(this.selectedPrice);
        }
    }

    public interface OnExtendPriceChanged {
        void onPriceChanged(ExtendPrice extendPrice);
    }
}
