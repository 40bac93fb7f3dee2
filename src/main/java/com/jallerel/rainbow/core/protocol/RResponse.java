/*
 * Response pairing a sequence id with a success flag and raw payload bytes.
 */
package com.jallerel.rainbow.core.protocol;

public class RResponse {

    private long seqId;

    private boolean success;

    private byte[] payload;

    /**
     * The payload array is kept as given, not copied.
     */
    public RResponse(long seqId, boolean success, byte[] payload) {
        this.seqId = seqId;
        this.success = success;
        this.payload = payload;
    }

    public RResponse() {
    }

    public long getSeqId() {
        return seqId;
    }

    /**
     * Setters return this so they can be chained, e.g. new
     * RResponse().setSeqId(7).setSuccess(true).setPayload(bytes).
     */
    public RResponse setSeqId(long seqId) {
        this.seqId = seqId;
        return this;
    }

    public byte[] getPayload() {
        return payload;
    }

    public RResponse setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public RResponse setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
