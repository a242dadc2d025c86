/*
 * Plugs the SuperAwesome SDK into the mediation framework by choosing placement ids from each
 * format's settings and creating banner and fullscreen adapters. initMain registers this object
 * with SAInterstitialAd.t and a0_2.s before it makes the remaining SDK calls. Fullscreen adapters
 * are kept in fullscreenAds by placement id. Events that arrive through onEvent are moved to the
 * main thread and routed to the adapter for their id.
 */
package com.cleversolutions.adapters

import android.app.Application

import com.cleversolutions.adapters.awesome.SuperAwesomeBannerAdapter
import com.cleversolutions.adapters.awesome.SuperAwesomeFullscreenAdapter
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.mediation.AdapterInfo
import com.cleversolutions.ads.mediation.BannerAdapter
import com.cleversolutions.ads.mediation.FullscreenAdapter
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.basement.MainThread

import kotlin.reflect.KClass

import tv.superawesome.sdk.publisher.SAInterstitialAd
import tv.superawesome.sdk.publisher.a0_2
import tv.superawesome.sdk.publisher.a_2
import tv.superawesome.sdk.publisher.m_2
import tv.superawesome.sdk.publisher.n_2
import tv.superawesome.sdk.publisher.t_2

class SuperAwesomeAdapter : MediationAdapter("SuperAwesome"), n_2 {

    override fun getAdapterVersion(): String = "8.3.0.0"
    override fun getNetworkClass(): KClass<out Any> = SAInterstitialAd::class
    override fun getRequiredVersion(): String = ""

    override fun getVersionAndVerify(): String {
        // Calls the declared method c on t_2 through reflection with a null receiver and casts the
        // result to the version string.
        val method = t_2::class.java.getDeclaredMethod("c")
        method.isAccessible = true
        return method.invoke(null) as String
    }

    override fun initMain() {
        val app = contextService.application
        SAInterstitialAd.t(this)
        a0_2.s(this)
        a_2.a(app, settings.debugMode)
        a0_2.e()
        a0_2.d()
        onInitializeDelayed()
    }

    override fun initBanner(info: AdapterInfo, size: AdSize): BannerAdapter {
        var placementId = 0
        val settings = info.settings
        // Heights above 249 try the MREC keys and heights from 90 to 249 try the leaderboard keys,
        // where 0 means unset and banner_Id is the last fallback; so 300x250 takes the MREC path,
        // 728x90 the leaderboard path, and 320x50 goes straight to banner_Id.
        if (size.height > 249) {
            placementId = settings.optInt("banner_IdMREC", 0)
            if (placementId == 0) placementId = settings.optInt("banner_mpu", 0)
        } else if (size.height > 89) {
            placementId = settings.optInt("banner_IdLEAD", 0)
            if (placementId == 0) placementId = settings.optInt("banner_tablet", 0)
        }
        if (placementId == 0) placementId = settings.getInt("banner_Id")
        return SuperAwesomeBannerAdapter(placementId)
    }

    override fun initInterstitial(info: AdapterInfo): FullscreenAdapter {
        val settings = info.settings
        val placementId = settings.getInt("inter_Id")
        // Any positive isInterVideo value marks the interstitial as video, while a missing key
        // reads as 0.
        val isVideo = settings.optInt("isInterVideo", 0) > 0
        val adapter = SuperAwesomeFullscreenAdapter(placementId, isVideo, false)
        // Registering by id lets dispatchEvent find this adapter, and a later adapter with the
        // same id replaces it.
        fullscreenAds[placementId] = adapter
        return adapter
    }

    override fun initRewarded(info: AdapterInfo): FullscreenAdapter {
        if (info.isPreloadRequired) a0_2.f()
        val placementId = info.settings.getInt("reward_Id")
        val adapter = SuperAwesomeFullscreenAdapter(placementId, true, true)
        fullscreenAds[placementId] = adapter
        return adapter
    }

    private val fullscreenAds = mutableMapOf<Int, SuperAwesomeFullscreenAdapter>()

    override fun onEvent(placementId: Int, event: m_2?) {
        // Events are posted to the main thread, so the map is read there, and an id with no
        // registered adapter is ignored.
        MainThread.post { dispatchEvent(placementId, event) }
    }

    private fun dispatchEvent(placementId: Int, event: m_2?) {
        fullscreenAds[placementId]?.handleEvent(event)
    }
}
