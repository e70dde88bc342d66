/*
 * Hosts two pages, all orders and official orders, in a ViewPager with a tab indicator above it.
 * initData fills the parallel titles and fragments arrays and passes the "owner_id" extra to the
 * first page. initViews wires the indicator and a FragmentPagerAdapter over those arrays and opens
 * the second page. registerListeners keeps the indicator in step with swipes and routes tab clicks
 * to the pager. start launches the screen with the owner id.
 */
package cn.obvalia.customer.afterclass.order

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.ActivityOrdersBinding
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class CustomerOrderActivtiy : BaseBindingActivity<RendaVelViewModel, ActivityOrdersBinding>() {

    private val layoutId = R.layout.activity_orders
    /**
     * Both arrays have two slots, which initData must fill before getItem dereferences them with
     * !!.
     */
    private val titles: Array<String?> = arrayOfNulls(2)
    private val fragments: Array<Fragment?> = arrayOfNulls(2)
    private var pagerAdapter: FragmentPagerAdapter? = null

    override fun getLayoutResId(): Int {
        return layoutId
    }

    override fun initData(): Boolean {
        titles[0] = getString(R.string.all_orders)
        titles[1] = getString(R.string.official_orders)
        // A missing extra becomes 0, which the fragment treats as a real owner id, not its -1
        // sentinel.
        fragments[0] = CustomerAllOrderFragment.newInstance(intent.getLongExtra("owner_id", 0))
        fragments[1] = CustomerOfficialOrderFragment.newInstance()
        return super.initData()
    }

    override fun initViews() {
        mBindingView.indicator.setTitles(titles)
        mBindingView.indicator.setIndicatorColor(
            ResourcesUtils.getColor(
                this,
                R.color.indicator_color
            )
        )
        // The page count comes from fragments.size, which is 2.
        pagerAdapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]!!
            }
        })
        mBindingView.viewPager.adapter = pagerAdapter
        // Opens on index 1, the official orders page.
        mBindingView.viewPager.setCurrentItem(1)
    }

    override fun registerListeners() {
        mBindingView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {

            }

            // The indicator tracks the swipe, so halfway from page 0 to page 1 it receives (0,
            // 0.5).
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                getBinding(this@CustomerOrderActivtiy).indicator.scrollIndicator(position, positionOffset)
            }

            override fun onPageScrollStateChanged(position: Int) {

            }

        })
        mBindingView.indicator.setOnItemClick {
            selectTab(this, it)
        }
    }

    private fun getBinding(activity: CustomerOrderActivtiy): ActivityOrdersBinding {
        return activity.mBindingView
    }

    /**
     * Ignores indexes at or past the page count; with no adapter the count is 0, so every click is
     * ignored, and i = 2 against a count of 2 is ignored too.
     */
    private fun selectTab(activity: CustomerOrderActivtiy, i: Int) {
        if ((activity.pagerAdapter?.count ?: 0) > i) {
            activity.mBindingView.viewPager.setCurrentItem(i, true)
        }
    }

    companion object {
        /**
         * The owner id travels under "owner_id", which initData reads back with a default of 0.
         */
        fun start(context: Context, ownerId: Long) {
            val intent = Intent(context, CustomerOrderActivtiy::class.java)
            intent.putExtra("owner_id", ownerId)
            context.startActivity(intent)
        }
    }
}
