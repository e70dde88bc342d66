package com.rendavel.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.rendavel.profile.databinding.ViewHeaderServicerProfileDetailBinding;
import com.rendavel.profile.domain.ServicerProfile;

import java.util.ArrayList;

/**
 * The header above the servicer page's moments list (written: ServicerProfileDetailFragment creates it, and
 * no file holds it; only the members the fragment calls). Its layout is the mapper's
 * view_header_servicer_profile_detail; the moments section shows while the list has moments.
 */
public class ServicerProfileDetailHeaderHolder {
    private final ViewHeaderServicerProfileDetailBinding binding;
    private ServicerProfile profile;
    private ArrayList<?> badges;

    public ServicerProfileDetailHeaderHolder(Activity activity, ServicerProfile profile) {
        // Inflated with a null parent, so the root can be added as a list header.
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.w, null, false);
        this.binding.getRoot().setTag(this);
        this.profile = profile;
    }

    public View getRootView() {
        return binding.getRoot();
    }

    public void updateProfile(ServicerProfile profile) {
        if (profile != null) {
            this.profile = profile;
        }
    }

    public void setBadges(ArrayList<?> badges) {
        this.badges = badges;
    }

    public void setSectionVisible(boolean visible) {
        binding.getRoot().findViewById(R.id.momentsSection).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
