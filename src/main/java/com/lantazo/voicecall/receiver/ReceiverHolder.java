/*
 * Empty package-private class with no fields or methods.
 */
package com.lantazo.voicecall.receiver;

class ReceiverHolder {
}
