/*
 * Adapter for the teacher search list; each row shows avatar, nickname, status, country flag,
 * description and a selector button. The nickname gets a case-insensitive highlight of the search
 * keyword. Selection state lives in selectedTeacher and the selectable flag: a selector click
 * either stores the selected teacher and redraws every row, or passes the teacher straight to the
 * listener. Row clicks always go to the listener.
 */
package cn.obvalia.talk.module.selectteacher.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.PictureView;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.R;

import com.belrano.baselogic.country.model.Country;
import com.belrano.baselogic.country.model.CountryDataManager;
import com.belrano.baselogic.widgets.StatusView;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.profile.profile.ServicerProfile;

import java.util.Iterator;

public class OfficialCourseSearchTeachersAdapter extends BaseListAdapter<MemberInfo> {

    /**
     * When true, the selector button toggles selection. When false it shows an applied label and
     * acts like choosing the teacher.
     */
    private boolean selectable = true;
    private OnSelectedTeacherListener listener;
    /**
     * Compared by id against each row, so at most one row shows as selected; it starts as the
     * teacher passed to the constructor.
     */
    private MemberInfo selectedTeacher;
    /**
     * An empty keyword means no highlight. setSearchKeyword does not refresh the list, so rows
     * change only when next rebound.
     */
    private String keyword;

    public interface OnSelectedTeacherListener {
        /**
         * Lets the listener refuse a selection; a null listener allows every selection.
         */
        boolean canSelectTeacher(ServicerProfile profile);

        void onTeacherChosen(ServicerProfile profile);
    }

    private static class ViewHolder {
        PictureView avatar;
        TextView country;
        TextView description;
        ImageView flag;
        TextView nickname;
        View rootView;
        TextView selector;
        StatusView status;
    }

    public OfficialCourseSearchTeachersAdapter(Context context, BaseList list, MemberInfo curTeacher, OnSelectedTeacherListener listener) {
        super(context, list);
        this.selectedTeacher = curTeacher;
        this.listener = listener;
        this.keyword = "";
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are looked up once per new row and kept in the tag, so recycled rows reuse the
        // holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_item_official_course_servicer, null);
            viewHolder.selector = (TextView) convertView.findViewById(R.id.tvSelector);
            viewHolder.avatar = (PictureView) convertView.findViewById(R.id.pvAvatar);
            viewHolder.flag = (ImageView) convertView.findViewById(R.id.imvFlag);
            viewHolder.status = (StatusView) convertView.findViewById(R.id.vStatus);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.tvNickname);
            viewHolder.country = (TextView) convertView.findViewById(R.id.tvCountry);
            viewHolder.description = (TextView) convertView.findViewById(R.id.tvDescription);
            viewHolder.rootView = convertView.findViewById(R.id.rootView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Items are cast to ServicerProfile although the adapter is typed on MemberInfo, so the
        // list must hold ServicerProfile objects.
        final ServicerProfile profile = (ServicerProfile) getItem(position);
        ImageLoaderImpl.getInstance().loadImage(profile.getAvatar(this.context).getUrl(), viewHolder.avatar, R.mipmap.default_avatar);
        // The match is done on upper-cased copies. For nickname "AnnaLee" and keyword "lee", the
        // index is 4 and the length 3, so "Lee" is coloured in the original text.
        if (TextUtils.isEmpty(this.keyword) || !profile.getNickname().toUpperCase().contains(this.keyword.toUpperCase())) {
            viewHolder.nickname.setText(profile.getNickname());
        } else {
            viewHolder.nickname.setText(SpanUtils.colorSpan(profile.getNickname().toUpperCase().indexOf(this.keyword.toUpperCase()), this.keyword.length(), profile.getNickname(), this.context.getResources().getColor(R.color.c_32d2ff)));
        }
        viewHolder.status.setData(profile.getStatus());
        // A selectable row shows either select or selected, depending on whether its id equals the
        // stored teacher's id.
        if (this.selectable) {
            MemberInfo memberInfo = this.selectedTeacher;
            if (memberInfo == null || memberInfo.getId() != profile.getId()) {
                viewHolder.selector.setText(this.context.getText(R.string.select));
                viewHolder.selector.setBackgroundResource(R.drawable.bg_teacher_selected);
                viewHolder.selector.setTextColor(this.context.getResources().getColor(R.color.white));
            } else {
                viewHolder.selector.setText(this.context.getText(R.string.selected));
                viewHolder.selector.setBackgroundResource(R.drawable.bg_teacher_selected_pressed);
                viewHolder.selector.setTextColor(this.context.getResources().getColor(R.color.c_32d2ff));
            }
        } else {
            viewHolder.selector.setText(this.context.getText(R.string.time_slice_applied_detail));
            viewHolder.selector.setBackgroundResource(R.drawable.bg_teacher_selected_pressed);
            viewHolder.selector.setTextColor(this.context.getResources().getColor(R.color.c_32d2ff));
        }
        // The flag and country are reset first because a recycled row may still show the previous
        // teacher's country.
        viewHolder.flag.setVisibility(View.GONE);
        viewHolder.country.setText("");
        if (!TextUtils.isEmpty(profile.getCountryCode())) {
            // Linear scan for the country whose domain equals the profile's code. A match with no
            // picture leaves the flag hidden and the name blank, and the loop still stops there.
            Iterator<Country> it = CountryDataManager.getInstance().getCountries().iterator();
            while (it.hasNext()) {
                Country country = it.next();
                if (country.getDomain().equals(profile.getCountryCode())) {
                    if (country.getPicture() != null) {
                        viewHolder.flag.setVisibility(View.VISIBLE);
                        viewHolder.flag.setImageBitmap(country.getPicture().getBitmap());
                        viewHolder.country.setText(country.getLocalizedName());
                    }
                    break;
                }
            }
        }
        // The introduction is preferred over the signature, and the line is hidden when both are
        // empty.
        if (TextUtils.isEmpty(profile.getIntroduction()) && TextUtils.isEmpty(profile.getSignature())) {
            viewHolder.description.setVisibility(View.GONE);
        } else {
            viewHolder.description.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(profile.getIntroduction())) {
                viewHolder.description.setText(profile.getIntroduction());
            } else {
                viewHolder.description.setText(profile.getSignature());
            }
        }
        // Listeners are set on every bind so they capture this row's profile rather than one from
        // a recycled row.
        viewHolder.selector.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                OfficialCourseSearchTeachersAdapter.this.onSelectClick(profile, v);
            }
        });
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                OfficialCourseSearchTeachersAdapter.this.onItemClick(profile, v);
            }
        });
        return convertView;
    }

    @SensorsDataInstrumented
    private void onItemClick(ServicerProfile profile, View v) {
        if (this.listener != null) {
            this.listener.onTeacherChosen(profile);
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    @SensorsDataInstrumented
    private void onSelectClick(ServicerProfile profile, View v) {
        // A selectable click stores the teacher only if the listener allows it, then redraws all
        // rows so the old selection clears.
        if (this.selectable) {
            if (this.listener == null || this.listener.canSelectTeacher(profile)) {
                this.selectedTeacher = profile;
                notifyDataSetChanged();
            }
        } else if (this.listener != null) {
            this.listener.onTeacherChosen(profile);
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    /**
     * The flag changes every row's button, so the whole list is refreshed.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void setSearchKeyword(String keyword) {
        this.keyword = keyword;
    }
}
