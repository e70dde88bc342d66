/*
 * Gathers the views of one order list item into shared fields, so binding code can reach them the
 * same way whichever of five generated layouts was inflated. Each constructor takes one data
 * binding, keeps it in its own private field and copies that layout's views into the shared
 * fields. getRootView then returns the root of whichever binding was stored. The layouts do not
 * expose the same views, so some shared fields stay null depending on the constructor used, and
 * code reading this holder has to check infoText, hintText, subtitleText, remarkText and extraText
 * before touching them.
 */
package cn.obvalia.junior.afterclass.order.items;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderBinding;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderGlobalBinding;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderPadBinding;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderSingaporeBinding;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderSinologyBinding;

import com.airbnb.lottie.LottieAnimationView;
import cn.obvalia.talk.utils.widgets.CornerImageView;

class JuniorOrderHolder {
  /**
   * Each constructor assigns only its own binding field, so on any instance at most one of the
   * five binding fields is set; getRootView relies on this to find the layout root.
   */
  private AfterClassItemOrderBinding orderBinding;
  private AfterClassItemOrderGlobalBinding globalBinding;

  /**
   * Shared view references that binding code reads without knowing which layout produced them;
   * each one is assigned only by the constructors whose binding has a view of that name.
   */
  TextView remarkText;
  View container;
  FrameLayout videoContainer;
  FrameLayout animationContainer;
  LottieAnimationView lottieView;
  CornerImageView cornerImage;
  ImageView statusIcon;
  TextView titleText;
  TextView statusText;
  TextView timeText;
  TextView dateText;
  TextView durationText;
  TextView countText;
  TextView scoreText;
  TextView levelText;
  TextView priceText;
  TextView descText;
  TextView infoText;
  TextView hintText;
  View divider;
  View separator;
  View footerDivider;
  View spacer;
  View bottomDivider;
  ImageView arrowIcon;
  /**
   * subtitleText is assigned only by the constructor that takes AfterClassItemOrderBinding and is
   * null for the other four layouts.
   */
  TextView nameText;
  TextView subtitleText;

  /**
   * Container layouts that callers fill or toggle; all five constructors assign these, so they are
   * non-null whenever the binding's views are.
   */
  LinearLayout infoLayout;
  LinearLayout buttonLayout;
  LinearLayout tagLayout;
  LinearLayout actionLayout;
  ConstraintLayout contentLayout;
  TextView extraText;
  TextView actionText;
  View clickArea;

  private AfterClassItemOrderPadBinding padBinding;
  private AfterClassItemOrderSingaporeBinding singaporeBinding;
  private AfterClassItemOrderSinologyBinding sinologyBinding;

  /**
   * Copies the views of the order layout. This is the only layout that provides subtitleText, and
   * it has no infoText or hintText, so those two stay null.
   */
  JuniorOrderHolder(AfterClassItemOrderBinding orderBinding) {
    this.orderBinding = orderBinding;
    container = orderBinding.container;
    cornerImage = orderBinding.cornerImage;
    infoLayout = orderBinding.infoLayout;
    titleText = orderBinding.titleText;
    statusIcon = orderBinding.statusIcon;
    arrowIcon = orderBinding.arrowIcon;
    priceText = orderBinding.priceText;
    contentLayout = orderBinding.contentLayout;
    timeText = orderBinding.timeText;
    dateText = orderBinding.dateText;
    actionLayout = orderBinding.actionLayout;
    divider = orderBinding.divider;
    nameText = orderBinding.nameText;
    levelText = orderBinding.levelText;
    subtitleText = orderBinding.subtitleText;
    bottomDivider = orderBinding.bottomDivider;
    videoContainer = orderBinding.videoContainer;
    countText = orderBinding.countText;
    spacer = orderBinding.spacer;
    buttonLayout = orderBinding.buttonLayout;
    tagLayout = orderBinding.tagLayout;
    separator = orderBinding.separator;
    statusText = orderBinding.statusText;
    durationText = orderBinding.durationText;
    scoreText = orderBinding.scoreText;
    animationContainer = orderBinding.animationContainer;
    lottieView = orderBinding.lottieView;
    descText = orderBinding.descText;
    clickArea = orderBinding.clickArea;
    actionText = orderBinding.actionText;
    footerDivider = orderBinding.footerDivider;
    remarkText = orderBinding.remarkText;
    extraText = orderBinding.extraText;
  }

  /**
   * Copies the views of the global layout. It provides infoText, hintText, remarkText and
   * extraText but no subtitleText.
   */
  JuniorOrderHolder(AfterClassItemOrderGlobalBinding globalBinding) {
    this.globalBinding = globalBinding;
    container = globalBinding.container;
    cornerImage = globalBinding.cornerImage;
    infoLayout = globalBinding.infoLayout;
    titleText = globalBinding.titleText;
    statusIcon = globalBinding.statusIcon;
    arrowIcon = globalBinding.arrowIcon;
    priceText = globalBinding.priceText;
    contentLayout = globalBinding.contentLayout;
    timeText = globalBinding.timeText;
    dateText = globalBinding.dateText;
    actionLayout = globalBinding.actionLayout;
    divider = globalBinding.divider;
    nameText = globalBinding.nameText;
    levelText = globalBinding.levelText;
    bottomDivider = globalBinding.bottomDivider;
    videoContainer = globalBinding.videoContainer;
    countText = globalBinding.countText;
    spacer = globalBinding.spacer;
    buttonLayout = globalBinding.buttonLayout;
    tagLayout = globalBinding.tagLayout;
    separator = globalBinding.separator;
    statusText = globalBinding.statusText;
    durationText = globalBinding.durationText;
    scoreText = globalBinding.scoreText;
    animationContainer = globalBinding.animationContainer;
    lottieView = globalBinding.lottieView;
    descText = globalBinding.descText;
    clickArea = globalBinding.clickArea;
    actionText = globalBinding.actionText;
    infoText = globalBinding.infoText;
    hintText = globalBinding.hintText;
    footerDivider = globalBinding.footerDivider;
    remarkText = globalBinding.remarkText;
    extraText = globalBinding.extraText;
  }

  /**
   * Copies the views of the Singapore layout. It assigns the same set of fields as the global
   * constructor, so subtitleText is also null here.
   */
  JuniorOrderHolder(AfterClassItemOrderSingaporeBinding singaporeBinding) {
    this.singaporeBinding = singaporeBinding;
    container = singaporeBinding.container;
    cornerImage = singaporeBinding.cornerImage;
    infoLayout = singaporeBinding.infoLayout;
    titleText = singaporeBinding.titleText;
    statusIcon = singaporeBinding.statusIcon;
    arrowIcon = singaporeBinding.arrowIcon;
    priceText = singaporeBinding.priceText;
    contentLayout = singaporeBinding.contentLayout;
    timeText = singaporeBinding.timeText;
    dateText = singaporeBinding.dateText;
    actionLayout = singaporeBinding.actionLayout;
    divider = singaporeBinding.divider;
    nameText = singaporeBinding.nameText;
    levelText = singaporeBinding.levelText;
    bottomDivider = singaporeBinding.bottomDivider;
    videoContainer = singaporeBinding.videoContainer;
    countText = singaporeBinding.countText;
    spacer = singaporeBinding.spacer;
    buttonLayout = singaporeBinding.buttonLayout;
    tagLayout = singaporeBinding.tagLayout;
    separator = singaporeBinding.separator;
    statusText = singaporeBinding.statusText;
    durationText = singaporeBinding.durationText;
    scoreText = singaporeBinding.scoreText;
    animationContainer = singaporeBinding.animationContainer;
    lottieView = singaporeBinding.lottieView;
    descText = singaporeBinding.descText;
    clickArea = singaporeBinding.clickArea;
    actionText = singaporeBinding.actionText;
    infoText = singaporeBinding.infoText;
    hintText = singaporeBinding.hintText;
    footerDivider = singaporeBinding.footerDivider;
    remarkText = singaporeBinding.remarkText;
    extraText = singaporeBinding.extraText;
  }

  /**
   * Copies the views of the pad layout. It provides remarkText and extraText but none of infoText,
   * hintText or subtitleText, which all stay null.
   */
  JuniorOrderHolder(AfterClassItemOrderPadBinding padBinding) {
    this.padBinding = padBinding;
    container = padBinding.container;
    cornerImage = padBinding.cornerImage;
    infoLayout = padBinding.infoLayout;
    titleText = padBinding.titleText;
    statusIcon = padBinding.statusIcon;
    arrowIcon = padBinding.arrowIcon;
    priceText = padBinding.priceText;
    contentLayout = padBinding.contentLayout;
    timeText = padBinding.timeText;
    dateText = padBinding.dateText;
    actionLayout = padBinding.actionLayout;
    divider = padBinding.divider;
    nameText = padBinding.nameText;
    levelText = padBinding.levelText;
    bottomDivider = padBinding.bottomDivider;
    videoContainer = padBinding.videoContainer;
    countText = padBinding.countText;
    spacer = padBinding.spacer;
    buttonLayout = padBinding.buttonLayout;
    tagLayout = padBinding.tagLayout;
    separator = padBinding.separator;
    statusText = padBinding.statusText;
    durationText = padBinding.durationText;
    scoreText = padBinding.scoreText;
    animationContainer = padBinding.animationContainer;
    lottieView = padBinding.lottieView;
    descText = padBinding.descText;
    clickArea = padBinding.clickArea;
    actionText = padBinding.actionText;
    footerDivider = padBinding.footerDivider;
    remarkText = padBinding.remarkText;
    extraText = padBinding.extraText;
  }

  /**
   * Copies the views of the sinology layout. It provides infoText and hintText, but remarkText,
   * extraText and subtitleText are not assigned and stay null, so remark display must skip this
   * layout.
   */
  JuniorOrderHolder(AfterClassItemOrderSinologyBinding sinologyBinding) {
    this.sinologyBinding = sinologyBinding;
    container = sinologyBinding.container;
    cornerImage = sinologyBinding.cornerImage;
    infoLayout = sinologyBinding.infoLayout;
    titleText = sinologyBinding.titleText;
    statusIcon = sinologyBinding.statusIcon;
    arrowIcon = sinologyBinding.arrowIcon;
    priceText = sinologyBinding.priceText;
    contentLayout = sinologyBinding.contentLayout;
    timeText = sinologyBinding.timeText;
    dateText = sinologyBinding.dateText;
    actionLayout = sinologyBinding.actionLayout;
    divider = sinologyBinding.divider;
    nameText = sinologyBinding.nameText;
    levelText = sinologyBinding.levelText;
    bottomDivider = sinologyBinding.bottomDivider;
    videoContainer = sinologyBinding.videoContainer;
    countText = sinologyBinding.countText;
    spacer = sinologyBinding.spacer;
    buttonLayout = sinologyBinding.buttonLayout;
    tagLayout = sinologyBinding.tagLayout;
    separator = sinologyBinding.separator;
    statusText = sinologyBinding.statusText;
    durationText = sinologyBinding.durationText;
    scoreText = sinologyBinding.scoreText;
    animationContainer = sinologyBinding.animationContainer;
    lottieView = sinologyBinding.lottieView;
    descText = sinologyBinding.descText;
    clickArea = sinologyBinding.clickArea;
    actionText = sinologyBinding.actionText;
    infoText = sinologyBinding.infoText;
    hintText = sinologyBinding.hintText;
    footerDivider = sinologyBinding.footerDivider;
  }

  /**
   * Checks the bindings in a fixed order and returns the root of the first one that is set.
   * Because only one is ever set, the order does not change the result. Returns null only when the
   * constructor received a null binding.
   */
  public View getRootView() {
    if (orderBinding != null) {
      return orderBinding.getRoot();
    } else if (globalBinding != null) {
      return globalBinding.getRoot();
    } else if (singaporeBinding != null) {
      return singaporeBinding.getRoot();
    } else if (padBinding != null) {
      return padBinding.getRoot();
    } else if (sinologyBinding != null) {
      return sinologyBinding.getRoot();
    }
    return null;
  }
}
