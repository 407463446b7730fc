// Stand-in for the Adjust attribution SDK: an event named by its token (nothing reads it, as the
// stand-in sends nothing).
package com.adjust.sdk;

public class AdjustEvent {
    public AdjustEvent(String eventToken) {
    }
}
