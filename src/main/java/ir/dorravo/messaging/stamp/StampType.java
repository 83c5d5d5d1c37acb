/*
 * Lists the ten stamp kinds, each tied to a fixed short name returned by getStampName; for
 * example, DEVICE_INFO_STAMP maps to device and SYSTEM_ATTRIBUTES_STAMP to systemAttr.
 */
package ir.dorravo.messaging.stamp;

public enum StampType {

    ACQUISITION_INFO_STAMP("acquisition"),
    APP_INFO_STAMP("app"),
    REFERRER_INFO_STAMP("referrer"),
    LOCATION_INFO_STAMP("location"),
    CONNECTION_INFO_STAMP("connection"),
    DEVICE_INFO_STAMP("device"),
    SIM_INFO_STAMP("sim"),
    USER_INFO_STAMP("user"),
    SYSTEM_ATTRIBUTES_STAMP("systemAttr"),
    USER_GLOBAL_ATTRIBUTES_STAMP("userAttr");

    private final String stampName;

    StampType(String stampName) {
        this.stampName = stampName;
    }

    public final String getStampName() {
        return stampName;
    }

}
