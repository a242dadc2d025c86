/*
 * Wraps one loaded SDK native campaign as mediation native content. The constructor copies the
 * campaign's text, rating, images and store hint into the content fields. The AdChoices and media
 * views are built on demand from the stored campaign. trackView registers the clickable views with
 * the handler that was passed in, preferring the bid handler, and remembers those views so destroy
 * can unregister them before it releases the handlers. After destroy the campaign is null, so the
 * view factories return null and trackView throws.
 */
package com.velvovik.adapters.mintegral

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup

import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.nativex.view.MBMediaView
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.OnMBMediaViewListener
import com.mbridge.msdk.widget.MBAdChoice

internal class MintegralNativeAd(
    ad: Campaign,
    private var nativeHandler: MBNativeHandler?,
    private var bidNativeHandler: MBBidNativeHandler?,
    private val mediaViewListener: OnMBMediaViewListener?,
    unitId: String,
    private val videoMuted: Boolean
) : MediationNativeAdContent(23, unitId),
    OnMBMediaViewListener {

    private var campaign: Campaign? = ad
    private var mediaView: MBMediaView? = null
    private var clickableViews: List<View>? = null

    init {
        headline = ad.appName
        body = ad.appDesc
        callToAction = ad.adCall
        setStarRating(ad.rating.toDouble())
        setReviewCount(ad.numberRating)
        adLabel = null

        icon = ad.iconDrawable
        // The icon URL must pass isValidText, while the image URL only needs to be non-empty.
        if (isValidText(ad.iconUrl)) iconUri = Uri.parse(ad.iconUrl)
        mediaImage = ad.bigDrawable
        if (!ad.imageUrl.isNullOrEmpty()) mediaImageUri = Uri.parse(ad.imageUrl)
        // Only a CampaignEx can be checked for a video URL, so any other campaign is assumed to
        // carry video.
        hasVideoContent = if (ad is CampaignEx) {
            isValidText(ad.videoUrlEncode)
        } else true
        if (!ad.packageName.isNullOrEmpty()) store = "Google Play"

        mediaContentHeightRequired = 0
    }

    /**
     * Rejects null, empty and blank text and the literal string "null". So " " and "null" both
     * give false, while "x" gives true.
     */
    private fun isValidText(text: String?) = !text.isNullOrEmpty()
            && text.trim().isNotEmpty() && text != "null"

    override fun createAdChoicesContentView(context: Context): View? {
        val camp = campaign ?: return null
        return MBAdChoice(context).apply { setCampaign(camp) }
    }

    override fun createMediaContentView(context: Context): View? {
        val camp = campaign
        // The media view is built once and reused on later calls. A listener passed to the
        // constructor takes precedence over this object.
        if (mediaView == null && camp != null) {
            mediaView = MBMediaView(context).apply {
                setVideoSoundOnOff(!videoMuted)
                setNativeAd(camp)
                setOnMediaViewListener(mediaViewListener ?: this@MintegralNativeAd)
                setIsAllowFullScreen(false)
            }
        }
        return mediaView
    }

    override fun destroy() {
        super.destroy()
        // Views are unregistered only if trackView recorded them and the campaign is still set.
        // Each handler's listener is removed before the handler is released.
        bidNativeHandler?.apply {
            setAdListener(null)
            val views = clickableViews
            val camp = campaign
            if (views != null && camp != null) {
                unregisterView(null, views, camp)
            }
            bidRelease()
        }
        bidNativeHandler = null
        nativeHandler?.apply {
            setAdListener(null)
            val views = clickableViews
            val camp = campaign
            if (views != null && camp != null) {
                unregisterView(null, views, camp)
            }
            release()
        }
        nativeHandler = null
        mediaView?.destory()
        mediaView = null
        clickableViews = null
        // The campaign is cleared last because both unregister calls above need it.
        campaign = null
    }

    override fun onVideoAdClicked(campaign: Campaign) {
        callback?.onAdClicked(this)
    }

    override fun onEnterFullscreen() {}

    override fun onExitFullscreen() {}

    override fun onFinishRedirection(campaign: Campaign?, url: String?) {}

    override fun onRedirectionFailed(campaign: Campaign?, url: String?) {}

    override fun onStartRedirection(campaign: Campaign?, url: String?) {}

    override fun onVideoStart() {}

    override fun trackView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        callback: MediationAdCallback
    ) {
        // The clickable views are saved for destroy. When a bid handler exists, only that handler
        // registers them.
        val camp = campaign ?: throw UnsupportedOperationException()
        val views = assets.clickableViews
        this.clickableViews = views
        bidNativeHandler?.let {
            it.registerView(view, views, camp)
            return
        }
        nativeHandler?.registerView(view, views, camp)
    }
}
