/*
 * Lets the user manage their labels in three flow containers: their own labels, recommended
 * labels, and a priority list in which one label is shown as selected. onCreate starts the
 * "/label/get" request, which fills the three lists, and separately asks LabelManager for the
 * currently selected label. Taps go through LabelManager add, remove or select. Only the success
 * callback changes the shared lists or selectedLabel, and then the affected containers are rebuilt
 * from scratch. Labels are matched by getKey() everywhere, never by reference.
 */
package cn.obvalia.talk.module.my.accountsettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.FlowLayout;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.HttpClient;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.my.label.LabelManager;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.obvalia.network.NetworkResponse;
import com.obvalia.talk.profile.model.Label;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModifyServicerTagsActivity extends BaseActivity {
  private FlowLayout recommendContainer;
  private FlowLayout myLabelContainer;
  private FlowLayout priorityLabelContainer;
  private TextView promptView;
  private TextView priorityTitleView;

  /**
   * The user's own labels, filled from "ulabels". addLabel refuses to grow this list past 5
   * entries.
   */
  private ArrayList<Label> myLabels = new ArrayList<>();
  private ArrayList<Label> recommendLabels = new ArrayList<>();
  /**
   * Filled from "alllabels". It also gains each newly added label that is missing by key and loses
   * each removed one, so it stays a superset of what was added here.
   */
  private ArrayList<Label> priorityLabels = new ArrayList<>();

  /**
   * Set by the loadLabels callback and by a successful select. While it is null, no priority label
   * is highlighted.
   */
  private Label selectedLabel;

  public static void start(Context context) {
    context.startActivity(new Intent(context, ModifyServicerTagsActivity.class));
  }

  @Override
  protected int getLayoutResId() {
    return AppResources.layout.activity_modify_servicer_tags;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The server request and loadLabels run independently and may finish in either order. This
    // works because refreshPriorityLabels always rebuilds from the current priorityLabels and
    // selectedLabel.
    if (!isDestroy()) {
      requestLabels();

      LabelManager.loadLabels(new LabelManager.LabelLoadCallback() {
        @Override
        public void onLoaded(Label choicedLabel) {
          selectedLabel = choicedLabel;
          refreshPriorityLabels();
        }
      });
    }

    AnalyticsHelper.EventTracker.track(this, "individual_label", "页面进入");
  }

  @Override
  protected boolean initData() {
    return true;
  }

  @Override
  protected void getViews() {
    recommendContainer = (FlowLayout) findViewById(AppResources.id.vgRecommendLabelContainer);
    myLabelContainer = (FlowLayout) findViewById(AppResources.id.vgMyLabelContainer);
    priorityLabelContainer = (FlowLayout) findViewById(AppResources.id.vgPriorityLabelContainer);
    priorityTitleView = (TextView) findViewById(AppResources.id.tvPriorityTitle);
    promptView = (TextView) findViewById(AppResources.id.tvPrompt);
  }

  @Override
  protected void initViews() {

  }

  /**
   * Builds the base chip used by all three containers: wrap-content size, 8dp top and right
   * margins, 6dp horizontal padding, centred label name. Callers then apply a highlight style and
   * a click handler.
   */
  public TextView createLabelView(Label label) {
    TextView textView = new TextView(this);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.setMargins(0, DisplayUtils.dpToPx(8.0F, this), DisplayUtils.dpToPx(8.0F, this), 0);
    textView.setLayoutParams(lp);
    textView.getPaint().setTextSize(ResourceUtils.getDimension(
        AppController.instance(), AppResources.dimen.text_size_15));
    textView.setTextColor(getResources().getColor(AppResources.color.text_color_22));
    textView.setPadding(DisplayUtils.dpToPx(6.0F, this), 0, DisplayUtils.dpToPx(6.0F, this), 0);
    textView.setGravity(Gravity.CENTER);
    textView.setText(label.getName());
    return textView;
  }

  private TextView createPriorityLabelView(final Label label) {
    TextView textView = createLabelView(label);
    // Compared by key, so a label parsed from the server response matches the one returned by
    // LabelManager even though they are different objects.
    setLabelStyle(textView, selectedLabel != null && selectedLabel.getKey().equals(label.getKey()));
    textView.setOnClickListener(new View.OnClickListener() {
      @AutoClick
      @Override
      public void onClick(View view) {
        AutoClickHelper.recordClick(view);
        // The selection is applied locally only after LabelManager reports success. Rebuilding the
        // whole container then clears the old highlight and marks the new one.
        LabelManager.select(label, new LabelManager.LabelSelectCallback() {
          @Override
          public void onSelected() {
            selectedLabel = label;
            refreshPriorityLabels();
          }
        });
      }
    });

    return textView;
  }

  private TextView createToggleLabelView(final Label label, boolean isMyLabel) {
    TextView textView = createLabelView(label);

    // Chips in the user's container are always highlighted. A recommended chip is highlighted only
    // if its key is already in myLabels.
    if (isMyLabel) {
      setLabelStyle(textView, true);
    } else {
      if (isInMyLabels(label)) {
        setLabelStyle(textView, true);
      } else {
        setLabelStyle(textView, false);
      }
    }

    textView.setOnClickListener(new View.OnClickListener() {
      @AutoClick
      @Override
      public void onClick(View view) {
        AutoClickHelper.recordClick(view);
        // Membership is checked at click time against the current list. A chip in the user's
        // container can only remove, while a recommended chip toggles between add and remove.
        if (isMyLabel) {
          if (isInMyLabels(label)) {
            removeLabel(label);
          }
        } else {
          if (isInMyLabels(label)) {
            removeLabel(label);
          } else {
            addLabel(label);
          }
        }
      }
    });

    return textView;
  }

  private void setLabelStyle(TextView textView, boolean isHighlight) {
    if (isHighlight) {
      textView.setBackgroundResource(AppResources.drawable.bg_label_yellow);
      textView.setTextColor(getResources().getColor(AppResources.color.main_yellow));
    } else {
      textView.setBackgroundResource(AppResources.drawable.bg_label_grey);
      textView.setTextColor(getResources().getColor(AppResources.color.text_color_22));
    }
  }

  @Override
  protected void registerListeners() {

  }

  // refresh my labels
  private void refreshMyLabels() {
    // Each refresh discards every chip and rebuilds it. When the list is empty, the prompt
    // replaces the container.
    myLabelContainer.removeAllViews();

    if (myLabels.size() < 1) {
      promptView.setVisibility(View.VISIBLE);
      myLabelContainer.setVisibility(View.GONE);
    } else {
      promptView.setVisibility(View.GONE);
      myLabelContainer.setVisibility(View.VISIBLE);
    }

    for (Label label : myLabels) {
      TextView textView = createToggleLabelView(label, true);
      myLabelContainer.addView(textView);
    }
  }

  // refresh recommend labels
  private void refreshRecommendLabels() {
    recommendContainer.removeAllViews();

    for (Label label : recommendLabels) {
      TextView textView = createToggleLabelView(label, false);
      recommendContainer.addView(textView);
    }
  }

  private void refreshPriorityLabels() {
    priorityLabelContainer.removeAllViews();

    // The priority title is hidden when there is nothing to prioritise.
    if (priorityLabels.isEmpty()) {
      priorityTitleView.setVisibility(View.GONE);
    } else {
      priorityTitleView.setVisibility(View.VISIBLE);
    }

    for (Label label : priorityLabels) {
      TextView textView = createPriorityLabelView(label);
      priorityLabelContainer.addView(textView);
    }
  }

  // load data
  private void requestLabels() {
    // The response is read as data.ent with three arrays. Each list is cleared before it is
    // filled, so a missing or empty array leaves that list empty. Each container is refreshed
    // right after its own list is parsed.
    HttpClient.request(this, "/label/get", new JSONObject(), new NetworkResponse.TaskCallback() {
      @Override
      public void onTaskFinish(NetworkResponse networkResponse) {
        if (networkResponse.result.success) {
          JSONObject resultData = networkResponse.result.data.optJSONObject("ent");

          JSONArray myLabelsJsonArray = resultData.optJSONArray("ulabels");
          myLabels.clear();
          if (null != myLabelsJsonArray && myLabelsJsonArray.length() > 0) {
            for (int i = 0; i < myLabelsJsonArray.length(); i++) {
              Label label = new Label().fromJson(myLabelsJsonArray.optJSONObject(i));
              myLabels.add(label);
            }
          }

          refreshMyLabels();

          JSONArray recommendLabelsJsonArray = resultData.optJSONArray("reclabels");
          recommendLabels.clear();
          if (null != recommendLabelsJsonArray && recommendLabelsJsonArray.length() > 0) {
            for (int i = 0; i < recommendLabelsJsonArray.length(); i++) {
              Label label = new Label().fromJson(recommendLabelsJsonArray.optJSONObject(i));
              recommendLabels.add(label);
            }
          }

          refreshRecommendLabels();

          JSONArray priorityJsonArray = resultData.optJSONArray("alllabels");
          priorityLabels.clear();
          if (null != priorityJsonArray && priorityJsonArray.length() > 0) {
            for (int i = 0; i < priorityJsonArray.length(); i++) {
              Label label = new Label().fromJson(priorityJsonArray.optJSONObject(i));
              priorityLabels.add(label);
            }
          }

          refreshPriorityLabels();
        } else {
          // On failure all three lists keep their previous contents.
          ToastUtil.showMessage(networkResponse.result.getErrorMessage());
        }
      }
    });
  }

  // modify labels
  private void addLabel(final Label label) {
    // The event is tracked before the limit check, so taps blocked by the limit are still counted.
    AnalyticsHelper.EventTracker.track(this, "individual_label", "添加标签");

    // With 5 labels already held, the message is shown and no request is sent; with 4, the add
    // proceeds and can bring the count to 5.
    if (myLabels.size() >= 5) {
      ToastUtil.showMessage(DisplayUtils.isChineseLanguage() ? "最多只能有5个性标签" : "Sorry, you can only add 5 tags");
      return;
    }

    LabelManager.add(label, new LabelManager.LabelAddCallback() {
      @Override
      public void onAdded() {
        // The key check keeps the priority list free of duplicates; a new entry is appended at the
        // end.
        if (!isInPriorityLabels(label)) {
          priorityLabels.add(label);
        }
        myLabels.add(label);
        refreshAllLabels();
      }

      @Override
      public void onError(String errorMsg) {
        ToastUtil.showMessage(errorMsg);
      }
    });
  }

  private void removeLabel(final Label label) {
    LabelManager.remove(label, new LabelManager.LabelRemoveCallback() {
      @Override
      public void onRemoved() {
        // A removed label is also dropped from the priority list, so it can no longer be chosen
        // there.
        if (isInPriorityLabels(label)) {
          removeFromPriorityLabels(label);
        }
        removeFromMyLabels(label);
        // All three containers change: the user's list shrinks, the recommended chip loses its
        // highlight, and the priority list shrinks.
        refreshAllLabels();
      }

      @Override
      public void onError(String errorMsg) {
        ToastUtil.showMessage(errorMsg);
      }
    });
  }

  /**
   * Linear scan that matches by key.
   */
  private boolean isInMyLabels(Label label) {
    for (Label eachLabel : myLabels) {
      if (eachLabel.getKey().equals(label.getKey())) {
        return true;
      }
    }

    return false;
  }

  private boolean isInPriorityLabels(Label label) {
    for (Label eachLabel : priorityLabels) {
      if (eachLabel.getKey().equals(label.getKey())) {
        return true;
      }
    }

    return false;
  }

  private void removeFromMyLabels(Label label) {
    for (Label eachLabel : myLabels) {
      if (eachLabel.getKey().equals(label.getKey())) {
        // The loop stops right after the removal, so at most one matching entry is removed.
        myLabels.remove(eachLabel);
        break;
      }
    }
  }

  private void removeFromPriorityLabels(Label label) {
    for (Label eachLabel : priorityLabels) {
      if (eachLabel.getKey().equals(label.getKey())) {
        priorityLabels.remove(eachLabel);
        break;
      }
    }
  }

  /**
   * All three are rebuilt because one add or remove changes membership in the user's and priority
   * lists and the highlighting of recommended chips.
   */
  private void refreshAllLabels() {
    refreshPriorityLabels();
    refreshMyLabels();
    refreshRecommendLabels();
  }
}
