/*
 * Local binder handed to clients of the incoming call service. getService returns the service
 * given at construction, so in-process callers can call it directly.
 */
package com.lantazo.voicecall;

import android.os.Binder;

// Binder class for incoming call service
public class RingIncomingCallBinder extends Binder {
    final RingIncomingCallService service;

    public RingIncomingCallBinder(RingIncomingCallService service) {
        this.service = service;
    }

    public RingIncomingCallService getService() {
        return service;
    }
}
