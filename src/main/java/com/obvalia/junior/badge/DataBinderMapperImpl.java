/*
 * Maps the badge module's data-binding layouts to their binding classes. Layout resource ids are
 * first turned into local ids 1 to 11 through a static table. getDataBinder then requires the root
 * view's tag to equal that layout's "_0" tag string before building the binding. getLayoutId
 * reverses tag to resource id, and convertBrIdToString names binding variables.
 * collectDependencies lists four other modules' mappers so that lookups this mapper cannot answer
 * can go on to them.
 */
package com.obvalia.junior.badge;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.badge.databinding.JuniorBadgeActivityBadgeAwardBindingImpl;
import com.obvalia.junior.badge.databinding.JuniorBadgeActivityBadgeCenterJuniorBindingImpl;
import com.obvalia.junior.badge.databinding.JuniorBadgeActivityCertificateAwardBindingImpl;
import com.obvalia.junior.badge.databinding.JuniorBadgeAwardBadgeAndCertificateBindingImpl;
import com.obvalia.junior.badge.databinding.JuniorBadgeFragmentBadgeCenterJuniorBindingImpl;
import com.obvalia.junior.badge.databinding.JuniorBadgeViewAwardBadgeListFragmentBindingImpl;
import com.obvalia.junior.badge.databinding.JuniorBadgeViewAwardCertificateListFragmentBindingImpl;
import com.obvalia.junior.badge.databinding.JuniorBadgeViewBadgeListFragmentBindingImpl;
import com.obvalia.junior.badge.databinding.JuniorBadgeViewItemAwardBadgeBindingImpl;
import com.obvalia.junior.badge.databinding.JuniorBadgeViewItemAwardBadgeRecyclerBindingImpl;
import com.obvalia.junior.badge.databinding.JuniorBadgeViewItemBadgeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Numbering starts at 1 so that 0, which SparseIntArray.get returns for absent keys, marks a
     * foreign layout.
     */
    private static final int LAYOUT_JUNIORBADGEACTIVITYBADGEAWARD = 1;

    private static final int LAYOUT_JUNIORBADGEACTIVITYBADGECENTERJUNIOR = 2;

    private static final int LAYOUT_JUNIORBADGEACTIVITYCERTIFICATEAWARD = 3;

    private static final int LAYOUT_JUNIORBADGEAWARDBADGEANDCERTIFICATE = 4;

    private static final int LAYOUT_JUNIORBADGEFRAGMENTBADGECENTERJUNIOR = 5;

    private static final int LAYOUT_JUNIORBADGEVIEWAWARDBADGELISTFRAGMENT = 6;

    private static final int LAYOUT_JUNIORBADGEVIEWAWARDCERTIFICATELISTFRAGMENT = 7;

    private static final int LAYOUT_JUNIORBADGEVIEWBADGELISTFRAGMENT = 8;

    private static final int LAYOUT_JUNIORBADGEVIEWITEMAWARDBADGE = 9;

    private static final int LAYOUT_JUNIORBADGEVIEWITEMAWARDBADGERECYCLER = 10;

    private static final int LAYOUT_JUNIORBADGEVIEWITEMBADGE = 11;

    /**
     * Capacity 11 matches the eleven layouts registered below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

    static {
        // Runs once at class initialisation, before any getDataBinder call can read the table.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_badge_activity_badge_award, LAYOUT_JUNIORBADGEACTIVITYBADGEAWARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_badge_activity_badge_center_junior, LAYOUT_JUNIORBADGEACTIVITYBADGECENTERJUNIOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_badge_activity_certificate_award, LAYOUT_JUNIORBADGEACTIVITYCERTIFICATEAWARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_badge_award_badge_and_certificate, LAYOUT_JUNIORBADGEAWARDBADGEANDCERTIFICATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_badge_fragment_badge_center_junior, LAYOUT_JUNIORBADGEFRAGMENTBADGECENTERJUNIOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_badge_view_award_badge_list_fragment, LAYOUT_JUNIORBADGEVIEWAWARDBADGELISTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_badge_view_award_certificate_list_fragment, LAYOUT_JUNIORBADGEVIEWAWARDCERTIFICATELISTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_badge_view_badge_list_fragment, LAYOUT_JUNIORBADGEVIEWBADGELISTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_badge_view_item_award_badge, LAYOUT_JUNIORBADGEVIEWITEMAWARDBADGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_badge_view_item_award_badge_recycler, LAYOUT_JUNIORBADGEVIEWITEMAWARDBADGERECYCLER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_badge_view_item_badge, LAYOUT_JUNIORBADGEVIEWITEMBADGE);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id not registered here maps to 0, so the method falls through to return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Binding layouts carry a tag on their root view; a missing tag throws
            // RuntimeException instead of returning null.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_JUNIORBADGEACTIVITYBADGEAWARD: {
                    // Only the exact "_0" tag is accepted; a view whose tag names another layout,
                    // for example the badge item tag under the badge award id, throws
                    // IllegalArgumentException.
                    if ("layout/junior_badge_activity_badge_award_0".equals(tag)) {
                        return new JuniorBadgeActivityBadgeAwardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_badge_activity_badge_award is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORBADGEACTIVITYBADGECENTERJUNIOR: {
                    if ("layout/junior_badge_activity_badge_center_junior_0".equals(tag)) {
                        return new JuniorBadgeActivityBadgeCenterJuniorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_badge_activity_badge_center_junior is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORBADGEACTIVITYCERTIFICATEAWARD: {
                    if ("layout/junior_badge_activity_certificate_award_0".equals(tag)) {
                        return new JuniorBadgeActivityCertificateAwardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_badge_activity_certificate_award is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORBADGEAWARDBADGEANDCERTIFICATE: {
                    // This layout has no activity, fragment or view segment in its name, but it is
                    // matched the same way as the rest.
                    if ("layout/junior_badge_award_badge_and_certificate_0".equals(tag)) {
                        return new JuniorBadgeAwardBadgeAndCertificateBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_badge_award_badge_and_certificate is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORBADGEFRAGMENTBADGECENTERJUNIOR: {
                    if ("layout/junior_badge_fragment_badge_center_junior_0".equals(tag)) {
                        return new JuniorBadgeFragmentBadgeCenterJuniorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_badge_fragment_badge_center_junior is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORBADGEVIEWAWARDBADGELISTFRAGMENT: {
                    if ("layout/junior_badge_view_award_badge_list_fragment_0".equals(tag)) {
                        return new JuniorBadgeViewAwardBadgeListFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_badge_view_award_badge_list_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORBADGEVIEWAWARDCERTIFICATELISTFRAGMENT: {
                    if ("layout/junior_badge_view_award_certificate_list_fragment_0".equals(tag)) {
                        return new JuniorBadgeViewAwardCertificateListFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_badge_view_award_certificate_list_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORBADGEVIEWBADGELISTFRAGMENT: {
                    if ("layout/junior_badge_view_badge_list_fragment_0".equals(tag)) {
                        return new JuniorBadgeViewBadgeListFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_badge_view_badge_list_fragment is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORBADGEVIEWITEMAWARDBADGE: {
                    if ("layout/junior_badge_view_item_award_badge_0".equals(tag)) {
                        return new JuniorBadgeViewItemAwardBadgeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_badge_view_item_award_badge is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORBADGEVIEWITEMAWARDBADGERECYCLER: {
                    // The recycler variant has its own tag, separate from the plain award badge
                    // item handled just above.
                    if ("layout/junior_badge_view_item_award_badge_recycler_0".equals(tag)) {
                        return new JuniorBadgeViewItemAwardBadgeRecyclerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_badge_view_item_award_badge_recycler is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORBADGEVIEWITEMBADGE: {
                    if ("layout/junior_badge_view_item_badge_0".equals(tag)) {
                        return new JuniorBadgeViewItemBadgeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_badge_view_item_badge is invalid. Received: " + tag);
                }
            }
        }
        // Only unknown layout ids reach here; every known id either returns or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty input returns null before the table is consulted.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is tested, and a null tag throws; otherwise every path
            // returns null, since no layout here has a multi-root case.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get gives null for any id outside 0 to 3.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public int getLayoutId(String tag) {
        // Both branches are reference types, so the expression stays an Integer; a null from
        // either a null tag or an unknown tag is caught on the next line before unboxing.
        Integer layoutId = tag == null ? null : InnerLayoutIdLookup.sKeys.get(tag);
        // For example, "layout/junior_badge_view_item_badge_0" returns that layout's resource id,
        // and any other string returns 0.
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 4 matches the four mappers added; fresh instances are made on each call, in the
        // order listed.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.rendavel.profile.DataBinderMapperImpl());
        result.add(new com.obvalia.compose.DataBinderMapperImpl());
        result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        /**
         * Variable names by id; id 2 is "info", the same value as BR.info in this package.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(4);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "certificate");
            sKeys.put(2, "info");
            sKeys.put(3, "presenter");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * The inverse of the tag check in getDataBinder, from tag string to resource id. It is
         * built only on the first getLayoutId call that passes a non-null tag.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

        static {
            sKeys.put("layout/junior_badge_activity_badge_award_0", R.layout.junior_badge_activity_badge_award);
            sKeys.put("layout/junior_badge_activity_badge_center_junior_0", R.layout.junior_badge_activity_badge_center_junior);
            sKeys.put("layout/junior_badge_activity_certificate_award_0", R.layout.junior_badge_activity_certificate_award);
            sKeys.put("layout/junior_badge_award_badge_and_certificate_0", R.layout.junior_badge_award_badge_and_certificate);
            sKeys.put("layout/junior_badge_fragment_badge_center_junior_0", R.layout.junior_badge_fragment_badge_center_junior);
            sKeys.put("layout/junior_badge_view_award_badge_list_fragment_0", R.layout.junior_badge_view_award_badge_list_fragment);
            sKeys.put("layout/junior_badge_view_award_certificate_list_fragment_0", R.layout.junior_badge_view_award_certificate_list_fragment);
            sKeys.put("layout/junior_badge_view_badge_list_fragment_0", R.layout.junior_badge_view_badge_list_fragment);
            sKeys.put("layout/junior_badge_view_item_award_badge_0", R.layout.junior_badge_view_item_award_badge);
            sKeys.put("layout/junior_badge_view_item_award_badge_recycler_0", R.layout.junior_badge_view_item_award_badge_recycler);
            sKeys.put("layout/junior_badge_view_item_badge_0", R.layout.junior_badge_view_item_badge);
        }
    }
}
