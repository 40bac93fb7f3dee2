/*
 * Holds a URI and a serialization type byte, both private with no accessors.
 */
package com.jallerel.rainbow.core.protocol;

public class RRequest {

    private String uri;

    private byte serializeType;


}
