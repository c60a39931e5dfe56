/*
 * Decodes tag-length-value byte records into plain holder objects. parseBasic reads one-byte
 * labels and one-byte lengths into a ParsedData. parseInfo reads two-byte labels into a PacketInfo
 * header and hands everything from the first label it does not handle onward to the caller as
 * payload. parseAttributes reads two-byte labels into a CommonPacketAttributes, recursing into
 * nested records. The read helpers take an absolute start index and a byte count and cannot move
 * the caller's index, so each loop adds the length itself after its switch.
 */
package com.lantazo.core;

import com.lantazo.util.Logger;
import java.util.LinkedList;
import java.util.List;

public class BasicByteParser {
	public static ParsedData parseBasic(byte[] data, int index) {
		Logger.log("BasicByteParser", "Here is broken");
		ParsedData dtd = new ParsedData();
		int parseLength, label;
		// At least two bytes, a label and a length, must remain; a single trailing byte is
		// ignored.
		while (index + 1 < data.length) {
			label = 0xff & data[index++];
			parseLength = 0xff & data[index++];
			// A declared length longer than the bytes left marks a truncated record, so parsing
			// stops and the fields already set are returned.
			if (parseLength > data.length - index) {
				break;
			}
			// Labels not listed here are skipped: nothing is read, but the index still jumps past
			// their value. A repeated label overwrites the earlier value.
			switch (label) {
			case 1:
				// readInt only decodes lengths 1, 2 and 4; any other length stores 0 while the
				// index still moves on by that length.
				dtd.setCount(readInt(data, index, parseLength));
				break;
			case 2:
				// Times go through readLong, which takes as many bytes as the length gives, most
				// significant first.
				dtd.setStartTime(readLong(data, index, parseLength));
				break;
			case 6:
				dtd.setEndTime(readLong(data, index, parseLength));
				break;
			case 5:
				dtd.setLength(readInt(data, index, parseLength));
				break;
			case 4:
				dtd.setFlags(readInt(data, index, parseLength));
				break;
			case 127:
				// two-byte length: the byte already read is the high byte
				if (index >= data.length) {
					return dtd;
				}
				// Example: length bytes 0x01 then 0x2C give (1 << 8) | 44 = 300 value bytes, with
				// the index already past both length bytes.
				parseLength = (parseLength << 8) | (0xff & data[index++]);
				if (parseLength > data.length - index) {
					return dtd;
				}
				dtd.setData(readBytes(data, index, parseLength));
				break;

			}
			// This skip is what reaches the next label; for label 127 it uses the widened two-byte
			// length.
			index += parseLength;
		}

		return dtd;
	}

	/**
	 * Decodes an unsigned big-endian value of 1, 2 or 4 bytes starting at index; any other length,
	 * including 0, returns 0 without reading. A 4-byte value with its top bit set comes out
	 * negative, e.g. FF FF FF FE gives -2.
	 */
	public static int readInt(byte[] data, int index, int len) {
		int result = 0;
		switch (len) {
		case 4:
			result = (0xff & data[index++]) << 24 | (0xff & data[index++]) << 16 | (0xff & data[index++]) << 8
					| (0xff & data[index++]);
			break;
		case 2:
			result = (0xff & data[index++]) << 8 | (0xff & data[index++]);
			break;
		case 1:
			result = 0xff & data[index++];
			break;
		}
		return result;
	}

	/**
	 * off counts down from length - 1, so the first byte gets the highest shift. Example: bytes 01
	 * 02 with length 2 give (1 << 8) | 2 = 258. Length 0 reads nothing and returns 0.
	 */
	public static long readLong(byte[] data, int index, int length) {
		long result = 0L;
		int off = length - 1;
		while (off > -1) {
			result |= (data[index++] & 0xffL) << 8 * off--;
		}
		return result;
	}

	/**
	 * Decodes with the platform default charset, so the same bytes can give different text on
	 * machines with different defaults.
	 */
	public static String readString(byte[] data, int index, int len) {
		byte[] temp = new byte[len];
		System.arraycopy(data, index, temp, 0, len);
		return new String(temp);
	}

	/**
	 * Returns a fresh array, so the result shares no storage with data.
	 */
	public static byte[] readBytes(byte[] data, int index, int len) {
		byte[] temp = new byte[len];
		System.arraycopy(data, index, temp, 0, len);
		return temp;
	}

	/**
	 * Only a first byte equal to 1 counts as true; 0, 2 or any other value gives false. Exactly
	 * one byte is read, whatever the record length.
	 */
	public static boolean readBoolean(byte[] data, int index) {
		return (0xff & data[index++]) == 1;
	}
	
	/**
	 * Reads header records with a two-byte big-endian label and a one-byte length until it meets a
	 * label it does not handle, which marks where the payload starts.
	 */
	public static PacketInfo parseInfo(byte[] data, int index) {
		PacketInfo packetInfo = new PacketInfo();
		int parseLength, label;
		// Three bytes must remain, two for the label and one for the length, to read a record
		// header.
		while (index + 2 < data.length) {
			label = (0xff & data[index++]) << 8 | 0xff & data[index++];
			parseLength = 0xff & data[index++];
			// Only labels whose values are read here stop on an overrunning length. The default
			// branch copies to the end of data instead, and labels 28 and 29 just skip by their
			// length.
			if (parseLength > data.length - index && (label == 1 || label == 2 || label == 10)) {
				break;
			}
			switch (label) {
				case 1:
					packetInfo.setType(readInt(data, index, parseLength));
					break;
				case 2:
					packetInfo.setTimestamp(readLong(data, index, parseLength));
					break;
				case 10:
					packetInfo.setText(readString(data, index, parseLength));
					break;
				
				// Labels 28 and 29 are accepted with their values ignored, so they are skipped
				// rather than taken as the start of the payload.
				case 28:
				case 29:
					break;
				default:
					// the rest, starting at this label, is the payload
					packetInfo.setOffset(index - 3);
					packetInfo.setPayload(BasicByteParser.readBytes(data, packetInfo.getOffset(), data.length - packetInfo.getOffset()));
					return packetInfo;
				
			}
			index += parseLength;
		}

		// Reached when the buffer ends before any payload label; payload then stays null and
		// offset 0.
		return packetInfo;
	}
	
	/**
	 * Parses records with a two-byte label and a one-byte length from index up to total, capped at
	 * data.length. A repeated scalar label overwrites its earlier value, while each label 101
	 * record adds one more entry to the contact list.
	 */
	public static CommonPacketAttributes parseAttributes(byte[] data, int index, int total) {
		CommonPacketAttributes attr = new CommonPacketAttributes();
		int parseLength, label;
		// The cap stops a total larger than the buffer from reading past its end; a smaller total
		// leaves trailing bytes unparsed.
		int end = Math.min(total, data.length);
		while (index + 2 < end) {
			label = (0xff & data[index++]) << 8 | 0xff & data[index++];
			parseLength = 0xff & data[index++];
			// Lengths are checked against end, not data.length, so no record may cross the total
			// boundary.
			if (parseLength > end - index) {
				break;
			}
			switch (label) {
			case 4:
				attr.setTotalPackets(readInt(data, index, parseLength));
				break;
			case 5:
				attr.setPacketNumber(readInt(data, index, parseLength));
				break;
			case 18:
				attr.setTotalRecords(readInt(data, index, parseLength));
				break;
			case 19:
				// two-byte length: the byte already read is the high byte
				if (index >= end) {
					return attr;
				}
				parseLength = (parseLength << 8) | (0xff & data[index++]);
				if (parseLength > end - index) {
					return attr;
				}
				// The two-byte length lets label 19 carry up to 65535 bytes, stored raw for the
				// caller to unpack.
				attr.setUserIDs(readBytes(data, index, parseLength));
				break;
			case 20:
				// The guard keeps readBoolean from reading at or past end when the value sits on
				// the boundary.
				if (index < end) {
					attr.setSuccess(readBoolean(data, index));
				}
				break;
			case 21:
				attr.setMessage(readString(data, index, parseLength));
				break;
			case 22:
				attr.setReasonCode(readInt(data, index, parseLength));
				break;
			case 7:
				attr.setUserID(readLong(data, index, parseLength));
				break;
			case 16:
				attr.setUserIdentity(readString(data, index, parseLength));
				break;
			case 17:
				attr.setUserName(readString(data, index, parseLength));
				break;
			case 151:
				attr.setProfileImage(readString(data, index, parseLength));
				break;
			case 152:
				attr.setProfileImageId((readLong(data, index, parseLength)));
				break;
			case 160:
				attr.setUpdateTime((readLong(data, index, parseLength)));
				break;
			case 107:
				attr.setContactUpdateTime((readLong(data, index, parseLength)));
				break;
			case 168:
				attr.setContactAddedTime((readLong(data, index, parseLength)));
				break;
			case 102:
				attr.setContactType(readInt(data, index, parseLength));
				break;
			case 103:
				attr.setNewContactType(readInt(data, index, parseLength));
				break;
			case 24:
				attr.setDeleted(readInt(data, index, parseLength));
				break;
			case 101:
				// two-byte length: the byte already read is the high byte
				if (index >= end) {
					return attr;
				}
				parseLength = (parseLength << 8) | (0xff & data[index++]);
				if (parseLength > end - index) {
					return attr;
				}
				// The nested record is parsed on its own copy from 0 to its length, in the same
				// format, so it may hold label 101 records of its own and recurse again.
				byte udpate[] = readBytes(data, index, parseLength);
				// An existing list is appended to in place; the first contact creates a LinkedList
				// instead.
				List<CommonPacketAttributes> lst = attr.getContactList();
				if (lst != null) {
					lst.add(parseAttributes(udpate, 0, udpate.length));
					attr.setContactList(lst);
				} else {
					List<CommonPacketAttributes> newList = new LinkedList<>();
					newList.add(parseAttributes(udpate, 0, udpate.length));
					attr.setContactList(newList);
				}
				break;

			case 105:
				attr.setBlockValue(readInt(data, index, parseLength));
				break;

			case 104:
				attr.setFriendshipStatus(readInt(data, index, parseLength));
				break;

			case 106:
				attr.setIsChangeRequester(readInt(data, index, parseLength));
				break;

			case 3:
				attr.setSessionID(readString(data, index, parseLength));
				break;

			case 108:
				attr.setMutualFriendCount(readInt(data, index, parseLength));
				break;

			case 112:
				attr.setFeedAccess(readInt(data, index, parseLength));
				break;
			case 110:
				attr.setCallAccess(readInt(data, index, parseLength));
				break;
			case 111:
				attr.setChatAccess(readInt(data, index, parseLength));
				break;

			}
			// For labels 19 and 101 this skip uses the widened two-byte length.
			index += parseLength;
		}
		return attr;
	}
}
