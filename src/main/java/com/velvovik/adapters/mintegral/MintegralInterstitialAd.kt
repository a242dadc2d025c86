/*
 * Loads and shows a full-screen interstitial through one of two SDK handlers, and turns the SDK's
 * listener events into mediation callbacks. loadAd picks the bid handler when the request carries
 * a bid response, and the regular handler when it does not, and keeps the chosen one in its field.
 * Load completion arrives through onResourceLoadSuccess or onResourceLoadFail. Each of these
 * answers the stored screen request once and then clears it. Later, showScreen uses whichever
 * handler is ready, and show-time events go to the callback held by the base class.
 */
package com.velvovik.adapters.mintegral

import android.app.Activity

import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

internal class MintegralInterstitialAd(
    unitId: String,
    private val placementId: String?
) : MediationAdBase(23, unitId),
    MediationScreenAd, MediationAdLoaderWork, NewInterstitialListener {

    private var interstitialHandler: MBNewInterstitialHandler? = null
    private var bidInterstitialHandler: MBBidNewInterstitialHandler? = null

    private var screenRequest: MediationScreenAdRequest? = null

    override fun destroy() {
        // With the handlers dropped, a later showScreen call finds nothing ready and reports
        // NOT_READY.
        super.destroy()
        interstitialHandler = null
        bidInterstitialHandler = null
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        screenRequest = request.forScreenAd()
        // The floor is recorded as the price, since neither load path sets a price of its own. The
        // bid path uses revenue precision 1 and the regular path uses 2.
        setCostPerMille(request.floor)
        if (request.bidResponse != null) {
            setRevenuePrecision(1)
            val bidHandler = MBBidNewInterstitialHandler(
                request.contextService.context,
                placementId,
                unitId
            )
            bidHandler.setInterstitialVideoListener(this)
            if (CAS.settings.mutedAdSounds) bidHandler.playVideoMute(1)
            // The listener and the mute option are set on the handler before the load call that
            // starts loading.
            attachRequest(request, bidHandler)
            bidHandler.loadFromBid(request.bidResponse)
            bidInterstitialHandler = bidHandler
        } else {
            setRevenuePrecision(2)
            val handler = MBNewInterstitialHandler(
                request.contextService.context,
                placementId,
                unitId
            )
            handler.setInterstitialVideoListener(this)
            if (CAS.settings.mutedAdSounds) handler.playVideoMute(1)
            attachRequest(request, handler)
            handler.load()
            interstitialHandler = handler
        }
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        try {
            // The bid handler is tried first. If neither handler reports ready, the callback gets
            // NOT_READY, and any exception thrown while showing is passed on as a show failure.
            bidInterstitialHandler?.let { bid ->
                if (bid.isBidReady()) {
                    bid.showFromBid()
                    return
                }
            }
            interstitialHandler?.let {
                if (it.isReady()) {
                    it.show()
                    return
                }
            }
            callback.onAdFailedToShow(this, AdError.NOT_READY)
        } catch (e: Throwable) {
            callback.onAdFailedToShow(this, toAdError(e.message))
        }
    }

    override fun onAdClicked(ids: MBridgeIds) {
        callback?.onAdClicked(this)
    }

    override fun onAdClose(ids: MBridgeIds, info: RewardInfo) {
        callback?.onAdDismissed(this)
    }

    override fun onAdCloseWithNIReward(ids: MBridgeIds, info: RewardInfo) {}

    override fun onAdShow(ids: MBridgeIds) {
        callback?.onAdImpression(this)
    }

    override fun onEndcardShow(ids: MBridgeIds) {}

    /**
     * Campaign success alone does not finish the load, because the request is answered only once
     * the resources have loaded.
     */
    override fun onLoadCampaignSuccess(ids: MBridgeIds) {}

    override fun onResourceLoadFail(ids: MBridgeIds, message: String?) {
        screenRequest?.onFailure(toAdError(message))
        screenRequest = null
    }

    override fun onResourceLoadSuccess(ids: MBridgeIds) {
        // The creative id comes from the bid handler if one exists, and otherwise from the regular
        // handler.
        setCreativeId(bidInterstitialHandler?.creativeIdWithUnitId
            ?: interstitialHandler?.creativeIdWithUnitId
        )
        screenRequest?.onSuccess(this)
        screenRequest = null
    }

    override fun onShowFail(ids: MBridgeIds, message: String?) {
        callback?.onAdFailedToShow(this, toAdError(message))
    }

    override fun onVideoComplete(ids: MBridgeIds) {}

}
