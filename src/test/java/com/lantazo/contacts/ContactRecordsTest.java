/*
 * Builds binary attribute records by hand and parses them with BasicByteParser.parseAttributes.
 * Each record is a 2-byte tag, a length and a value: record() writes 1-byte lengths and
 * longRecord() writes 2-byte ones for the tags that carry nested data. The first test checks a
 * paged block of 11-byte id records. The second checks a list of nested contact records, turned
 * into Profiles through Profile.fromContact.
 */
package com.lantazo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantazo.core.BasicByteParser;
import com.lantazo.core.CommonPacketAttributes;
import com.lantazo.model.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** The binary contact records of the friend list: id pages (29) and contact details (23) as the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class ContactRecordsTest {

	/**
	 * The tag is written big-endian, high byte then low. ByteArrayOutputStream.write(int) keeps
	 * only the low 8 bits, so the value may be at most 255 bytes long.
	 */
	private static void record(ByteArrayOutputStream out, int tag, byte... value) {
		out.write(tag >> 8);
		out.write(tag);
		out.write(value.length);
		out.write(value, 0, value.length);
	}

	/** Tags 19 and 101 carry a 2-byte length. */
	private static void longRecord(ByteArrayOutputStream out, int tag, byte[] value) {
		out.write(tag >> 8);
		out.write(tag);
		// For the 275-byte id block this writes 1 then 19, since 275 = 256 + 19.
		out.write(value.length >> 8);
		out.write(value.length);
		out.write(value, 0, value.length);
	}

	/**
	 * Big-endian in width bytes, with higher bits dropped. number(70000, 8) gives five zero bytes
	 * then 0x01, 0x11, 0x70, as 70000 = 0x011170.
	 */
	private static byte[] number(long value, int width) {
		byte[] bytes = new byte[width];
		for (int i = 0; i < width; i++) {
			bytes[i] = (byte) (value >> (8 * (width - 1 - i)));
		}
		return bytes;
	}

	@Test
	public void idPageHoldsElevenByteRecordsOfIdMatchAndStatus() {
		ByteArrayOutputStream ids = new ByteArrayOutputStream();
		for (long[] each : new long[][] { { 1001, 0, 1 }, { 70000, 2, 3 } }) {
			// Each record is the 8-byte id, a zero byte at offset 8, then the array's second and
			// third numbers at offsets 9 and 10.
			ids.write(number(each[0], 8), 0, 8);
			ids.write(0);
			ids.write((int) each[1]);
			ids.write((int) each[2]);
		}
		// 25 records: longer than a 1-byte length could hold
		for (int i = 0; i < 23; i++) {
			// 23 all-zero records bring the total to 25 × 11 = 275 bytes.
			ids.write(new byte[11], 0, 11);
		}
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		// By the asserts below, tag 20 carries success, tag 4 the total packet count (2) and tag 5
		// this packet's sequence (1), the last two as 2-byte values.
		record(page, 20, (byte) 1);
		record(page, 4, (byte) 0, (byte) 2);
		record(page, 5, (byte) 0, (byte) 1);
		longRecord(page, 19, ids.toByteArray());
		byte[] data = page.toByteArray();

		CommonPacketAttributes attributes = BasicByteParser.parseAttributes(data, 0, data.length);

		assertTrue(attributes.isSuccess());
		assertEquals(2, attributes.getTotalPackets());
		assertEquals(Integer.valueOf(1), attributes.getSequence());
		byte[] records = attributes.getData();
		assertEquals(25 * 11, records.length);
		// The second record starts at offset 11, where the 70000 id and its two trailing bytes are
		// read.
		assertEquals(70000L, BasicByteParser.readLong(records, 11, 8));
		assertEquals(2, records[11 + 9]);
		assertEquals(3, records[11 + 10]);
	}

	@Test
	public void detailRecordsBecomeProfilesWithStatusAccessAndCursorsAndDeletionsAreFlagged() {
		ByteArrayOutputStream friend = new ByteArrayOutputStream();
		record(friend, 7, number(1002, 8));
		record(friend, 16, "2110000002".getBytes());
		record(friend, 17, "Bob".getBytes());
		record(friend, 104, (byte) 1);
		record(friend, 110, (byte) 1);
		record(friend, 111, (byte) 0);
		record(friend, 112, (byte) 1);
		record(friend, 160, number(5000, 8));
		record(friend, 107, number(6000, 8));
		ByteArrayOutputStream gone = new ByteArrayOutputStream();
		record(gone, 7, number(1003, 8));
		record(gone, 16, "2110000003".getBytes());
		record(gone, 104, (byte) 0);
		record(gone, 24, (byte) 1);
		ByteArrayOutputStream noIdentity = new ByteArrayOutputStream();
		// This record has only the id, without the tag 16 and 17 values the others carry, and
		// fromContact is expected to return null for it.
		record(noIdentity, 7, number(1004, 8));
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		record(list, 20, (byte) 1);
		// Each contact is nested whole inside a tag-101 record, and the parsed contact list keeps
		// them in the order written.
		longRecord(list, 101, friend.toByteArray());
		longRecord(list, 101, gone.toByteArray());
		longRecord(list, 101, noIdentity.toByteArray());
		byte[] data = list.toByteArray();

		CommonPacketAttributes attributes = BasicByteParser.parseAttributes(data, 0, data.length);

		assertEquals(3, attributes.getContactList().size());
		CommonPacketAttributes bobRecord = attributes.getContactList().get(0);
		assertEquals(1002L, bobRecord.getUserTableId());
		assertEquals(5000L, bobRecord.getFutureTime());
		assertEquals(6000L, bobRecord.getCutoffTime());
		Profile bob = Profile.fromContact("test", null, bobRecord);
		assertEquals("Bob", bob.getFirstName());
		assertEquals(1, bob.getFriendShipStatus());
		assertEquals(0, bob.getChatAccess());
		assertEquals(1, bob.getAccessState());

		CommonPacketAttributes goneRecord = attributes.getContactList().get(1);
		assertTrue(goneRecord.hasDeleteFlag());
		assertEquals(1, goneRecord.getDeleteFlag());
		assertNull(Profile.fromContact("test", null, attributes.getContactList().get(2)));
	}
}
