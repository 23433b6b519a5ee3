/*
 * Round-trips ThriftNeloEvent through Thrift's binary and compact protocols over an in-memory
 * buffer, and checks equals, toString and compareTo on full and sparse events. event builds a
 * fully populated event, and roundTrip writes an event into a buffer and reads it back from the
 * same buffer.
 */
package com.nhncorp.nelo2.append;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;

public class ThriftNeloEventTest {

    private static ThriftNeloEvent event() {
        Map<String, ByteBuffer> fields = new HashMap<>();
        fields.put("userKey", ByteBuffer.wrap("u-1".getBytes(StandardCharsets.UTF_8)));
        return new ThriftNeloEvent()
                .setProjectName("PION")
                .setProjectVersion("1.6.1")
                .setLogType("nelo2-log")
                .setLogSource("nelo2-android")
                .setHost("device")
                .setSendTime(1700000000000L)
                .setBody("crash at 0x1f".getBytes(StandardCharsets.UTF_8))
                .setFields(fields);
    }

    private static ThriftNeloEvent roundTrip(ThriftNeloEvent sent, boolean compact) throws Exception {
        TMemoryBuffer buffer = new TMemoryBuffer(256);
        // The same protocol object both writes and reads, so read consumes exactly the bytes that
        // write appended.
        TProtocol protocol = compact ? new TCompactProtocol(buffer) : new TBinaryProtocol(buffer);
        sent.write(protocol);
        ThriftNeloEvent received = new ThriftNeloEvent();
        received.read(protocol);
        return received;
    }

    @Test
    public void eventWrittenThroughAProtocolReadsBackEqual() throws Exception {
        ThriftNeloEvent sent = event();
        assertEquals(sent, roundTrip(sent, false));
        assertEquals(sent, roundTrip(sent, true));
        assertTrue(sent.toString().contains("projectName:PION"));
    }

    @Test
    public void unsetOptionalFieldsStayUnsetAndDifferencesCount() throws Exception {
        ThriftNeloEvent sparse = new ThriftNeloEvent().setProjectName("PION").setBody(new byte[]{1});
        ThriftNeloEvent back = roundTrip(sparse, false);
        // Only projectName and body are set, and the other fields stay unset after reading, so
        // equals still holds.
        assertEquals(sparse, back);
        assertNotEquals(event(), back);
        // The two events differ only in sendTime, so the positive result comes from 1700000000000
        // being greater than 1.
        assertTrue(event().compareTo(event().setSendTime(1)) > 0);
    }
}
