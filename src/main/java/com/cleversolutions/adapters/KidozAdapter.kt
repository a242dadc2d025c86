/*
 * Plugs the Kidoz SDK into the mediation framework by checking and loading the app id and token,
 * initializing the SDK and creating banner, interstitial and rewarded adapters. initMain applies
 * debug mode and registers this object through c_2.c().p before the SDK is started. onHandleEvent
 * maps event codes to onInitSuccess or onInitError, and both of those end in onInitialized.
 */
package com.cleversolutions.adapters

import android.app.Activity

import androidx.annotation.Keep

import com.cleversolutions.adapters.kidoz.KidozBannerAdapter
import com.cleversolutions.adapters.kidoz.KidozFullscreenAdapter
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.mediation.AdapterInfo
import com.cleversolutions.ads.mediation.BannerAdapter
import com.cleversolutions.ads.mediation.FullscreenAdapter
import com.cleversolutions.ads.mediation.MediationAdapter
import com.kidoz.sdk.api.KidozSDK
import com.kidoz.sdk.api.a_2.a_3
import com.kidoz.sdk.api.general.utils.e_2
import com.kidoz.sdk.api.general.d_2
import com.kidoz.sdk.api.interfaces.a_2

import o9.c_2
import o9.m_2

class KidozAdapter : MediationAdapter("Kidoz"), a_2 {

    override fun getAdapterVersion(): String = "8.9.5.1"
    override fun getRequiredVersion(): String = ""
    override fun getVersionAndVerify(): String = KidozSDK.getSDKVersion()

    /**
     * Checks run in order and the first failure wins, while an empty result means valid; for
     * example, id "12a" with token "abc" passes the first two checks and fails the toLong parse.
     */
    override fun getVerifyError(): String {
        if (appID.isEmpty()) return "App Id is empty"
        if (appToken.isEmpty() || appToken.length > 48) return "App Token must have 1-48 size"
        return try {
            appID.toLong()
            ""
        } catch (e: NumberFormatException) {
            "App Id must be an integer"
        }
    }

    override fun prepareSettings(info: AdapterInfo) {
        // Settings are read only while a value is still missing, and then both values are replaced
        // from AppID and Token.
        if (appID.isEmpty() || appToken.isEmpty()) {
            val settings = info.settings
            appID = settings.optString("AppID", "")
            appToken = settings.optString("Token", "")
        }
    }

    private var appToken = ""

    override fun onDebugModeChanged(enabled: Boolean) {
        com.kidoz.sdk.api.general.utils.a_2.a(enabled)
        e_2.a = enabled
        KidozSDK.setLoggingEnabled(enabled)
    }

    override fun initMain() {
        val activity = contextService.activity
        onDebugModeChanged(settings.debugMode)
        c_2.c().p(this)
        // An SDK that is already initialised is reported as a success directly instead of being
        // initialized again.
        if (KidozSDK.isInitialised()) onInitSuccess()
        else KidozSDK.initialize(activity, appID, appToken)
    }

    override fun initBanner(info: AdapterInfo, size: AdSize): BannerAdapter {
        // Sizes narrower than 320 or shorter than 50 are rejected, so a 300x250 request throws
        // because of its width.
        if (size.height < 50
            || size.width < 320
        ) {
            throw NotImplementedError()
        }
        return KidozBannerAdapter()
    }

    override fun initInterstitial(info: AdapterInfo): FullscreenAdapter {
        return KidozFullscreenAdapter(a_3.INTERSTITIAL)
    }

    override fun initRewarded(info: AdapterInfo): FullscreenAdapter {
        return KidozFullscreenAdapter(a_3.REWARDED_VIDEO)
    }

    override fun onInitSuccess() {
        onInitialized(true, "")
    }

    override fun onInitError(error: String) {
        onInitialized(false, error)
    }

    @m_2
    @Keep
    fun onHandleEvent(event: d_2) {
        // Codes 1 to 3 finish initialization, and any other code is only logged as code:a() text.
        when (event.c()) {
            1 -> onInitSuccess()
            2 -> onInitError("No server result")
            3 -> onInitError("Validation exception")
            else -> log("${event.c()}:${event.a()}")
        }
    }

}
