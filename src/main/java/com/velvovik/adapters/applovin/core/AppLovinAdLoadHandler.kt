/*
 * Runs one MAX adapter load through the mediation layer and turns the outcome into listener calls.
 * requestAd checks, in order, a stored error, the network name captured at construction, a floor
 * parsed from the placement id, and whether the bridge already holds an ad. Only then does it
 * start a load that reports back through onAdLoadBegin, onAdLoadSuccess and onAdLoadFailure. On
 * success the ad's CPM is compared with the floor. A bid ad triggers a second content load, and
 * any other ad is set on the bridge and passed to listener.onAdLoadSuccess. Keeping pendingRequest
 * and loadedAd lets a later requestAd replay a held ad against a new floor.
 */
package com.velvovik.adapters.applovin.core

import android.content.Context
import android.util.Log

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.CASBridgeMediationAdapter
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.velvovik.adapters.applovin.wrapper.AppLovinAdapterListener
import com.velvovik.adapters.applovin.disablePrefetchAds
import com.velvovik.adapters.applovin.toMaxAdapterError

internal class AppLovinAdLoadHandler(
	var bridge: CASBridgeMediationAdapter,
	var listener: AppLovinAdapterListener,
	parameters: MaxAdapterResponseParameters
) : MediationAdLoadCallback {

	override val logTag: String
		get() = listener.logTag

	/**
	 * Fixed at construction, and "empty" when the key is absent. A later request with a different
	 * network_name gets NO_FILL.
	 */
	val networkName = getNetworkName(parameters)
	private var floor: Double? = null
	private var loadError: MaxAdapterError? = null
	var loadedAd: MediationAd? = null
	private var loader: MediationAdLoader? = null
	private var pendingRequest: MediationAdUnitRequest? = null

	private fun getNetworkName(parameters: MaxAdapterResponseParameters): String {
		return parameters.serverParameters.getString("network_name", "empty")
	}

	/**
	 * Also accepts a decimal comma, so "1,5" parses as 1.5. On failure it reports
	 * INVALID_CONFIGURATION, clears floor and returns false, which stops requestAd.
	 */
	private fun parseFloor(floorString: String): Boolean {
		floor = try {
			floorString.toDouble()
		} catch (e: Throwable) {
			try {
				floorString.replace(',', '.').toDouble()
			} catch (e: Throwable) {
				listener.reportError(MaxAdapterError.INVALID_CONFIGURATION)
				floor = null
				return false
			}
		}
		return true
	}

	override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) {
		this.loader = loader
	}

	override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
		loader = null
		val floor = floor
		// With no floor, the ad is held in loadedAd for a later requestAd, and
		// INVALID_CONFIGURATION is reported.
		if (floor == null) {
			loadedAd = ad
			listener.reportError(MaxAdapterError.INVALID_CONFIGURATION)
			return
		}

		// An ad below the floor, such as 0.8 against 1.0, is held for replay and reported to MAX
		// as NO_FILL.
		if (ad.costPerMille < floor) {
			loadedAd = ad
			listener.reportError(MaxAdapterError.NO_FILL)
			return
		}

		// A bid ad is not delivered directly. Its content loads with its own CPM as the floor, and
		// the resulting ad comes back into this method through this handler as callback.
		if (ad is MediationAdBid) {
			// Direct bid mode
			loadedAd = null
			try {
				val buildRequest = MediationAdFactory.buildLoadRequest(request)
					.setBidResponse(ad.bidResponse)
					.setFloor(ad.costPerMille)
					.setSourceId(ad.sourceId)
					.setUnitId(ad.unitId)
					.setCallback(this)

				ad.loadAdContent(buildRequest, 0.0, 5)
			} catch (e: Throwable) {
				Log.println(Log.ERROR, "CAS.AI", "$logTag: Load ad content failed\n${Log.getStackTraceString(e)}")
				// Clearing pendingRequest makes the next requestAd start a fresh load instead of a
				// replay.
				pendingRequest = null
				listener.reportError(MaxAdapterError.INTERNAL_ERROR)
			}
			return
		}

		// Waterfall mode
		bridge.wrapper = listener
		// While activeAd is set, requestAd refuses new loads with INTERNAL_ERROR.
		bridge.activeAd = ad
		loadedAd = null
		pendingRequest = null

		try {
			// A failure here is only logged and does not stop delivery.
			disablePrefetchAds()
		} catch (e: Throwable) {
			Log.println(Log.WARN, "CAS.AI", "$logTag: Disable Prefetch Ads\n${Log.getStackTraceString(e)}")
		}

		listener.onAdLoadSuccess(request, ad)
	}

	override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
		loader = null
		pendingRequest = null
		val maxAdapterError = error.toMaxAdapterError()
		listener.reportError(maxAdapterError)
		// The stored error makes every later requestAd on this handler fail the same way without
		// loading.
		loadError = maxAdapterError
	}

	fun requestAd(
		parameters: MaxAdapterResponseParameters,
		adFormat: MaxAdFormat,
		context: Context
	) {
		loadError?.let {
			listener.reportError(it)
			return
		}

		if (networkName != getNetworkName(parameters)) {
			listener.reportError(MaxAdapterError.NO_FILL)
			return
		}

		if (!parseFloor(parameters.thirdPartyAdPlacementId)) {
			return
		}

		if (bridge.activeAd != null) {
			listener.reportError(MaxAdapterError.INTERNAL_ERROR)
			return
		}

		// While an earlier request is pending, a held ad is replayed against the newly parsed
		// floor. With no held ad, the method returns without reporting anything.
		pendingRequest?.let { request ->
			loadedAd?.let {
				onAdLoadSuccess(request, it)
			}
			return
		}

		val loadBuilder = listener.createLoadAdBuilder(parameters, adFormat)
		// Unless custom parameters contain with_waterfall, the load is limited to bids through
		// cas_mediation_bid_only.
		if (!parameters.customParameters.containsKey("with_waterfall")) {
			loadBuilder.setParameter("cas_mediation_bid_only", true)
		}
		pendingRequest = loadBuilder.buildAndLoadAd(context, this)
	}
}
