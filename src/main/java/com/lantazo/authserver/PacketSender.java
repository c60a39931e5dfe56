package com.lantazo.authserver;

import com.lantazo.util.Logger;

import java.net.DatagramSocket;

/**
 * Drains PacketQueue onto the socket. When the queue is empty it waits on its own monitor until
 * CommunicationProvider calls notify after an enqueue, or stopSending after clearing running; the
 * queue and the flag are checked again under that monitor, so a notify cannot fall between the
 * check and the wait.
 */
public class PacketSender extends Thread {
	private volatile boolean running = false;
	long pollIntervalMillis = 3000;
	long waitTimeoutMillis = 3000;
	private String logTag = "DataPacketSender";
	private DatagramSocket socket;

	public PacketSender(DatagramSocket socket) {
		running = true;
		this.socket = socket;

	}

	@Override
	public void run() {
		while (running) {
			try {

				if (!PacketQueue.getInstance().isEmpty()) {
					PendingPacket pendingPacket = PacketQueue.getInstance().dequeue();

					try {
						socket.send(pendingPacket.getPacket());
					} catch (Exception ex) {
						Logger.warn(logTag, ex.toString());
					}

				} else {
					synchronized (this) {
						if (running && PacketQueue.getInstance().isEmpty()) {
							wait();
						}
					}
				}
			} catch (Exception ex) {

			}
		}
	}

	public void stopSending() {
		running = false;
		synchronized (this) {
			notify();
		}
	}
}
