/*
 * Lazily created singleton FIFO of received datagrams that blocks on its own monitor:
 * CommunicationProvider's receive thread adds, and a consumer takes. add waits while the buffer is
 * full and take waits while it is empty, each notifying the other side. One slot always stays free
 * to tell full from empty, so the 20000-slot array holds at most 19999 packets. release drops the
 * array and the singleton, so the next getInstance builds an empty buffer.
 */
package com.lantazo.authserver;

import java.net.DatagramPacket;

public class PacketRingBuffer {

	private static PacketRingBuffer instance = null;
	DatagramPacket[] packets;
	int capacity = 20000;
	public int size = 0;
	int writeIndex;
	int readIndex;

	private PacketRingBuffer() {

		writeIndex = 0;
		readIndex = 0;
		packets = new DatagramPacket[capacity];

	}

	public static PacketRingBuffer getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new PacketRingBuffer();
		}
	}

	public synchronized void release() {
		packets = null;
		instance = null;
	}

	public synchronized void add(DatagramPacket packet) {
		while (isFull()) {
			try {
				wait();
			} catch (InterruptedException ie) {

			}
		}
		if (isEmpty()) {
			notify();
		}
		packets[writeIndex] = packet;
		writeIndex = (writeIndex + 1) % packets.length;

		size++;
	}

	public synchronized DatagramPacket take() {
		while (isEmpty()) {
			try {
				wait();
			} catch (InterruptedException ie) {

			}
		}
		if (isFull()) {
			notify();
		}
		DatagramPacket request = packets[readIndex];
		packets[readIndex] = null;
		readIndex = (readIndex + 1) % packets.length;
		size--;
		return request;
	}

	public boolean isFull() {
		return (writeIndex + 1) % packets.length == readIndex;
	}

	public boolean isEmpty() {
		return readIndex == writeIndex;
	}

	public static void releaseInstance() {
		if (instance != null) {
			instance.release();
		}
	}
}
