/*
 * Feeds BleDataReceiver hand-built notification frames from one device and captures, through the
 * singleton listener holder, the log lines it emits for each complete message. A listener is
 * installed before each test and cleared after it, because the holder is shared with every other
 * test.
 */
package com.quariria.key.ble.response;

import static org.junit.Assert.assertEquals;

import com.quariria.key.business.SecureKeyListenerHolder;
import com.quariria.key.config.log.QuaririaLogLevel;
import com.quariria.key.listener.QuaririaSecureKeyListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Reassembly of notification chunks into messages; a car's log report (uri 0x23) is logged. */
@RunWith(RobolectricTestRunner.class)
public class BleDataReceiverTest {

    /**
     * Hex text of each logged message, taken after the "car-1:" marker that follows the device
     * name.
     */
    private final List<String> reports = new ArrayList<>();
    private final BleDataReceiver receiver = new BleDataReceiver();

    @Before
    public void listen() {
        SecureKeyListenerHolder.getInstance().setListener(new QuaririaSecureKeyListener() {
            @Override
            public void onReceiveLog(String log, QuaririaLogLevel logLevel) {
                // Keeps only receiver log lines that carry the car-1 marker; the at > 0 test also
                // drops a line where the marker starts the text.
                int at = log.indexOf("car-1:");
                if (log.startsWith("BleDataReceiver:") && at > 0) {
                    reports.add(log.substring(at + 6));
                }
            }
        });
    }

    @After
    public void stopListening() {
        SecureKeyListenerHolder.getInstance().setListener(null);
    }

    /** 16-byte header (serial, sender, this chunk's length, index word) and the payload. */
    private void receive(int serial, int indexWord, byte... payload) {
        ByteBuffer frame = ByteBuffer.allocate(16 + payload.length);
        // The first four bytes are zero, zero, the total frame length (16 header bytes plus the
        // payload) and zero; a payload over 239 bytes would overflow that one byte.
        frame.put(new byte[] {0, 0, (byte) (16 + payload.length), 0});
        // ByteBuffer writes big-endian: the serial and sender 1 as shorts, then the payload length
        // and the index word as ints, which fills the 16-byte header.
        frame.putShort((short) serial).putShort((short) 1).putInt(payload.length).putInt(indexWord);
        frame.put(payload);
        receiver.onReceiveData("notify", frame.array(), "car-1");
    }

    @Test
    public void chunkedMessageReusingTheSerialOfAnEarlierReportIsDelivered() {
        // A one-chunk report with serial 5 is logged first; the chunked message below reuses
        // serial 5 and must still be reassembled and logged, not dropped as a repeat.
        receive(5, 0, (byte) 0x00, (byte) 0x23, (byte) 0x01, (byte) 0x02);
        // Two chunks: 8 bytes with the "more" flag (bit 29), then 4 bytes at offset 1 (x 8 bytes).
        receive(5, 0x20000000, (byte) 0x00, (byte) 0x23, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC,
                (byte) 0xDD, (byte) 0xEE, (byte) 0xFF);
        // With no more-flag this chunk completes the message, so 8 + 4 bytes are logged together
        // as 0023AABBCCDDEEFF11223344.
        receive(5, 1, (byte) 0x11, (byte) 0x22, (byte) 0x33, (byte) 0x44);

        assertEquals(List.of("00230102", "0023AABBCCDDEEFF11223344"), reports);
    }

    @Test
    public void indexWordWithItsTopBitSetIsRead() {
        // 0x80000000 is a negative int in Java; the receiver must still treat the frame as one
        // final chunk and log its 3-byte payload as 002305.
        receive(6, 0x80000000, (byte) 0x00, (byte) 0x23, (byte) 0x05);

        assertEquals(List.of("002305"), reports);
    }
}
