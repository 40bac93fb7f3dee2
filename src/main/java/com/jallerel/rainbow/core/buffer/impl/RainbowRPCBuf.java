/*
 * Packs and unpacks primitive values into a byte array using two independent cursors, one for
 * writes and one for reads, so a message written in order can later be read back in the same
 * order.
 */
package com.jallerel.rainbow.core.buffer.impl;

import com.jallerel.rainbow.core.buffer.RPCBuf;

/**
 * Fixed-size byte buffer; multi-byte values are stored little-endian.
 */
public class RainbowRPCBuf implements RPCBuf {

    /**
     * Starts empty, so any write before buffer(size) runs off the array and buffer must size it
     * first.
     */
    private byte[] payload = new byte[0];
    private int rIdx = 0;
    /**
     * Write cursor; reads never check against it, only against the array length.
     */
    private int rwIdx = 0;

    public RainbowRPCBuf() {
    }

    public RainbowRPCBuf(byte[] bytes) {
        // Wraps the given array as it is, with both cursors at zero, ready for reading.
        payload = bytes;
    }

    public RainbowRPCBuf buffer(int size) {
        // Replaces the array but leaves both cursors unchanged.
        payload = new byte[size];
        return this;
    }

    public RainbowRPCBuf writeInt(int data) {
        // Lowest byte first: writeInt(0x01020304) stores 04, 03, 02, 01.
        payload[rwIdx] = (byte) ((data >> 0));
        rwIdx++;
        payload[rwIdx] = (byte) ((data >> 8));
        rwIdx++;
        payload[rwIdx] = (byte) ((data >> 16));
        rwIdx++;
        payload[rwIdx] = (byte) ((data >> 24));
        rwIdx++;
        return this;
    }

    public RainbowRPCBuf writeBool(boolean data) {
        int value = (data ? 1 : 0);
        payload[rwIdx] = (byte) ((value >> 0));
        rwIdx++;
        return this;
    }

    public RainbowRPCBuf writeByte(byte data) {
        payload[rwIdx] = data;
        rwIdx++;
        return this;
    }

    public RainbowRPCBuf writeBytes(byte[] data) {
        for (byte b : data) {
            payload[rwIdx] = b;
            rwIdx++;
        }
        return this;
    }

    public RainbowRPCBuf writeLong(long data) {
        payload[rwIdx] = (byte) ((data >> 0));
        rwIdx++;
        payload[rwIdx] = (byte) ((data >> 8));
        rwIdx++;
        payload[rwIdx] = (byte) ((data >> 16));
        rwIdx++;
        payload[rwIdx] = (byte) ((data >> 24));
        rwIdx++;
        payload[rwIdx] = (byte) ((data >> 32));
        rwIdx++;
        payload[rwIdx] = (byte) ((data >> 40));
        rwIdx++;
        payload[rwIdx] = (byte) ((data >> 48));
        rwIdx++;
        payload[rwIdx] = (byte) ((data >> 56));
        rwIdx++;
        return this;
    }

    public RainbowRPCBuf writeShort(short data) {
        payload[rwIdx] = (byte) ((data >> 0));
        rwIdx++;
        payload[rwIdx] = (byte) ((data >> 8));
        rwIdx++;
        return this;
    }

    public int readInt() {
        // Masking with 0xff stops sign extension; without it a byte 0x80 would become -128 and set
        // all higher bits.
        int a = ((payload[rIdx + 0] & 0xff) << 0) | ((payload[rIdx + 1] & 0xff) << 8) | ((payload[rIdx + 2] & 0xff) << 16) | ((payload[rIdx + 3] & 0xff) << 24);
        rIdx += 4;
        return a;
    }

    public boolean readBool() {
        int a = ((payload[rIdx + 0] & 0xff) << 0);
        rIdx++;
        // Only a stored 1 reads as true, and any other byte value reads as false.
        return a == 1;
    }

    public byte readByte() {
        byte a = (byte) ((payload[rIdx + 0] & 0xff) << 0);
        rIdx++;
        return a;
    }

    public void readBytes(byte[] readContainer) {
        int len = readContainer.length;
        for (int i = 0; i < len; i++) {
            readContainer[i] = (byte) ((payload[rIdx + i] & 0xff) << 0);
        }
        rIdx += len;
    }

    public long readLong() {
        // The long mask 0xffL keeps the shifts by 32 and above in 64-bit arithmetic.
        long a = ((payload[rIdx + 0] & 0xffL) << 0) | ((payload[rIdx + 1] & 0xffL) << 8) | ((payload[rIdx + 2] & 0xffL) << 16) | ((payload[rIdx + 3] & 0xffL) << 24) | ((payload[rIdx + 4] & 0xffL) << 32) |
                ((payload[rIdx + 5] & 0xffL) << 40) | ((payload[rIdx + 6] & 0xffL) << 48) | ((payload[rIdx + 7] & 0xffL) << 56);
        rIdx += 8;
        return a;
    }

    public short readShort() {
        int a = ((payload[rIdx + 0] & 0xff) << 0) | ((payload[rIdx + 1] & 0xff) << 8);
        rIdx += 2;
        // The cast keeps the low 16 bits and restores the sign, so bytes FF FF read back as -1.
        return (short) a;
    }

    @Override
    public void clear() {
        payload = new byte[0];
        rIdx = 0;
        rwIdx = 0;
    }

    @Override
    public byte[] toByteArray() {
        // Returns the backing array itself, at its full length whatever the write cursor.
        return payload;
    }

    @Override
    public byte[] readRemain() {
        // Reads everything from the read cursor to the end of the array; a 10-byte array after one
        // readInt yields 6 bytes.
        byte[] bytes = new byte[payload.length - rIdx];
        readBytes(bytes);
        return bytes;
    }
}
