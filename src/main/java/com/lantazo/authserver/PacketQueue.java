/*
 * Keeps PendingPacket objects in one shared ring buffer, which producer threads fill with enqueue
 * and consumer threads drain with dequeue. Both methods lock the instance: enqueue waits while the
 * buffer is full, dequeue waits while it is empty, and each one wakes the other side as it leaves
 * that state. releaseInstance drops the buffer and the instance, so the next getInstance builds a
 * new one.
 */
package com.lantazo.authserver;

public class PacketQueue {

	/** The buffer. */
	PendingPacket buffer[];

	public int size;

	/** The tail. */
	int tail = 0;

	/** The head. */
	int head = 0;

	int capacity = 20000;

	private static PacketQueue instance = null;

	private PacketQueue() {
		buffer = new PendingPacket[capacity];
		size = 0;
	}

	public static PacketQueue getInstance() {
		if (null == instance) {
			createInstance();
		}
		return instance;
	}

	private synchronized static void createInstance() {
		if (null == instance) {
			instance = new PacketQueue();
		}
	}

	public synchronized void release() {
		buffer = null;
		instance = null;
	}
 
	public synchronized void enqueue(PendingPacket p) {

		while (isFull()) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}

		if (isEmpty()) {
			notify();
		}
		buffer[tail] = p;
		tail = (tail + 1) % buffer.length;
		size++;
	}

	public synchronized PendingPacket dequeue() {
		while (isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}

		if (isFull()) {
			notify();
		}
		PendingPacket p = buffer[head];
		buffer[head] = null;

		head = (head + 1) % buffer.length;
		size--;
		return p;
	}

	public boolean isFull() {
		// One slot always stays unused so that full and empty can be told apart, so the 20000
		// slots hold at most 19999 packets.
		return ((tail + 1) % buffer.length) == head;
	}

	public boolean isEmpty() {
		return head == tail;
	}

	public static void releaseInstance() {
		if (null != instance) {
			instance.release();
		}
	}

}
