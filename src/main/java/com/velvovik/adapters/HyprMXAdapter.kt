/*
 * Connects the HyprMX SDK to the mediation framework. initAds checks the app id and OS level,
 * applies debug logging and privacy, and registers the mediation provider identity. It then calls
 * HyprMX.initialize with this adapter as listener, and onInitialized re-applies privacy and
 * completes the pending request. Interstitial and rewarded loads use getValidPlacement to confirm
 * that the placement HyprMX returns has the expected type. Bidding signals are the HyprMX session
 * token.
 */
package com.velvovik.adapters

import android.os.Build
import com.velvovik.adapters.hyprmx.HyprMXBannerAdLoader
import com.velvovik.adapters.hyprmx.HyprMXFullscreenAdLoader
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.hyprmx.android.sdk.activity.HyprMXRequiredInformationActivity
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.core.HyprMX
import com.hyprmx.android.sdk.core.HyprMXIf
import com.hyprmx.android.sdk.core.HyprMXState
import com.hyprmx.android.sdk.core.InitResult
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.PlacementType
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.hyprmx.android.sdk.utility.HyprMXProperties
import kotlin.reflect.KClass

class HyprMXAdapter : MediationAdapterBase(), HyprMXIf.HyprMXInitializationListener {

    /**
     * Traces: an opt-out of true or GDPR consent of false gives declined, and consent true with no
     * opt-out gives given. Consent null with opt-out false gives unknown.
     */
    fun resolveConsentStatus(privacy: MediationPrivacy): ConsentStatus {
        val hasConsent = privacy.hasConsentGDPR("HyprMX")
        val isOutSale = privacy.isOutSaleCCPA("HyprMX")
        return if (isOutSale == true || hasConsent == false)
            ConsentStatus.CONSENT_DECLINED
        else if (isOutSale != true && hasConsent == true)
            ConsentStatus.CONSENT_GIVEN
        else ConsentStatus.CONSENT_STATUS_UNKNOWN
    }

    /**
     * An invalid placement fails with code 0, while a mismatch fails with code 10. For example, a
     * rewarded placement requested as an interstitial fails with the mismatch error.
     */
    fun getValidPlacement(request: MediationAdUnitRequest, type: PlacementType): Placement? {
        val placement = HyprMX.getPlacement(request.unitId)
        if (placement.type == PlacementType.INVALID) {
            request.onFailure(AdError(0, "Placement is invalid"))
            return null
        }
        if (placement.type != type) {
            request.onFailure(AdError(10, "Placement type is not match"))
            return null
        }
        return placement
    }

    override fun getMinSDKVersion(): String = "6.4.2"

    override fun getAdapterVersion(): String = "0.4.0-beta7"

    override fun getSDKVersion(): String {
        return getConstValue(HyprMXProperties::class.java, "version")
    }

    override fun getNetworkClass(): KClass<*> {
        return HyprMXRequiredInformationActivity::class
    }

    override fun supportBidding() = 8199

    override fun initAds(request: MediationInitAdRequest) {
        if (request.appID.isEmpty()) {
            request.onFailure(AdError(10, "App Id not configured"))
            return
        }

        // The API 28 requirement is checked before any HyprMX call is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            request.onFailure(AdError(0, "HyprMX requires Android OS version API 28 or newer"))
            return
        }

        val context = contextService.context

        // Debug logging and privacy are applied before initialize is called.
        onDebugModeChanged(CAS.settings.debugMode)
        onUserPrivacyChanged(request.privacy)

        // Each provider field can be overridden by a request string parameter. The fallbacks are
        // "cas_ai", the CAS SDK version and this adapter's version.
        HyprMX.setMediationProvider(
            request.getStrParameter("cas_mediation") ?: "cas_ai",
            request.getStrParameter("cas_mediation_sdk_ver")
                ?: CAS.getSDKVersion(),
            request.getStrParameter("cas_mediation_ver")
                ?: getAdapterVersion()
        )
        HyprMX.initialize(context, appID, this)
    }

    override fun isInitialized(): Boolean {
        return HyprMX.getInitializationState() == HyprMXState.INITIALIZATION_COMPLETE
    }

    /**
     * A null session token is reported as AdError(0) without a message.
     */
    override fun collectSignals(request: MediationAdSignalRequest) {
        val token = HyprMX.sessionToken()
        if (token != null) {
            request.onSuccess(token)
        } else request.onFailure(AdError(0))
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        // Banners under 50 in height go to the base class; taller ones get a HyprMXBannerAdLoader
        // built without the request.
        return if (request.adSize.height < 50)
            super.loadAd(request)
        else HyprMXBannerAdLoader()
    }
    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        val placement = getValidPlacement(request, PlacementType.INTERSTITIAL) ?: return null
        return HyprMXFullscreenAdLoader(placement, request)
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        val placement = getValidPlacement(request, PlacementType.REWARDED) ?: return null
        return HyprMXFullscreenAdLoader(placement, request)
    }

    /**
     * A consent status is always sent, even when it is unknown. Age restriction is set only when
     * the COPPA state is known.
     */
    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        HyprMX.setConsentStatus(resolveConsentStatus(privacy))
        privacy.isAppliesCOPPA("HyprMX")?.let {
            HyprMX.setAgeRestrictedUser(it)
        }
    }

    override fun onDebugModeChanged(debug: Boolean) {
        HyprMXLog.enableDebugLogs(debug)
    }

    override fun onInitialized(result: InitResult) {
        // A callback with no pending init request is ignored. On success, privacy from that
        // request is re-applied before success is reported.
        val request = initRequest ?: return
        if (result.isSuccess) {
            onUserPrivacyChanged(request.privacy)
            request.onSuccess()
        } else {
            request.onFailure(AdError(0, result.message))
        }
    }
}
