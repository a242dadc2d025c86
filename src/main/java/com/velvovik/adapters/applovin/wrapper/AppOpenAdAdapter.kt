/*
 * Forwards an app-open ad's events from the mediation core to an AppLovin MAX app-open adapter
 * listener. setAdapterListener stores the MAX listener. Each core callback then forwards to it if
 * one is set: click, impression, dismiss, load result and display failure. Reward and showed
 * events are ignored, so MAX learns the ad is displayed from the impression callback.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle

import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

class AppOpenAdAdapter : AppLovinAdapterListener(AdFormat.APP_OPEN) {

    @JvmField
    var appOpenListener: MaxAppOpenAdapterListener? = null

    override fun onAdClicked(ad: MediationAd) {
        appOpenListener?.onAppOpenAdClicked()
    }

    override fun onUserEarnedReward(ad: MediationAd) = Unit

    override fun onAdImpression(ad: MediationAd) {
        appOpenListener?.onAppOpenAdDisplayed(ad.toMaxAd())
    }

    override fun onAdDismissed(ad: MediationAd) {
        appOpenListener?.onAppOpenAdHidden()
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // The base class handles the load first, and only then is MAX told the ad loaded.
        super.onAdLoadSuccess(request, ad)
        appOpenListener?.onAppOpenAdLoaded(ad.toMaxAd())
    }

    override fun setAdapterListener(listener: MaxAdapterListener?) {
        // The safe cast yields null for a listener of another format, which makes every later
        // forward a no-op.
        appOpenListener = listener as? MaxAppOpenAdapterListener
    }

    override fun onAdLoadFailed(error: MaxAdapterError) {
        appOpenListener?.onAppOpenAdLoadFailed(error)
        // Clearing the listener after a failure stops further events from reaching MAX until a new
        // listener is set.
        appOpenListener = null
    }

    override fun onAdDisplayFailed(error: MaxAdapterError, extraInfo: Bundle?) {
        appOpenListener?.onAppOpenAdDisplayFailed(error, extraInfo)
    }

    override fun onAdShowed(ad: MediationAd) = Unit
}
