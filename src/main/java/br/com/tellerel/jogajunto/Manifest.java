/*
 * Exposes one permission name string as a constant inside a nested class.
 */
package br.com.tellerel.jogajunto;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="br.com.tellerel.jogajunto.permission.C2D_MESSAGE";
  }
}
