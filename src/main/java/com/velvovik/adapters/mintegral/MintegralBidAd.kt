/*
 * Runs a header-bidding round for one ad unit and reports the result to the mediation layer.
 * loadAd builds a BidManager that suits the format and registers this object as its listener. The
 * SDK then calls onSuccessed or onFailed, and either one answers the stored bid request once. A
 * successful response is kept until noticeLoss or loadAdContent sends its loss or win notice, and
 * then it is dropped. The context saved in loadAd is reused by those notices and by the final
 * content load.
 */
package com.velvovik.adapters.mintegral

import android.content.Context

import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.mbridge.msdk.mbbid.common.BidResponsedEx
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal class MintegralBidAd(
    private val format: AdFormat,
    unitId: String,
    private val placementId: String?
) : MediationAdBase(23, unitId),
    MediationAdBid, MediationAdLoaderWork, BidListennning {

    private var context: Context? = null
    private var bidRequest: MediationAdBidRequest? = null
    private var bidResponse: BidResponsed? = null

    /**
     * Returns null until a bid succeeds, and again once a win or loss notice has cleared the
     * response.
     */
    override fun getBidResponse(): String? {
        return bidResponse?.bidToken
    }

    override fun getFormat(): AdFormat = format

    override fun loadAd(request: MediationAdUnitRequest) {
        // The cast throws if a plain unit request is passed, so only bid requests can reach this
        // method.
        bidRequest = request as MediationAdBidRequest
        context = request.contextService.application

        // Locale.ENGLISH keeps a dot as the decimal separator, and the pattern keeps at most two
        // decimals, so 1.256 becomes "1.26". A floor of zero or below is sent as "0".
        val floorText = if (request.floor > 0.0) {
            DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                .format(request.floor)
        } else "0"

        // Banner-type formats pass their width and height, app open uses the splash parameters,
        // and every other format uses the plain constructor.
        val manager = when {
            format.isAdView() -> {
                val size = request.forBannerAd().adSize
                BidManager(
                    BannerBidRequestParams(
                        placementId,
                        unitId,
                        floorText,
                        size.width,
                        size.height
                    )
                )
            }

            format == AdFormat.APP_OPEN -> {
                BidManager(
                    SplashBidRequestParams(
                        placementId,
                        unitId,
                        floorText,
                    )
                )
            }

            else -> BidManager(placementId, unitId, floorText)

        }
        manager.setBidListener(this)
        manager.bid()
    }

    override fun noticeLoss(lossCode: Int, secondPrice: Double, extCode: Int) {
        // Code 2 reports a timed out bid, anything else a lower price
        val reason = when (lossCode) {
            2 -> BidLossCode.bidTimeOut()
            else -> BidLossCode.bidPriceNotHighest()
        }
        // Clearing the response means a later loss or win call sends no second notice.
        bidResponse?.sendLossNotice(context, reason)
        bidResponse = null
    }

    override fun loadAdContent(builder: MediationLoadAdBuilder, winPrice: Double, secondPrice: Int) {
        // The win notice goes out before the content load starts. The placement falls back to an
        // empty string when none was given.
        bidResponse?.sendWinNotice(context)
        builder.setUnitId("unit", unitId)
            .setUnitId("placement", placementId ?: "")
            .buildAndLoadAd(context)
        bidResponse = null
    }

    override fun onFailed(message: String?) {
        bidRequest?.onFailure(toAdError(message))
        bidRequest = null
    }

    override fun onSuccessed(response: BidResponsed?) {
        // Only the first callback for a request is handled, because clearing the request makes any
        // later success or failure a no-op.
        val request = bidRequest ?: return
        bidRequest = null
        if (response == null) {
            request.onFailure(AdError(0, "Loaded null bid response"))
            return
        }
        bidResponse = response
        // A price that cannot be parsed is reported as 0.0 instead of failing the request.
        val price = try {
            response.price.toDouble()
        } catch (e: Throwable) {
            0.0
        }
        setCostPerMille(price)
        if (response is BidResponsedEx) {
            setCreativeId(response.cid)
        }
        setRevenuePrecision(1)
        request.onSuccess(this)
    }
}
