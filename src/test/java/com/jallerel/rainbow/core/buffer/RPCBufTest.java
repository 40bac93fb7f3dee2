/*
 * Writes a standard header and a mixed payload to each RPCBuf implementation, reads them back in
 * the same order and compares the values. It also checks RainbowRPCBuf's byte order.
 */
package com.jallerel.rainbow.core.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallerel.rainbow.core.buffer.impl.RainbowRPCBuf;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.transport.netty.NettyRPCBuf;

import io.netty.buffer.Unpooled;

import org.junit.Test;

public class RPCBufTest {

    /**
     * The payload written below in bytes: 2 + int 4 + boolean 1 + long 8 + short 2 + 3 = 20.
     */
    private static final int PAYLOAD_LEN = 2 + 4 + 1 + 8 + 2 + 3;

    private static void writeAndReadBack(RPCBuf buf) {
        // seqId 1L << 40 needs more than 32 bits and sid is negative, so any truncation or sign
        // loss would show.
        new StandardHeader().setLen(StandardHeader.HEADER_LEN + PAYLOAD_LEN).setSign((byte) 1)
                .setSeqId(1L << 40).setSid(-7).setVersion((byte) 3).setAckType((byte) 0).writeToBuf(buf);
        buf.writeBytes(new byte[]{1, 2}).writeInt(7).writeBool(true).writeLong(-2L).writeShort((short) -1)
                .writeBytes(new byte[]{4, 5, 6});

        StandardHeader header = StandardHeader.read(buf);
        assertEquals(StandardHeader.HEADER_LEN + PAYLOAD_LEN, header.len());
        assertEquals(1L << 40, header.seqId());
        assertEquals(-7, header.sid());
        assertEquals(3, header.version());
        byte[] bytes = new byte[2];
        buf.readBytes(bytes);
        assertArrayEquals(new byte[]{1, 2}, bytes);
        assertEquals(7, buf.readInt());
        assertTrue(buf.readBool());
        assertEquals(-2L, buf.readLong());
        assertEquals(-1, buf.readShort());
        // readRemain returns whatever is left unread, here the last three bytes.
        assertArrayEquals(new byte[]{4, 5, 6}, buf.readRemain());
    }

    @Test
    public void rainbowBufReadsBackInOrder() {
        writeAndReadBack(new RainbowRPCBuf().buffer(StandardHeader.HEADER_LEN + PAYLOAD_LEN));
    }

    @Test
    public void nettyBufReadsBackInOrder() {
        // No channel is given; only the buffer is used.
        writeAndReadBack(new NettyRPCBuf(Unpooled.buffer(), null));
    }

    @Test
    public void rainbowBufIsLittleEndian() {
        // Least significant byte first: 0x01020304 is written as 4, 3, 2, 1.
        assertArrayEquals(new byte[]{4, 3, 2, 1}, new RainbowRPCBuf().buffer(4).writeInt(0x01020304).toByteArray());
    }
}
