/*
 * Base AppLovin full-screen ad. loadAd stores the request and floor, then asks the AppLovin ad
 * service for the next ad in the zone. The load listener methods complete the pending request and
 * then clear it. showScreen renders the cached ad in an interstitial dialog with this object as
 * click and display listener, and those events, along with hiding, are forwarded to the mediation
 * callback.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.velvovik.adapters.applovin.core.AppLovinAdManager
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError

/**
 * A class that represents a screen ad for AppLovin.
 * It also serves as the base class for banner and rewarded ads,
 * providing core ad functionalities.
 *
 * @param id The unit ID of the ad.
 */
internal open class AppLovinScreenAd(id: String) : MediationAdBase(5, id), MediationAdLoaderWork,
    AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, MediationScreenAd {

    var ad: AppLovinAd? = null
    /**
     * Held only while a load is outstanding. It is cleared after success or failure so that a
     * later listener call cannot complete the request twice.
     */
    var pendingRequest: MediationAdUnitRequest? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        pendingRequest = request
        costPerMille = request.floor
        revenuePrecision = 2
        // Throws if the shared AppLovin SDK has not been created.
        val sdk = AppLovinAdManager.instance.sdk!!
        sdk.adService.loadNextAdForZoneId(unitId, this)
    }

    override fun destroy() {
        super.destroy()
        pendingRequest = null
        ad = null
    }

    /**
     * Left open so that subclasses such as the banner can complete the request as a different ad
     * type.
     */
    override fun adReceived(ad: AppLovinAd?) {
        this.ad = ad
        pendingRequest?.forScreenAd()?.onSuccess(this)
        pendingRequest = null
    }

    final override fun failedToReceiveAd(errorCode: Int) {
        pendingRequest?.onFailure(errorCode)
        pendingRequest = null
    }

    override fun adHidden(ad: AppLovinAd?) {
        callback?.onAdDismissed(this)
    }

    final override fun adDisplayed(ad: AppLovinAd?) {
        callback?.onAdImpression(this)
    }

    final override fun adClicked(ad: AppLovinAd?) {
        callback?.onAdClicked(this)
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        val ad = ad
        // Without a loaded ad, the show fails at once with NOT_READY.
        if (ad != null) {
            AppLovinAdManager.instance.sdk.let { sdk ->
                val dialog = AppLovinInterstitialAd.create(sdk, activity)
                dialog.setAdClickListener(this)
                dialog.setAdDisplayListener(this)
                dialog.showAndRender(ad)
            }
        } else {
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }
}
