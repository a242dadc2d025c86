/*
 * Maps AppLovin SDK and MAX error codes to the mediation layer's AdError and back, works out which
 * network served a MaxAd, and changes internal AppLovin SDK settings by reflection. For the
 * settings, getInternalAppLovinPropertiesMap reads a static map held by sj,
 * getInternalPropertyValue picks one sj entry by key, and setInternalProperty passes that entry
 * and a value to coreSdk.a. disablePrefetchAds and disableTestFlow use the sdk held by
 * AppLovinAdManager.instance and return without doing anything when it is null.
 * disableMediationDebugger uses its receiver. A missing field, missing key or wrong type reaches
 * the caller as an exception.
 */
package com.velvovik.adapters.applovin

import android.util.Log

import com.applovin.impl.oe
import com.applovin.impl.sj
import com.applovin.impl.tj
import com.applovin.impl.ue
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxError
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.core.AppLovinAdManager
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

/**
 * Gives the object that setInternalProperty writes through, reached by a() and then g0().
 */
internal inline val AppLovinSdk.coreSdk: tj
	inline get() = a().g0()

private inline fun Map<String, Any>.getInternalPropertyValue(key: String): sj {
	// A missing key and a null entry both throw. A value of another type fails the cast with
	// ClassCastException.
	return this[key] as sj? ?: throw Exception("Internal AppLovin property with key [$key] not found.")
}

@Suppress("unchecked_cast")
@Throws(NoSuchFieldException::class)
private inline fun getInternalAppLovinPropertiesMap(): Map<String, Any> {
	// Class.forName initializes ue, so its static setup has run before the field on sj is read.
	Class.forName(ue::class.java.name)

	// Throws NoSuchFieldException when sj declares no field named d. Reading with field[null]
	// treats it as a static field.
	val field = sj::class.java.getDeclaredField("d")
	field.isAccessible = true
	val value = field[null]
	field.isAccessible = false

	// A value that is not a Map gives null from the safe cast and ends in the exception. The key
	// and value types are not checked.
	return (value as? Map<String, Any>)
		?: throw Exception("Internal AppLovin properties field name mismatch")
}

@Throws(Throwable::class)
private inline fun setInternalProperty(sdk: AppLovinSdk, property: sj, value: Any) {
	sdk.coreSdk.a(property, value)
}

fun disablePrefetchAds() {
	val sdk = AppLovinAdManager.instance.sdk ?: return
	val properties = getInternalAppLovinPropertiesMap()
	val saf = properties.getInternalPropertyValue("saf")
	val saui = properties.getInternalPropertyValue("saui")
	setInternalProperty(sdk, saf, "")
	setInternalProperty(sdk, saui, "")
}

fun AppLovinSdk.disableMediationDebugger() {
	val properties = getInternalAppLovinPropertiesMap()
	val autoInitMediationDebugger = properties.getInternalPropertyValue("auto_init_mediation_debugger")
	setInternalProperty(this, autoInitMediationDebugger, false)
}

fun disableTestFlow() {
	val sdk = AppLovinAdManager.instance.sdk ?: return
	val properties = getInternalAppLovinPropertiesMap()
	val teouauiidb = properties.getInternalPropertyValue("teouauiidb")
	setInternalProperty(sdk, teouauiidb, false)
}

inline fun MediationAdUnitRequest.onFailure(errorCode: Int) {
	// Unlisted codes keep their number in the message, so -5 gives "Unspecified error code -5"
	// with code 0. Entries built with code 10 become INVALID_CONFIGURATION in toMaxAdapterError.
	onFailure(
		when (errorCode) {
			204 -> AdError.NO_FILL
			-1009 -> AdError.NO_CONNECTION
			-1001 -> AdError.TIMEOUT
			-22 -> AdError.NOT_INITIALIZED
			-200, -201, -202 -> AdError(0, "Device memory may be out of space")
			-7 -> AdError(10, "Invalid Zone Id")
			-800 -> AdError(0, "Invalid response or wrong OS")
			else -> AdError(0, "Unspecified error code $errorCode")
		}
	)
}

inline fun MediationAdUnitRequest.onFailure(max: MaxError) {
	// -5001 maps to NO_FILL only when the message starts with MAX. -1 uses code 10 when the
	// message starts with "Disabled ad format" and 0 otherwise, and keeps the message in both
	// cases.
	onFailure(
		when (max.code) {
			-5001 -> if (max.message.startsWith("MAX")) AdError.NO_FILL else AdError(0, max.message)
			-1 -> AdError(if (max.message.startsWith("Disabled ad format")) 10 else 0, max.message)
			-1000 -> AdError.NO_CONNECTION
			-1001 -> AdError.TIMEOUT
			-5603 -> AdError(10, "Ad Unit ID is invalid or disabled.")
			-5213 -> AdError.NOT_READY
			// Any code not listed passes the MAX message through with code 0.
			204 -> AdError.NO_FILL
			-1009 -> AdError.NO_CONNECTION
			else -> AdError(0, max.message)
		}
	)
}

internal fun AdError.toMaxAdapterError(): MaxAdapterError {
	// Only the five listed codes map to named errors. Any other code becomes INTERNAL_ERROR and
	// carries the original code and message as third-party details.
	return when (code) {
		3 -> MaxAdapterError.NO_FILL
		10 -> MaxAdapterError.INVALID_CONFIGURATION
		8 -> MaxAdapterError.NO_CONNECTION
		1 -> MaxAdapterError.AD_EXPIRED
		2 -> MaxAdapterError.TIMEOUT
		else -> MaxAdapterError(MaxAdapterError.INTERNAL_ERROR.code, MaxAdapterError.INTERNAL_ERROR.message, code, message)
	}
}

fun MaxAdWaterfallInfo.validateWaterfall(request: MediationAdUnitRequest) {
	// No checks are performed on the waterfall.
}

/**
 * Takes the adapter class name from oe.b() when it ends with MediationAdapter. Otherwise it uses
 * adapterClassName from the first waterfall response whose network name matches. When neither
 * gives a name, the result is 5, the same id as AppLovin.
 */
@Suppress("SpellCheckingInspection")
fun MaxAd.getNetworkId(): Int {
	var className = try {
		(this as? oe)?.b()?.takeIf {
			it.endsWith("MediationAdapter")
		}
	} catch (e: Throwable) {
		// Any throw from the cast or from b() falls through to the waterfall lookup.
		null
	}
	if (className == null) {
		val networkName = this.networkName
		val network = waterfall?.networkResponses?.firstOrNull { it.mediatedNetwork.name == networkName }?.mediatedNetwork
		val adapterClassName = network?.adapterClassName
		if (adapterClassName != null) {
			className = adapterClassName
		}
	}
	if (className == null) {
		return 5
	}
	// For example, "a.b.MintegralMediationAdapter" gives "Mintegral" and id 23. Aliases such as
	// Ogury and OguryPresage share one id.
	val networkName = getAdapterName(className)
	return when (networkName) {
		"AppLovin" -> 5
		"Vungle" -> 1
		"Google" -> 0
		"Chartboost" -> 3
		"UnityAds" -> 4
		"IronSource" -> 14
		"Facebook" -> 9
		"StartApp" -> 7
		"InMobi" -> 10
		"Inneractive" -> 11
		"MyTarget" -> 12
		"Smaato" -> 18
		"Pangle" -> 24
		"Ogury" -> 20
		"OguryPresage" -> 20
		"BigoAds" -> 19
		"MDBigoAds" -> 19
		"HyprMX" -> 16
		"Yandex" -> 15
		"Loopme" -> 22
		"Madex" -> 21
		"ByteDance" -> 24
		"Mintegral" -> 23
		"GoogleAdManager" -> 30
		"YsoNetwork" -> 25
		"ALYsoNetwork" -> 25
		else -> {
			// Unlisted names get 32 after a warning. This includes waterfall class names without
			// the suffix, so "a.b.Foo" stays "Foo".
			Log.w("CAS.AI_C", "Loaded custom network: $networkName")
			32
		}
	}
}

/**
 * Drops the package and, where the name ends with it, the suffix. For example,
 * "a.b.GoogleMediationAdapter" gives "Google".
 */
fun getAdapterName(className: String): String {
	val suffix = "MediationAdapter"
	// With no dot, lastIndexOf returns -1, so the whole name is kept.
	return className.substring(className.lastIndexOf('.') + 1).removeSuffix(suffix)
}
