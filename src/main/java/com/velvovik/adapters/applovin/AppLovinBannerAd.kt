package com.velvovik.adapters.applovin

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdSize
import com.velvovik.adapters.applovin.core.AppLovinAdManager
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

/**
 * A class that represents a banner ad for AppLovin.
 * This class extends [AppLovinScreenAd] and implements
 * the [MediationBannerAd] interface to provide banner ad functionalities.
 *
 * @param zone The zone ID of the banner ad.
 */
internal class AppLovinBannerAd(zone: String) : AppLovinScreenAd(zone), MediationBannerAd {

    private var bannerView: AppLovinAdView? = null

    /**
     * Same as the base version, but success is reported through the banner form of the request.
     */
    override fun adReceived(ad: AppLovinAd?) {
        this.ad = ad
        pendingRequest?.forBannerAd()?.onSuccess(this)
        pendingRequest = null
    }

    /**
     * Only size ids 0, 1 and 2 are supported; any other id throws. The stored ad is rendered and
     * an impression is reported as soon as the view is created.
     */
    override fun createView(request: MediationBannerAdRequest, callback: MediationAdCallback): View {
        // Size ids: 0 banner, 1 leaderboard, 2 medium rectangle
        val size = when (request.adSizeId) {
            0 -> AppLovinAdSize.BANNER
            1 -> AppLovinAdSize.LEADER
            2 -> AppLovinAdSize.MREC
            else -> throw Exception("Not supported size")
        }
        AppLovinAdView(AppLovinAdManager.instance.sdk, size, request.contextService.context).apply {
            setAdClickListener(this@AppLovinBannerAd)
            setAdDisplayListener(this@AppLovinBannerAd)
            layoutParams = request.createAdLayout()
            renderAd(this@AppLovinBannerAd.ad)
            callback.onAdImpression(this@AppLovinBannerAd)
            bannerView = this
        }
        return bannerView!!
    }

    /**
     * Runs the base cleanup first, then destroys and releases the banner view.
     */
    override fun destroy() {
        super.destroy()
        bannerView?.destroy()
        bannerView = null
    }

    /**
     * Left empty so a banner never reports a dismissal.
     */
    override fun adHidden(ad: AppLovinAd?) {

    }
}
