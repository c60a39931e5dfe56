/*
 * An empty final class with a public no-argument constructor; it holds no state.
 */
package com.lantazo.ringlite;

public final class ProfileSettingsHolder {

   public ProfileSettingsHolder(){}
}
