/*
 * Fixed-size frame header that writes its fields into an RPCBuf and reads them back. Setters
 * return this, so read can build a header with one chained read per field. writeToBuf and read
 * must keep the same field order (len, sign, seqId, sid, version, ackType), or the fields are
 * misread. The getters implement ProtocolHeader, and headerLen always returns the constant.
 */
package com.jallerel.rainbow.core.protocol;

import com.jallerel.rainbow.core.buffer.RPCBuf;

public class StandardHeader implements ProtocolHeader {

    // len(4) + sign(1) + seqId(8) + sid(4) + version(1) + ackType(1)
    public static final int HEADER_LEN = 19;

    private int len;
    private byte sign;
    private long seqId;
    private byte version;
    private int sid;
    private byte ackType;

    public StandardHeader setLen(int len) {
        this.len = len;
        return this;
    }

    public StandardHeader setVersion(byte version) {
        this.version = version;
        return this;
    }

    public StandardHeader setSeqId(long seqId) {
        this.seqId = seqId;
        return this;
    }

    public StandardHeader setAckType(byte ackType) {
        this.ackType = ackType;
        return this;
    }

    public StandardHeader setSign(byte sign) {
        this.sign = sign;
        return this;
    }

    public StandardHeader setSid(int sid) {
        this.sid = sid;
        return this;
    }

    /**
     * Writes HEADER_LEN bytes, 4+1+8+4+1+1 = 19. len is written as it was set; this method does
     * not compute it.
     */
    public void writeToBuf(RPCBuf buf) {
        buf.writeInt(len)
                .writeByte(sign)
                .writeLong(seqId)
                .writeInt(sid)
                .writeByte(version)
                .writeByte(ackType)
        ;
    }

    /**
     * Chained calls run left to right, so each value lands in the field writeToBuf wrote at that
     * position.
     */
    public static StandardHeader read(RPCBuf buf) {
        return new StandardHeader()
                .setLen(buf.readInt())
                .setSign(buf.readByte())
                .setSeqId(buf.readLong())
                .setSid(buf.readInt())
                .setVersion(buf.readByte())
                .setAckType(buf.readByte())
                ;
    }

    @Override
    public String toString() {
        // Lists version before sid, which differs from the order on the wire.
        final StringBuilder sb = new StringBuilder("StandardHeader{");
        sb.append("len=").append(len);
        sb.append(", sign=").append(sign);
        sb.append(", seqId=").append(seqId);
        sb.append(", version=").append(version);
        sb.append(", sid=").append(sid);
        sb.append(", ackType=").append(ackType);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int len() {
        return len;
    }

    @Override
    public byte sign() {
        return sign;
    }

    @Override
    public byte version() {
        return version;
    }

    @Override
    public long seqId() {
        return seqId;
    }

    @Override
    public int headerLen() {
        return HEADER_LEN;
    }

    @Override
    public byte ackType() {
        return ackType;
    }

    @Override
    public int sid() {
        return sid;
    }
}
