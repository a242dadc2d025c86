/*
 * Base for full-screen MAX ads that relays MAX listener events to the mediation layer. loadAd only
 * stores the request and does not start a load itself. onAdLoaded or onAdLoadFailed then settles
 * that request once and clears it. After that, load and display errors go through notifyFailure as
 * show failures, and clicks, dismissals and impressions go to callback. Revenue is tracked on load
 * and again on each paid event, using the MediationAd built at load time.
 */
package com.velvovik.adapters.applovin.core

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdExpirationListener
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.velvovik.adapters.applovin.onFailure
import com.velvovik.adapters.applovin.validateWaterfall

internal abstract class AppLovinFullscreenAd(
	protected val maxUnitId: String
) : MediationAdBase(5, maxUnitId), MediationAdLoaderWork,
	MaxAdListener, MaxAdRevenueListener, MaxAdExpirationListener {

	var request: MediationAdUnitRequest? = null
		private set
	private var mediationAd: MediationAd? = null

	/**
	 * Turns MAX show errors into AdError codes. For example, -1001 gives AdError(8), and unknown
	 * codes keep the message with code 0.
	 */
	protected fun notifyFailure(maxError: MaxError) {
		onAdFailedToShow(
			when (maxError.code) {
				-5602 -> AdError(1, maxError.message)
				-1009, -1001, -1000 -> AdError(8)
				-24 -> AdError(1)
				-23 -> AdError(12)
				else -> AdError(0, maxError.message)
			}
		)
	}

	override fun loadAd(request: MediationAdUnitRequest) {
		this.request = request
	}

	override fun destroy() {
		super.destroy()
		// Dropping callback and the references means MAX events arriving later reach nothing.
		callback = null
		mediationAd = null
		request = null
	}

	override fun onAdLoaded(ad: MaxAd) {
		val adManager = AppLovinAdManager.instance
		mediationAd = adManager.createMediationAd(ad.adUnitId, ad)
		adManager.trackRevenue(this, ad, mediationAd)
		// The request is cleared before onSuccess, so a second onAdLoaded only tracks revenue and
		// does not resolve the request twice.
		request?.let { request ->
			this.request = null
			request.onSuccess(this)
			ad.waterfall?.validateWaterfall(request)
		}
	}

	/**
	 * With no pending request, a load failure is reported as a show failure.
	 */
	final override fun onAdLoadFailed(id: String, error: MaxError) {
		request?.let { request ->
			request.onFailure(error)
			error.waterfall?.validateWaterfall(request)
			this.request = null
		} ?: notifyFailure(error)
	}

	final override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
		notifyFailure(error)
	}

	final override fun onAdClicked(ad: MaxAd) {
		callback?.onAdClicked(this)
	}

	final override fun onAdHidden(ad: MaxAd) {
		callback?.onAdDismissed(this)
	}

	final override fun onAdRevenuePaid(ad: MaxAd) {
		// An impression is reported after revenue is tracked, once for each paid event.
		AppLovinAdManager.instance.trackRevenue(this, ad, mediationAd)
		callback?.onAdImpression(this)
	}

	override fun onExpiredAdReloaded(oldAd: MaxAd, rewardedAd: MaxAd) {
		// not implemented
	}

	final override fun onAdDisplayed(ad: MaxAd) {
		// not implemented
	}
}
