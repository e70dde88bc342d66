// Stand-in for the Android Support Library's fragment pager adapter that the older module's screens
// name by its shortened name (android.support.v4.app.q; the Support Library is not served by Maven
// Central): written from its callers, which build it on a FragmentManager and give each page's
// fragment by getItem(int) and the page count by getCount(); it hands on to AndroidX's adapter.
package android.support.v4.app;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class q extends FragmentPagerAdapter {
    public q(FragmentManager fm) {
        super(fm);
    }
}
