/*
 * Holds one compile-time flag, enabled, fixed to true.
 */
package com.raldelio.activity;

public final class AppConfig {

  public static final boolean enabled = true;

}
