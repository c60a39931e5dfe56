/*
 * Local binder handed to clients of the outgoing call service. getService returns the service
 * given at construction, so in-process callers can call it directly.
 */
package com.lantazo.voicecall;

import android.os.Binder;

// Binder class for outgoing call service
public class RingOutgoingCallBinder extends Binder {
    final RingOutgoingCallService service;

    public RingOutgoingCallBinder(RingOutgoingCallService service) {
        this.service = service;
    }

    public RingOutgoingCallService getService() {
        return service;
    }
}
