/*
 * Home-page section for users without an active course, driven by NoneSSUserViewViewModel. The
 * public constructor inflates the layout, gets the view model from the given store owner and
 * starts a trial-card query. Results arrive through two LiveData streams that are observed only
 * while the view is attached. Each card result shows the appointment card, the contact card or
 * neither, and every path ends by notifying the inflate listener so the host knows the section is
 * ready. A separate route stream controls a banner that opens that route when tapped.
 */
package com.rendavel.home.singaporemath.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import com.rendavel.home.R
import com.rendavel.home.junior.model.TrialCardData
import com.rendavel.home.singaporemath.viewmodel.NoneSSUserViewViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import java.util.ArrayList

class NoneSSUserViewContainer : FrameLayout, IHomePageUserViewContainer,
    Observer<TrialCardData?> {

    /**
     * Delegates to the private constructor first, so the layout exists before the listener and
     * view model are set and the first refresh runs.
     */
    constructor(
        context: Context,
        viewModelStoreOwner: ViewModelStoreOwner,
        listener: IHomePageUserViewInflateListener
    ) : this(context) {
        inflateListener = listener
        viewModel =
            RendaVelViewModel.get(
                BaseApp.getApplication(),
                viewModelStoreOwner,
                NoneSSUserViewViewModel::class.java
            )
        refresh()
    }

    private constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    /**
     * Kotlin runs property initializers before this body, so onClickListener already exists when
     * getViews attaches it, and the null field defaults cannot overwrite the views found here.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        setupLayout()
    }

    /**
     * Accepts only 200, 300, 400, 500, 600, 700 and 800. A value such as 250 or 100 returns false,
     * which hides both cards.
     */
    private fun isSupportedCardType(cardType: Int): Boolean {
        return cardType == 200
                || cardType == 300
                || cardType == 400
                || cardType == 500
                || cardType == 600
                || cardType == 700
                || cardType == 800
    }

    private var bannerImage: ImageView? = null
    private var appointmentCard: AppointmentCardView? = null
    private var contactWayCard: SingaporeContactWayCard? = null

    private var inflateListener: IHomePageUserViewInflateListener? = null

    /**
     * These fields stay null if the layout lacks the ids, which is why every later use goes
     * through safe calls.
     */
    private fun getViews() {
        bannerImage = findViewById(R.id.Q)
        appointmentCard = findViewById(R.id.G)
        contactWayCard = findViewById(R.id.F)

        findViewById<View>(R.id.m0).apply {
            setOnClickListener(onClickListener)
        }

        findViewById<View>(R.id.p0).apply {
            setOnClickListener(onClickListener)
        }
    }

    /**
     * Each of the two ids opens its own fixed web page; any other id does nothing.
     */
    private val onClickListener = OnClickListener { it ->
        when (it.id) {
            R.id.m0 -> RouterConstants.openWebUrl(null, RendaVelShareUrlSuffix.getShareBaseUrl(false) + "/weldalor-gods-pen/view/279151")
            R.id.p0 -> RouterConstants.openWebUrl(null, RendaVelShareUrlSuffix.getShareBaseUrl(false) + "/weldalor-gods-pen/preview/309283")
        }
    }

    private var viewModel: NoneSSUserViewViewModel? = null

    private fun setupLayout() {
        LayoutInflater.from(context).inflate(R.layout.p, this)

        getViews()
    }

    /**
     * A non-empty route shows the banner and binds a tap that opens that route. A null or empty
     * route hides the banner.
     */
    private val auditionRouterObserver: Observer<String> = Observer { route ->
        if (!TextUtils.isEmpty(route)) {
            bannerImage?.visibility = View.VISIBLE

            bannerImage?.setOnClickListener {
                RouterConstants.openRoute(null, route, Param())
            }
        } else {
            bannerImage?.visibility = View.GONE
        }
    }

    /**
     * When the chain yields null, as it does with no view model from the XML constructors, the
     * listener is notified at once instead of waiting for a result that will not come.
     */
    override fun refresh() {
        viewModel?.buildTrialCardQuery()?.start()
            ?: let {
                inflateListener?.notifyInflated()
            }
    }

    override fun getView(): View {
        return this
    }

    /**
     * A null card leaves both cards as they were but still reaches the listener notification
     * below.
     */
    override fun onChanged(trialCard: TrialCardData?) {
        trialCard?.let {
            // The default card or an unsupported type hides both cards. Otherwise, classStatus 200
            // shows the appointment card, and any other status shows the contact card filled with
            // sale chat and teacher details.
            if (it != TrialCardData.default && isSupportedCardType(it.cardType)) {
                when {
                    it.classStatus != 200 -> {
                        appointmentCard?.visibility = View.GONE
                        contactWayCard?.visibility = View.VISIBLE
                        contactWayCard?.updateState(
                            it.salechattype ,
                            it.salechatcontent ,
                            it.teacherInfo?.displayName ,
                            it.salename
                        )
                    }
                    else -> {
                        appointmentCard?.visibility = View.VISIBLE
                        contactWayCard?.visibility = View.GONE
                        appointmentCard?.setAppointmentData(it)
                    }
                }
            } else {
                appointmentCard?.visibility = View.GONE
                contactWayCard?.visibility = View.GONE
            }
        }

        inflateListener?.notifyInflated()
    }

    /**
     * observeForever has no lifecycle owner, so this registration is paired with removal in
     * onDetachedFromWindow. That pairing stops updates to a detached view and avoids registering
     * twice after reattachment.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel?.auditionRouter?.observeForever(auditionRouterObserver)
        viewModel?.cardLiveData?.observeForever(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel?.auditionRouter?.removeObserver(auditionRouterObserver)
        viewModel?.cardLiveData?.removeObserver(this)
    }

    fun setPosters(posters : ArrayList<Poster>) {

    }
}
