/*
 * Sends a parcel of events to the engagement endpoint, signed when signing is enabled. f skips
 * empty parcels. Otherwise it takes the API client, package name and authentication from the
 * messaging component, builds a signature header from the parcel's device-info stamp and first
 * event time, and posts the parcel. Success and error handlers receive the same component and
 * parcel.
 */
package ir.dorravo.dispatch

import ir.dorravo.castToStringMap
import ir.dorravo.core.Schedulers
import ir.dorravo.dispatch.stamp.ComputedStamp
import ir.dorravo.messaging.stamp.StampType
import ir.dorravo.utils.log.Logger
import m.a.a.d.d

internal class ParcelSender(
    private val messagingComponent: MessagingComponent
) : d<Parcel, m.a.a.b.b> {
    override fun f(parcel: Parcel): m.a.a.b.b {
        // An empty parcel is logged and never posted.
        if (parcel.events.isEmpty()) {
            Logger.info("Event", "Attempting to send empty parcel, ignoring parcel")
            return m.a.a.b.b.c()
        }
        return messagingComponent.run {
            val apiClient = apiClientHolder.getApiClient()
            val packageName = apiClientHolder.appManifest.packageName()
            val authentication = apiClientHolder.authentication
            // The parcel must carry a device-info stamp that is a ComputedStamp; otherwise the !!
            // or the cast throws.
            val deviceInfoStamp = parcel.stamps.firstOrNull { it.stampType == StampType.DEVICE_INFO_STAMP }!!
            val deviceInfoStampMap: Map<String, Any?> = (deviceInfoStamp as ComputedStamp).lazyStamp.value.castToStringMap()
            // The first event's time is the timestamp that the signature covers, along with the
            // stamp map.
            val impTime: Long = parcel.events[0].time().inMillis
            val signature: String? = if (authentication.signingEnabled)
                authentication.run {
                    val requestSignature = signature(
                        deviceInfoStampMap,
                        impTime
                    )
                    "Signature secret_id=\"${credentials().secretId}\", signature=\"$requestSignature\", algorithm=\"SHA-256\", headers=\"timestamp app_secret metaData.${StampType.DEVICE_INFO_STAMP.stampName}\""
                }
            else null


            apiClient.postEngagementEvent(
                packageName, signature, "Android-android",
                "1.0.3", parcel
            )
                .m(Schedulers.io)
                .i(Schedulers.mainThread)
                .b(ParcelSuccessHandler(messagingComponent, parcel))
                .c(ParcelErrorHandler(messagingComponent, parcel))
                .f()
        }
    }
}
