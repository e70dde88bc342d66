/*
 * Feeds a view pager one fragment per picture-book page, plus a final end-page fragment. It
 * records each fragment's tag as the pager attaches it, so callers can later fetch the live
 * fragment for a position. Only the current page is resumed.
 */
package com.alvevel.reading.product.ui.pages;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alvevel.reading.product.model.PictureBookPage;
import com.alvevel.reading.product.model.PictureBookPageList;
import com.obvalia.utils.cache.RemoteFileDiskCache;

public class PictureBookPageAdapter extends FragmentPagerAdapter {
    private final PictureBookPageList pageList;
    /**
     * Maps pager position to fragment tag and is filled in `instantiateItem`; entries are stored
     * untyped and read back as `String`.
     */
    private final SparseArray fragmentTags;
    private final FragmentManager fragmentManager;
    private final boolean bookHasText;
    private final boolean useOfficialAudio;

    PictureBookPageAdapter(FragmentManager fragmentManager, PictureBookPageList pageList,
                           boolean bookHasText, boolean useOfficialAudio) {
        // With this behavior only the visible page's fragment reaches the resumed state; the
        // others stop at started.
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentTags = new SparseArray();
        this.fragmentManager = fragmentManager;
        this.pageList = pageList;
        this.bookHasText = bookHasText;
        this.useOfficialAudio = useOfficialAudio;
    }

    @Override
    public int getCount() {
        // An empty list gives no positions at all, not even an end page. With 5 pages the count is
        // 6: positions 0 to 4 are pages and 5 is the end page.
        int count = this.pageList.itemCount();
        if (count == 0) {
            return 0;
        }

        return count + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The tag is recorded on every call, including when the base class reuses an existing
        // fragment without calling `getItem`.
        this.fragmentTags.put(position, fragment.getTag());
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        if (isEndPage(position)) {
            return new PictureBookEndPageFragment();
        } else {
            PictureBookPage aPage = this.pageList.itemAt(position);
            if (null != aPage) {
                String audioUrl;
                if (this.useOfficialAudio) {
                    audioUrl = aPage.getOfficialAudioUrl();
                } else {
                    audioUrl = aPage.getAudioUrl();
                }
                // Deletes the locally cached audio file for whichever audio source is selected,
                // before the page's fragment is created.
                RemoteFileDiskCache.deleteCachedFile(audioUrl);
            }

            // The page is looked up a second time here, and the page object is serialized into the
            // fragment's arguments.
            return PictureBookPageFragment.newInstance(this.pageList.itemAt(position), this.bookHasText);
        }
    }

    Fragment getExistingFragment(int position) {
        // Only works for positions that have passed through `instantiateItem`.
        return fragmentManager.findFragmentByTag((String) fragmentTags.get(position));
    }

    boolean isEndPage(int position) {
        // With zero pages `getCount() - 1` is -1, so no position counts as the end page.
        return position >= 0 && position == getCount() - 1;
    }
}
