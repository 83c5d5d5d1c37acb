/*
 * Holds three fixed integer resource identifiers as public compile-time constants.
 */
package app.resources;

public final class ResourceIdsSmall {
    public static final int firstResId = 2131623940;
    public static final int secondResId = 2131624188;
    public static final int thirdResId = 2131624200;
}
