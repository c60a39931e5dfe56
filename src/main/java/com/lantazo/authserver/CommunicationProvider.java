/*
 * Owns one UDP socket to the auth server and the threads around it: this thread receives datagrams
 * into PacketRingBuffer and wakes DataPacketQueueProcessor, PacketSender drains PacketQueue onto
 * the socket, and PacketResender re-sends what is tracked in Logger.pendingPackets. Sending builds
 * a two-byte header, enqueues a PendingPacket and notifies the sender; the resend variants also
 * record the packet in the pending map. getInstance lazily builds and starts a singleton and
 * builds a new one when the socket is missing or closed, while stop tears everything down.
 * Listener calls are passed on to the queue processor.
 */
package com.lantazo.authserver;

import com.lantazo.core.OutgoingPacket;
import com.lantazo.util.Logger;
import com.lantazo.util.ServerConfig;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class CommunicationProvider extends Thread {
	private DatagramSocket socket;
	/**
	 * Every receive allocates this many bytes; DatagramSocket.receive cuts off a longer datagram
	 * at this size.
	 */
	private int bufferSize = 2048;
	private static CommunicationProvider instance = null;
	private PacketResender resender = null;
	private PacketSender sender = null;
	private String logTag = "CommunicationProvider";
	/**
	 * Volatile so that stop, called from another thread, ends the receive loop.
	 */
	public volatile boolean running = true;

	/**
	 * Sender, resender and the receive loop share this one socket. If socket creation fails, the
	 * error is logged and socket stays null, so the receive loop exits on its first pass and the
	 * next getInstance call builds another instance.
	 */
	private CommunicationProvider() {
		try {

			socket = new DatagramSocket();
			DataPacketQueueProcessor.getInstance();
			sender = new PacketSender(socket);
			sender.start();
			resender = new PacketResender(socket);
			resender.start();
			Logger.debug(logTag, "CommunicationProvider Started... " + socket.isClosed());

		} catch (Exception ex) {
			Logger.warn(logTag, "CommunicationProvider " + ex.toString());
		}
	}

	/**
	 * Synchronized so concurrent callers see a single instance; after stop the reference is null,
	 * so the first branch builds and starts a new provider.
	 */
	public static synchronized CommunicationProvider getInstance() {
		if (instance == null) {
			instance = new CommunicationProvider();
			instance.start();
		} else if (instance.socket == null || instance.socket.isClosed()) {
			instance = new CommunicationProvider();
			instance.start();
			Logger.debug(instance.logTag, "getCommunicationProvider Called isClosed ");
		}
		return instance;
	}

	/**
	 * A new buffer is allocated for each packet because the DatagramPacket is stored in the ring
	 * buffer and read later. When stop closes the socket, receive throws, the catch sees the
	 * closed socket and the loop breaks.
	 */
	@Override
	public void run() {
		while (running) {
			try {

				byte[] incomingData = new byte[bufferSize];
				DatagramPacket incomingPacket = new DatagramPacket(incomingData, incomingData.length);
				socket.receive(incomingPacket);
				Logger.debug(logTag, "Received packet length " + incomingPacket.getLength());

				// Empty datagrams are dropped. add waits while the ring buffer is full, which also
				// pauses receiving.
				if (incomingPacket.getLength() > 0) {
					PacketRingBuffer.getInstance().add(incomingPacket);
					// notify holds the processor's monitor, so it cannot fall between the processor's
					// emptiness check and its wait.
					synchronized (DataPacketQueueProcessor.getInstance()) {
						DataPacketQueueProcessor.getInstance().notify();
					}
				}

			} catch (Exception ex) {
				Logger.warn(logTag, "run " + ex.toString());
				if (socket == null || socket.isClosed()) {
					break;
				}
			}
		}
	}

	/**
	 * Like sendPacket, but it also stores the PendingPacket in Logger.pendingPackets under the
	 * packet's tag, so PacketResender re-sends it. The counter starts at 0, which allows five
	 * resends. A second send with the same tag replaces the earlier entry.
	 */
	private void sendWithResender(OutgoingPacket packetData) {
		try {
			InetAddress ipAddress = InetAddress.getByName(ServerConfig.getAuthServerIp());
			byte[] incomingData = withHeader(packetData.getBodyBytes(), packetData.getPriority());
			DatagramPacket outgoingPacket = new DatagramPacket(incomingData, incomingData.length, ipAddress, ServerConfig.getComPort());
			PendingPacket pendingPacket = new PendingPacket();
			pendingPacket.setPacket(outgoingPacket);
			pendingPacket.setId(0);
			pendingPacket.setTimestamp(System.currentTimeMillis());
			pendingPacket.setTag(packetData.getBody());
			pendingPacket.setPayload(packetData.getExtra());
			PacketQueue.getInstance().enqueue(pendingPacket);
			synchronized (sender) {
				sender.notify();
			}
			Logger.pendingPackets.put(packetData.getTag(), pendingPacket);

		} catch (Exception ex) {
			Logger.warn(logTag, "sendPacketWithResender " + ex.toString());
		}
	}

	/**
	 * Sends once through PacketQueue and is not tracked for resending. A failed address lookup is
	 * logged and the packet is dropped.
	 */
	public void sendPacket(OutgoingPacket packetData) {
		try {
			InetAddress ipAddress = InetAddress.getByName(ServerConfig.getAuthServerIp());
			byte[] incomingData = withHeader(packetData.getBodyBytes(), packetData.getPriority());

			DatagramPacket outgoingPacket = new DatagramPacket(incomingData, incomingData.length, ipAddress, ServerConfig.getComPort());

			PendingPacket pendingPacket = new PendingPacket();
			pendingPacket.setPacket(outgoingPacket);
			pendingPacket.setId(0);
			pendingPacket.setTimestamp(System.currentTimeMillis());
			pendingPacket.setTag(packetData.getBody());
			pendingPacket.setPayload(packetData.getExtra());
			PacketQueue.getInstance().enqueue(pendingPacket);
			synchronized (sender) {
				sender.notify();
			}
		} catch (Exception ex) {
			Logger.warn(logTag, " " + ex.toString());
		}
	}

	/**
	 * The payload is sent as given, with no header added, and is tracked under id. The counter
	 * starts at 1, so the resender sends it at most four more times, against five for packets
	 * starting at 0.
	 */
	protected void sendBrokenPacket(byte[] payload, String id, String action, Object payloadObj) {
		try {

			InetAddress ipAddress = InetAddress.getByName(ServerConfig.getAuthServerIp());
			DatagramPacket outgoingPacket = new DatagramPacket(payload, payload.length, ipAddress, ServerConfig.getComPort());
			PendingPacket pendingPacket = new PendingPacket();
			pendingPacket.setPacket(outgoingPacket);
			pendingPacket.setId(1);
			pendingPacket.setTimestamp(System.currentTimeMillis());
			pendingPacket.setTag(action);
			pendingPacket.setPayload(payloadObj);
			PacketQueue.getInstance().enqueue(pendingPacket);
			synchronized (sender) {
				sender.notify();
			}
			Logger.pendingPackets.put(id, pendingPacket);

		} catch (Exception ex) {
			Logger.warn(logTag, "sendBrokenPacketResender " + ex.toString());
		}
	}

	/**
	 * Priorities 4 and 5 with a body longer than Logger.maxPacketSize go to PacketSplitter.
	 * Everything else, oversized packets of other priorities included, is sent whole with resend
	 * tracking.
	 */
	public void sendChecked(OutgoingPacket packetData) {
		try {
			switch (packetData.getPriority()) {

			case 4:
			case 5: {
				if (packetData.getBodyBytes().length > Logger.maxPacketSize) {
					PacketSplitter.sendDividedPacket(packetData);
				} else {
					sendWithResender(packetData);
				}
			}
				break;
			default:
				sendWithResender(packetData);
				break;
			}

		} catch (Exception ex) {
			Logger.warn(logTag, "sendPacketWithProperCheck " + ex.toString());
		}
	}

	/**
	 * Builds [action, 0, body...]; only the low 8 bits of action survive, so 258 becomes 2.
	 * Example: body {0x41} with action 4 gives {4, 0, 0x41}.
	 */
	public byte[] withHeader(byte[] packetbyte, int action) {
		int tempactNsize = packetbyte.length + 2;
		byte[] actNsizeByte = new byte[tempactNsize];

		actNsizeByte[0] = (byte) (action);
		actNsizeByte[1] = (byte) (0 & 0xFF);
		System.arraycopy(packetbyte, 0, actNsizeByte, 2, packetbyte.length);

		return actNsizeByte;
	}

	/**
	 * Body is messageAction as 2 big-endian bytes, packetId as 8 big-endian bytes, then the
	 * session id in the platform default charset, framed with header type 2. For example
	 * messageAction 300 gives 0x01, 0x2C. It is written straight to the socket, without
	 * PacketQueue or resending.
	 */
	public void sendConfirmation(int messageAction, long packetId) {
		try {

			InetAddress ipAddress = InetAddress.getByName(ServerConfig.getAuthServerIp());
			byte[] sessionData = ServerConfig.getSessionId().getBytes();
			byte[] regbody = new byte[10 + sessionData.length];

			regbody[0] = (byte) (messageAction >> 8);
			regbody[1] = (byte) (messageAction);

			regbody[2] = (byte) (packetId >> 56);
			regbody[3] = (byte) (packetId >> 48);
			regbody[4] = (byte) (packetId >> 40);
			regbody[5] = (byte) (packetId >> 32);
			regbody[6] = (byte) (packetId >> 24);
			regbody[7] = (byte) (packetId >> 16);
			regbody[8] = (byte) (packetId >> 8);
			regbody[9] = (byte) (packetId);

			System.arraycopy(sessionData, 0, regbody, 10, sessionData.length);

			byte[] messageBytes = withHeader(regbody, 2);

			DatagramPacket outgoingPacket = new DatagramPacket(messageBytes, messageBytes.length, ipAddress, ServerConfig.getComPort());
			socket.send(outgoingPacket);
		} catch (Exception ex) {
			Logger.warn(logTag, "sendConfirmationMessage - Exception : " + ex.toString());
		}
	}

	public void registerListener(int[] actions, ResponseListener callback) {
		DataPacketQueueProcessor.getInstance().addActionListener(actions, callback);
	}

	public void unregisterListener(int[] actions, ResponseListener callback) {
		DataPacketQueueProcessor.getInstance().removeActionListener(actions, callback);
	}

	/**
	 * Removes every action listener registered with the processor, not only the caller's.
	 */
	public void reset() {
		DataPacketQueueProcessor.getInstance().removeAllActionListeners();
	}

	/**
	 * Delivers the payload to the listeners for action directly, without going through the
	 * network.
	 */
	public void dispatchLocal(int action, Object payload) {
		DataPacketQueueProcessor.getInstance().notifyActionListeners(action, payload);
	}

	/**
	 * A second call finds instance null and does nothing. Closing the socket unblocks the receive
	 * loop, and the stop calls end the sender and resender loops; the next getInstance builds a
	 * fresh provider.
	 */
	public static void stop(String callFrom) {
		if (instance != null) {
			Logger.debug(instance.logTag, "CommunicationProvider is  Stopped ... " + instance.running + " callFrom= " + callFrom);
			Logger.pendingPackets.clear();
			instance.running = false;

			if (instance.resender != null) {
				instance.resender.stopResending();
			}

			if (instance.sender != null) {
				instance.sender.stopSending();
			}

			if (instance.socket != null) {
				instance.socket.close();
			}

			PacketQueue.releaseInstance();
			instance.resender = null;
			instance.sender = null;
			instance.socket = null;
			instance = null;
		}
	}

	/**
	 * Unlike clearSentPackets, this also releases the ring buffer of received packets; the next
	 * PacketRingBuffer.getInstance builds an empty one.
	 */
	public void clearQueues() {
		Logger.pendingPackets.clear();
		PacketQueue.getInstance().release();
		PacketRingBuffer.getInstance().release();
	}

	public void clearSentPackets() {
		Logger.pendingPackets.clear();
		PacketQueue.getInstance().release();
	}
}
