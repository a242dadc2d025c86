/*
 * Forwards native-ad events from the mediation core to an AppLovin MAX native adapter listener.
 * createLoadAdBuilder adds an ad-choices placement and a mute setting, both read from MAX local
 * extras. On load success the content is posted to the main thread. There notifyNativeAdLoaded
 * builds a MaxNativeAd from the content's text, rating, views and images, and hands MAX both that
 * ad and the content. Clicks and impressions are forwarded. Dismiss, reward, showed and
 * display-failure events are ignored.
 */
package com.velvovik.adapters.applovin.wrapper

import android.content.Context
import android.os.Bundle

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationLoadAdBuilder
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler

class NativeAdAdapter : AppLovinAdapterListener(AdFormat.NATIVE) {

    @JvmField
    var nativeListener: MaxNativeAdAdapterListener? = null

    fun notifyNativeAdLoaded(content: MediationNativeAdContent, context: Context) {
        // With no listener set, for example after a load failure cleared it, the content is
        // destroyed and nothing is built.
        val listener = nativeListener ?: return content.destroy()
        val ad = MaxNativeAd.Builder()
            .setTitle(content.headline)
            .setBody(content.body)
            .setAdvertiser(content.advertiser)
            .setCallToAction(content.callToAction)
            .setMediaContentAspectRatio(content.mediaContentAspectRatio)
            .setStarRating(content.starRating)
            .setMediaView(content.createMediaContentView(context))
            .setOptionsView(content.createAdChoicesContentView(context))

        val icon = content.icon
        val iconUri = content.iconUri
        // An in-memory icon wins over its URI, and when both are null no icon is set.
        if (icon != null) {
            ad.setIcon(MaxNativeAd.MaxNativeAdImage(icon))
        } else if (iconUri != null) {
            ad.setIcon(MaxNativeAd.MaxNativeAdImage(iconUri))
        }
        val image = content.mediaImage
        val imageUri = content.mediaImageUri
        // Same precedence as the icon: the in-memory image first, then the URI, otherwise no main
        // image.
        if (image != null) {
            ad.setMainImage(MaxNativeAd.MaxNativeAdImage(image))
        } else if (imageUri != null) {
            ad.setMainImage(MaxNativeAd.MaxNativeAdImage(imageUri))
        }

        // The content gets this adapter as its callback before MAX receives the ad.
        content.setCallback(this)
        listener.onNativeAdLoaded(NativeAdData(content, ad), content.toMaxAd())
    }

    override fun onAdClicked(ad: MediationAd) {
        nativeListener?.onNativeAdClicked()
    }

    override fun onUserEarnedReward(ad: MediationAd) = Unit

    override fun onAdImpression(ad: MediationAd) {
        nativeListener?.onNativeAdDisplayed(ad.toMaxAd())
    }

    override fun onAdDismissed(ad: MediationAd) = Unit

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // The cast assumes a native load always yields MediationNativeAdContent, and any other
        // type throws ClassCastException here.
        val result = ad as MediationNativeAdContent
        // The context is read now, before the delayed main-thread post, and is used there to
        // create the media and ad-choices views.
        val context = request.contextService.context
        super.onAdLoadSuccess(request, ad)

        // Views are built on the main thread
        CASHandler.main(10) { notifyNativeAdLoaded(result, context) }
    }

    override fun onAdDisplayFailed(error: MaxAdapterError, extraInfo: Bundle?) = Unit

    override fun setAdapterListener(listener: MaxAdapterListener?) {
        nativeListener = listener as? MaxNativeAdAdapterListener
    }

    override fun createLoadAdBuilder(
        params: MaxAdapterResponseParameters,
        maxFormat: MaxAdFormat
    ): MediationLoadAdBuilder {
        val localExtra = params.localExtraParameters
        // A missing or non-Int extra falls back to placement 1.
        val adChoicesPlacement = localExtra?.get("admob_ad_choices_placement")
                as? Int ?: 1
        // Video stays muted unless explicitly disabled
        val videoMuted = localExtra?.get("cas_mute")
                // Only a real Boolean counts, so a String "false" fails the cast and the video
                // stays muted.
                as? Boolean ?: true
        return super.createLoadAdBuilder(params, maxFormat)
            .setAdChoicesPlacement(adChoicesPlacement)
            .setVideoMuted(videoMuted)
    }

    override fun onAdLoadFailed(error: MaxAdapterError) {
        nativeListener?.onNativeAdLoadFailed(error)
        // Dropping the listener makes a later notifyNativeAdLoaded destroy its content instead of
        // delivering it.
        nativeListener = null
    }

    override fun onAdShowed(ad: MediationAd) = Unit
}
