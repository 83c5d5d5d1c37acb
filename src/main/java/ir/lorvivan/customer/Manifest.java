/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package ir.lorvivan.customer;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="ir.lorvivan.customer.permission.C2D_MESSAGE";
  }
}
