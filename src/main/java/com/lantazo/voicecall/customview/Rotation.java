/*
 * Enumerates four rotation constants in order: CW_0, CW_90, CW_180, CW_270.
 */
package com.lantazo.voicecall.customview;

public enum Rotation {
    CW_0,
    CW_90,
    CW_180,
    CW_270;
}
