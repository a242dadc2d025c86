/*
 * Connects the YsoNetwork SDK to mediation as a bidding-only source. Initialization and signal
 * collection call the SDK directly, and every load call first requires a bid response on the
 * request. When the response is missing, requireBidResponse fails the request itself and loadAd
 * returns null, so callers must not report the failure again.
 */
package com.velvovik.adapters

import com.velvovik.adapters.ysonetwork.YsoNetworkBannerAdLoader
import com.velvovik.adapters.ysonetwork.YsoNetworkInterstitialAdLoader
import com.velvovik.adapters.ysonetwork.YsoNetworkRewardedAdLoader
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.ysocorp.ysonetwork.YsoNetwork
import com.ysocorp.ysonetwork.webview.YNWebViewActivity
import kotlin.reflect.KClass

class YsoNetworkAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String {
       return YsoNetwork.getSdkVersion()
    }

    /**
     * Returns false after it has already called onFailure, so the caller only needs to return
     * without a loader.
     */
    private fun requireBidResponse(request: MediationAdUnitRequest): Boolean {
        if (request.bidResponse == null) {
            request.onFailure(AdError(0, "Required bid response"))
            return false
        }
        return true
    }

    override fun getAdapterVersion(): String = "0.4.0-beta7"

    override fun getNetworkClass(): KClass<out Any> = YNWebViewActivity::class

    override fun supportBidding(): Int = 9223

    /**
     * The initialization state is read from the SDK on each call rather than tracked here.
     */
    override fun isInitialized(): Boolean = YsoNetwork.isInitialize()

    /**
     * Success is reported synchronously as soon as initialize returns; any throwable becomes a
     * failure carrying its toString text.
     */
    override fun initAds(request: MediationInitAdRequest) {
        try {
            YsoNetwork.initialize(request.contextService.application)
            request.onSuccess()
        } catch (t: Throwable) {
            request.onFailure(AdError(0, t.toString()))
        }
    }

    override fun collectSignals(request: MediationAdSignalRequest) {
        // A null signal is reported as a failure that carries only code 0.
        val signal = YsoNetwork.getSignal()
        if (signal != null) {
            request.onSuccess(signal)
        } else {
            request.onFailure(AdError(0))
        }
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        return if (requireBidResponse(request)) YsoNetworkBannerAdLoader(request) else null
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        return if (requireBidResponse(request)) YsoNetworkInterstitialAdLoader(request) else null
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        return if (requireBidResponse(request)) YsoNetworkRewardedAdLoader(request) else null
    }
}
