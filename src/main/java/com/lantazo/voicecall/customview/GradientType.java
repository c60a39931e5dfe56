/*
 * Enumerates two gradient kinds: LINEAR and RADIAL.
 */
package com.lantazo.voicecall.customview;

public enum GradientType {
    LINEAR,
    RADIAL;
}
