/*
 * Interface with no declared methods, usable only as a type.
 */
package com.jallerel.rainbow.core.monitor;

public interface RainbowMonitor {
}
