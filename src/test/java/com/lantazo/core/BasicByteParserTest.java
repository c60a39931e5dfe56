/*
 * Builds byte packets by hand in the form the parser reads and feeds them to
 * BasicByteParser.parseAttributes. Each record is a two-byte label, a one-byte length and the
 * value. The first test checks the counters, the success flag and a list of nested contacts, each
 * read as its own attribute set. The second checks that a record running past the given limit is
 * left unread while earlier records keep their values.
 */
package com.lantazo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;

/** The auth server's attribute records: split-packet counters, success flag and nested contacts. */
public class BasicByteParserTest {

    /**
     * Writes the label's high byte, then its low byte, then the value length as one byte, then the
     * value, so values must stay under 256 bytes for the length byte to hold them.
     */
    private static void record(ByteArrayOutputStream out, int label, byte... value) {
        out.write(label >> 8);
        out.write(label);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    /**
     * A nested contact: label 7 with the user id in two bytes (300 becomes 0x01 0x2C) and label 17
     * with the name's bytes.
     */
    private static byte[] contact(long userId, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        record(out, 7, (byte) (userId >> 8), (byte) userId);
        record(out, 17, name.getBytes());
        return out.toByteArray();
    }

    @Test
    public void contactListPacketParsesCountersAndEachContact() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // As the asserts below show, label 4 is read back as the total packet count, 5 as the
        // packet number and 20 as the success flag.
        record(out, 4, (byte) 3);
        record(out, 5, (byte) 2);
        record(out, 20, (byte) 1);
        for (byte[] c : new byte[][] {contact(300, "alice"), contact(7, "bob")}) {
            // label 101 has a two-byte length: high byte in the length field, low byte after it
            out.write(0);
            out.write(101);
            // contact(300, "alice") is 5 + 8 = 13 bytes, so it is written as 0 then 13.
            out.write(c.length >> 8);
            out.write(c.length);
            out.write(c, 0, c.length);
        }
        byte[] data = out.toByteArray();

        CommonPacketAttributes attr = BasicByteParser.parseAttributes(data, 0, data.length);

        assertEquals(3, attr.getTotalPackets());
        assertEquals(2, attr.getPacketNumber());
        assertTrue(attr.isSuccess());
        List<CommonPacketAttributes> contacts = attr.getContactList();
        assertEquals(2, contacts.size());
        assertEquals(300L, contacts.get(0).getUserID());
        assertEquals("alice", contacts.get(0).getUserName());
        assertEquals("bob", contacts.get(1).getUserName());
    }

    @Test
    public void recordRunningPastTheTotalEndsParsing() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        record(out, 4, (byte) 5);
        record(out, 20, (byte) 1);
        byte[] data = out.toByteArray();

        // the limit cuts the success record short: it is not read
        CommonPacketAttributes attr = BasicByteParser.parseAttributes(data, 0, data.length - 1);

        // The data is two 4-byte records (8 bytes). With a limit of 7, the second record's value
        // byte falls outside, while the first record is read whole.
        assertEquals(5, attr.getTotalPackets());
        assertFalse(attr.isSuccess());
    }
}
