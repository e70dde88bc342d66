/*
 * Renders rows of a purchased-course list. For each purchase entry it fills a cached row with the
 * course title, price, lesson count or duration, teacher name, avatar, country flag, type tag and
 * closed state. It also wires clicks to open either the teacher's profile or the course detail
 * screen. Rows are recycled through a ViewHolder stored as the view tag, so every binding step
 * sets or resets each view's visibility and listener explicitly. The teacher description comes
 * from the backing list when that list is a CoursePurchaseList, and the channel given at
 * construction is passed on to the detail screens.
 */
package com.obvalia.course.buy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.buy.model.CoursePurchaseList;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.detail.single.official.OfficialCourseDetailActivity;
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity;
import com.obvalia.course.model.PurchaseItem;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.utils.FormatUtils;

public class OtherPurchasedLessonAdapter extends BaseListAdapter<PurchaseItem> {

  private final LayoutInflater inflater;

  /**
   * Not null after construction; forwarded to both detail screens.
   */
  private final Channel channel;

  /**
   * When true, the last row shows its bottom divider; withoutLastItemTag clears it.
   */
  private boolean showLastItemTag;

  public OtherPurchasedLessonAdapter(Context context, BaseList items, Channel channel) {
    super(context, items);
    inflater = LayoutInflater.from(context);
    showLastItemTag = true;
    // A null channel falls back to kUnKnown, so the detail screens get a value.
    this.channel = channel == null ? Channel.kUnKnown : channel;
  }

  /**
   * Builder-style switch that turns off the last-row divider and returns this adapter so it can be
   * chained after the constructor; rows already bound keep their divider until they are rebound.
   */
  public OtherPurchasedLessonAdapter withoutLastItemTag() {
    this.showLastItemTag = false;
    return this;
  }

  /**
   * Only a CoursePurchaseList backing list holds per-user descriptions; any other list yields an
   * empty string, leaving just the name and two spaces in the name line.
   */
  private String getUserDesc(long uid) {
    if (list instanceof CoursePurchaseList) {
      String desc = ((CoursePurchaseList) list).getDesc(uid);
      return desc;
    }
    return "";
  }

  /**
   * Resolves the profile service through ARouter by path and opens the course teacher's profile;
   * if no service is found for the path, the click does nothing.
   */
  private void openServicerProfile(Course course, View view) {

    ProfileService profileService = (ProfileService)
        ARouter.getInstance().build("/app_common/service/profile").navigation();
    if (profileService != null) {
      profileService.openMemberProfile(context, course.getTeacher());
    }
  }

  /**
   * Logs an analytics event first when the inherited prefixKey is set. Only official courses with
   * a known servicer open the official detail screen; every other case, including an official
   * course whose purchase has no teacher, goes to the ordinary detail screen with inClass false.
   */
  private void openCourseDetail(Course course, MemberInfo servicer, View view) {
    if (!TextUtils.isEmpty(prefixKey)) {
      UMAnalyticsHelper.onEvent(context, prefixKey, prefixValue);
    }
    if (course.getCourseType() == CourseType.kOfficial && servicer != null) {
      CourseDetailOption option = new CourseDetailOption();
      option.channel = channel;
      OfficialCourseDetailActivity.start(context, course, new ServicerProfile(servicer), option);
    } else {
      boolean inClass = false;
      CourseDetailActivity.start(context, course, channel, inClass);
    }
  }

  @Override
  protected View getItemView(int i, View view, ViewGroup viewGroup) {
    ViewHolder viewHolder;
    // A fresh row inflates the layout and caches its subviews in a holder; a recycled row takes
    // the holder from its tag, so the lookups run once per row view.
    if (null == view) {
      viewHolder = new ViewHolder();
      view = inflater.inflate(R.layout.o0, null);
      viewHolder.setDetailClickView(view.findViewById(R.id.K3));
      viewHolder.setBottomDivider(view.findViewById(R.id.p));
      viewHolder.avatarView = view.findViewById(R.id.z0);
      viewHolder.titleView = view.findViewById(R.id.s1);
      viewHolder.priceView = view.findViewById(R.id.u1);
      viewHolder.countView = view.findViewById(R.id.B1);
      viewHolder.tagView = view.findViewById(R.id.f2);
      viewHolder.remainingView = view.findViewById(R.id.D2);
      viewHolder.statusView = view.findViewById(R.id.R2);
      viewHolder.flagView = view.findViewById(R.id.A0);
      viewHolder.nameView = view.findViewById(R.id.d2);

      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    // Only purchase entries are bound; other item types return the view as inflated or recycled.
    if (((PurchaseItem) getItem(i)).getType() == PurchaseItem.PurchaseType.kPurchase) {

      final CoursePurchase coursePurchase = (CoursePurchase) ((PurchaseItem) getItem(i)).getObject();
      final Course course = coursePurchase.getCourse();
      final MemberInfo servicer = coursePurchase.getTeacher();

      viewHolder.titleView.setText(course.getDisplayTitle());

      // Price text is a string-resource prefix followed by the price formatted as yuan;
      // kSingleClass courses overwrite this text further down.
      viewHolder.priceView.setText(inflater.getContext().getResources().getString(R.string.P2)
              + FormatUtils.formatYuan(course.getPrice()));
      // Divider only on the final row: with 5 items it shows at i == 4 and is hidden on rows 0 to
      // 3, or on every row when the tag is turned off.
      if (showLastItemTag && i == getCount() - 1) {
        viewHolder.getBottomDivider().setVisibility(View.VISIBLE);
      } else {
        viewHolder.getBottomDivider().setVisibility(View.GONE);
      }

      // Sold count is shown only when positive; zero hides the line.
      if (course.getSellCount() > 0) {
        viewHolder.remainingView.setVisibility(View.VISIBLE);
        viewHolder.remainingView.setText(context.getString(R.string.z1, course.getSellCount()));
      } else {
        viewHolder.remainingView.setVisibility(View.GONE);
      }

      // Reset to visible because a recycled row may have had them hidden by the closed-course
      // branch below.
      viewHolder.countView.setVisibility(View.VISIBLE);
      viewHolder.avatarView.setVisibility(View.VISIBLE);

      // Official classes count their lesson number and ordinary classes the length of their lesson
      // description. More than one picks one format and exactly one another: 3 lessons gives
      // R.string.Y with 3, 1 gives R.string.W with 1. Any other case shows duration in minutes
      // plus a suffix string.
      if (course.getCourseType() == CourseType.kOfficialClass && course.getLessonNum() > 0) {
        if (course.getLessonNum() > 1) {
          viewHolder.countView.setText(context.getString(R.string.Y, course.getLessonNum()));
        } else {
          viewHolder.countView.setText(context.getString(R.string.W, course.getLessonNum()));
        }
      } else if (course.getCourseType() == CourseType.kOrdinaryClass && course.getLessonDesc()
              .length() > 0) {
        if (course.getLessonDesc().length() > 1) {
          viewHolder.countView.setText(context.getString(R.string.Y, course.getLessonDesc().length()));
        } else {
          viewHolder.countView.setText(context.getString(R.string.W, course.getLessonDesc().length()));
        }
      } else {
        viewHolder.countView.setText(course.getDurationMinutes() + context.getString(R.string.H1));
      }

      // The flag is hidden first and re-shown only when the teacher's country code maps to a
      // country with a flag URL, so a recycled row does not keep an old flag.
      viewHolder.flagView.setVisibility(View.GONE);
      if (course.getTeacher() != null) {
        viewHolder.nameView.setText(course.getTeacher().getDisplayName() + "  " + getUserDesc(course.getTeacher().getId()));
        // Ordinary and ordinary-class courses use one placeholder image; all other types use
        // another.
        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(course.getTeacher().getAvatar(),
                viewHolder.avatarView, course.getCourseType() == CourseType.kOrdinary ||
                        course.getCourseType() == CourseType.kOrdinaryClass ? R.mipmap.d : R.drawable.C);
        if (!TextUtils.isEmpty(course.getTeacher().getCountry())) {
          Country country = CountryDataManager.getInstance()
                  .getCountry(course.getTeacher().getCountry());
          if (country != null && !TextUtils.isEmpty(country.countryFlagUrl())) {
            viewHolder.flagView.setVisibility(View.VISIBLE);
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(country.countryFlagUrl(),
                    viewHolder.flagView);
          }
        }

        // The avatar opens the profile of course.getTeacher(), while the detail click uses the
        // purchase's teacher.
        viewHolder.avatarView.setOnClickListener(v -> openServicerProfile(course, v));

      } else {
        // Without a teacher, an ordinary course shows an empty name and other types a fixed
        // string; the listener is cleared so a recycled row does not open a previous teacher.
        if (course.getCourseType() == CourseType.kOrdinary) {
          viewHolder.nameView.setText("");
          viewHolder.avatarView.setImageResource(R.mipmap.d);
        } else {
          viewHolder.nameView.setText(context.getString(R.string.w1));
          viewHolder.avatarView.setImageResource(R.drawable.C);
        }
        viewHolder.avatarView.setOnClickListener(null);
      }

      // Both class types share one tag style, official and ordinary each have their own, and other
      // types hide the tag.
      if (course.getCourseType() == CourseType.kOrdinaryClass || course.getCourseType() == CourseType.kOfficialClass) {
        viewHolder.tagView.setVisibility(View.VISIBLE);
        viewHolder.tagView.setBackgroundResource(R.drawable.d);
        viewHolder.tagView.setText(context.getString(R.string.e0));
        viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.c));
      } else if (course.getCourseType() == CourseType.kOfficial) {
        viewHolder.tagView.setVisibility(View.VISIBLE);
        viewHolder.tagView.setBackgroundResource(R.drawable.f);
        viewHolder.tagView.setText(context.getString(R.string.J2));
        viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.f));
      } else if (course.getCourseType() == CourseType.kOrdinary) {
        viewHolder.tagView.setVisibility(View.VISIBLE);
        viewHolder.tagView.setBackgroundResource(R.drawable.e);
        viewHolder.tagView.setText(context.getString(R.string.L2));
        viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.d));
      } else {
        viewHolder.tagView.setVisibility(View.GONE);
      }

      // Runs after count and price are set, so it decides their final visibility. A closed course
      // shows only the status view; a single class hides the count and replaces the price text
      // with a fixed string; the rest show price and count.
      if (course.isShut()) {
        viewHolder.statusView.setVisibility(View.VISIBLE);
        viewHolder.priceView.setVisibility(View.GONE);
        viewHolder.countView.setVisibility(View.GONE);
      } else if (course.getCourseType() == CourseType.kSingleClass) {
        viewHolder.statusView.setVisibility(View.GONE);
        viewHolder.countView.setVisibility(View.GONE);
        viewHolder.priceView.setVisibility(View.VISIBLE);
        viewHolder.priceView.setText(R.string.x2);
      } else {
        viewHolder.statusView.setVisibility(View.GONE);
        viewHolder.priceView.setVisibility(View.VISIBLE);
        viewHolder.countView.setVisibility(View.VISIBLE);
      }

      // The purchase's teacher passed here decides between the official and ordinary detail
      // screens.
      viewHolder.getDetailClickView().setOnClickListener(v -> openCourseDetail(course, servicer, v));
    }
    return view;
  }

  /**
   * Per-row cache of subviews, kept in the row view's tag.
   */
  private static class ViewHolder {
    public ImageView avatarView;
    public TextView titleView;
    public TextView priceView;
    public TextView countView;
    public TextView tagView;
    public TextView remainingView;
    public TextView statusView;
    public ImageView flagView;
    public TextView nameView;
    private View detailClickView;
    private View bottomDivider;

    public View getDetailClickView() {
      return detailClickView;
    }

    public void setDetailClickView(View detailClickView) {
      this.detailClickView = detailClickView;
    }

    public View getBottomDivider() {
      return bottomDivider;
    }

    public void setBottomDivider(View bottomDivider) {
      this.bottomDivider = bottomDivider;
    }
  }
}
