/*
 * Callback that receives each incoming frame together with the session it arrived on.
 */
package com.jallerel.rainbow.core.handler;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.transport.RainbowSession;

public interface MessageHandler {

	void messageReceived(RainbowSession session, RPCBuf data);

}
