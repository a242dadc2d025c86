/*
 * Connects the Start.io SDK to the mediation framework. initAds checks the app ID and builds ad
 * preferences from the global targeting options. It then switches the SDK into mediation mode and
 * starts it with this object as the completion callback, so run reports the pending init request
 * as successful. Privacy flags are written into the SDK's extras at init and again each time
 * onUserPrivacyChanged is called. Interstitial, rewarded and native requests each get a Start.io
 * loader, and so do banner requests except size id 3.
 */
package com.velvovik.adapters

import android.util.Log
import com.velvovik.adapters.startio.StartIOBannerAdLoader
import com.velvovik.adapters.startio.StartIONativeAdLoader
import com.velvovik.adapters.startio.StartIOScreenAdLoader
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.startapp.sdk.ads.interstitials.OverlayActivity
import com.startapp.sdk.adsbase.SDKAdPreferences
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import kotlin.reflect.KClass

/**
 * Configuring Start.io (StartApp) adapter
 */
class StartIOAdapter : MediationAdapterBase(), Runnable {

    override fun getSDKVersion(): String {
        return StartAppSDK.getVersion()
    }

    override fun initAds(request: MediationInitAdRequest) {
        // An empty app ID fails the request with code 10 and returns before any SDK call is made.
        if (request.appID.isEmpty()) {
            request.onFailure(AdError(10, "App Id is not set"))
            return
        }
        val context = contextService.context
        val options = CAS.targetingOptions
        val adPrefs = SDKAdPreferences()
        // An age of 0 is treated as unset and is not passed to the SDK preferences.
        if (options.age != 0) {
            adPrefs.setAge(options.age)
        }
        // Gender: 1 is male, 2 is female
        if (options.gender == 1) {
            adPrefs.setGender(SDKAdPreferences.Gender.MALE)
        } else if (options.gender == 2) {
            adPrefs.setGender(SDKAdPreferences.Gender.FEMALE)
        }
        // Mediation mode is switched on before the init parameters are built, naming the mediator
        // and this adapter's version.
        StartAppSDK.enableMediationMode(context, "CAS", adapterVersion)
        StartAppSDK.initParams(context, request.appID).
        setSdkAdPrefs(adPrefs).setCallback(this).init()
        if (request.isTestRequest) {
            StartAppSDK.setTestAdsEnabled(true)
        }
        onUserPrivacyChanged(request.privacy)
    }

    /**
     * The SDK calls this as the callback registered in initAds; if initRequest is null, nothing is
     * reported.
     */
    override fun run() {
        initRequest?.onSuccess()
    }

    /**
     * A flag is written only when the privacy object returns a non-null value for this network, so
     * an unknown state leaves the stored extra unchanged. Any throwable is caught, and it is
     * logged only in debug mode.
     */
    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        try {
            val editor = StartAppSDK.getExtras(contextService.context).edit()
            privacy.hasConsentGDPR("StartIO")?.let { editor.putBoolean("medPas", it) }
            privacy.isOutSaleCCPA("StartIO")?.let { editor.putBoolean("medCCPA", it) }
            privacy.isAppliesCOPPA("StartIO")?.let { editor.putBoolean("medAgeRestrict", it) }
            editor.apply()
        } catch (t: Throwable) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: onUserPrivacyChanged" + "\n" + Log.getStackTraceString(t))
            }
        }
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        // Size id 3 is left to the base implementation
        if (request.adSizeId == 3) return super.loadAd(request)
        return StartIOBannerAdLoader(request.unitId)
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        return StartIOScreenAdLoader(StartAppAd.AdMode.AUTOMATIC, request.unitId)
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        return StartIOScreenAdLoader(StartAppAd.AdMode.REWARDED_VIDEO, request.unitId)
    }

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? {
        return StartIONativeAdLoader()
    }

    override fun getAdapterVersion(): String = "0.4.0-beta7"

    override fun getNetworkClass(): KClass<out Any> = OverlayActivity::class

    override fun getMinSDKVersion(): String = "5.1.0"

    override fun supportBidding(): Int {
        return 8207
    }
}
