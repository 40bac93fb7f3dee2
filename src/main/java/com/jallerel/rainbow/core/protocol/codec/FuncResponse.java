/*
 * Holds one call result as ResponsePayloadCodec writes and reads it, with status, serializer,
 * bytes and optional class.
 */
package com.jallerel.rainbow.core.protocol.codec;

import com.jallerel.rainbow.core.protocol.ResultType;

public class FuncResponse {

    public byte serializer;

    public byte[] result;

    public boolean hasReturnType;

    public Class<?> returnType;

    public ResultType resultType;

}
