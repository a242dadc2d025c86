/*
 * Loads and shows an AppLovin rewarded ad through an incentivized interstitial, reusing the base
 * class's load and display callbacks. A reward is granted only when the playback listener reports
 * the video as fully watched. fullyWatched is reset before each show, set when playback ends, and
 * checked in adHidden before the dismissal is forwarded.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.velvovik.adapters.applovin.core.AppLovinAdManager
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

/**
 * A class that represents a rewarded ad for AppLovin.
 * This class extends [AppLovinScreenAd] and implements
 * the [AppLovinAdRewardListener] and [AppLovinAdVideoPlaybackListener]
 * interfaces to provide rewarded ad functionalities.
 *
 * @param zone The zone ID of the rewarded ad.
 */
internal class AppLovinRewardedAd(zone: String) : AppLovinScreenAd(zone), AppLovinAdRewardListener,
    AppLovinAdVideoPlaybackListener {

    private var rewardedInterstitial: AppLovinIncentivizedInterstitial? = null
    /**
     * Holds the result of the last playback for the current show; it stays false until
     * videoPlaybackEnded reports otherwise.
     */
    private var fullyWatched: Boolean = false

    override fun loadAd(request: MediationAdUnitRequest) {
        pendingRequest = request
        costPerMille = request.floor
        revenuePrecision = 2
        // preload reports back through the inherited adReceived and failedToReceiveAd, which
        // complete pendingRequest. The shared SDK must exist beforehand, or the !! throws.
        rewardedInterstitial = AppLovinIncentivizedInterstitial.create(unitId, AppLovinAdManager.instance.sdk!!).also {
            it.preload(this)
        }
    }

    override fun destroy() {
        super.destroy()
        rewardedInterstitial = null
    }

    override fun userRewardRejected(ad: AppLovinAd?, map: Map<String?, String?>?) {

    }

    override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {

    }

    override fun userOverQuota(ad: AppLovinAd?, map: Map<String?, String?>?) {

    }

    override fun userRewardVerified(ad: AppLovinAd?, map: Map<String?, String?>?) {

    }

    override fun videoPlaybackEnded(ad: AppLovinAd?, watchedPercentage: Double, fullyWatched: Boolean) {
        this.fullyWatched = fullyWatched
    }

    override fun videoPlaybackBegan(ad: AppLovinAd?) {

    }

    override fun adHidden(ad: AppLovinAd?) {
        // The reward is reported before super.adHidden forwards the dismissal.
        if (fullyWatched) {
            callback?.onUserEarnedReward(this)
        }
        super.adHidden(ad)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        val rewardedInterstitial = rewardedInterstitial
        if (rewardedInterstitial != null && rewardedInterstitial.isAdReadyToDisplay) {
            // The flag is reset so that a result from an earlier show cannot grant a reward for
            // this one.
            fullyWatched = false
            rewardedInterstitial.show(activity, this, this, this, this)
        } else {
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }
}
