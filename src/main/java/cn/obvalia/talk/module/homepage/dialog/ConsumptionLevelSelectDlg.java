/*
 * Shows a consumption-level picker as an overlay: a frame holding a tappable description text, a
 * drop-down list of levels, a confirm button and a close button. setConsumptionLevelDescList fills
 * the list through LevelDescAdapter, whose row taps call back into onLevelPicked, which stores the
 * choice, shows its description and collapses the list. The result reaches LevelSelectListener
 * only as the overlay is removed: confirm with a picked level reports true and its level, while
 * the close button or an outside tap with the list collapsed reports false and -1. While attached,
 * a global layout listener recomputes the list's margins.
 */
package cn.obvalia.talk.module.homepage.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.wj.android.divider.ListDividers;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.homepage.model.ConsumptionLevel;

import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

/**
 * 人均消费等级选择弹窗
 */
public class ConsumptionLevelSelectDlg extends FrameLayout implements View.OnClickListener,
        LevelSelectCallback {
    //弹窗主体
    private View frameView;
    //选择的消费等级详情
    private TextView reasonText;
    //关闭按钮
    private ImageView closeButton;
    //消费等级选择列表
    private ListView reasonList;
    //选择提示布局
    private RelativeLayout tipLayout;
    //选择的消费等级
    private ConsumptionLevel selectedLevel;
    //消费等级选择回调
    private LevelSelectListener selectListener;
    //布局变化监听
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::updateListMargin;

    public ConsumptionLevelSelectDlg(Context context) {
        super(context);
    }

    public ConsumptionLevelSelectDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsumptionLevelSelectDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ConsumptionLevelSelectDlg(@NonNull Context context, @Nullable AttributeSet attrs,
                                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up among the inflated children, so this view must come from a layout
        // containing all these ids; every field stays null until this runs.
        frameView = findViewById(R.id.alertDlgFrame);
        reasonText = findViewById(R.id.text_reason);
        closeButton = findViewById(R.id.img_close);
        reasonList = findViewById(R.id.list_reasons);
        tipLayout = findViewById(R.id.rl_select_tip);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // Tapping the description text toggles the drop-down list open or closed.
        findViewById(R.id.text_reason).setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Gives the list a white background and dividers inset by space_12 on the left only; the
        // float dimensions are cast to int, dropping any fraction.
        new ListDividers.BackgroundBuilder(reasonList)
                .setBackgroundColor(ResourcesUtils.getColor(getContext(), R.color.white))
                .setDividerHeight((int) ResourcesUtils.getDimension(getContext(), R.dimen.space_10))
                .setDividerColor(ResourcesUtils.getColor(getContext(), R.color.black_10))
                .setDividerMarginLeft((int) ResourcesUtils.getDimension(getContext(), R.dimen.space_12))
                .setDividerMarginRight(0)
                .setDividerOffset(0)
                .apply();
    }

    @Override
    protected void onAttachedToWindow() {
        // The same final listener instance is added here and removed on detach, which is what lets
        // removeOnGlobalLayoutListener find and drop it.
        super.onAttachedToWindow();
        //在布局变化时调整“list_reasons”列表的margin
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Places the list below the frame's top plus the tip layout and space_88; for example, with
     * the frame at top 200 px and a 60 px tip layout, the top margin is 260 px plus space_88.
     */
    private void updateListMargin() {
        int topMargin = frameView.getTop() + tipLayout.getHeight();
        topMargin += (int) ResourcesUtils.getDimension(getContext(), R.dimen.space_88);

        // The cast requires the list's parent to give it margin-capable params; the null check
        // skips the update when the list has no params yet.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) reasonList.getLayoutParams();
        if (params != null) {
            params.topMargin = topMargin;
            params.bottomMargin = (int) ResourcesUtils.getDimension(getContext(), R.dimen.space_15);
        }
    }

    /**
     * 设置消费等级选择回调
     * @param listener 回调
     */
    public void setConsumptionLevelSelectListener(LevelSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * 设置消费等级详情列表
     * @param descList 消费等级详情
     */
    public void setConsumptionLevelDescList(ArrayList<ConsumptionLevel> descList) {
        // Each call replaces the adapter, and passing this view as the callback routes row taps to
        // onLevelPicked; a null list shows no rows.
        LevelDescAdapter adapter = new LevelDescAdapter(getContext(), descList, this);
        reasonList.setAdapter(adapter);
    }

    /**
     * 消费等级详情选择回调
     * @param consumptionLevel 选中的消费等级描述
     */
    @Override
    public void onLevelPicked(@NonNull ConsumptionLevel consumptionLevel) {
        // A later pick overwrites this one; confirm reads whatever is stored last.
        selectedLevel = consumptionLevel;
        reasonText.setText(consumptionLevel.getDescription());
        hideList();
    }

    /**
     * Removes the overlay from whatever holds it; a second call finds no parent and does nothing.
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN outside the frame acts: the first such tap closes an open list, and the
        // next dismisses the overlay and reports false with -1.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect r = new Rect();

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            frameView.getGlobalVisibleRect(r);

            if (!r.contains(x, y)) {
                if (reasonList.getVisibility() == View.VISIBLE) {
                    hideList();
                } else {
                    dismiss();
                    if (selectListener != null) {
                        selectListener.onLevelSelected(false, -1);
                    }
                }
            }
        }
        // Every event is consumed, so touches never reach views underneath the overlay.
        return true;
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.onViewClick(view);
        if (view.getId() == R.id.btn_confirm) {
            // Confirm without a pick only shows a toast and keeps the overlay open.
            if (selectedLevel == null) {
                ToastUtil.showRes(R.string.junior_trial_consumption_level_select_toast);
            } else {
                // The overlay is removed before the listener runs, so the listener sees it already
                // gone.
                dismiss();
                if (selectListener != null) {
                    selectListener.onLevelSelected(true, getSelectedLevel());
                }
            }
        } else if (view.getId() == R.id.img_close) {
            dismiss();
            if (selectListener != null) {
                selectListener.onLevelSelected(false, -1);
            }
        } else if (view.getId() == R.id.text_reason) {
            if (reasonList.getVisibility() == View.VISIBLE) {
                hideList();
            } else {
                showList();
            }
        }
    }

    /**
     * showList and hideList keep the arrow icon on the description text in step with the list's
     * visibility.
     */
    private void showList() {
        reasonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.base_nav_arrow_up, 0);
        reasonList.setVisibility(View.VISIBLE);
    }

    private void hideList() {
        reasonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.base_nav_arrow_down, 0);
        // GONE rather than INVISIBLE, so the collapsed list takes no space.
        reasonList.setVisibility(View.GONE);
    }

    /**
     * 获取用户最终选择的消费等级（选择后点击“确定”按钮）
     * @return 选择的消费等级，若用户未做选择，则该参数为-1
     */
    private int getSelectedLevel() {
        // -1 is the same value the close button and outside taps report.
        return selectedLevel == null ? -1 : selectedLevel.getLevel();
    }

    /**
     * 人均消费等级列表Adapter
     */
    class LevelDescAdapter extends BaseAdapter {
        private Context context;
        //消费等级选择回调
        private LevelSelectCallback callback;
        private ArrayList<ConsumptionLevel> levels;

        LevelDescAdapter(Context context, ArrayList<ConsumptionLevel> levels, @NonNull LevelSelectCallback callback) {
            this.context = context;
            this.callback = callback;
            this.levels = levels;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, giving zero rows.
            return levels == null ? 0 : levels.size();
        }

        @Override
        public Object getItem(int position) {
            return levels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: the holder is made only when a row is first inflated, and later
            // calls reuse it through the tag.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_consumption_level_desc, null);
                viewHolder.descText = convertView.findViewById(R.id.text_desc);
                convertView.setTag(viewHolder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            ConsumptionLevel level = (ConsumptionLevel) getItem(position);
            holder.descText.setText(level.getDescription());
            // The click listener is rebound on every call so a recycled row reports the level at
            // its current position, not the one it was first built for.
            holder.descText.setOnClickListener(view -> onLevelClick(level, view));

            return convertView;
        }

        /**
         * 响应用户点击事件
         *
         * @param consumptionLevel 被点击的消费等级
         * @param targetView       点击的View（textView）
         */
        final void onLevelClick(ConsumptionLevel consumptionLevel, View targetView) {
            // 确定选择的消费等级
            callback.onLevelPicked(consumptionLevel);
        }

        private class ViewHolder {
            private TextView descText;
        }
    }

    /**
     * 用户点击item后回调
     */
    public interface LevelSelectListener {
        /**
         * 用户操作回调
         * @param submitted 是否提交（按下“确定”按钮）
         * @param levelId 选择的消费等级ID（若未做选择，则该参数为-1）
         */
        void onLevelSelected(boolean submitted, int levelId);
    }
}
