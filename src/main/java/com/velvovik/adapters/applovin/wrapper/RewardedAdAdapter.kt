/*
 * Forwards rewarded-ad events from the mediation core to an AppLovin MAX rewarded adapter
 * listener. The reward event only sets rewardGranted. The reward is reported to MAX on dismissal,
 * just before the hidden callback, using a default reward. Each load success clears the flag, so a
 * reward from an earlier ad does not carry over.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle

import com.applovin.impl.mediation.MaxRewardImpl
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

class RewardedAdAdapter : AppLovinAdapterListener(AdFormat.REWARDED) {

    @JvmField
    var rewardedListener: MaxRewardedAdapterListener? = null

    /**
     * Set by onUserEarnedReward, read in onAdDismissed and reset on load success.
     */
    @JvmField
    var rewardGranted = false

    override fun onAdClicked(ad: MediationAd) {
        rewardedListener?.onRewardedAdClicked()
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        rewardGranted = true
    }

    override fun onAdImpression(ad: MediationAd) {
        rewardedListener?.onRewardedAdDisplayed(ad.toMaxAd())
    }

    override fun onAdDismissed(ad: MediationAd) {
        // If the user closes the ad without earning, only hidden is sent, and no reward callback
        // is made.
        if (rewardGranted) {
            // MAX gets a default reward object rather than an amount taken from the mediation ad.
            rewardedListener?.onUserRewarded(MaxRewardImpl.createDefault())
        }
        rewardedListener?.onRewardedAdHidden()
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        super.onAdLoadSuccess(request, ad)
        // The reset comes before MAX hears of the load, so a new ad always starts unrewarded.
        rewardGranted = false
        rewardedListener?.onRewardedAdLoaded(ad.toMaxAd())
    }

    override fun setAdapterListener(listener: MaxAdapterListener?) {
        rewardedListener = listener as? MaxRewardedAdapterListener
    }

    override fun onAdLoadFailed(error: MaxAdapterError) {
        rewardedListener?.onRewardedAdLoadFailed(error)
        // After a failure the listener is cleared, and later events are dropped until
        // setAdapterListener runs again.
        rewardedListener = null
    }

    override fun onAdDisplayFailed(error: MaxAdapterError, extraInfo: Bundle?) {
        rewardedListener?.onRewardedAdDisplayFailed(error, extraInfo)
    }

    override fun onAdShowed(ad: MediationAd) = Unit
}
