/*
 * Holds one call result keyed by a long seqId, with status, serialized body and serializer byte.
 * The no-arg constructor leaves every field unset.
 */
package com.jallerel.rainbow.core.protocol.codec;

import com.jallerel.rainbow.core.protocol.ResultType;

public class ResponseWrapper {

    public long seqId;

    public ResultType resultType;

    public byte[] resultBody;

    public byte serializeType;

    public ResponseWrapper(long seqId, ResultType resultType, byte[] resultBody, byte serializeType) {
        this.seqId = seqId;
        this.resultType = resultType;
        this.resultBody = resultBody;
        this.serializeType = serializeType;
    }

    public ResponseWrapper() {
    }
}
