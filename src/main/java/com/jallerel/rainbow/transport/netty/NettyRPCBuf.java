/*
 * Adapts a Netty ByteBuf to the RPCBuf interface so protocol code can read and write primitives
 * without touching Netty. Writes return this for chaining, and reads and writes move the ByteBuf's
 * own reader and writer indexes.
 */
package com.jallerel.rainbow.transport.netty;

import com.jallerel.rainbow.core.buffer.RPCBuf;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.util.ReferenceCountUtil;

public class NettyRPCBuf implements RPCBuf {

    private ByteBuf buf;
    private Channel channel;

    /**
     * Leaves buf null; buffer(int) must be called before any read or write.
     */
    public NettyRPCBuf(Channel channel) {
        this.channel = channel;
    }

    public NettyRPCBuf(ByteBuf buf, Channel channel) {
        this.buf = buf;
        this.channel = channel;
    }

    @Override
    public RPCBuf buffer(int size) {
        // Allocates from the channel's allocator and replaces whatever buffer this object held
        // before.
        this.buf = channel.alloc().buffer(size);
        return this;
    }

    @Override
    public RPCBuf writeInt(int data) {
        this.buf.writeInt(data);
        return this;
    }

    @Override
    public RPCBuf writeBool(boolean data) {
        this.buf.writeBoolean(data);
        return this;
    }

    @Override
    public RPCBuf writeByte(byte data) {
        this.buf.writeByte(data);
        return this;
    }

    @Override
    public RPCBuf writeBytes(byte[] data) {
        this.buf.writeBytes(data);
        return this;
    }

    @Override
    public RPCBuf writeLong(long data) {
        this.buf.writeLong(data);
        return this;
    }

    @Override
    public RPCBuf writeShort(short data) {
        this.buf.writeShort(data);
        return this;
    }

    @Override
    public int readInt() {
        return this.buf.readInt();
    }

    @Override
    public boolean readBool() {
        return buf.readBoolean();
    }

    @Override
    public byte readByte() {
        return buf.readByte();
    }

    @Override
    public void readBytes(byte[] readContainer) {
        this.buf.readBytes(readContainer);
    }

    @Override
    public long readLong() {
        return buf.readLong();
    }

    @Override
    public short readShort() {
        return buf.readShort();
    }

    @Override
    public void clear() {
        // Resets the indexes, then drops one reference; after this the buffer must not be used
        // again through this object.
        this.buf.clear();
        ReferenceCountUtil.release(this.buf);
    }

    @Override
    public byte[] toByteArray() {
        // Sized to the unread bytes and reads through all of them, so the reader index ends at the
        // writer index and a second call returns an empty array.
        byte[] bytes = new byte[buf.readableBytes()];
        this.readBytes(bytes);
        return bytes;
    }

    @Override
    public byte[] readRemain() {
        byte[] bytes = new byte[this.buf.readableBytes()];
        this.buf.readBytes(bytes);
        return bytes;
    }

    public ByteBuf getBuf() {
        return this.buf;
    }
}
