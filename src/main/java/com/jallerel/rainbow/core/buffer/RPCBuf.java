/*
 * Defines a byte buffer for RPC messages with typed writes and reads. Write methods return the
 * buffer so calls can be chained, and readRemain returns the unread rest.
 */
package com.jallerel.rainbow.core.buffer;

public interface RPCBuf {

    RPCBuf buffer(int len);

    RPCBuf writeInt(int data);

    RPCBuf writeBool(boolean data);

    RPCBuf writeByte(byte data);

    RPCBuf writeBytes(byte[] data);

    RPCBuf writeLong(long data);

    RPCBuf writeShort(short data);

    int readInt();

    boolean readBool();

    byte readByte();

    void readBytes(byte[] readContainer);

    long readLong();

    short readShort();

    void clear();

    byte[] toByteArray();

    byte[] readRemain();
}
