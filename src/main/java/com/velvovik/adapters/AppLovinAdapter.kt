/*
 * Connects the AppLovin SDK to the mediation framework. initAds checks the app key and collects
 * placement ids from "Core" configurations. It then applies privacy and SDK settings and starts
 * initialization; onSdkInitialized later completes the pending init request. Whether any Core
 * placements were found picks the mode: with placements the SDK starts with the "max" provider,
 * those ad unit ids and the activity context, otherwise with the "cas" provider and the service
 * context. The SDK instance is shared through AppLovinAdManager.instance.sdk. isInitialized and
 * the mute and debug callbacks read it with safe calls, so they have no effect before initAds
 * stores it.
 */
package com.velvovik.adapters

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.velvovik.adapters.applovin.AppLovinBannerAd
import com.velvovik.adapters.applovin.AppLovinRewardedAd
import com.velvovik.adapters.applovin.AppLovinScreenAd
import com.velvovik.adapters.applovin.disableMediationDebugger
import com.velvovik.adapters.applovin.disableTestFlow
import com.velvovik.adapters.applovin.core.AppLovinAdManager
import com.velvovik.adapters.applovin.core.AppLovinCoreAdLoader
import com.velvovik.adapters.applovin.core.AppLovinCoreBannerAdLoader
import com.velvovik.adapters.applovin.core.AppLovinCoreNativeAdLoader
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

open class AppLovinAdapter : MediationAdapterBase(),
    AppLovinSdk.SdkInitializationListener {

    /**
     * Filled by initAds from Core configuration parameters. validateUnitId accepts only ids found
     * here, so a Core load made before initAds collects placements fails, and a non-empty set
     * selects the max init path.
     */
    val initializedPlacementIds = HashSet<String>()

    /**
     * onSdkInitialized opens the mediation debugger only when this manifest metadata value equals
     * "max".
     */
    private fun isOpenTestSuite() = getMetaData("OpenTestSuit") == "max"

    /**
     * Returns the id, or null after already reporting error code 10 to the request, so callers
     * only need to return null. A 15-character id fails on length before the set is consulted.
     */
    fun validateUnitId(request: MediationAdUnitRequest): String? {
        val unitId = request.unitId
        if (unitId.length != 16) {
            request.onFailure(AdError(10, "Placement ID '$unitId' must be 16 chars long"))
            return null
        }
        if (!initializedPlacementIds.contains(unitId)) {
            request.onFailure(AdError(10, "Placement ID '$unitId' is not initialized"))
            return null
        }
        return unitId
    }

    /**
     * Any error during the lookup is swallowed and logged only in debug mode, and the result is
     * then null; this includes a manifest without a metadata bundle, where metaData is null.
     */
    override fun getIntegrationError(context: Context): String? {
        try {
            val appContext = context.applicationContext
            val appInfo = appContext.packageManager
                .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
            if (appInfo.metaData.containsKey("applovin.sdk.key")) {
                return "The AppLovin SDK was integrated incorrectly.\nPlease remove <meta-data> with 'applovin.sdk.key' name from the AndroidManifest.xml."
            }
        } catch (e: Throwable) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()}: $e")
            }
        }
        return null
    }

    override fun getMinSDKVersion() = "13.0.1"

    override fun getAdapterVersion() = "0.4.0-beta7"

    override fun getSDKVersion() = AppLovinSdk.VERSION

    override fun getNetworkClass() = AppLovinFullscreenActivity::class

    override fun initAds(request: MediationInitAdRequest) {
        val appId = request.appID
        // The empty check runs first so a missing id gets its own message before the 86-character
        // length check.
        if (appId.isEmpty()) {
            request.onFailure(AdError(10, "App Id not configured"))
            return
        }
        if (appId.length != 86) {
            request.onFailure(AdError(10, "App Id has invalid size"))
            return
        }
        // Only an explicit true blocks; an unknown (null) COPPA state lets initialization
        // continue.
        if (request.privacy.isAppliesCOPPA("AppLovin") == true) {
            request.onFailure(AdError(10, "Blocked under COPPA restrictions"))
            return
        }

        // Collect Core unit PlacementIds
        for (configuration in request.configurations) {
            if (configuration.unitLabel != "Core") continue
            for (key in configuration.parameterKeys) {
                // A key such as "banner_id" is collected and "banner" is skipped; values are
                // stored via toString, and duplicates collapse in the set.
                if (!key.endsWith("_id") && !key.endsWith("mrec")) continue
                val placement = configuration.getParameter(key)
                if (placement != null) {
                    initializedPlacementIds.add(placement.toString())
                }
            }
        }

        val useMax = initializedPlacementIds.isNotEmpty()
        // The max path uses the activity from contextService; the other path uses its plain
        // context.
        val context : Context = if (useMax) {
            contextService.activity
        }
        else {
            contextService.context
        }

        // Consent and do-not-sell flags are set before sdk.initialize runs.
        onUserPrivacyChanged(request.privacy)

        val sdk = AppLovinSdk.getInstance(context)
        // Stored so isInitialized, the settings callbacks and onSdkInitialized can reach the same
        // instance.
        AppLovinAdManager.instance.sdk = sdk
        val sdkKey = sdk.sdkKey
        // A key already held by the SDK is accepted only if it is empty or identical to the
        // configured app id.
        if (!sdkKey.isNullOrEmpty() && sdkKey != appId) {
            request.onFailure(AdError(10, "Invalid <meta-data> with applovin.sdk.key in the AndroidManifest.xml, please remove it."))
            return
        }

        val settings = sdk.settings
        val casSettings = CAS.settings
        // Debug mode turns on verbose logging; otherwise the "disable_all_logs" extra parameter is
        // set instead.
        if (casSettings.debugMode) {
            settings.setVerboseLogging(true)
        }
        else {
            settings.setExtraParameter("disable_all_logs", "true")
        }

        settings.setExtraParameter("run_in_release_mode", "true")
        // A user identifier is set only when the targeting options have one.
        CAS.targetingOptions.userID?.let { userID ->
            settings.userIdentifier = userID
        }
        settings.termsAndPrivacyPolicyFlowSettings.isEnabled = false
        settings.setMuted(casSettings.mutedAdSounds)

        settings.isCreativeDebuggerEnabled = false

        // The debugger is disabled only on the max path, and a failure there is logged in debug
        // mode without stopping init.
        if (useMax) {
            try {
                sdk.disableMediationDebugger()
            } catch (e: Throwable) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()}: $e")
                }
            }
        }

        val config = AppLovinSdkInitializationConfiguration.builder(appId, context)
        if (useMax) {
            config.setMediationProvider("max")
                .setAdUnitIds(initializedPlacementIds.toMutableList())
        }
        else {
            // The plugin version passed here repeats the adapter version string.
            config.setMediationProvider("cas").setPluginVersion("0.4.0-beta7")
        }
        // This adapter is the listener, so onSdkInitialized finishes the request.
        sdk.initialize(config.build(), this)
    }

    /**
     * False until initAds has stored an SDK instance and that SDK reports itself initialized.
     */
    override fun isInitialized() = AppLovinAdManager.instance.sdk?.isInitialized == true

    /**
     * Each flag is applied only when known; a null result leaves the SDK's previous setting
     * unchanged.
     */
    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        val context = contextService.context
        privacy.hasConsentGDPR("AppLovin")?.let { hasUserConsent ->
            AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context)
        }
        privacy.isOutSaleCCPA("AppLovin")?.let { doNotSell ->
            AppLovinPrivacySettings.setDoNotSell(doNotSell, context)
        }
    }

    override fun onMuteAdSoundsChanged(muted: Boolean) {
        AppLovinAdManager.instance.sdk?.settings?.setMuted(muted)
    }

    override fun onDebugModeChanged(debug: Boolean) {
        AppLovinAdManager.instance.sdk?.settings?.setVerboseLogging(debug)
    }

    /**
     * Core banners with any size id except 3 use the Core loader after id validation, and Core
     * size 3 falls to the base class. Non-Core size ids 0 and 1 use AppLovinBannerAd; all other
     * sizes fall to the base.
     */
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        return if (request.unitLabel == "Core") {
            if (request.adSizeId != 3) {
                val unitId = validateUnitId(request) ?: return null
                AppLovinCoreBannerAdLoader(unitId)
            }
            else super.loadAd(request)
        }
        else when (request.adSizeId) {
            0, 1 -> AppLovinBannerAd(request.unitId)
            else -> super.loadAd(request)
        }
    }

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? {
        return if (request.unitLabel == "Core") {
            val unitId = validateUnitId(request) ?: return null
            AppLovinCoreNativeAdLoader(unitId)
        }
        else super.loadAd(request)
    }

    /**
     * Core requests use the shared Core loader with a format tag; other app open and interstitial
     * requests both use AppLovinScreenAd.
     */
    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? {
        return if (request.unitLabel == "Core") {
            val unitId = validateUnitId(request) ?: return null
            AppLovinCoreAdLoader(unitId, MaxAdFormat.APP_OPEN)
        }
        else AppLovinScreenAd(request.unitId)
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        return if (request.unitLabel == "Core") {
            val unitId = validateUnitId(request) ?: return null
            AppLovinCoreAdLoader(unitId, MaxAdFormat.INTERSTITIAL)
        }
        else AppLovinScreenAd(request.unitId)
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        return if (request.unitLabel == "Core") {
            val unitId = validateUnitId(request) ?: return null
            AppLovinCoreAdLoader(unitId, MaxAdFormat.REWARDED)
        }
        else AppLovinRewardedAd(request.unitId)
    }

    /**
     * The configuration argument is unused. A failure in disableTestFlow is only logged, so the
     * init request still succeeds.
     */
    override fun onSdkInitialized(config: AppLovinSdkConfiguration?) {
        if (isOpenTestSuite()) {
            AppLovinAdManager.instance.sdk?.showMediationDebugger()
        }
        try {
            disableTestFlow()
        } catch (e: Throwable) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()}: $e")
            }
        }
        initRequest?.onSuccess()
    }
}
