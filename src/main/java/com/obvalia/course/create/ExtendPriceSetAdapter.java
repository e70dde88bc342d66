/*
 * Backs an editable list of extend-price rows, each with a label, a price field, a duration
 * picker, a delete button and a free toggle, and writes user edits straight into the caller's
 * ExtendPrice list. The adapter keeps that list by reference, so getPrices, addItem, row removal
 * and the update methods all act on the objects the caller holds. Duration is stored in seconds
 * but shown and exchanged in minutes. updateDuration takes minutes and a position, matching what
 * onDurationClicked passes to the duration screen. Price typing is gated by the dataChanged flag
 * and the textWatchers map, so rebinding rows does not overwrite items.
 */
package com.obvalia.course.create;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.cydevex.ui.input.DecimalCountInputFilter;

import com.obvalia.course.R;
import com.obvalia.course.base.ExtendPrice;
import com.obvalia.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ExtendPriceSetAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so every edit and removal changes the caller's list.
     */
    private final ArrayList<ExtendPrice> prices;
    private final Context context;
    /**
     * Row labels come from a string array. getView reads labels.get(position), so the list can
     * hold at most as many items as there are labels, which getLabelCount reports.
     */
    private final ArrayList<String> labels = new ArrayList<>();
    /**
     * Holds the latest watcher for each price field. Recycled rows keep their earlier watchers
     * attached, but a watcher acts only while it is the one mapped here, so a stale watcher from
     * an old position never writes into the wrong item.
     */
    private final HashMap<EditText, TextWatcher> textWatchers = new HashMap<>();
    private OnItemCountChangedListener itemCountListener;
    /**
     * Becomes true after any notifyDataSetChanged. While it is true, price watchers ignore text
     * changes, so the setText calls made during rebinding are not parsed back into items. Gaining
     * focus on a price field clears it.
     */
    private boolean dataChanged = false;
    /**
     * When false, hasEmptyPrice treats a zero price as missing.
     */
    private boolean zeroPriceAllowed = false;

    public ExtendPriceSetAdapter(Context context, ArrayList<ExtendPrice> prices) {
        this.context = context;
        this.prices = prices;
        Collections.addAll(labels, context.getResources().getStringArray(R.array.b));
    }

    /**
     * Opens the duration screen for this row with request code 1000. It passes the position and
     * the current duration in minutes, or 180 when none is set; for example, 5400 seconds is
     * passed as 90. Nothing happens if the context is not an Activity.
     */
    private void onDurationClicked(final ExtendPrice item, int position, View v) {
        if (context instanceof Activity) {
            CourseTimeLengthActivity.start(((Activity) context), null,
                    item.getDuration() == 0
                            ? 180 : (item.getDuration() / 60), position,
                    1000);

        }
    }

    /**
     * Removes the row and reports the new size. Position 0 never reaches here through the UI
     * because its delete button is hidden.
     */
    private void onRemoveClicked(int position, View v) {
        prices.remove(position);
        notifyDataSetChanged();
        if (itemCountListener != null) {
            itemCountListener.onItemCountChanged(prices.size());
        }
    }

    /**
     * Gaining focus means the user is about to type, so edits are accepted again until the next
     * data-set change.
     */
    private void onPriceFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            dataChanged = false;
        }
    }

    /**
     * A max buy count of 0 is what checks the free toggle. Any nonzero count becomes 0, and 0
     * becomes 1.
     */
    private void onFreeToggled(ExtendPrice item, View v) {
        if (item.getMaxBuyCount() != 0) {
            item.setMaxBuyCount(0);
        } else {
            item.setMaxBuyCount(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a blank entry to the shared list, redraws, and reports the new item count.
     */
    public void addItem() {
        ExtendPrice item = new ExtendPrice("", 0, 0, 0, 0, 1);
        prices.add(item);
        notifyDataSetChanged();
        if (itemCountListener != null) {
            itemCountListener.onItemCountChanged(prices.size());
        }
    }

    @Override
    public int getCount() {
        return prices == null ? 0 : prices.size();
    }

    @Override
    public Object getItem(int position) {
        return prices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views and the input filter are set up only for fresh rows; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            ViewHolder newHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.r0, null);
            newHolder.setPriceInput(convertView.findViewById(R.id.t));
            newHolder.setLabelView(convertView.findViewById(R.id.a3));
            newHolder.setDurationView(convertView.findViewById(R.id.Y2));
            newHolder.setDeleteButton(convertView.findViewById(R.id.N));
            newHolder.setFreeCheckBox(convertView.findViewById(R.id.N0));
            newHolder.getPriceInput().setFilters(new InputFilter[]{
                    new DecimalCountInputFilter(2)});
            convertView.setTag(newHolder);
        }
        final ExtendPrice item = (ExtendPrice) getItem(position);
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // The first row cannot be deleted.
        if (position == 0) {
            holder.getDeleteButton().setVisibility(View.GONE);
        } else {
            holder.getDeleteButton().setVisibility(View.VISIBLE);
        }
        holder.getLabelView().setText(labels.get(position));
        // Duration is in seconds. A value of 0 shows the placeholder string; otherwise whole
        // minutes are shown plus a unit, so 5400 shows 90.
        if (item.getDuration() == 0) {
            holder.getDurationView().setText(context.getString(R.string.c2));
        } else {
            holder.getDurationView().setText(item.getDuration() / 60 + context.getString(R.string.H1));
        }
        // Click listeners are replaced on every bind, so a recycled row acts on its current
        // position and item.
        holder.getDurationView().setOnClickListener((v) -> {
            onDurationClicked(item, position, v);
        });
        holder.getDeleteButton().setOnClickListener((v) -> {
            onRemoveClicked(position, v);
        });
        // Drops the old mapping for this field before a new watcher is registered below. The
        // earlier watcher stays attached but no longer acts.
        textWatchers.remove(holder.getPriceInput());
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips text set by getView after a data-set change.
                if (dataChanged) {
                    return;
                }
                // Only the watcher currently mapped to this field may write. Inside the anonymous
                // class, equals compares against this watcher.
                if (!equals(textWatchers.get(holder.getPriceInput()))) {
                    return;
                }
                if (!TextUtils.isEmpty(s)) {
                    // Comma is accepted as the decimal separator; the value is stored in cents and
                    // rounded, e.g. "12,5" becomes 1250. Input that is not a number throws
                    // NumberFormatException.
                    item.setPrice(Math.round(Float.parseFloat(s.toString().replace(',', '.')) * 100));
                } else {
                    item.setPrice(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        textWatchers.put(holder.getPriceInput(), textWatcher);
        holder.getPriceInput().addTextChangedListener(textWatcher);
        holder.getPriceInput().setOnFocusChangeListener((v, hasFocus) -> {
            onPriceFocusChanged(v, hasFocus);
        });
        // Setting the text fires the watchers. Once dataChanged is true this is ignored, but on
        // the very first binding the flag is still false, so the formatted text is parsed back
        // into the item.
        if (item.getPrice() != 0) {
            holder.getPriceInput().setText(FormatUtils.formatYuan(item.getPrice()));
        } else {
            holder.getPriceInput().setText("");
        }

        holder.getFreeCheckBox().setChecked(item.getMaxBuyCount() == 0);
        holder.getFreeCheckBox().setOnClickListener((v) -> {
            onFreeToggled(item, v);
        });
        return convertView;
    }

    public int getLabelCount() {
        return labels.size();
    }

    public ArrayList<ExtendPrice> getPrices() {
        return prices;
    }

    /**
     * Returns true when any item lacks a duration, or has a zero price while zero prices are not
     * allowed. An empty list gives false.
     */
    public boolean hasEmptyPrice() {
        for (ExtendPrice price : prices) {
            if ((!zeroPriceAllowed && price.getPrice() == 0) || price.getDuration() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        dataChanged = true;
        super.notifyDataSetChanged();
    }

    /**
     * Takes minutes and stores seconds, so 90 becomes 5400. Returns true only when the position is
     * in range and the value actually changed, which is also the only case that redraws.
     */
    public boolean updateDuration(int duration, int position) {
        if (position < prices.size()) {
            if (prices.get(position).getDuration() != duration * 60) {
                prices.get(position).setDuration(duration * 60);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the price as given, with no unit conversion, and redraws even when the value is
     * unchanged. Out-of-range indexes are ignored.
     */
    public void updatePrice(int price, int idx) {
        if (idx < prices.size()) {
            prices.get(idx).setPrice(price);
            notifyDataSetChanged();
        }
    }

    public void setOnItemCountChangedListener(OnItemCountChangedListener listener) {
        this.itemCountListener = listener;
    }

    public void setZeroPriceAllowed(boolean zeroPriceAllowed) {
        this.zeroPriceAllowed = zeroPriceAllowed;
    }

    static class ViewHolder {
        private EditText priceInput;
        private ImageView deleteButton;
        private RadioButton freeCheckBox;
        private TextView durationView;
        private TextView labelView;

        public TextView getDurationView() {
            return durationView;
        }

        public void setDurationView(TextView durationView) {
            this.durationView = durationView;
        }

        public RadioButton getFreeCheckBox() {
            return freeCheckBox;
        }

        public void setFreeCheckBox(RadioButton freeCheckBox) {
            this.freeCheckBox = freeCheckBox;
        }

        public ImageView getDeleteButton() {
            return deleteButton;
        }

        public void setDeleteButton(ImageView deleteButton) {
            this.deleteButton = deleteButton;
        }

        public EditText getPriceInput() {
            return priceInput;
        }

        public void setPriceInput(EditText priceInput) {
            this.priceInput = priceInput;
        }

        public TextView getLabelView() {
            return labelView;
        }

        public void setLabelView(TextView labelView) {
            this.labelView = labelView;
        }
    }

    /**
     * Called after addItem and after a row removal, with the list size after the change.
     */
    public interface OnItemCountChangedListener {
        public void onItemCountChanged(int newItemCount);
    }
}
