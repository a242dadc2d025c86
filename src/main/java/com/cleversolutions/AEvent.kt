/*
 * Bridges the Google Mobile Ads mediation API, both the Adapter load methods and the older
 * CustomEvent interstitial and banner interfaces, to AdMobHelper. Each load asks AdMobHelper
 * whether a format can load (type 2 for interstitial, 4 for rewarded) or to build a banner view.
 * It then reports success, or AdMobHelper.loadError(), to the caller's callback or listener.
 * Results go into three shared fields: the callback returned by onSuccess, the legacy listener and
 * the banner view. getView, showAd and showInterstitial read these fields later, so a load must
 * come first, and onDestroy clears all three.
 */
package com.cleversolutions

import android.content.Context
import android.os.Bundle
import android.view.View

import com.cleversolutions.adapters.admob.AdMobHelper
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.google.android.gms.ads.mediation.customevent.CustomEventListener

class AEvent : Adapter(), CustomEventInterstitial, CustomEventBanner,
    MediationRewardedAd, MediationBannerAd, MediationInterstitialAd {

    /**
     * Reports the same version as the SDK version below.
     */
    override fun getVersionInfo(): VersionInfo = sdkVersionInfo

    /**
     * Splits the dotted string into major, minor and patch, and any missing part becomes 0, so
     * "2.7.2" gives 2, 7, 2 and "3" would give 3, 0, 0.
     */
    override fun getSDKVersionInfo(): VersionInfo = "2.7.2".split(".").let {
        VersionInfo(it[0].toInt(), if (1 < it.size) it[1].toInt() else 0,
                    if (2 < it.size) it[2].toInt() else 0)
    }

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        // Reports success at once without reading the mediation configurations.
        initializationCompleteCallback.onInitializationSucceeded()
    }

    override
    fun loadBannerAd(
        config: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        // The banner view is built during the load, and this is the one path that stores it in
        // adView for getView.
        adView = AdMobHelper.createBanner(
            config.context,
            config.serverParameters.getString("parameter"))
        if (adView != null) {
            // The callback returned by onSuccess is kept so showAd can pass it on later.
            adCallback = callback.onSuccess(this)
        } else {
            callback.onFailure(AdMobHelper.loadError())
        }
    }

    override
    fun loadRewardedAd(
        config: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        // 4 = rewarded ad type
        val canLoad = AdMobHelper.canLoad(config.serverParameters
                                              .getString("parameter"),
                                          4)
        if (canLoad) {
            adCallback = callback.onSuccess(this)
        } else {
            callback.onFailure(AdMobHelper.loadError())
        }
    }

    override
    fun loadInterstitialAd(
        config: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        // Cleared first so that a failed interstitial load leaves no callback from an earlier load
        // in place.
        adCallback = null
        // 2 = interstitial ad type
        val canLoad = AdMobHelper.canLoad(config.serverParameters
                                              .getString("parameter"),
                                          2)
        if (canLoad) {
            adCallback = callback.onSuccess(this)
        } else {
            callback.onFailure(AdMobHelper.loadError())
        }
    }

    /**
     * Drops the stored callback, listener and view so the destroyed adapter no longer references
     * them.
     */
    override fun onDestroy() {
        adCallback = null
        listener = null
        adView = null
    }

    override fun onPause() {}
    override fun onResume() {}

    /**
     * Shared by all three formats; set by each successful load and read by showAd.
     */
    private var adCallback: MediationAdCallback? = null

    private var listener: CustomEventListener? = null
    private var adView: View? = null

    override fun requestInterstitialAd(
        context: Context,
        listener: CustomEventInterstitialListener,
        serverParameter: String?,
        mediationAdRequest: MediationAdRequest,
        bundle: Bundle?
    ) {
        // Kept so that showInterstitial can hand the same listener to AdMobHelper later.
        this.listener = listener
        if (AdMobHelper.canLoad(serverParameter, 2)) {
            listener.onAdLoaded()
        } else {
            listener.onAdFailedToLoad(AdMobHelper.loadError())
        }
    }

    override fun showInterstitial() {
        AdMobHelper.showInterstitial(listener)
    }

    override fun requestBannerAd(
        context: Context,
        listener: CustomEventBannerListener,
        serverParameter: String?,
        size: AdSize,
        mediationAdRequest: MediationAdRequest,
        bundle: Bundle?
    ) {
        this.listener = listener
        // Unlike loadBannerAd, this view goes straight to the listener and is not stored in
        // adView.
        val view = AdMobHelper.createBanner(context, serverParameter)
        if (view != null) {
            listener.onAdLoaded(view)
        } else {
            listener.onAdFailedToLoad(AdMobHelper.loadError())
        }
    }

    /**
     * Throws if adView is null, so it needs a successful loadBannerAd first.
     */
    override fun getView(): View {
        return adView!!
    }

    override fun showAd(context: Context) {
        AdMobHelper.showBanner(adCallback)
    }
}
