/*
 * Cuts an outgoing packet's body into chunks of Logger.packetChunkSize bytes and gives each chunk
 * to CommunicationProvider.sendBrokenPacket. Each chunk is one priority byte, a tag-length-value
 * header and the payload. The header holds a random id for that chunk, the chunk count, the
 * chunk's index and one random id shared by all chunks of the packet. An exception stops the
 * sending of any chunks that remain.
 */
package com.lantazo.authserver;

import com.lantazo.core.OutgoingPacket;
import com.lantazo.util.AppUtils;
import com.lantazo.util.Logger;

/**
 * Splits the body of an outgoing packet into tagged chunks and sends each chunk.
 */
public class PacketSplitter {

	public static void sendDividedPacket(OutgoingPacket packet) {

		int offset = 0;
		byte[] tempBuffer = packet.getBodyBytes();
		int length = tempBuffer.length;
		// Ceiling division. With a chunk size of 1000, a body of 2500 bytes gives 2, and the
		// leftover 500 bytes raise it to 3.
		int packetCount = length / Logger.packetChunkSize;
		if(length - Logger.packetChunkSize * packetCount > 0){
			packetCount++;
		}
		String uniquePacketId = AppUtils.generateRandomId();
		int count = 0;
		int packetLength = 0;
		int cellCount;
		while (offset < length) {

			try {
				cellCount = 0;
				packetLength = Logger.packetChunkSize;
				int remainingLen = length - offset;
				if (remainingLen < Logger.packetChunkSize) {
					packetLength = remainingLen;
				}
				// field tags: 1 version, 10 chunk id, 4 chunk total, 5 chunk index, 6 shared id, 127 payload
				byte[] tempPacket = new byte[128];
				tempPacket[cellCount] = 1;
				cellCount = writeIntField(1, packet.getVersion(), 2, tempPacket, cellCount + 1);
				String packetId = AppUtils.generateRandomId();
				cellCount = writeStringField(10, packetId, tempPacket, cellCount);
				// Counts below 128 use one-byte count and index fields, and larger counts use two
				// bytes each. The inner call writes the count (tag 4) before the index (tag 5).
				if (packetCount < 128) {
					cellCount = writeIntField(5, count, 1, tempPacket,
							writeIntField(4, packetCount, 1, tempPacket, cellCount));
				} else {
					cellCount = writeIntField(5, count, 2, tempPacket,
							writeIntField(4, packetCount, 2, tempPacket, cellCount));
				}
				cellCount = writeStringField(6, uniquePacketId, tempPacket, cellCount);
				// The size is the priority byte, plus the header, plus the tag and 16-bit length
				// (3 bytes), plus the payload. Together these fill the array exactly.
				byte[] finalPacket = new byte[cellCount + (packetLength + 3) + 1];
				System.arraycopy(tempPacket, 0, finalPacket, 1, cellCount);
				// The header was copied in one byte later to leave room for the priority at index
				// 0, so the write position moves by one too.
				cellCount += 1;
				cellCount = writeBytesField(127, tempBuffer, offset, finalPacket, cellCount, packetLength);
				finalPacket[0] = (byte) packet.getPriority();
				offset += packetLength;
				Logger.log("SendDevidedPacket", "U: " + uniquePacketId +" P: "+packetId);
				CommunicationProvider.getInstance().sendBrokenPacket(finalPacket, packetId, packet.getBody(), packet.getExtra());
				count++;
			} catch (Exception e) {
				Logger.log("Exception in sendDevidedPackets->", e.toString());
				break;
			}
		}
	}

	/**
	 * Writes the tag, the size, and then the value big-endian in size bytes, and returns the next
	 * free offset. A size other than 1, 2 or 4 writes only the tag and the size.
	 */
	private static int writeIntField(int tag, int value, int size, byte[] buffer, int offset) {

		int i = offset;

		buffer[i++] = (byte) tag;
		buffer[i++] = (byte) size;

		switch (size) {
		case 1:
			buffer[i++] = (byte) (value);
			break;
		case 2:
			buffer[i++] = (byte) (value >> 8);
			buffer[i++] = (byte) (value);
			break;
		case 4:
			buffer[i++] = (byte) (value >> 24);
			buffer[i++] = (byte) (value >> 16);
			buffer[i++] = (byte) (value >> 8);
			buffer[i++] = (byte) (value);
			break;
		}
		return i;

	}

	/**
	 * The length goes in a single byte, so strings longer than 255 bytes wrap it. The bytes use
	 * the platform's default charset.
	 */
	private static int writeStringField(int tag, String value, byte[] buffer, int offset) {

		int i = offset;
		buffer[i++] = (byte) tag;
		byte temp[] = value.getBytes();
		int size = temp.length;
		buffer[i++] = (byte) (size);
		System.arraycopy(temp, 0, buffer, i, size);
		i += size;

		return i;
	}

	/**
	 * The length is stored as two big-endian bytes, which caps one field at 65535 bytes.
	 */
	private static int writeBytesField(int tag, byte[] value, int offset, byte[] buffer, int bufferOffset, int size) {

		int i = bufferOffset;

		buffer[i++] = (byte) tag;
		buffer[i++] = (byte) (size >> 8);
		buffer[i++] = (byte) size;
		System.arraycopy(value, offset, buffer, i, size);
		i += size;

		return i;
	}
}
