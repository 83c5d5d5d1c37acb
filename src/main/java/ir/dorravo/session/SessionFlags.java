/*
 * Holds one process-wide mutable flag, which stays false until some code sets it.
 */
package ir.dorravo.session;

public final class SessionFlags {
    public static boolean firstSession;
}
