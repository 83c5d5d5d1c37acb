/*
 * Fills the report object passed to a with the app package, brand, release stage and details of
 * the wrapped error. When the SDK component is set up, it also attaches device identifiers, the
 * report time, a summary of stored events with their ages, and the app's min and target SDK
 * versions. A null report is tolerated, since every write to it is null-safe.
 */
package ir.dorravo.report

import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import ir.dorravo.Metrix
import ir.dorravo.core.ComponentHolder
import ir.dorravo.di.MetrixComponent
import ir.dorravo.di.MetrixComponentImpl
import ir.dorravo.millisToDuration
import ir.dorravo.nullIfEmpty
import ir.dorravo.utils.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import m.b.n.b
import m.b.n.f.c
import m.b.n.g.k_2

internal class ErrorReport(
    private val applicationPackageName: String,
    private val error: Throwable
) : c {

    override fun a(report: m.b.n.c?) {
        report?.l("1.0.3")
        report?.h(ReleaseStage.STABLE.toString())
        report?.q("app", applicationPackageName)
        report?.q("Brand", Build.BRAND)
        report?.q("Engine", "android")
        report?.j(b.a.ERROR)
        report?.k(error.message ?: "")
        report?.n(m.b.n.g.b(error))
        // Compares Metrix's runtime class name with its source name. If code shrinking renamed the
        // class, the two differ and the flag is true.
        val isProguardEnabled = Metrix::class.java.canonicalName != "ir.dorravo.Metrix"
        report?.i("Uses Proguard", isProguardEnabled)

        // The component is absent until the SDK has been set up
        val sdkComponent: MetrixComponent? = try {
            // Only UninitializedPropertyAccessException is caught here; any other failure escapes
            // a.
            ComponentHolder.metrixComponent
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        if (sdkComponent != null) {
            // The cast assumes the implementation class, because the context-holder and
            // event-store providers are read from it directly.
            val component = sdkComponent as MetrixComponentImpl
            val deviceEnv = component.deviceEnvironment()
            val appIdProvider = component.appIdProvider()
            val clock = component.clock()
            val contextHolder = component.contextHolderProvider.get()
            // One clock reading serves both as the report time and as the reference for every
            // event's age.
            val time = clock.now()
            val storedEvents = component.eventStoreProvider.get().storedEvents()
            val stamps: Map<String, Any?> = mapOf(
                    "Events" to storedEvents.map {
                        mapOf(
                                "type" to it.type(),
                                "time" to (time - it.timestamp()).let { difference ->
                                    when {
                                        // The age falls into the first bucket whose bound it is
                                        // below and is converted with TimeUnit, which truncates.
                                        // For example, an event 90 seconds old is not under one
                                        // minute but is under one hour, so it prints "1 minutes".
                                        difference < millisToDuration(1L) -> "$difference millis"
                                        difference < Duration(1L, TimeUnit.MINUTES) ->
                                            "${difference.timeUnit.toSeconds(difference.value)} seconds"
                                        difference < Duration(1L, TimeUnit.HOURS) ->
                                            "${difference.timeUnit.toMinutes(difference.value)} minutes"
                                        difference < Duration(1L, TimeUnit.DAYS) ->
                                            "${difference.timeUnit.toHours(difference.value)} hours"
                                        else -> "${difference.timeUnit.toDays(difference.value)} days"
                                    }
                                }
                        )
                    },
                    "Event Count" to storedEvents.size
            )

            // Passes a k_2 built from the app id, three nulls and a map of the advertisement id
            // and the Android id, with an empty Android id turned into null.
            report?.n(
                    k_2(
                            appIdProvider.appId(), null, null, null,
                            mapOf(
                                    "Advertisement Id" to deviceEnv.adInfo.advertisementId,
                                    "Android Id" to nullIfEmpty(
                                            Settings.Secure.getString(
                                                    deviceEnv.context.contentResolver,
                                                    Settings.Secure.ANDROID_ID
                                            )
                                    )
                            )
                    ))
            report?.r(Date(time.inMillis))
            report?.i("EventStoreStatus", stamps)

            if (report != null) {
                val packageManager = contextHolder.context.packageManager
                // minSdkVersion is read from ApplicationInfo only on API 24 and above. Older
                // devices, a missing package manager or an unknown package give null.
                val minSdkVersion: Int? = try {
                    if (Build.VERSION.SDK_INT >= 24 && packageManager != null) {
                        packageManager.getPackageInfo(contextHolder.context.packageName, 0)
                                ?.applicationInfo?.minSdkVersion
                    } else {
                        null
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
                // A null version is still written, as the string "null".
                report.q(
                        "minSDKVersion",
                        minSdkVersion.toString()
                )

                val targetPackageManager = contextHolder.context.packageManager
                // The target SDK version needs no API-level check. A missing package manager or an
                // unknown package gives null.
                val targetSdkVersion: Int? = if (targetPackageManager != null) {
                    try {
                        targetPackageManager.getPackageInfo(contextHolder.context.packageName, 0)
                                ?.applicationInfo?.targetSdkVersion
                    } catch (e: PackageManager.NameNotFoundException) {
                        null
                    }
                } else {
                    null
                }
                report.q(
                        "targetSDKVersion",
                        targetSdkVersion.toString()
                )
            }
        }
    }

    /**
     * The release stage written into each report. toString gives the lower-case name, so STABLE is
     * written as "stable".
     */
    enum class ReleaseStage {
        DEVELOPMENT, ALPHA, BETA, STABLE;

        override fun toString(): String {
            return name.toLowerCase(Locale.ROOT)
        }
    }
}
