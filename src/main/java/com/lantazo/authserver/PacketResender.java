/*
 * Thread that every 3 seconds scans Logger.pendingPackets and re-sends each entry older than 3
 * seconds whose counter is below 5, raising the counter by one; entries at 5 or above are removed
 * on a later pass. The timestamp is never refreshed, so a packet starting at 0 is resent on five
 * passes in a row, about 3 seconds apart, and then dropped.
 */
package com.lantazo.authserver;

import com.lantazo.util.Logger;

import java.net.DatagramSocket;

public class PacketResender extends Thread {
	private volatile boolean running = false;
	long sleepMillis = 3000;
	long resendTimeoutMillis = 3000;
	private String logTag = "DataPacketResender";
	private DatagramSocket socket;

	public PacketResender(DatagramSocket socket) {
		running = true;
		this.socket = socket;
	}

	@Override
	public void run() {
		while (running) {
			for (String sendingId : Logger.pendingPackets.keySet()) {
				PendingPacket pendingPacket = Logger.pendingPackets.get(sendingId);
				if (pendingPacket != null) {
					if (pendingPacket.getId() < 5 && (System.currentTimeMillis() - pendingPacket.getTimestamp()) > resendTimeoutMillis) {
						try {
							socket.send(pendingPacket.getPacket());
						} catch (Exception ex) {
							Logger.warn(logTag, ex.toString());
						}
						pendingPacket.setId(pendingPacket.getId() + 1);
					} else if (pendingPacket.getId() >= 5) {
						Logger.pendingPackets.remove(sendingId);
					}
				}
			}
			try {
				if (running) {
					Thread.sleep(sleepMillis);
				}
			} catch (Exception ex) {
				Logger.warn(logTag, ex.toString());
			}
		}
	}

	public void stopResending() {
		running = false;
	}
}
