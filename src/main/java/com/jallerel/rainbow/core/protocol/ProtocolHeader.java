/*
 * Read-only view of the fields carried in a frame header.
 */
package com.jallerel.rainbow.core.protocol;

public interface ProtocolHeader {

    int len();

    byte sign();

    byte version();

    long seqId();

    int headerLen();

    byte ackType();

    int sid();
}
