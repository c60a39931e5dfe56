package com.lantazo.authserver;

/**
 * A ResponseListener under the name screens implement when they register for auth server actions.
 */
public interface PacketListener extends ResponseListener {
}
