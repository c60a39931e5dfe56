/*
 * Empty type whose instance each CallSDKTypes$ constant class takes and stores in its constructor.
 */
package com.lantazo.voicesdk;

public class CallSDKTypes {
}
