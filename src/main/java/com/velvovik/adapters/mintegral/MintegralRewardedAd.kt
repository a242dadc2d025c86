/*
 * Loads and shows a rewarded video through either the bid SDK handler or the regular one. loadAd
 * chooses the bid handler when the request carries a bid response. onVideoLoadSuccess or
 * onVideoLoadFail then answers the stored screen request once and clears it. showScreen plays from
 * the first ready handler. Playback events are forwarded to the callback held by the base class,
 * and the reward is decided when the ad closes.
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
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

internal class MintegralRewardedAd(
    unitId: String,
    private val placementId: String?
) : MediationAdBase(23, unitId),
    MediationScreenAd, MediationAdLoaderWork, RewardVideoListener {

    private var rewardVideoHandler: MBRewardVideoHandler? = null
    private var bidRewardVideoHandler: MBBidRewardVideoHandler? = null
    private var screenRequest: MediationScreenAdRequest? = null


    override fun destroy() {
        super.destroy()
        rewardVideoHandler = null
        // With both handlers dropped, a later showScreen call reports NOT_READY.
        bidRewardVideoHandler = null
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        screenRequest = request.forScreenAd()
        // The floor is reported as the price. The bid path uses revenue precision 1 and the
        // regular path uses 2.
        setCostPerMille(request.floor)
        if (request.bidResponse != null) {
            setRevenuePrecision(1)
            val bidHandler = MBBidRewardVideoHandler(
                request.contextService.context,
                placementId,
                unitId
            )
            bidHandler.setRewardVideoListener(this)
            if (CAS.settings.mutedAdSounds) bidHandler.playVideoMute(1)
            // The listener and the mute option are applied before the load call starts loading.
            attachRequest(request, bidHandler)
            bidHandler.loadFromBid(request.bidResponse)
            bidRewardVideoHandler = bidHandler
        } else {
            setRevenuePrecision(2)
            val handler = MBRewardVideoHandler(
                request.contextService.context,
                placementId,
                unitId
            )
            handler.setRewardVideoListener(this)
            if (CAS.settings.mutedAdSounds) handler.playVideoMute(1)
            attachRequest(request, handler)
            handler.load()
            rewardVideoHandler = handler
        }
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        try {
            // The bid handler is tried first. If neither handler is ready, the callback gets
            // NOT_READY, and any exception thrown while showing becomes a show failure.
            bidRewardVideoHandler?.let { bid ->
                if (bid.isBidReady()) {
                    bid.showFromBid()
                    return
                }
            }
            rewardVideoHandler?.let {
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

    override fun onAdClose(ids: MBridgeIds, info: RewardInfo) {
        val cb = callback ?: return
        // The reward is granted only for a complete view and always before the dismissal, so a
        // skipped video closes without a reward. With no callback, neither event is sent.
        if (info.isCompleteView) {
            cb.onUserEarnedReward(this)
        }
        cb.onAdDismissed(this)
    }

    override fun onAdShow(ids: MBridgeIds) {
        callback?.onAdImpression(this)
    }

    override fun onEndcardShow(ids: MBridgeIds) {}

    /**
     * The load request is answered from onVideoLoadSuccess, not from here.
     */
    override fun onLoadSuccess(ids: MBridgeIds) {}

    override fun onShowFail(ids: MBridgeIds, message: String?) {
        callback?.onAdFailedToShow(this, toAdError(message))
    }

    override fun onVideoAdClicked(ids: MBridgeIds) {
        callback?.onAdClicked(this)
    }

    override fun onVideoComplete(ids: MBridgeIds) {}

    override fun onVideoLoadFail(ids: MBridgeIds, message: String?) {
        // After a failure the request is cleared, so a later load success cannot answer it again.
        screenRequest?.onFailure(toAdError(message))
        screenRequest = null
    }

    override fun onVideoLoadSuccess(ids: MBridgeIds) {
        // The creative id comes from the bid handler if one exists, and otherwise from the regular
        // handler.
        setCreativeId(bidRewardVideoHandler?.creativeIdWithUnitId
            ?: rewardVideoHandler?.creativeIdWithUnitId
        )
        screenRequest?.onSuccess(this)
        screenRequest = null
    }
}
