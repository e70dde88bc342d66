/*
 * A selectable label view. It inflates its own layout into itself and keeps a checked flag; each
 * toggle() call flips the flag and restyles the root background and text colour. The starting text
 * and checked state come from the selectLabel styleable attributes, and setReward shows or hides
 * an optional reward line.
 */
package cn.obvalia.talk.module.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obvalia.talk.R;

public class SelectLabel extends FrameLayout {
  protected FrameLayout rootLayout;
  private TextView rewardTextView;
  private TextView textView;
  private View rewardLayout;
  protected boolean checked = false;

  public SelectLabel(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The views must be inflated and looked up before parseAttributes runs, because it calls
    // setText and toggle, which use textView and rootLayout.
    inflateLayout(context, attrs);
    getViews();

    if (attrs != null) {
      parseAttributes(context, attrs);
    }
  }

  /**
   * Inflating with this view as the parent attaches the layout's views directly to this
   * FrameLayout.
   */
  protected void inflateLayout(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.view_select_label, this);
  }

  protected void getViews() {
    textView = (TextView) findViewById(R.id.tvText);
    rewardTextView = (TextView) findViewById(R.id.tvReward);
    rewardLayout = findViewById(R.id.vgReward);
    rootLayout = (FrameLayout) findViewById(R.id.rootView);
  }

  protected void parseAttributes(Context context, AttributeSet attrs) {
    TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.selectLabel);
    if (types != null) {
      // stored inverted so that toggle() restores the attribute value and applies its style
      checked = !types.getBoolean(
          R.styleable.selectLabel_check, false);
      setText((String) types.getText(
          R.styleable.selectLabel_text));
      toggle();
    }
    types.recycle();
  }

  /**
   * A null text clears the label instead of being passed on to the TextView.
   */
  public void setText(String text) {
    if (text != null) {
      textView.setText(text);
    } else {
      textView.setText("");
    }
  }

  public void toggle() {
    checked = !checked;
    if (checked) {
      rootLayout.setBackgroundResource(R.drawable.bg_select_text_pressed);
      textView.setTextColor(getResources().getColor(R.color.main_green));
    } else {
      rootLayout.setBackgroundResource(R.drawable.bg_select_text);
      textView.setTextColor(getResources().getColor(R.color.text_color_50));
    }
  }

  /**
   * Zero hides the whole reward group. Any other amount, negative included, is shown through the
   * top_up_reward format string, so 5 fills that string's argument with 5.
   */
  public void setReward(int rewardAmount) {
    if (rewardAmount == 0) {
      rewardLayout.setVisibility(View.GONE);
    } else {
      rewardLayout.setVisibility(View.VISIBLE);
      rewardTextView.setText(getContext().getString(R.string.top_up_reward,
          rewardAmount));
    }
  }
}
