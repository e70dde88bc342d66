/*
 * Builds a home page body that shows either a trial appointment card or a contact card, plus an
 * optional free-trial guide image. The public constructor inflates the layout, obtains
 * NoneSSUserViewViewModel from the given store owner and runs the trial card query. Results arrive
 * through two LiveData streams observed only while the view is attached to a window. trialCardLive
 * drives onChanged, and applyRouteLive drives the guide image. After each card update, and when no
 * query runs, the inflate listener is told the content is ready.
 */
package com.rendavel.singaporemath.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner

import com.rendavel.junior.home.R
import com.rendavel.junior.model.TrialCardData
import com.rendavel.singaporemath.viewmodel.NoneSSUserViewViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

import java.util.ArrayList

class NoneSSUserViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IHomePageUserViewContainer,
    Observer<TrialCardData> {

    private var viewModel: NoneSSUserViewViewModel? = null
    private var inflateListener: IHomePageUserViewInflateListener? = null
    /**
     * Kept in a field so the same instance passed to observeForever can be removed on detach.
     */
    private val guideObserver = Observer<String> { t -> onFreeTrialGuideChanged(t) }

    private var freeTrialGuideView: ImageView? = null
    private var appointmentCard: AppointmentCardView? = null
    private var contactWayCard: SingaporeContactWayCard? = null

    init {
        initView()
    }

    /**
     * The public constructor chains through here, so init inflates the layout and looks up the
     * views before the listener and view model are set.
     */
    private constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        viewModelStoreOwner: ViewModelStoreOwner,
        listener: IHomePageUserViewInflateListener
    ) : this(context) {
        inflateListener = listener
        viewModel = RendaVelViewModel.getViewModel(
            BaseApp.instance(),
            viewModelStoreOwner,
            NoneSSUserViewViewModel::class.java
        ) as NoneSSUserViewViewModel
        refresh()
    }

    override fun getView(): View {
        return this
    }

    override fun refresh() {
        // When viewModel is null, or the query chain yields null, the listener is notified at
        // once; otherwise the notice waits until onChanged receives a card.
        viewModel?.createTrialCardQuery()?.execute() ?: inflateListener?.onViewInflated()
    }

    private fun getViews() {
        freeTrialGuideView = findViewById(R.id.imgFreeTrialGuide)
        appointmentCard = findViewById(R.id.homepageTrialCard)
        contactWayCard = findViewById(R.id.homepageContactWayCard)

        findViewById<View>(R.id.ivSingaporeMathDesc).setOnClickListener { view -> run { onSingaporeMathDescClick(view) } }
        findViewById<View>(R.id.ivThinkingDesc).setOnClickListener { view -> run { onThinkingDescClick(view) } }
    }

    private fun onSingaporeMathDescClick(view: View) {
        RouterConstants.openUrl(
            null,
            RendaVelShareUrlSuffix.getBaseUrl(false) + "/site-pages/view/279151"
        )
    }

    private fun onThinkingDescClick(view: View) {
        RouterConstants.openUrl(
            null,
            RendaVelShareUrlSuffix.getBaseUrl(false) + "/site-pages/preview/309283"
        )
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.junior_singapore_nonesscontainer, this)
        getViews()
    }

    private fun onFreeTrialGuideChanged(t: String) {
        // A non-empty value is a route that the guide image opens on click with empty params; null
        // or empty hides the image.
        if (!TextUtils.isEmpty(t)) {
            freeTrialGuideView?.visibility = View.VISIBLE
            freeTrialGuideView?.setOnClickListener { view -> onFreeTrialGuideClick(t, view) }
        } else {
            freeTrialGuideView?.visibility = View.GONE
        }
    }

    private fun onFreeTrialGuideClick(route: String, view: View) {
        RouterConstants.openRoute(null, route, Param())
    }

    override fun onChanged(trialCard: TrialCardData) {
        val defaultCard = TrialCardData.default

        // The default card or an unrecognised type hides both cards. A recognised type with
        // classStatus 200 shows the appointment card, and any other status shows the contact card.
        // For example, cardType 300 with classStatus 100 shows the contact card, while cardType
        // 250 shows neither.
        if (trialCard != defaultCard && isValidCardType(trialCard.cardType)) {
            if (trialCard.classStatus == 200) {
                appointmentCard?.visibility = View.VISIBLE
                contactWayCard?.visibility = View.GONE

                appointmentCard?.setAppointmentData(trialCard)
            } else {
                appointmentCard?.visibility = View.GONE
                contactWayCard?.visibility = View.VISIBLE

                contactWayCard?.setContactState(
                    trialCard.salechattype, trialCard.salechatcontent,
                    trialCard.teacherInfo?.getAvatarUrl(),
                    trialCard.salename
                )
            }
        } else {
            appointmentCard?.visibility = View.GONE
            contactWayCard?.visibility = View.GONE
        }

        // Runs on every update, whichever branch was taken.
        inflateListener?.onViewInflated()
    }

    /**
     * Accepts exactly the hundreds from 200 to 800, so 250 or 900 returns false.
     */
    private fun isValidCardType(cardType: Int): Boolean {
        return cardType == 200
                || cardType == 300
                || cardType == 400
                || cardType == 500
                || cardType == 600
                || cardType == 700
                || cardType == 800
    }

    fun setPosters(posters: ArrayList<Poster>) {
        // not need show poster
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // observeForever is not bound to a lifecycle, so registration here is paired with removal
        // in onDetachedFromWindow. LiveData delivers its current value on registration if one is
        // set, so each reattach replays the latest card and route.
        viewModel?.applyRouteLive?.observeForever(guideObserver)
        viewModel?.trialCardLive?.observeForever(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        viewModel?.applyRouteLive?.removeObserver(guideObserver)
        viewModel?.trialCardLive?.removeObserver(this)
    }
}
