/*
 * Loads the native library "fibonacci" at class load and exposes three static native methods that
 * return strings.
 */
package net.rensania.android.ndk;

public class Fibonacci {

  static {
    System.loadLibrary("fibonacci");
  }

  public native static String fibonacci_a(String no_solaris, String no_dalvik);

  public native static String fibonacci_b(String no_solaris, String no_dalvik, String no_eclipse);

  public native static String fibonacci_p();

}
