package com.ixtafen.lib.message;

import com.ixtafen.lib.event.IxtafenEvent;

/**
 * SDK messages. Ad messages are reported as events of the same name.
 */
public class IxtafenMessage {

    public static void sendAdMsg(String event, MessageData data) {
        IxtafenEvent.event(event, data.getData());
    }
}
