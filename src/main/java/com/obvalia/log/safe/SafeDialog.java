/*
 * Alert dialog with custom content whose two button listeners may be set before or after show.
 * Listeners given early are kept in fields and attached once show sets the layout; listeners given
 * later go straight to the buttons found then.
 */
package com.obvalia.log.safe;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvalia.log.R;

public class SafeDialog extends AlertDialog {

  private TextView positiveButton;
  private TextView negativeButton;
  private View.OnClickListener positiveListener;
  private View.OnClickListener negativeListener;

  public SafeDialog(Context context) {
    super(context);
  }

  public void setPositiveListener(View.OnClickListener listener) {
    positiveListener = listener;
    // The button is null until show has run, so the listener is only stored for show to attach.
    if (positiveButton != null) {
      positiveButton.setOnClickListener(listener);
    }
  }

  public void setNegativeListener(View.OnClickListener listener) {
    negativeListener = listener;
    if (negativeButton != null) {
      negativeButton.setOnClickListener(listener);
    }
  }

  @Override
  public void show() {
    super.show();
    // Content is set after super.show, so the button fields and the findViewById lookups below are
    // valid only from here on.
    setContentView(R.layout.a);
    // The dialog cannot be closed by back or an outside touch, only through its own views.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    TextView edit = findViewById(R.id.g);
    positiveButton = findViewById(R.id.d);
    negativeButton = findViewById(R.id.e);
    if (positiveListener != null) {
      positiveButton.setOnClickListener(positiveListener);
    }
    if (negativeListener != null) {
      negativeButton.setOnClickListener(negativeListener);
    }
    findViewById(R.id.f).setVisibility(View.GONE);
    edit.setText(R.string.a);
  }
}
