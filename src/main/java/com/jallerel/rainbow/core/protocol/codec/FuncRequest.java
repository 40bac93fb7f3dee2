/*
 * Describes one remote call: target service and method as integer hash codes, whether a return
 * value is expected and its class, a serializer byte, and the serialized parameter bytes. Fields
 * are public, so the decoder fills them directly, while callers can use a constructor.
 */
package com.jallerel.rainbow.core.protocol.codec;

public class FuncRequest {

    public String uri;

    public int serviceHash;

    public int methodHash;

    public boolean hasReturnType;

    public Class<?> returnType;

    public byte serializer;

    public byte[] params;

    public FuncRequest() {

    }

    public FuncRequest(int serviceHash, int methodHash, boolean hasReturnType, Class<?> returnType, byte serializer,
                       byte[] params) {
        this.serviceHash = serviceHash;
        this.methodHash = methodHash;
        this.hasReturnType = hasReturnType;
        this.returnType = returnType;
        this.serializer = serializer;
        this.params = params;
    }

    /**
     * Leaves params null and serializer 0. HashURIRequestPayloadCodec.code reads params.length, so
     * params must be set before encoding.
     */
    public FuncRequest(int serviceHash, int methodHash, boolean hasReturnType, Class<?> returnType) {
        this.serviceHash = serviceHash;
        this.methodHash = methodHash;
        this.hasReturnType = hasReturnType;
        this.returnType = returnType;
    }

    public FuncRequest(String uri, boolean hasReturnType, Class<?> returnType) {
        this.uri = uri;
        this.hasReturnType = hasReturnType;
        this.returnType = returnType;
        // The URI must split on dots into exactly two parts. For example, "user.get" gives
        // serviceHash "user".hashCode() and methodHash "get".hashCode(), while "user", "a.b.c" or
        // "user." all throw IllegalArgumentException.
        String[] sidAndCid = uri.split("\\.");
        if (sidAndCid.length != 2) {
            throw new IllegalArgumentException("错误的URI:" + uri);
        }
        this.serviceHash = sidAndCid[0].hashCode();
        this.methodHash = sidAndCid[1].hashCode();
    }

}
