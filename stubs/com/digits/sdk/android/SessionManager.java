// Stand-in for the Digits SDK's (phone number verification, a sign-in service) session store,
// returned by an.b(). Not the vendor's code.
package com.digits.sdk.android;

import java.util.HashMap;
import java.util.Map;

/** Keeps the sessions of the verifications made in this process. */
public class SessionManager {
    private final Map<Long, ca> sessions = new HashMap<>();
    private ca active;

    synchronized void add(ca session) {
        sessions.put(session.f(), session);
        active = session;
    }

    /** All sessions by id. */
    public synchronized Map<Long, ca> d() {
        return new HashMap<>(sessions);
    }

    /** Drops the session with this id. */
    public synchronized void c(long id) {
        sessions.remove(id);
        if (active != null && active.f() == id) {
            active = null;
        }
    }

    /** Drops the active session. */
    public synchronized void c() {
        if (active != null) {
            sessions.remove(active.f());
            active = null;
        }
    }
}
