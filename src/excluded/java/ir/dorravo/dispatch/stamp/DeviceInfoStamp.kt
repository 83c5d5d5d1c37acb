/*
 * Builds the device-info stamp. toMap reads OS, locale, identifier, hardware and screen values
 * from the device environment into one map with fixed keys. Lookups that can fail through a
 * missing permission, an absent provider or reflection are wrapped in try/catch, so those probes
 * give null instead of failing the whole map. Empty strings from Build and Settings become null
 * through nullIfEmpty.
 */
package ir.dorravo.dispatch.stamp

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.provider.Settings
import ir.dorravo.core.ComponentHolder
import ir.dorravo.messaging.stamp.StampType
import ir.dorravo.nullIfEmpty
import ir.dorravo.readField
import ir.dorravo.utils.ScreenInfo
import java.util.Locale

internal class DeviceInfoStamp : ComputedStamp() {
    override val stampType: StampType = StampType.DEVICE_INFO_STAMP

    override fun toMap(): Map<String, Any?> {
        val deviceEnv = ComponentHolder.metrixComponent.deviceEnvironment()
        return mapOf(
            "os" to "android",
            "osVersionName" to nullIfEmpty(Build.VERSION.RELEASE),
            "osVersion" to Build.VERSION.SDK_INT,
            "deviceLang" to nullIfEmpty(Locale.getDefault().displayLanguage),
            "imei" to try {
                // The device ID is read only when READ_PHONE_STATE is granted to the caller or to
                // this app. A missing telephony manager or any thrown error gives null.
                if (deviceEnv.context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) deviceEnv.telephonyManager?.deviceId else null
            } catch (e: Throwable) {
                null
            },
            "androidId" to nullIfEmpty(Settings.Secure.getString(deviceEnv.context.contentResolver, Settings.Secure.ANDROID_ID)),
            "androidAdId" to deviceEnv.adInfo.advertisementId,
            "limitAdEnabled" to deviceEnv.adInfo.limitAdEnabled,
            "facebookAttributionId" to try {
                // Queries another app's attribution provider for its single "aid" column. A null
                // cursor or an empty result gives null, and the cursor is closed on both branches.
                val contentProviderCursor: Cursor? = deviceEnv.context.contentResolver.query(
                    Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"),
                    arrayOf("aid"), null, null, null
                )
                if (contentProviderCursor?.moveToFirst() == true) {
                    val columnIndex = contentProviderCursor.getColumnIndex("aid")
                    val attributionId = contentProviderCursor.getString(columnIndex)
                    contentProviderCursor.close()
                    nullIfEmpty(attributionId)
                } else {
                    contentProviderCursor?.close()
                    null
                }
            } catch (e: Throwable) {
                null
            },
            "amazonAdvertisingId" to if (Build.MANUFACTURER == "Amazon") nullIfEmpty(
                Settings.Secure.getString(
                    deviceEnv.context.contentResolver,
                    "advertising_id"
                )
            ) else null,
            "amazonLimit" to if (Build.MANUFACTURER == "Amazon") Settings.Secure.getInt(
                deviceEnv.context.contentResolver,
                "limit_ad_tracking", 2
            ) else null,
            "model" to nullIfEmpty(Build.MODEL),
            "brand" to nullIfEmpty(Build.BRAND),
            "manufacturer" to nullIfEmpty(Build.MANUFACTURER),
            "board" to nullIfEmpty(Build.BOARD),
            "product" to nullIfEmpty(Build.PRODUCT),
            "designName" to nullIfEmpty(Build.DEVICE),
            "displayName" to nullIfEmpty(Build.DISPLAY),
            "bootloaderVersion" to nullIfEmpty(Build.BOOTLOADER),
            "cpuAbi" to nullIfEmpty(
                (try {
                    // SUPPORTED_ABIS is read by reflection and its first entry is used. If that
                    // read throws, returns null or is empty, the older CPU_ABI field is tried, and
                    // a failure there gives null.
                    readField("android.os.Build", "SUPPORTED_ABIS") as Array<String?>
                } catch (e: Throwable) {
                    null
                }).let { abis ->
                    if (abis != null && abis.isNotEmpty()) {
                        abis[0]
                    } else {
                        try {
                            readField("android.os.Build", "CPU_ABI") as String?
                        } catch (e: Throwable) {
                            null
                        }
                    }
                }),
            "macAddress" to try {
                // The MAC address needs ACCESS_WIFI_STATE. The wifi manager is a lazy value that
                // may be null, and any error gives null.
                if (deviceEnv.context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                    nullIfEmpty(deviceEnv.wifiManager.value?.connectionInfo?.macAddress)
                } else {
                    null
                }
            } catch (e: Throwable) {
                null
            },
            "rooted" to deviceEnv.isRooted(),
            "screen" to run {
                // Width and height come from the current display metrics in pixels, so they follow
                // the present orientation.
                val point = Point()
                val display = deviceEnv.context.resources.displayMetrics
                point.set(display.widthPixels, display.heightPixels)
                val screenSize: Int =
                    deviceEnv.context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
                ScreenInfo(
                    screenLayout =
                    when (screenSize) {
                        Configuration.SCREENLAYOUT_SIZE_LARGE -> 3
                        Configuration.SCREENLAYOUT_SIZE_NORMAL -> 2
                        Configuration.SCREENLAYOUT_SIZE_SMALL -> 1
                        Configuration.SCREENLAYOUT_SIZE_XLARGE -> 4
                        else -> null
                    },
                    width = point.x,
                    height = point.y,
                    density = try {
                        deviceEnv.context.resources.displayMetrics.densityDpi
                    } catch (e: Throwable) {
                        null
                    },
                    orientation = try {
                        // Any orientation value other than portrait or landscape becomes
                        // "unknown"; only a thrown error gives null.
                        when (deviceEnv.context.resources.configuration.orientation) {
                            Configuration.ORIENTATION_PORTRAIT -> "portrait"
                            Configuration.ORIENTATION_LANDSCAPE -> "landscape"
                            else -> "unknown"
                        }
                    } catch (e: Throwable) {
                        null
                    },
                    sizeType = when (deviceEnv.context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_LONG_MASK) {
                        Configuration.SCREENLAYOUT_LONG_YES -> "long"
                        Configuration.SCREENLAYOUT_LONG_NO -> "normal"
                        else -> null
                    }
                ).toMap()
            }
        )
    }
}
