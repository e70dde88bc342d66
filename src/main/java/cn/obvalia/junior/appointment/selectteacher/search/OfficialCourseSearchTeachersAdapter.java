/*
 * Binds teacher profiles from a list into search result rows and forwards taps to an
 * OnSelectedTeacherListener. onCreateItemView inflates a row and stores its views in a ViewHolder
 * kept as the view's tag. onBindItem then fills that holder from the profile at the given
 * position: it highlights the search text in the name, marks the row whose id matches the
 * preselected member, and shows country and description only when that data exists. The highlight
 * uses mFilter, which setFilter only stores, so it appears on rows bound after the change. Tapping
 * the action button asks the listener whether the teacher is selectable, while tapping the row
 * reports the teacher as selected.
 */
package cn.obvalia.junior.appointment.selectteacher.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter2;
import cn.obvalia.junior.appointment.R;
import cn.obvalia.junior.appointment.selectteacher.interfaces.OnSelectedTeacherListener;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.arse.InterStudentHelper;
import com.obvalia.baselogic.base.UIStyleController;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.widgets.StatusView;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.span.SpanUtils;

public class OfficialCourseSearchTeachersAdapter extends BaseListAdapter2<OfficialCourseSearchTeachersAdapter.ViewHolder, MemberInfo> {

    private final MemberInfo mSelectedMember;
    private final OnSelectedTeacherListener mListener;
    private String mFilter;

    public OfficialCourseSearchTeachersAdapter(Context context, BaseList list, MemberInfo selectedMember, OnSelectedTeacherListener listener) {
        super(context, list);
        mSelectedMember = selectedMember;
        mListener = listener;
        mFilter = "";
    }

    @Override
    protected View onCreateItemView(final int position, final ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.q0, parent, false);
        viewHolder.actionButton = (TextView) contentView.findViewById(R.id.L2);
        viewHolder.avatarView = (ImageView) contentView.findViewById(R.id.d1);
        viewHolder.flagView = contentView.findViewById(R.id.g0);
        viewHolder.statusView = (StatusView) contentView.findViewById(R.id.l3);
        viewHolder.nameText = (TextView) contentView.findViewById(R.id.E2);
        viewHolder.countryText = (TextView) contentView.findViewById(R.id.h2);
        viewHolder.descText = (TextView) contentView.findViewById(R.id.q2);
        viewHolder.itemView = contentView.findViewById(R.id.l1);
        contentView.setTag(viewHolder);
        return contentView;
    }

    /**
     * Used for the row matching mSelectedMember. In style five only the text changes here, because
     * onBindItem has already set that style's background and text color.
     */
    private void bindSelectedButton(ViewHolder viewHolder) {
        if (UIStyleController.instance.isStyleFive()) {
            viewHolder.actionButton.setText(R.string.k1);
        } else {
            viewHolder.actionButton.setText(context.getText(R.string.k1));
            viewHolder.actionButton.setBackgroundResource(R.drawable.Q);
            viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.h));
        }
    }

    /**
     * Both click handlers do nothing when no listener was given.
     */
    private void onSelectClick(ServicerProfile profile, View view) {
        if (mListener != null) {
            mListener.isTeacherSelectable(profile);
        }
    }

    private void onItemClick(ServicerProfile profile, View view) {
        if (mListener != null) {
            mListener.onTeacherSelected(profile);
        }
    }

    @Override
    protected void onBindItem(int position,
                                  OfficialCourseSearchTeachersAdapter.ViewHolder viewHolder) {
        // Items must be ServicerProfile instances even though the adapter is typed on MemberInfo,
        // or this cast throws.
        final ServicerProfile profile = (ServicerProfile) getItem(position);
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(profile.getAvatar(),
                viewHolder.avatarView, R.mipmap.b);
        // Matching ignores case by upper-casing both strings. The span starts at the match index
        // in the upper-cased name and covers the filter's length. For example, the name Anna with
        // filter nn gives index 1 and length 2, colouring the middle nn.
        if (!TextUtils.isEmpty(mFilter) && profile.getDisplayName().toUpperCase().contains(mFilter.toUpperCase())) {
            viewHolder.nameText.setText(SpanUtils.applyColor(profile.getDisplayName().toUpperCase().indexOf(mFilter.toUpperCase()), mFilter.length(),
                    profile.getDisplayName(),
                    context.getResources().getColor(R.color.S)));
        } else {
            viewHolder.nameText.setText(profile.getDisplayName());
        }


        viewHolder.statusView.setData(profile.getServicerStatus());

        if (UIStyleController.instance.isStyleFive()) {
            viewHolder.actionButton.setBackground(
                    ResourcesUtils.getDrawable(context, R.drawable.I)
            );
            viewHolder.actionButton.setTextColor(ResourcesUtils.getColor(context, R.color.R));
            // The selected row is matched by id rather than by object identity, so a separate
            // profile object with the same id still shows as selected.
            if (mSelectedMember != null && mSelectedMember.getId() == profile.getId()) {
                bindSelectedButton(viewHolder);
            } else {
                viewHolder.actionButton.setText(R.string.T0);
            }
        } else {
            // Outside style five, each branch sets the text, background and text color itself.
            if (mSelectedMember != null && mSelectedMember.getId() == profile.getId()) {
                bindSelectedButton(viewHolder);
            } else {
                viewHolder.actionButton.setText(context.getText(R.string.j1));
                viewHolder.actionButton.setBackgroundResource(R.drawable.P);
                viewHolder.actionButton
                        .setTextColor(context.getResources().getColor(R.color.b0));
            }
        }

        // The flag and country text are reset first, so a holder previously bound to a profile
        // with a flag doesn't keep it when this profile has no country or its country has no flag
        // URL.
        viewHolder.flagView.setVisibility(View.GONE);
        viewHolder.countryText.setText("");
        if (!TextUtils.isEmpty(profile.getCountry())) {
            Country country = CountryDataManager.getInstance().getCountry(profile.getCountry());
            if (!TextUtils.isEmpty(country.countryFlagUrl())) {
                viewHolder.flagView.setVisibility(View.VISIBLE);
                ImageLoadUtil.instance.getImageLoader().displayImage(country.countryFlagUrl(),
                        viewHolder.flagView);
                viewHolder.countryText.setText(country.country());
            }
        }

        // The description is hidden whenever InterStudentHelper reports isInterStudent. Otherwise
        // opDesc is shown in preference to title when both are present.
        if ((!TextUtils.isEmpty(profile.getOpDesc())
                || !TextUtils.isEmpty(profile.getTitle()))
                && !InterStudentHelper.instance.isInterStudent()) {
            viewHolder.descText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(profile.getOpDesc())) {
                viewHolder.descText.setText(profile.getOpDesc());
            } else {
                viewHolder.descText.setText(profile.getTitle());
            }
        } else {
            viewHolder.descText.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind, so they capture this row's profile rather than
        // one bound to the holder earlier.
        viewHolder.actionButton.setOnClickListener(view -> onSelectClick(profile, view));

        viewHolder.itemView.setOnClickListener(view -> onItemClick(profile, view));
    }

    static class ViewHolder {
        TextView actionButton;
        ImageView avatarView;
        ImageView flagView;
        StatusView statusView;
        TextView nameText;
        TextView countryText;
        TextView descText;
        View itemView;
    }

    /**
     * Does not itself rebind rows, so the new highlight shows only when rows are bound again.
     */
    public void setFilter(String filter) {
        mFilter = filter;
    }
}
